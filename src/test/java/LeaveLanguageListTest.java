/*
 * The right soft key on the first screen, the language list, ends the MIDlet.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveLanguageListTest {
    @Test
    public void rightSoftKeyEndsTheMidlet() throws Exception {
        Handset phone = new Handset();
        phone.press(Handset.SOFT_RIGHT);
        assertTrue(phone.waitForEnd());
    }
}

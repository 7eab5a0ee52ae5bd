import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveLanguageListTest {
    @Test
    public void rightSoftKeyEndsTheMidlet() throws Exception {
        Handset phone = new Handset();
        phone.press(Handset.SOFT_RIGHT);
        for (int i = 0; i < 100 && !phone.ended(); i++) {
            Thread.sleep(20);
        }
        assertTrue(phone.ended());
    }
}

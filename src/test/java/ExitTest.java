/*
 * Opens the quit question from menu item 7 twice. Selecting the first answer leaves quitChoice at
 * 0 and returns to the menu with the MIDlet still running, while moving up before selecting ends
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksNoReturnsToTheMenuYesEndsTheMidlet() throws Exception {
        Handset phone = Handset.atMenu();
        phone.choose(7);
        List<String> question = phone.texts();
        assertTrue(question.contains("QUIT GAME ?"));
        assertTrue(question.contains("YES"));
        phone.press(Handset.SELECT);
        assertEquals(0, phone.canvas.quitChoice);
        assertTrue(phone.texts().contains("EXIT"));
        assertFalse(phone.ended());

        phone.choose(7);
        phone.press(Handset.UP);
        phone.press(Handset.SELECT);
        assertTrue(phone.waitForEnd());
    }
}

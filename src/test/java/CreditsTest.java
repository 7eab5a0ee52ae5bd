/*
 * Opens the credits from main menu item 6 and checks that they scroll upward from frame to frame.
 * The left soft key jumps between the first part and the second, which begins at a scroll of -660
 * or below, and the right soft key returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class CreditsTest {
    @Test
    public void creditsScrollAndToggleBetweenTheirTwoParts() throws Exception {
        Handset phone = Handset.atMenu();
        FootballCanvas canvas = phone.canvas;
        phone.choose(6);
        assertEquals(10, FootballCanvas.gameMode);
        assertTrue(phone.texts().contains("Producer:"));
        int top = canvas.creditsScroll;
        phone.frames(5);
        assertTrue(canvas.creditsScroll < top);

        phone.press(Handset.SOFT_LEFT);
        assertTrue(canvas.creditsScroll <= -660);
        List<String> second = phone.texts();
        assertTrue(second.contains("Designed and"));
        assertFalse(second.contains("Producer:"));
        phone.press(Handset.SOFT_LEFT);
        assertTrue(canvas.creditsScroll > -100);

        phone.press(Handset.SOFT_RIGHT);
        assertEquals(2, FootballCanvas.gameMode);
    }
}

/*
 * Walks the instruction pages with the left soft key and checks one line on each. The fourth press
 * wraps pageIndex back to 0, and the right soft key returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class InstructionsTest {
    @Test
    public void leftSoftKeyCyclesThePagesAndBackReturnsToTheMenu() throws Exception {
        Handset phone = Handset.atMenu();
        phone.choose(2);
        assertEquals(9, FootballCanvas.gameMode);
        assertTrue(phone.texts().contains("Rotate Player Left"));

        phone.press(Handset.SOFT_LEFT);
        List<String> quickGame = phone.texts();
        assertTrue(quickGame.contains("Quick game:"));
        assertTrue(quickGame.contains("selected team"));
        // The quick game page shows no championship text, so each press shows one page on its own.
        assertFalse(quickGame.contains("CHAMPIONSHIP"));
        phone.press(Handset.SOFT_LEFT);
        assertTrue(phone.texts().contains("a draw and 0 for a loss"));
        phone.press(Handset.SOFT_LEFT);
        assertTrue(phone.texts().contains("while in game"));
        phone.press(Handset.SOFT_LEFT);
        assertEquals(0, phone.canvas.screenRenderer.pageIndex);

        phone.press(Handset.SOFT_RIGHT);
        assertEquals(2, FootballCanvas.gameMode);
    }
}

/*
 * Runs the title through intro states 2 to 5 by clearing introDeadline before each step, which
 * ends in a match marked DEMO. It then checks that the select key leaves the demo for the title at
 * intro state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroDemoTest {
    @Test
    public void titleCyclesIntoADemoAndAKeyReturnsToTheTitle() throws Exception {
        Handset phone = new Handset();
        phone.press(Handset.SOFT_LEFT);
        phone.waitForMode(1, 20);
        for (int step = 2; step <= 5; step++) {
            assertEquals(1, FootballCanvas.gameMode);
            phone.on(() -> phone.canvas.introDeadline = 0);
            phone.frames(2);
            assertEquals(step, phone.canvas.introState);
        }
        assertEquals(3, FootballCanvas.gameMode);
        assertEquals(1, phone.canvas.introTimer);
        assertTrue(phone.waitFor(() -> phone.canvas.deadlineTime != 0, 100));
        assertTrue(phone.texts().contains("DEMO"));

        phone.press(Handset.SELECT);
        assertEquals(1, FootballCanvas.gameMode);
        assertEquals(1, phone.canvas.introState);
    }
}

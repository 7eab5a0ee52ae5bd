/*
 * Drives a quick game from the menu to full time: menu item 0 and then item 2 pick the team, and
 * the match clock is checked and then run out. The deadline is compared with the canvas's own
 * clock, and the match only counts as over once goalState turns positive. After that the canvas
 * must return to mode 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickGameTest {
    @Test
    public void chosenTeamPlaysFiveMinutesAndTheResultLeadsBackToTheIntro() throws Exception {
        Handset phone = Handset.atMenu();
        phone.choose(0);
        assertEquals(11, FootballCanvas.gameMode);
        phone.choose(2);
        assertEquals(3, FootballCanvas.gameMode);
        FootballCanvas canvas = phone.canvas;
        assertEquals("MADRID", canvas.teamCities[0]);
        // The opponent is one of slots 1 to 6 and never has the chosen team's number 2.
        assertTrue(canvas.opponentIndex >= 1 && canvas.opponentIndex <= 6);
        assertNotEquals(2, canvas.teamIndex[canvas.opponentIndex]);

        assertTrue(phone.waitFor(() -> canvas.deadlineTime != 0, 100));
        long left = phone.on(() -> canvas.deadlineTime - canvas.nowTime);
        // A five-minute clock is 300000 ms, and up to five seconds may pass before this read.
        assertTrue(left > 295000 && left <= 300000);

        // Setting the deadline to the current time ends the match at once instead of waiting five
        // minutes.
        phone.on(() -> canvas.deadlineTime = canvas.nowTime);
        assertTrue(phone.waitFor(() -> canvas.goalState > 0, 10));
        assertEquals(0, canvas.secondsLeft);
        assertTrue(phone.waitForMode(1, 200));
    }
}

/*
 * Plays a championship fixture to a draw by moving the match deadline to the current time. It then
 * checks that the table books one point to each side and one game played, and that the league
 * menu's highlighted first item starts the next fixture against the next opponent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ChampionshipTest {
    @Test
    public void drawIsBookedAndPlayNextStartsTheNextFixture() throws Exception {
        Handset phone = Handset.atMenu();
        FootballCanvas canvas = phone.canvas;
        // Menu item 1 with team 3 gives the championship with BARCELONA in slot 0, and team 1 is
        // met first.
        phone.startMatch(1, 3);
        assertEquals("BARCELONA", canvas.teamCities[0]);
        assertEquals(1, canvas.opponentIndex);
        assertEquals("MUNICH", canvas.opponentName);

        phone.on(() -> canvas.deadlineTime = canvas.nowTime);
        assertTrue(phone.waitForMode(4, 200));
        assertEquals(1, canvas.points[0]);
        assertEquals(1, canvas.points[1]);
        assertEquals(1, canvas.played[0]);
        assertTrue(phone.texts().contains("MUNICH"));

        phone.press(Handset.SOFT_RIGHT);
        assertEquals(5, FootballCanvas.gameMode);
        List<String> menu = phone.texts();
        assertTrue(menu.contains("PLAY NEXT"));
        assertTrue(menu.contains("ABORT"));
        assertFalse(menu.contains("NULL"));

        phone.press(0x35); // the keypad 5 takes the highlighted item too
        assertEquals(3, FootballCanvas.gameMode);
        assertEquals(2, canvas.played[0]);
        assertEquals("MADRID", canvas.opponentName);
    }
}

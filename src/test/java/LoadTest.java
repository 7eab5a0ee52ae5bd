/*
 * Checks that load first reports that there is no saved game and falls back to the main menu. It
 * then plays a championship match as team 3, takes league menu items 1 and 2 (the second leaves
 * for the title), changes the team, and loads, which brings back the team, city and table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class LoadTest {
    @Test
    public void loadReportsNoSaveThenRestoresASavedTableAndTeam() throws Exception {
        Handset phone = Handset.atMenu();
        FootballCanvas canvas = phone.canvas;
        phone.choose(3);
        assertEquals(8, FootballCanvas.gameMode);
        List<String> shown = phone.texts();
        assertTrue(shown.contains("NO PREVIOUS"));
        assertTrue(shown.contains("SAVED GAMES"));
        assertTrue(phone.waitForMode(2, 60));

        phone.playChampionshipMatch(3);
        phone.press(Handset.SOFT_RIGHT);
        phone.choose(1);
        phone.waitForMode(5, 60);
        phone.choose(2);
        assertEquals(1, FootballCanvas.gameMode);
        assertEquals(0, canvas.points[0]);
        // Quick game's team list is entered and then left with the right soft key after one DOWN,
        // so selectedTeam is 4 when load runs and must be replaced by the saved 3.
        phone.press(Handset.SELECT);
        phone.choose(0);
        phone.press(Handset.DOWN);
        phone.press(Handset.SOFT_RIGHT);
        assertEquals(4, canvas.selectedTeam);

        phone.choose(3);
        assertEquals(4, FootballCanvas.gameMode);
        assertEquals(3, canvas.selectedTeam);
        assertEquals(3, canvas.teamIndex[0]);
        assertEquals("BARCELONA ", canvas.teamCities[0]);
        assertEquals(1, canvas.points[0]);
        assertEquals(1, canvas.played[0]);
        assertTrue(phone.texts().contains("BARCELONA "));
    }
}

/*
 * Passes the language list, then checks that the loading bar reaches loadProgress 4 with the
 * backdrop, title, goal and player icon images loaded and the title tune started. Select on the
 * title opens the main menu and leaves the tune prefetched instead of playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class LoadingTitleTest {
    @Test
    public void loadingBarLoadsTheImagesAndTheTitlePlaysItsTuneAndLeadsToTheMenu() throws Exception {
        Handset phone = new Handset();
        phone.press(Handset.SOFT_LEFT);
        assertTrue(phone.waitForMode(1, 20));
        assertEquals(4, phone.canvas.loadProgress);
        assertNotNull(phone.canvas.backdropImage);
        assertNotNull(phone.canvas.titleImages[1]);
        assertNotNull(phone.canvas.goalImages[0]);
        assertNotNull(phone.canvas.playerIcons[8]);
        assertEquals(Player.STARTED, football.sounds[0].player.getState());

        phone.frames(5);
        assertEquals(1, FootballCanvas.gameMode);
        phone.press(Handset.SELECT);
        assertEquals(2, FootballCanvas.gameMode);
        assertTrue(phone.texts().contains("QUICK GAME"));
        assertEquals(Player.PREFETCHED, football.sounds[0].player.getState());
    }
}

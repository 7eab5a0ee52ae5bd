/*
 * Starts a quick match and drives its pause. A system pause and the right soft key both set
 * isPaused, and the left soft key resumes. Time spent paused, even with a hide and show in
 * between, must not come off the match clock. The pause menu's second item opens the control
 * format screen, and the next item aborts to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheClockAndItsMenuContinuesChangesControlsOrAborts() throws Exception {
        Handset phone = Handset.atMenu();
        FootballCanvas canvas = phone.canvas;
        phone.startMatch(0, 0);
        phone.on(() -> {
            phone.midlet.pauseApp();
            return null;
        });
        assertEquals(1, canvas.isPaused);
        phone.press(Handset.SOFT_LEFT);
        assertEquals(0, canvas.isPaused);

        phone.press(Handset.SOFT_RIGHT);
        assertEquals(1, canvas.isPaused);
        List<String> menu = phone.texts();
        assertTrue(menu.contains("GAME PAUSED"));
        assertTrue(menu.contains("Abort Game"));
        // deadlineTime minus nowTime is the time left; over 30 paused frames it may fall by under
        // 1000, so the pause pushes the deadline back.
        long left = phone.on(() -> canvas.deadlineTime - canvas.nowTime);
        phone.frames(30);
        phone.press(Handset.SOFT_LEFT);
        assertEquals(0, canvas.isPaused);
        long after = phone.on(() -> canvas.deadlineTime - canvas.nowTime);
        assertTrue(left - after < 1000);

        // A call comes in while the game is paused and ends before it is resumed.
        phone.press(Handset.SOFT_RIGHT);
        left = phone.on(() -> canvas.deadlineTime - canvas.nowTime);
        phone.frames(30);
        phone.on(() -> {
            phone.midlet.pauseApp();
            canvas.hideNotify();
            canvas.showNotify();
            return null;
        });
        phone.press(Handset.SOFT_LEFT);
        after = phone.on(() -> canvas.deadlineTime - canvas.nowTime);
        assertTrue(left - after < 1000);

        phone.press(Handset.SOFT_RIGHT);
        phone.press(Handset.DOWN);
        phone.press(Handset.SOFT_LEFT);
        assertEquals(12, FootballCanvas.gameMode);
        assertTrue(phone.texts().contains("CONTROL FORMAT"));
        // DOWN on the control format screen sets autoAim to 0, and the right soft key returns to
        // the match, which is still paused.
        phone.press(Handset.DOWN);
        assertEquals(0, canvas.autoAim);
        phone.press(Handset.SOFT_RIGHT);
        assertEquals(3, FootballCanvas.gameMode);

        phone.press(Handset.DOWN);
        phone.press(Handset.SOFT_LEFT);
        assertEquals(0, canvas.isPaused);
        assertEquals(1, FootballCanvas.gameMode);
    }
}

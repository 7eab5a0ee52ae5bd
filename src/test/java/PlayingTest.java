import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayingTest {
    @Test
    public void arrowsRunFireShootsAndAGoalAtTheTopScoresForThePlayer() throws Exception {
        Handset phone = Handset.atMenu();
        FootballCanvas canvas = phone.canvas;
        phone.startMatch(0, 0);
        // The selected player takes the ball by the left touch line of the player's own half,
        // away from the opponents and the keeper's area.
        int player = phone.on(() -> {
            int selected = canvas.selectedPlayer;
            phone.place(selected, 40, 480);
            phone.place(10, 52, 480);
            canvas.facing[selected] = 90;
            canvas.playerState[selected] = 0;
            canvas.selectPlayer(selected);
            return selected;
        });

        int y = canvas.worldY[player];
        phone.hold(Handset.UP);
        assertTrue(phone.waitFor(() -> canvas.facing[player] == 0, 10));
        phone.frames(2);
        phone.release(Handset.UP);
        assertTrue(canvas.worldY[player] < y);

        phone.hold(Handset.SOFT_LEFT);
        assertTrue(canvas.hitFrames[player] > 0);
        assertEquals(1, canvas.powerBarOn);
        phone.release(Handset.SOFT_LEFT);
        assertTrue(phone.waitFor(() -> canvas.ballHolder != player && canvas.energy[10] > 0, 10));

        int[] scoreBar = phone.on(() -> scoreBar(canvas));
        phone.on(() -> {
            canvas.ballHolder = -1;
            phone.place(10, 168, 24);
            canvas.energy[10] = 0;
            return null;
        });
        phone.frames(2);
        assertEquals(1, canvas.homeScore);
        assertEquals(0, canvas.awayScore);
        assertFalse(Arrays.equals(scoreBar, phone.on(() -> scoreBar(canvas))));
        assertTrue(phone.texts().contains("GOAL !"));
        assertTrue(phone.waitFor(() -> canvas.cutsceneTimer > 0 && canvas.worldY[10] == 67840, 60));

        // A knocked-down player is drawn in a box of his own, and what is drawn after him gets
        // the whole screen back.
        int[] clip = phone.on(() -> {
            phone.place(9, 168, 265);
            canvas.cameraX = -(100 << 8);
            canvas.cameraY = -(200 << 8);
            canvas.playerState[9] = 4;
            Graphics g = Image.createImage(176, 204).getGraphics();
            canvas.drawPlayers(g);
            return new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        });
        assertArrayEquals(new int[] {0, 0, 176, 204}, clip);
    }

    /** The pixels of the score bar around the player's score. */
    private static int[] scoreBar(FootballCanvas canvas) {
        int[] pixels = new int[20 * 18];
        canvas.hudTopImage.getRGB(pixels, 0, 20, 56, 0, 20, 18);
        return pixels;
    }
}

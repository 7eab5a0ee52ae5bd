/*
 * Exercises match geometry and rules on the canvas while the game waits on its language list:
 * distance and heading arithmetic, turning, the kick-off line-up, ball bounces, the keeper's
 * leash, winning and losing the ball, passing and goals. Positions are world units, pixels times
 * 256. They are set through Handset.place, so a sprite's last position equals its current one.
 * Each scenario that calls kickedOff first resets the match, clears its cutscene timer and gives
 * control to player 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the pitch, run on the game's canvas while it waits on its language list. */
public class PitchRulesTest {
    private static Handset phone;
    private static FootballCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Handset();
        canvas = phone.canvas;
    }

    /** Pixels to world units. */
    private static int w(int pixels) {
        // Shifting left by 8 gives the 8.8 fixed point of worldX and worldY, so 3 pixels are 768
        // units.
        return pixels << 8;
    }

    /** A match in play, just past its kick-off, which hands player 8 the control. */
    private static void kickedOff() {
        canvas.resetMatch();
        canvas.cutsceneTimer = 0;
        canvas.selectedPlayer = 8;
    }

    @Test
    public void distanceHeadingAndAngleDifferenceOnKnownPoints() throws Exception {
        // distance returns whole pixels: 3 by 4 gives 5 and 300 by 400 gives 500. Headings are
        // degrees clockwise from up, where up means smaller y: left is 270, right 90, up 0 and
        // down 180. angleDiff gives the smaller gap either way round, so 350 and 10 differ by 20.
        int[] r = phone.on(() -> new int[] {
            canvas.distance(0, 0, w(3), w(4)),
            canvas.distance(w(300), w(400), 0, 0),
            canvas.headingTo(w(100), w(100), w(50), w(100)),
            canvas.headingTo(w(100), w(100), w(150), w(100)),
            canvas.headingTo(w(100), w(100), w(100), w(50)),
            canvas.headingTo(w(100), w(100), w(100), w(150)),
            canvas.headingTo(w(100), w(100), w(150), w(50)),
            canvas.headingTo(w(100), w(100), w(50), w(150)),
            canvas.angleDiff(350, 10),
            canvas.angleDiff(10, 350),
            canvas.angleDiff(90, 270)});
        assertEquals(5, r[0]);
        assertEquals(500, r[1]);
        assertEquals(270, r[2]);
        assertEquals(90, r[3]);
        assertEquals(0, r[4]);
        assertEquals(180, r[5]);
        // Whole-pixel lengths round the diagonals by up to a degree.
        assertEquals(45, r[6], 1);
        assertEquals(225, r[7], 1);
        assertEquals(20, r[8]);
        assertEquals(20, r[9]);
        assertEquals(180, r[10]);
    }

    @Test
    public void turnPlayerStepsByItsTurnSpeedAndStopsOnTheTarget() throws Exception {
        int[] r = phone.on(() -> {
            kickedOff();
            // With turnSpeed 30, turning from 0 towards 80 gives 30 after the first call, which
            // returns false, and then 80 with no overshoot to 90. A call made when the facing is
            // already 80 returns true. From 10 towards 350 the player turns the short way through
            // 0 and lands on 350.
            canvas.turnSpeed[1] = 30;
            canvas.facing[1] = 0;
            boolean first = canvas.turnPlayer(1, 80);
            int step = canvas.facing[1];
            canvas.turnPlayer(1, 80);
            canvas.turnPlayer(1, 80);
            int stop = canvas.facing[1];
            boolean done = canvas.turnPlayer(1, 80);
            canvas.facing[1] = 10;
            canvas.turnPlayer(1, 350);
            canvas.turnPlayer(1, 350);
            int across = canvas.facing[1];
            return new int[] {first ? 1 : 0, step, stop, done ? 1 : 0, across};
        });
        assertEquals(0, r[0]);
        assertEquals(30, r[1]);
        assertEquals(80, r[2]);
        assertEquals(1, r[3]);
        assertEquals(350, r[4]);
    }

    @Test
    public void bothSidesLineUpInTheirOwnHalvesWithKeepersAtTheirGoals() throws Exception {
        int[][] r = phone.on(() -> {
            // Players 0 to 4 must stand above pixel row 265 (67840 units) and players 5 to 9 below
            // it. Each keeper must be within 83 pixels of (169, 25) or (169, 502), the goal points
            // given in units.
            kickedOff();
            return new int[][] {canvas.worldY.clone(),
                {canvas.distance(canvas.worldX[0], canvas.worldY[0], 43264, 6400),
                 canvas.distance(canvas.worldX[5], canvas.worldY[5], 43264, 128512)}};
        });
        for (int i = 0; i < 10; i++) {
            assertEquals("player " + i, i < 5, r[0][i] < 67840);
        }
        assertTrue(r[1][0] <= 83);
        assertTrue(r[1][1] <= 83);
    }

    @Test
    public void theBallBouncesOffAPostTheNetAndATouchLine() throws Exception {
        int[] r = phone.on(() -> {
            kickedOff();
            // A ball at (130, 30) moving right with energy 20 ends at x 34560 (135 pixels) facing
            // 274. Sent up at (168, 20) with energy 10, it stops at y 4096 (16 pixels) with energy
            // 5, facing 180. Moving left at x 16, it ends at x 3584 (14 pixels) facing 90.
            phone.place(10, 130, 30);
            canvas.facing[10] = 90;
            canvas.energy[10] = 20;
            canvas.screenRenderer.moveSprite(canvas, 10, null);
            int postX = canvas.worldX[10];
            int postFacing = canvas.facing[10];

            phone.place(10, 168, 20);
            canvas.facing[10] = 0;
            canvas.energy[10] = 10;
            canvas.screenRenderer.moveSprite(canvas, 10, null);
            int netY = canvas.worldY[10];
            int netEnergy = canvas.energy[10];
            int netFacing = canvas.facing[10];

            phone.place(10, 16, 300);
            canvas.facing[10] = 270;
            canvas.screenRenderer.moveSprite(canvas, 10, null);
            return new int[] {postX, postFacing, netY, netEnergy, netFacing,
                canvas.worldX[10], canvas.facing[10]};
        });
        assertEquals(34560, r[0]);
        assertEquals(274, r[1]);
        assertEquals(4096, r[2]);
        assertEquals(5, r[3]);
        assertEquals(180, r[4]);
        assertEquals(3584, r[5]);
        assertEquals(90, r[6]);
    }

    @Test
    public void keeperIsPulledBackWithinReachOfHisGoal() throws Exception {
        int[] r = phone.on(() -> {
            kickedOff();
            // Keeper 0, placed at (169, 150) with no energy, is pulled back to x 43264 (169
            // pixels) and exactly 83 pixels from (169, 25), the limit the line-up test allows.
            phone.place(0, 169, 150);
            canvas.energy[0] = 0;
            canvas.screenRenderer.moveSprite(canvas, 0, null);
            return new int[] {canvas.worldX[0],
                canvas.distance(canvas.worldX[0], canvas.worldY[0], 43264, 6400)};
        });
        assertEquals(43264, r[0]);
        assertEquals(83, r[1]);
    }

    @Test
    public void takingTheBallCutsSpeedAndLosingItRestoresIt() throws Exception {
        int[] r = phone.on(() -> {
            kickedOff();
            // With the ball at (60, 400), selectPlayer(6) gives player 6 the ball and cuts speed 8
            // to 6. checkTackle with player 2 eight pixels away and powerGauge 0 restores 6 to
            // speed 8, gives player 2 the ball, drops 2's speed from 4 to 3 and leaves control
            // with 6.
            phone.place(10, 60, 400);
            canvas.moveSpeed[6] = 8;
            canvas.moveSpeed[2] = 4;
            canvas.selectPlayer(6);
            int carrying = canvas.moveSpeed[6];
            int holder = canvas.ballHolder;
            phone.place(2, 60, 392);
            canvas.powerGauge = 0;
            canvas.checkTackle();
            return new int[] {carrying, holder, canvas.moveSpeed[6], canvas.ballHolder,
                canvas.moveSpeed[2], canvas.selectedPlayer};
        });
        assertEquals(6, r[0]);
        assertEquals(6, r[1]);
        assertEquals(8, r[2]);
        assertEquals(2, r[3]);
        assertEquals(3, r[4]);
        assertEquals(6, r[5]);
    }

    @Test
    public void aPickupBeforeControlIsHandedOnKeepsTheGameGoing() throws Exception {
        int[] r = phone.on(() -> {
            // With selectedPlayer left as resetMatch sets it, player 3 still takes the ball at
            // (168, 265), and selectedPlayer reads -1 afterwards.
            canvas.resetMatch();
            canvas.cutsceneTimer = 0;
            phone.place(10, 168, 265);
            canvas.selectPlayer(3);
            return new int[] {canvas.ballHolder, canvas.selectedPlayer};
        });
        assertEquals(3, r[0]);
        assertEquals(-1, r[1]);
    }

    @Test
    public void outfieldPlayersCannotTakeTheBallInTheKeepersBox() throws Exception {
        int holder = phone.on(() -> {
            kickedOff();
            // (169, 40) lies in the top keeper's box, so outfield player 7 is refused and
            // ballHolder stays -1.
            phone.place(10, 169, 40);
            canvas.selectPlayer(7);
            return canvas.ballHolder;
        });
        assertEquals(-1, holder);
    }

    @Test
    public void passTargetIsTheNearestTeammateAheadOrNone() throws Exception {
        int[] r = phone.on(() -> {
            // Player 6 at (100, 300) faces up, with 45 passed in. Player 7 at (100, 200) is
            // straight ahead, 8 is to the right and 9 is behind, so 7 is chosen. With 7 moved
            // behind to (100, 350), findPassTarget returns 0.
            kickedOff();
            canvas.selectedPlayer = 6;
            phone.place(6, 100, 300);
            canvas.facing[6] = 0;
            phone.place(7, 100, 200);
            phone.place(8, 200, 300);
            phone.place(9, 100, 400);
            int ahead = canvas.findPassTarget(45);
            phone.place(7, 100, 350);
            return new int[] {ahead, canvas.findPassTarget(45)};
        });
        assertEquals(7, r[0]);
        assertEquals(0, r[1]);
    }

    @Test
    public void aBallOverEitherGoalLineBetweenThePostsScoresForTheSideAttackingIt() throws Exception {
        int[] r = phone.on(() -> {
            kickedOff();
            // A still ball at (168, 24), over the top line, makes homeScore 1 and messageId 1. A
            // still ball at (168, 503), over the bottom line, makes awayScore 1 and leaves
            // hudDirty at 1.
            phone.place(10, 168, 24);
            canvas.energy[10] = 0;
            canvas.screenRenderer.updateSprites(canvas, null);
            int home = canvas.homeScore;
            int message = canvas.messageId;
            phone.place(10, 168, 503);
            canvas.energy[10] = 0;
            canvas.screenRenderer.updateSprites(canvas, null);
            return new int[] {home, message, canvas.homeScore, canvas.awayScore, canvas.hudDirty};
        });
        assertEquals(1, r[0]);
        assertEquals(1, r[1]);
        assertEquals(1, r[2]);
        assertEquals(1, r[3]);
        assertEquals(1, r[4]);
    }
}

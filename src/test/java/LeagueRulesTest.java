/*
 * Checks the league code directly on the canvas: scheduling over seven rounds, the standings sort,
 * the points booked at full time, and saving and loading the table and the lang settings. Every
 * check runs through Handset.on on the game's event thread. The canvas is shared and left on the
 * title, so most tests call initLeague first to start from a fresh league.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The league's rules and the stores that keep it, run on the canvas while its title waits. */
public class LeagueRulesTest {
    private static Handset phone;
    private static FootballCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Handset();
        canvas = phone.canvas;
        phone.press(Handset.SOFT_LEFT);
        phone.waitForMode(1, 20);
        // Pushing introDeadline to Long.MAX_VALUE keeps the title from moving on towards its demo
        // while the tests change league state.
        phone.on(() -> canvas.introDeadline = Long.MAX_VALUE);
    }

    @Test
    public void eachRoundOfSevenMeetsEveryOtherTeamOnceAndNoTeamTwiceInARound() throws Exception {
        int[][] rounds = phone.on(() -> {
            canvas.initLeague();
            int[][] played = new int[7][];
            for (int round = 0; round < 7; round++) {
                // Each call schedules one round: slot 0 meets opponentIndex, and pairings supplies
                // the six entries for the other teams.
                canvas.scheduleFixtures();
                int[] teams = new int[8];
                teams[0] = 0;
                teams[1] = canvas.opponentIndex;
                System.arraycopy(canvas.pairings, 0, teams, 2, 6);
                played[round] = teams;
            }
            return played;
        });
        // opponents records whom slot 0 met in each round, and seen rejects any team that appears
        // twice among one round's eight entries.
        boolean[] opponents = new boolean[8];
        for (int[] teams : rounds) {
            opponents[teams[1]] = true;
            boolean[] seen = new boolean[8];
            for (int team : teams) {
                assertTrue("team " + team + " twice", !seen[team]);
                seen[team] = true;
            }
        }
        for (int team = 1; team < 8; team++) {
            assertTrue("team " + team + " never met", opponents[team]);
        }
    }

    @Test
    public void standingsPutTheMostPointsFirstAndKeepTiesInIndexOrder() throws Exception {
        int[] order = phone.on(() -> {
            // Worked case: team 6 with 9 points comes first, then teams 1 and 3 with 7 each in
            // index order, then team 0 with 3, teams 4 and 7 with 1 each, and teams 2 and 5 with 0
            // each.
            int[] points = {3, 7, 0, 7, 1, 0, 9, 1};
            System.arraycopy(points, 0, canvas.points, 0, 8);
            canvas.sortStandings();
            return canvas.standingOrder.clone();
        });
        assertArrayEquals(new int[] {6, 1, 3, 0, 4, 7, 2, 5}, order);
    }

    @Test
    public void fullTimeBooksThreePointsForAWinOneEachForADrawNoneForALoss() throws Exception {
        // Three results against team 1, each in a freshly initialised league: a 2-1 win, a 1-1
        // draw and a 0-3 loss.
        int[][] booked = phone.on(() -> new int[][] {
            fullTime(2, 1), fullTime(1, 1), fullTime(0, 3)});
        // points of the player's team and the opponent, then their wins and losses
        assertArrayEquals(new int[] {3, 0, 1, 0, 0, 1}, booked[0]);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0}, booked[1]);
        assertArrayEquals(new int[] {0, 3, 0, 1, 1, 0}, booked[2]);
    }

    /** Plays the clock out on a home-away result against team 1 and reads what is booked. */
    private static int[] fullTime(int home, int away) {
        canvas.initLeague();
        canvas.opponentIndex = 1;
        canvas.homeScore = home;
        canvas.awayScore = away;
        // No goal in progress, a HUD not marked dirty and a deadline at nowTime are the state in
        // which drawing the HUD books the result, as the expected points show.
        canvas.goalState = 0;
        canvas.hudDirty = 0;
        canvas.deadlineTime = canvas.nowTime;
        // drawHud draws into an offscreen image of the handset's 176 by 220 size.
        Graphics g = Image.createImage(176, 220).getGraphics();
        canvas.drawHud(g);
        return new int[] {canvas.points[0], canvas.points[1], canvas.wins[0], canvas.wins[1],
            canvas.losses[0], canvas.losses[1]};
    }

    @Test
    public void aSavedTableLoadsBackWithTheChosenTeamInSlotZero() throws Exception {
        // Saves with syncTable(canvas, 1) after setting points, wins, team 3 and autoAim 0. It
        // then resets everything and loads with syncTable(canvas, 0), so only values that went
        // through the store can come back.
        Object[] loaded = phone.on(() -> {
            canvas.initLeague();
            canvas.scheduleFixtures();
            canvas.points[0] = 4;
            canvas.wins[5] = 2;
            canvas.selectedTeam = 3;
            canvas.autoAim = 0;
            canvas.gameStore.syncTable(canvas, 1);
            canvas.initLeague();
            canvas.selectedTeam = 0;
            canvas.autoAim = 1;
            canvas.gameStore.syncTable(canvas, 0);
            return new Object[] {canvas.points[0], canvas.wins[5], canvas.played[7],
                canvas.playedPairs[0][1], canvas.selectedTeam, canvas.autoAim,
                canvas.teamCities[0], canvas.teamCities[3], canvas.teamIndex[0], canvas.teamIndex[3]};
        });
        // Team 3, BARCELONA, was chosen, so loading swaps it into slot 0 and MANCHESTER into slot
        // 3. Nothing but scheduleFixtures sets played[7] and playedPairs[0][1] before saving.
        assertArrayEquals(new Object[] {4, 2, 1, 1, 3, 0, "BARCELONA ", "MANCHESTER", 3, 0},
            loaded);
    }

    @Test
    public void languageSoundAndControlsLoadBackFromTheLangStore() throws Exception {
        // Saves language 3, sound off and autoAim 0, changes all three, then loads them back;
        // soundSetting follows the loaded sound flag down to 0.
        int[] loaded = phone.on(() -> {
            FootballCanvas.language = 3;
            football.setSoundOn(0);
            canvas.autoAim = 0;
            canvas.gameStore.syncLang(canvas, 1);
            FootballCanvas.language = 0;
            football.setSoundOn(1);
            canvas.autoAim = 1;
            canvas.gameStore.syncLang(canvas, 0);
            return new int[] {FootballCanvas.language, football.soundOn ? 1 : 0,
                FootballCanvas.soundSetting, canvas.autoAim};
        });
        assertArrayEquals(new int[] {3, 0, 0, 0}, loaded);
    }
}

/*
 * Saves and loads a settings record and a league-table record in two record stores, builds
 * full-circle sine and cosine tables, steers the computer-controlled players one tick at a time,
 * and loads image sets by stage. Every method reads and writes fields of the FootballCanvas passed
 * in, so that canvas is the state they share. syncLang and syncTable each load and save: a mode of
 * 1 or an empty store writes canvas values out, and any other mode reads record 1 back in.
 * updateAi turns headings in degrees into offsets through the cosTable and sinTable that initTrig
 * fills.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameStore {
    /**
     * Staging buffer for the league-table record. A save writes all 500 bytes, and a load replaces
     * this reference with the array that getRecord returns.
     */
    public byte[] tableBytes = new byte[500];
    /**
     * Reopened by hasSavedTable and syncTable on each call, and closed again before each returns
     * normally.
     */
    public RecordStore tableStore = null;
    /**
     * Reopened by syncLang on each call, and closed before it returns normally.
     */
    public RecordStore langStore = null;
    int pendingCount = 0;

    /**
     * Opens "ptable" with create set to true, so the first call creates an empty store and answers
     * false. Any exception also gives false, so true means the store opened and holds at least one
     * record.
     */
    public boolean hasSavedTable(FootballCanvas canvas) {
        try {
            tableStore = RecordStore.openRecordStore("ptable", true);
            // The store is closed on both paths before returning, so later calls can open it
            // again.
            if (tableStore.getNumRecords() == 0) {
                tableStore.closeRecordStore();
                return false;
            }
            tableStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A mode of 1 always saves. Any other mode loads when a record exists and saves only when the
     * store is empty, which writes the current canvas values as the first record.
     */
    public void syncLang(FootballCanvas canvas, int mode) {
        System.out.println("RMSLang called");
        // Zeroed buffer for the save path. Only bytes 0 to 2 are set, and all four are written.
        byte[] bs = new byte[4];
        try {
            langStore = RecordStore.openRecordStore("lang", true);
            // The record is 4 bytes: byte 0 is language, byte 1 is sound as 0 or 1, and byte 2 is
            // autoAim. Byte 3 is always written as 0 because bs starts zeroed.
            if (langStore.getNumRecords() != 0 && mode != 1) {
                // Record 1 is the id RMS gives the first record added to a new store, and this
                // method only ever adds that one record.
                byte[] record = langStore.getRecord(1);
                FootballCanvas.language = record[0];
                FootballCanvas.soundSetting = record[1];
                // The sound byte goes both into soundSetting and to setSoundOn, so the two agree
                // after a load.
                football.setSoundOn(FootballCanvas.soundSetting);
                canvas.autoAim = record[2];
                System.out.println("RMSLang called - Sound = " + FootballCanvas.soundSetting);
            } else {
                bs[0] = FootballCanvas.language;
                // The saved sound byte comes from football.soundOn, not from soundSetting, and is
                // normalised to 0 or 1.
                if (!football.soundOn) {
                    bs[1] = 0;
                } else {
                    bs[1] = 1;
                }
                bs[2] = (byte) canvas.autoAim;
                // The first save adds the record and later saves overwrite record 1 in place, so
                // the store never holds more than one record.
                if (langStore.getNumRecords() == 0) {
                    langStore.addRecord(bs, 0, 4);
                } else {
                    langStore.setRecord(1, bs, 0, 4);
                }
                System.out.println("Files Saved OK - Sound =" + bs[1]);
            }
            langStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception in RMSLang " + e.toString());
        }
    }

    // Record layout: team stats at 0..39, played pairs from 100, settings from 200
    public void syncTable(FootballCanvas canvas, int mode) {
        // The load and save paths use the same byte offsets. A field moved in one must be moved in
        // the other, or saved data will load into the wrong arrays.
        int i = 0;
        int tmp = 0;
        try {
            tableStore = RecordStore.openRecordStore("ptable", true);
            if (tableStore.getNumRecords() != 0 && mode != 1) {
                // From here tableBytes is the stored array, whose length is whatever was saved.
                // The reads below assume it reaches at least byte 202 plus the keyMapping length.
                tableBytes = tableStore.getRecord(1);
                // City names are reset to the fixed order before the selectedTeam swap, so each load
                // starts the swap from the same layout. Every name is padded to 10 characters,
                // like blankText.
                canvas.blankText = "          ";
                canvas.teamCities[0] = "MANCHESTER";
                canvas.teamCities[1] = "MUNICH    ";
                canvas.teamCities[2] = "MADRID    ";
                canvas.teamCities[3] = "BARCELONA ";
                canvas.teamCities[4] = "NEWCASTLE ";
                canvas.teamCities[5] = "MILAN     ";
                canvas.teamCities[6] = "MARSEILLE ";
                canvas.teamCities[7] = "EINDHOVEN ";
                // Each of the five 8-entry stat arrays has its own 8-byte block. For example, team
                // 2's wins are at byte 10 and its points at byte 26. Bytes come back signed, so a
                // stored count above 127 reads back negative.
                for (tmp = 0; tmp < 8; tmp++) {
                    canvas.played[tmp] = tableBytes[tmp];
                    canvas.wins[tmp] = tableBytes[tmp + 8];
                    canvas.losses[tmp] = tableBytes[tmp + 16];
                    canvas.points[tmp] = tableBytes[tmp + 24];
                    canvas.standingOrder[tmp] = tableBytes[tmp + 32];
                }
                for (tmp = 0; tmp < 8; tmp++) {
                    for (i = 0; i < 8; i++) {
                        // Row tmp, column i of playedPairs sits at byte 100 + 8*tmp + i. Row 7,
                        // column 7 is at byte 163, which stays below the settings block at 200.
                        canvas.playedPairs[tmp][i] = tableBytes[tmp * 8 + i + 100];
                    }
                }
                canvas.sidesSwapped = tableBytes[200];
                canvas.autoAim = tableBytes[201];
                canvas.selectedTeam = tableBytes[202];
                // The length of keyMapping sets how many bytes are read from 203 on. It must leave
                // 203 plus that length within the record.
                for (tmp = 0; tmp < canvas.keyMapping.length; tmp++) {
                    canvas.keyMapping[tmp] = tableBytes[203 + tmp];
                }
                // Swaps the home team into slot 0, using blankText as the temporary. With
                // selectedTeam 3, slot 0 becomes "BARCELONA ", slot 3 becomes "MANCHESTER",
                // teamIndex[0] becomes 3 and teamIndex[3] becomes 0. With selectedTeam 0 nothing
                // moves.
                canvas.blankText = canvas.teamCities[0];
                canvas.teamCities[0] = canvas.teamCities[canvas.selectedTeam];
                canvas.teamCities[canvas.selectedTeam] = canvas.blankText;
                canvas.teamIndex[0] = canvas.selectedTeam;
                canvas.teamIndex[canvas.selectedTeam] = 0;
            } else {
                // Mirror of the load layout. Each int is narrowed to its low 8 bits, so a value of
                // 300 would be stored as 44.
                for (tmp = 0; tmp < 8; tmp++) {
                    tableBytes[tmp] = (byte) canvas.played[tmp];
                    tableBytes[tmp + 8] = (byte) canvas.wins[tmp];
                    tableBytes[tmp + 16] = (byte) canvas.losses[tmp];
                    tableBytes[tmp + 24] = (byte) canvas.points[tmp];
                    tableBytes[tmp + 32] = (byte) canvas.standingOrder[tmp];
                }
                for (tmp = 0; tmp < 8; tmp++) {
                    for (i = 0; i < 8; i++) {
                        tableBytes[tmp * 8 + i + 100] = (byte) canvas.playedPairs[tmp][i];
                    }
                }
                tableBytes[200] = (byte) canvas.sidesSwapped;
                tableBytes[201] = (byte) canvas.autoAim;
                tableBytes[202] = (byte) canvas.selectedTeam;
                for (tmp = 0; tmp < canvas.keyMapping.length; tmp++) {
                    tableBytes[203 + tmp] = (byte) canvas.keyMapping[tmp];
                }
                // Adding on the first save and setting record 1 afterwards keeps the store to a
                // single 500-byte record.
                if (tableStore.getNumRecords() == 0) {
                    tableStore.addRecord(tableBytes, 0, 500);
                } else {
                    tableStore.setRecord(1, tableBytes, 0, 500);
                }
            }
            tableStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * The loop runs i from 0 to 89 and also reads index 90 - i, which reaches 90. Each quarter
     * array therefore needs 91 entries, and each output table needs 360.
     */
    public void initTrig(FootballCanvas canvas) {
        for (int i = 0; i < 90; i++) {
            // Offsets i, i+90, i+180 and i+270 with i in 0..89 cover indices 0 to 359 exactly once
            // per table.
            canvas.sinTable[i] = GameData.sinQuarter[i];
            // The second quarter of the sine table mirrors the first, so sinTable[91] is
            // sinQuarter[89] and sinTable[90] is sinQuarter[90].
            canvas.sinTable[i + 90] = GameData.sinQuarter[90 - i];
            // The third and fourth quarters are the first two negated, so sinTable[180] is
            // -sinQuarter[0].
            canvas.sinTable[i + 180] = (short) -GameData.sinQuarter[i];
            canvas.sinTable[i + 270] = (short) -GameData.sinQuarter[90 - i];
            // The cosine table uses the same pieces in another order. Its second quarter is the
            // mirrored quarter negated, its third is the direct quarter negated, and its fourth is
            // the mirrored quarter unchanged.
            canvas.cosTable[i] = GameData.cosQuarter[i];
            canvas.cosTable[i + 270] = GameData.cosQuarter[90 - i];
            canvas.cosTable[i + 180] = (short) -GameData.cosQuarter[i];
            canvas.cosTable[i + 90] = (short) -GameData.cosQuarter[90 - i];
        }
    }

    /**
     * Does nothing while cutsceneTimer or goalState is positive. A positive aiWaitTimer uses up the
     * whole tick.
     */
    public void updateAi(FootballCanvas canvas) {
        if (canvas.cutsceneTimer <= 0 && canvas.goalState <= 0) {
            if (canvas.aiWaitTimer > 0) {
                canvas.aiWaitTimer--;
                return;
            }
            // aiHoldTicks is a countdown; setting it to 8 below holds a decision for 8 ticks.
            if (canvas.aiHoldTicks > 0) {
                canvas.aiHoldTicks--;
            }
            // Both kickoff branches return whenever kickoffFlag is positive and difficulty is 1 or
            // 0. Normal AI therefore resumes only after the script clears kickoffFlag.
            if (canvas.kickoffFlag > 0 && canvas.difficulty == 1) {
                // Nothing is scripted until kickoffFlag passes 100. Above 106, selectedPlayer is
                // also forced to 5.
                if (canvas.kickoffFlag > 100) {
                    canvas.passTarget = 4;
                    if (canvas.kickoffFlag > 106) {
                        canvas.selectedPlayer = 5;
                    }
                    // Player 4 turns and runs at the ball until it holds it. It then kicks with 6
                    // hit frames and a ball heading from 140 to 219, and clearing kickoffFlag ends
                    // the script.
                    if (canvas.ballHolder == canvas.passTarget) {
                        canvas.setPlayerState(canvas.passTarget, 3);
                        canvas.hitFrames[canvas.passTarget] = 6;
                        canvas.facing[10] = 140 + Math.abs(canvas.rng.nextInt() % 80);
                        canvas.kickoffFlag = 0;
                    } else {
                        canvas.turnPlayer(canvas.passTarget, canvas.headingToBall(canvas.passTarget, 0));
                        canvas.setPlayerState(canvas.passTarget, 1);
                    }
                }
                return;
            }
            // With difficulty 0, player 9 is selected. Once it holds the ball it kicks along its
            // own facing and the script ends.
            if (canvas.kickoffFlag > 0 && canvas.difficulty == 0) {
                if (canvas.kickoffFlag > 100) {
                    canvas.passTarget = 0;
                    canvas.selectedPlayer = 9;
                    if (canvas.ballHolder == canvas.selectedPlayer) {
                        canvas.facing[10] = canvas.facing[canvas.selectedPlayer];
                        canvas.setPlayerState(canvas.selectedPlayer, 3);
                        canvas.kickoffFlag = 0;
                    }
                }
                return;
            }
            // Handles the case where the ball is held by one of players 1 to 4. That holder also
            // becomes passTarget.
            if (canvas.ballHolder < 5 && canvas.ballHolder > 0) {
                canvas.passTarget = canvas.ballHolder;
                // While animCountdown is nonzero the holder only counts down, so it makes a new
                // decision only every animReload ticks.
                if (canvas.animCountdown[canvas.passTarget] != 0) {
                    canvas.animCountdown[canvas.passTarget]--;
                } else if (canvas.isDefender[canvas.ballHolder] == 1) {
                    // One-shot setup taken while replayReady is 1. It picks passCandidate, points
                    // the holder and the ball heading at it, and stores interceptIndex. Clearing
                    // the flag stops it repeating until replayReady is set again.
                    if (canvas.replayReady == 1) {
                        canvas.passCandidate = canvas.nearestOther(canvas.ballHolder, 3, 5);
                        canvas.facing[canvas.ballHolder] = canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[canvas.passCandidate], canvas.worldY[canvas.passCandidate]);
                        canvas.facing[10] = canvas.facing[canvas.ballHolder];
                        canvas.interceptIndex = canvas.passCandidate;
                        canvas.replayReady = 0;
                    }
                    int playerNum = canvas.nearestOther(canvas.ballHolder, 1, 5);
                    // worldY is shifted right by 8 before the comparison, so ballDelay is measured
                    // in units 256 times coarser than worldY. While the holder is short of
                    // ballDelay it keeps running.
                    if (canvas.worldY[canvas.ballHolder] >> 8 < canvas.ballDelay) {
                        canvas.setPlayerState(canvas.ballHolder, 1);
                        // When turnPlayer returns true the kick starts and passCandidate is
                        // cleared. The return skips the rest of updateAi for this tick either way.
                        if (canvas.passCandidate > 0) {
                            if (canvas.turnPlayer(canvas.ballHolder, canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[canvas.passCandidate], canvas.worldY[canvas.passCandidate]))) {
                                canvas.setPlayerState(canvas.ballHolder, 3);
                                canvas.hitFrames[canvas.ballHolder] = 8;
                                canvas.passCandidate = 0;
                            }
                            return;
                        } else {
                            int playerNum2 = canvas.selectedPlayer;
                            // This reacts only when selectedPlayer is within 70 of the ball and
                            // has a larger worldY than the holder.
                            if (canvas.distanceToBall(playerNum2) < 70 && canvas.worldY[playerNum2] > canvas.worldY[canvas.ballHolder]) {
                                // An angle difference under 35 means the holder already faces that
                                // player, so it picks a pass candidate. Otherwise it turns to 225
                                // or 135, depending on which side that player is on.
                                if (canvas.angleDiff(canvas.facing[canvas.ballHolder], canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[playerNum2], canvas.worldY[playerNum2])) < 35) {
                                    canvas.passCandidate = canvas.nearestOther(canvas.ballHolder, 3, 5);
                                } else {
                                    int turnTo = 0;
                                    if (canvas.worldX[canvas.ballHolder] < canvas.worldX[playerNum2]) {
                                        turnTo = 225;
                                    } else if (canvas.worldX[canvas.ballHolder] >= canvas.worldX[playerNum2]) {
                                        turnTo = 135;
                                    }
                                    canvas.turnPlayer(canvas.ballHolder, turnTo);
                                }
                                // Reloading the countdown makes the holder wait animReload ticks
                                // before its next decision.
                                canvas.animCountdown[canvas.passTarget] = canvas.animReload[canvas.passTarget];
                                // A worldX above 420 turns the holder to 135 and below 250 to 225,
                                // followed by a kick with 10 hit frames. Values from 250 to 420
                                // give no kick.
                                if (canvas.worldX[canvas.ballHolder] > 420 || canvas.worldX[canvas.ballHolder] < 250) {
                                    if (canvas.worldX[canvas.ballHolder] > 420) {
                                        canvas.turnPlayer(canvas.ballHolder, 135);
                                    } else {
                                        canvas.turnPlayer(canvas.ballHolder, 225);
                                    }
                                    canvas.setPlayerState(canvas.ballHolder, 3);
                                    canvas.hitFrames[canvas.ballHolder] = 10;
                                }
                            } else {
                                // With no nearby challenger, the holder heads for the goal point,
                                // whose x is shifted by kickTimer.
                                int toGoal = canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], 43264 + canvas.kickTimer, 128512);
                                canvas.turnPlayer(canvas.ballHolder, toGoal);
                            }
                        }
                    } else if (canvas.worldY[canvas.ballHolder] < 128512 - 5120) {
                        int toGoal2 = canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], 43264 + canvas.kickTimer, 128512);
                        if (canvas.turnPlayer(canvas.ballHolder, toGoal2)) {
                            canvas.setPlayerState(canvas.ballHolder, 3);
                            canvas.hitFrames[canvas.ballHolder] = 10;
                            canvas.kickTimer = Math.abs(canvas.rng.nextInt() % 200) - 100;
                            canvas.ballDelay = 800 - Math.abs(canvas.rng.nextInt() % 200);
                        }
                    } else if (canvas.turnPlayer(canvas.ballHolder, canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[playerNum], canvas.worldY[playerNum]))) {
                        canvas.setPlayerState(canvas.ballHolder, 3);
                        // Kick length grows with distance. A receiver 200 away gives 200 / 40 + 1
                        // = 6 hit frames.
                        canvas.hitFrames[canvas.ballHolder] = canvas.distance(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[playerNum], canvas.worldY[playerNum]) / 40 + 1;
                        canvas.kickTimer = Math.abs(canvas.rng.nextInt() % 200) - 100;
                        canvas.ballDelay = 800 - Math.abs(canvas.rng.nextInt() % 200);
                    }
                } else {
                    // A holder that is not a defender takes target from players 6 to 10. It runs
                    // at the target only when the target is more than 50 from the ball, has a
                    // larger worldY and the 8-tick hold has run out.
                    int target = canvas.nearestInRange(6, 10);
                    if (canvas.distanceToBall(target) > 50 && canvas.aiHoldTicks == 0 && canvas.worldY[target] > canvas.worldY[canvas.ballHolder]) {
                        canvas.setPlayerState(canvas.ballHolder, 1);
                        canvas.turnPlayer(canvas.ballHolder, canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[target], canvas.worldY[target]));
                    } else {
                        if (canvas.aiHoldTicks == 0) {
                            // Math.abs of nextInt() % 3 is 0, 1 or 2. Only 1 stops the holder
                            // (state 0), so it stops one time in three when a hold ends.
                            int rand = Math.abs(canvas.rng.nextInt() % 3);
                            if (rand == 1) {
                                canvas.setPlayerState(canvas.ballHolder, 0);
                            } else {
                                canvas.setPlayerState(canvas.ballHolder, 1);
                            }
                        }
                        // Each pass through this branch restarts the hold, so a fresh random
                        // stop-or-run choice comes only when the holder has not been here for 8
                        // ticks.
                        canvas.aiHoldTicks = 8;
                        int nearest = canvas.nearestOther(canvas.ballHolder, 3, 5);
                        // gain is the angle between the directions to target and to nearest.
                        // Within ±20 the holder keeps running, and otherwise it turns to nearest
                        // and kicks with 8 hit frames.
                        int gain = canvas.angleDiff(canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[target], canvas.worldY[target]), canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[nearest], canvas.worldY[nearest]));
                        if (gain < 20 && gain > -20) {
                            canvas.setPlayerState(canvas.ballHolder, 1);
                        } else if (canvas.turnPlayer(canvas.ballHolder, canvas.headingTo(canvas.worldX[canvas.ballHolder], canvas.worldY[canvas.ballHolder], canvas.worldX[nearest], canvas.worldY[nearest]))) {
                            canvas.hitFrames[canvas.ballHolder] = 8;
                            canvas.setPlayerState(canvas.ballHolder, 3);
                        }
                    }
                }
            } else {
                // No player from 1 to 4 holds the ball, so this chooses which of them chases it.
                int best = 0;
                int ballDist = canvas.distance(canvas.worldX[10], canvas.worldY[10], 43264, 6400);
                // If the ball is more than 183 from the point (43264, 6400), a chaser is always
                // chosen. From 84 to 183, one is chosen only if the ball has no energy, someone
                // holds it, or lastHolder is below 5. Otherwise player 0 is picked and the timer
                // is forced.
                if (ballDist > 83 && (ballDist > 83 + 100 || canvas.energy[10] == 0 || canvas.ballHolder != -1 || canvas.lastHolder < 5)) {
                    best = canvas.nearestInRange(1, 5);
                } else {
                    best = 0;
                    // Setting chaseSwitchTimer to 100 lets the switch below happen on this tick
                    // whenever switchDelay is 100 or less.
                    canvas.chaseSwitchTimer = 100;
                }
                if (best != canvas.passTarget && canvas.ballHolder != 0) {
                    // Switching the chasing player is throttled. chaseSwitchTimer must count up
                    // to switchDelay before a new one is chosen, and it restarts at 0 after each
                    // switch.
                    if (canvas.chaseSwitchTimer >= canvas.switchDelay) {
                        canvas.passTarget = best;
                        canvas.setPlayerState(canvas.passTarget, 0);
                        canvas.chaseSwitchTimer = 0;
                    } else {
                        canvas.chaseSwitchTimer++;
                    }
                }
            }
            // A ball held by player 0 always makes passTarget 0, whatever was chosen above.
            if (canvas.ballHolder == 0) {
                canvas.passTarget = 0;
            }
            if (canvas.passTarget == 0) {
                if (canvas.ballHolder != 0) {
                    // Players in state 3 or 5 are left alone, so a kick or dive already under way
                    // is not interrupted.
                    if (canvas.playerState[canvas.passTarget] != 3 && canvas.playerState[canvas.passTarget] != 5) {
                        // Turns the ball facing into a table index by subtracting 90 and wrapping.
                        // A facing of 30 gives -60, which becomes 300.
                        int ballHeading = canvas.facing[10] - 90;
                        if (ballHeading < 0) {
                            ballHeading += 360;
                        }
                        // The ghost point lies ahead of the ball along its heading, scaled by the
                        // ball's distance from a point 30 past 6400. ghostY is then held at no
                        // less than 6400 + 7680.
                        int goalDist = canvas.distance(canvas.worldX[10], canvas.worldY[10], 43264, 6400 + 30);
                        int ghostX = canvas.worldX[10] + canvas.cosTable[ballHeading] * goalDist;
                        int ghostY = canvas.worldY[10] + canvas.sinTable[ballHeading] * goalDist;
                        if (ghostY < 6400 + 7680) {
                            ghostY = 6400 + 7680;
                        }
                        int moveHeading = canvas.headingTo(canvas.worldX[canvas.passTarget], canvas.worldY[canvas.passTarget], ghostX, ghostY);
                        // A ball heading between 90 and 270 inclusive, or ball energy below 4,
                        // makes player 0 go for the ball itself instead of the ghost point.
                        if ((canvas.facing[10] >= 90 && canvas.facing[10] <= 270) || canvas.energy[10] < 4) {
                            moveHeading = canvas.headingToBall(canvas.passTarget, 2);
                            ghostX = canvas.worldX[10];
                            ghostY = canvas.worldY[10];
                        }
                        // Starts a dive when all of these hold: ball energy above 16, a loose ball
                        // within 120 of the point, lastHolder above 5, and player 0 more than 30
                        // from its aim point. The dive sets state 5 with energy 12.
                        if (canvas.energy[10] > 16 && canvas.ballHolder == -1
                                && canvas.distance(canvas.worldX[10], canvas.worldY[10], 43264, 6400) < 120
                                && canvas.lastHolder > 5
                                && canvas.distance(canvas.worldX[canvas.passTarget], canvas.worldY[canvas.passTarget], ghostX, ghostY) > 30) {
                            canvas.energy[canvas.passTarget] = 12;
                            canvas.setPlayerState(canvas.passTarget, 5);
                            canvas.facing[canvas.passTarget] = moveHeading;
                        } else if (!canvas.isBallInBox() && canvas.energy[10] < 14) {
                            canvas.setPlayerState(canvas.passTarget, 0);
                        } else if (canvas.worldX[canvas.passTarget] <= ghostX - 8 || canvas.worldX[canvas.passTarget] >= ghostX + 8 || canvas.worldY[canvas.passTarget] <= ghostY - 8 || canvas.worldY[canvas.passTarget] >= ghostY + 8) {
                            canvas.setPlayerState(canvas.passTarget, 1);
                        } else {
                            canvas.setPlayerState(canvas.passTarget, 0);
                        }
                        // These x limits override the heading chosen above, turning player 0 back
                        // when it and the ball are on opposite sides of each band.
                        if (canvas.worldX[canvas.passTarget] > 34560 && canvas.worldX[10] < 34560) {
                            canvas.turnPlayer(canvas.passTarget, 260);
                        } else if (canvas.worldX[canvas.passTarget] < 52224 && canvas.worldX[10] > 52224) {
                            canvas.turnPlayer(canvas.passTarget, 100);
                        } else if (canvas.worldX[canvas.passTarget] >= 52224 && canvas.worldX[10] <= 49664) {
                            canvas.turnPlayer(canvas.passTarget, 230);
                        } else if (canvas.worldX[canvas.passTarget] <= 34560 && canvas.worldX[10] >= 36864) {
                            canvas.turnPlayer(canvas.passTarget, 130);
                        } else if (canvas.playerState[canvas.passTarget] != 5) {
                            canvas.facing[canvas.passTarget] = moveHeading;
                        }
                    }
                } else if (canvas.worldX[canvas.passTarget] < 36864 || canvas.worldX[canvas.passTarget] > 49664 || canvas.worldY[canvas.passTarget] > 6400 + 40) {
                    if (canvas.playerState[canvas.passTarget] != 7) {
                        canvas.setPlayerState(canvas.passTarget, 6);
                    } else {
                        int enemy = canvas.nearestInRange(1, 5);
                        int defender = canvas.nearestOther(enemy, 1, 5);
                        // When selectedPlayer lies within 45 degrees of the nearest enemy as seen
                        // from player 0, the pass goes to defender instead.
                        int chasing = canvas.angleDiff(canvas.headingTo(canvas.worldX[0], canvas.worldY[0], canvas.worldX[canvas.selectedPlayer], canvas.worldY[canvas.selectedPlayer]), canvas.headingTo(canvas.worldX[0], canvas.worldY[0], canvas.worldX[enemy], canvas.worldY[enemy]));
                        if (chasing < 45) {
                            enemy = defender;
                        }
                        if (canvas.turnPlayer(canvas.passTarget, canvas.headingTo(canvas.worldX[canvas.passTarget], canvas.worldY[canvas.passTarget], canvas.worldX[enemy], canvas.worldY[enemy]))) {
                            canvas.setPlayerState(canvas.passTarget, 3);
                            canvas.hitFrames[canvas.passTarget] = 8;
                        }
                    }
                } else {
                    canvas.turnPlayer(canvas.passTarget, 180);
                    canvas.setPlayerState(canvas.passTarget, 1);
                }
            } else if (canvas.passTarget < 5 && canvas.ballHolder != canvas.passTarget) {
                if (canvas.animCountdown[canvas.passTarget] == 0) {
                    int fwd = canvas.facing[10] - 90;
                    if (fwd < 0) {
                        fwd += 360;
                    }
                    // Starts from a point 15 ahead of the ball along its heading, then steps 15 to
                    // one side of it.
                    int waypointX = canvas.worldX[10] + canvas.cosTable[fwd] * 15;
                    int waypointY = canvas.worldY[10] + canvas.sinTable[fwd] * 15;
                    // The low 7 bits are below 64 exactly when bit 6 of frameNo is clear. That
                    // bit picks which side of the 15-unit point ahead the waypoint is moved to.
                    if ((FootballCanvas.frameNo & 0x7f) < 64) {
                        int offset = fwd + 90;
                        if (offset >= 360) {
                            offset -= 360;
                        }
                        waypointX += canvas.cosTable[offset] * 15;
                        waypointY += canvas.sinTable[offset] * 15;
                    } else {
                        int offset2 = fwd - 90;
                        if (offset2 < 0) {
                            offset2 += 360;
                        }
                        waypointX += canvas.cosTable[offset2] * 15;
                        waypointY += canvas.sinTable[offset2] * 15;
                    }
                    // A loose ball outside the shoot zone and more than 8 away is chased directly.
                    if (canvas.distanceToBall(canvas.passTarget) > 8 && !canvas.isBallInShootZone() && canvas.ballHolder == -1) {
                        canvas.turnPlayer(canvas.passTarget, canvas.headingToBall(canvas.passTarget, 0));
                        canvas.setPlayerState(canvas.passTarget, 1);
                    } else if (canvas.isBallInShootZone() || canvas.ballHolder <= 5) {
                        canvas.setPlayerState(canvas.passTarget, 0);
                    } else {
                        int distToPoint = canvas.distance(canvas.worldX[canvas.passTarget], canvas.worldY[canvas.passTarget], waypointX, waypointY);
                        // More than 15 from the waypoint, the player runs there. Once within 15 it
                        // faces the ball, enters state 2 with energy 3 and reloads its countdown.
                        if (distToPoint > 15) {
                            canvas.turnPlayer(canvas.passTarget, canvas.headingTo(canvas.worldX[canvas.passTarget], canvas.worldY[canvas.passTarget], waypointX, waypointY));
                            canvas.setPlayerState(canvas.passTarget, 1);
                        } else {
                            canvas.turnPlayer(canvas.passTarget, canvas.headingToBall(canvas.passTarget, 0));
                            canvas.setPlayerState(canvas.passTarget, 2);
                            canvas.animCountdown[canvas.passTarget] = canvas.animReload[canvas.passTarget];
                            canvas.energy[canvas.passTarget] = 3;
                        }
                    }
                } else {
                    canvas.animCountdown[canvas.passTarget]--;
                }
            }
        }
    }

    /**
     * param 0 loads the menu backdrop, 1 the title images and ball strip, 2 nothing, and any other
     * value the match images. Any exception ends the stage silently, leaving the images after the
     * failing one unassigned.
     */
    public void loadImages(FootballCanvas canvas, int param) {
        try {
            if (param == 0) {
                canvas.backdropImage = Image.createImage("/menubg.png");
            } else if (param == 1) {
                canvas.titleImages[0] = Image.createImage("/title1.png");
                canvas.titleImages[1] = Image.createImage("/title2.png");
                canvas.ballImage = Image.createImage("/fstrip.png");
            } else if (param == 2) {
                // nothing to load at this stage
            } else {
                canvas.pitchImage = Image.createImage("/pitch.png");
                canvas.ballSprite = Image.createImage("/ring.png");
                canvas.goalImages[0] = Image.createImage("/goal.png");
                // Loads crowd0 to crowd3 into fieldImages[0..3], so fieldImages needs at least 4
                // entries.
                for (int i = 0; i < 4; i++) {
                    canvas.fieldImages[i] = Image.createImage("/crowd" + i + ".png");
                }
                canvas.shadowSprite = Image.createImage("/shad.png");
                canvas.trophyImage = Image.createImage("/trophy.png");
                canvas.studioLogoImage = Image.createImage("/logo.png");
                canvas.publisherLogoImage = Image.createImage("/thq.png");
                // Loads strip0 to strip8 into playerIcons[0..8], so playerIcons needs at least 9
                // entries.
                for (int i = 0; i < 9; i++) {
                    canvas.playerIcons[i] = Image.createImage("/strip" + i + ".png");
                }
            }
        } catch (Exception e) {
        }
    }
}

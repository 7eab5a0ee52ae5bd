/*
 * Draws one frame and handles keys for the screen chosen by FootballCanvas.gameMode: loading,
 * title, menus, help, credits, league table, team and language choice, timed messages and the
 * match. Most state lives on the canvas and in FootballCanvas statics. Each screen moves on by
 * writing gameMode, which takes effect on the next render call. In the match, render calls
 * updateSprites, which steps each sprite's state machine and then calls moveSprite. moveSprite
 * moves the sprite in 8.8 fixed point (pixels times 256) and pushes it out of the goal frames and
 * back inside the pitch. The menus share the introCount key latch and the matchPhase redraw flag.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FootballScreenRenderer {

    /**
     * Help page shown in mode 9, from 0 to 3. Key -21 advances it, and it wraps from 4 back to 0.
     * The main menu enters mode 9 without resetting it, so the page last seen there is shown
     * again.
     */
    int pageIndex;
    int reserved;

    /**
     * The order of these arrays follows the language index 0..4 and the text switch in
     * mode 14.
     */
    final String[] languageNames = { "English", "Français", "Italiano", "Deutsch", "Español" };

    /**
     * Soft-key label for each language index, drawn at the bottom left of the main menu, the team
     * choice and the language screen. Each array here needs one entry for every language index
     * 0..4.
     */
    final String[] selectLabels = { "Select", "Sélect.", "Selez.", "Wählen.", "Selec." };
    /**
     * Right soft-key label on the language screen. It is placed by assuming 6 pixels per
     * character, so "Exit" starts 24 pixels from the right edge.
     */
    final String[] exitLabels = { "Exit", "Quitt.", "Uscire", "Beend.", "Salir" };
    /**
     * Moves with language on the language screen: up one when language steps forward and down one
     * when it steps back. It changes only when language actually changes, so it tracks the net
     * number of steps taken.
     */
    static byte languageChangeCount;
    /**
     * The bold and plain small fonts are fetched once when the class loads and are used by the
     * loading screen. The other screens call Font.getFont on each frame instead.
     */
    private static Font boldSmallFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
    private static Font plainSmallFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    private static Font boldMediumFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );

    public FootballScreenRenderer() {
        pageIndex = 0;
        reserved = 0;
    }

    /**
     * Draws one frame and runs the input for FootballCanvas.gameMode, and does nothing until the
     * canvas is initialized. In the menus introCount latches a handled key: it is set when a key
     * acts and cleared only once pressedKey is back to 0, so one press performs one action.
     */
    public void render( FootballCanvas canvas, Graphics g0 ) {
        // Returns before any drawing or key handling, so no mode advances and no state changes
        // until the canvas sets initialized.
        if ( !canvas.initialized ) {
            return;
        }
        // While introState is positive, the intro update runs on top of every mode except loading.
        // Loading sets introState to 1 when it finishes, and the main menu and mode 12 clear it on
        // each frame.
        if ( canvas.introState > 0 && FootballCanvas.gameMode != 0 ) {
            canvas.updateIntro( g0 );
        }
        switch ( FootballCanvas.gameMode ) {
            // Champion screen: the trophy, then the name of the team at standingOrder[0] and two
            // message lines, shown on 4 frames of every 8 so they blink. It leaves through
            // resetIntro once nowTime passes goalBannerUntil, so that deadline must be set before
            // this mode is entered.
            case 6: {
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
                g0.setColor( 0 );
                g0.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
                g0.drawImage( canvas.trophyImage, 48, 10, 0 );
                if ( ( FootballCanvas.frameNo & 0x7 ) < 4 ) {
                    canvas.drawShadowText( g0, canvas.teamCities[canvas.standingOrder[0]], 100, 16777200 );
                    canvas.drawShadowText( g0, canvas.messageTexts[15], 130, 16777200 );
                    canvas.drawShadowText( g0, canvas.messageTexts[16] + "!", 150, 16777200 );
                }
                if ( canvas.nowTime > canvas.goalBannerUntil ) {
                    canvas.resetIntro();
                }
                break;
            }
            // Loading screen. Each frame draws the progress bar, loads one group of images for the
            // current loadProgress and then advances it, so four frames cover steps 0 to 3.
            case 0: {
                // Stripes in two alternating colours, 16 pixels each, repeat every 32 pixels down
                // to y 220 across the 176-pixel width.
                for ( int yy = 0; yy < 220; yy += 32 ) {
                    g0.setColor( 49152 );
                    g0.fillRect( 0, yy, 176, 16 );
                    g0.setColor( 32768 );
                    g0.fillRect( 0, yy + 16, 176, 16 );
                }
                g0.setFont( boldSmallFont );
                canvas.drawShadowText( g0, canvas.messageTexts[13], 10, 16777208 );
                // Text rows are spaced by the bold font's height, so the layout follows the device
                // font. With a height of 13, the second title line is at y 42, the bar at 68 and
                // the version text at 107.
                int addH = boldSmallFont.getHeight();
                canvas.drawShadowText( g0, "MOTOROLA", 28, 16776960 );
                canvas.drawShadowText( g0, "FOOTBALL", 28 + addH + 1, 16776960 );
                g0.setFont( plainSmallFont );
                canvas.drawShadowText( g0, canvas.versionText, 28 + addH * 6 + 1, 16777208 );
                g0.setColor( 16776960 );
                // The bar is 20 pixels wide and fills 5 per step, so it is full at loadProgress 4, the
                // step that leaves this screen.
                g0.fillRect( ( canvas.screenWidth - 20 ) / 2, 28 + addH * 3 + 1, canvas.loadProgress * 5, 5 );
                g0.setColor( 16777208 );
                g0.drawRect( ( canvas.screenWidth - 20 ) / 2, 28 + addH * 3 + 1, 20, 5 );
                // The bar is drawn before this step's images load. So step 0 shows an empty frame,
                // and the last bar drawn, at step 3, has 15 of its 20 pixels filled.
                canvas.gameStore.loadImages( canvas, canvas.loadProgress );
                canvas.loadProgress++;
                // After the last step: switch to the title and start the intro with a deadline 10
                // seconds after the system clock, not nowTime. Sound 0 plays from the start when
                // sound is on. teamIndex is set to 0..7 so that slot j holds team j before any
                // swap on the team screen.
                if ( canvas.loadProgress == 4 ) {
                    FootballCanvas.gameMode = 1;
                    canvas.introState = 1;
                    canvas.introDeadline = System.currentTimeMillis() + 10000L;
                    if ( football.soundOn ) {
                        football.sounds[0].playFrom( 0 );
                    }
                    for ( int j = 0; j < 8; j++ ) {
                        canvas.teamIndex[j] = j;
                    }
                }
                break;
            }
            // Title screen: the two title images slide into place while a ball bounces across a
            // sloped floor. Any key leads to the main menu.
            case 1: {
                System.out.println( "Sound = " + football.soundOn );
                // Shake offsets indexed by introSub. A bounce sets introSub to 1, and it then
                // counts 2, 3, 4, 5 and falls back to 0. So the second title image is offset by 2,
                // -2, 1 and -1 pixels over four frames, and by 0 after that.
                int[] tiltValues = { 0, 2, -2, 1, -1 };
                g0.drawImage( canvas.backdropImage, 0, 0, 0 );
                g0.setColor( 16777215 );
                // titleSlide is in 1/256 pixels and shrinks by an eighth per frame, for example
                // 25600, 22400, 19600. The images settle once it drops under 256.
                g0.drawImage( canvas.titleImages[0], ( 176 - canvas.titleImages[0].getWidth() ) / 2, 0 - ( canvas.titleSlide >> 8 ), 0 );
                // The second image starts left of its rest place by titleSlide / 256 and below it
                // by titleSlide / 512. With titleSlide 25600 that is 100 pixels left and 50 down.
                g0.drawImage( canvas.titleImages[1], ( 176 - canvas.titleImages[1].getWidth() ) / 2 - ( canvas.titleSlide >> 8 ) + tiltValues[canvas.introSub], 80 + ( canvas.titleSlide >> 9 ) + tiltValues[canvas.introSub], 0 );
                // Integer division stops the shrink once the value is under 8, since titleSlide /
                // 8 is then 0. The settle test only needs it to be under 256.
                canvas.titleSlide -= canvas.titleSlide / 8;
                if ( canvas.introSub > 0 ) {
                    canvas.introSub++;
                    if ( canvas.introSub >= 5 ) {
                        canvas.introSub = 0;
                    }
                }
                // Once the slide settles, titleBallSpeedY grows by 1 per frame. On passing 140 -
                // titleBallX / 2 it is reset to -6..-11 for the next bounce.
                if ( canvas.titleSlide >> 8 == 0 ) {
                    canvas.titleBallSpeedY++;
                }
                canvas.titleBallY += canvas.titleBallSpeedY;
                // The floor height depends on x: at titleBallX 10 the ball bounces once titleBallY
                // passes 135, and at 166 once it passes 57. Each bounce also picks spinSpeed
                // 10..29 and facing[10] 0..358, starts the shake, sets both light regions and
                // vibrates for 300.
                if ( canvas.titleBallY > 140 - canvas.titleBallX / 2 ) {
                    canvas.titleBallSpeedY = -6 - Math.abs( canvas.rng.nextInt() % 6 );
                    canvas.introSub = 1;
                    canvas.spinSpeed = Math.abs( canvas.rng.nextInt() % 20 ) + 10;
                    canvas.facing[10] = Math.abs( canvas.rng.nextInt() % 359 );
                    canvas.setLightColor( FootballCanvas.regionAway, 65280 );
                    canvas.setLightColor( FootballCanvas.regionBall, 65280 );
                    canvas.vibrate( 300 );
                }
                // titleBallX sweeps x between 10 and 166 in steps of 4, with titleBallDirection as
                // the direction.
                if ( canvas.titleBallDirection == 0 ) {
                    canvas.titleBallX += 4;
                    if ( canvas.titleBallX > 166 ) {
                        canvas.titleBallDirection = 1 - canvas.titleBallDirection;
                    }
                } else {
                    canvas.titleBallX -= 4;
                    if ( canvas.titleBallX < 10 ) {
                        canvas.titleBallDirection = 1 - canvas.titleBallDirection;
                    }
                }
                canvas.ballHeight = 90;
                // With ballHeight 90 this is 100000 / 3500 = 28. The divisor reaches 0 at
                // ballHeight 125, so ballHeight must stay below that.
                int dim = 100000 / ( 12500 - canvas.ballHeight * 100 );
                if ( dim < 8 ) {
                    dim = 8;
                }
                // The outline, the body and the half-size highlight are all centred 15 pixels
                // above titleBallY. drawModel then draws modelVerts over them at the same centre,
                // with the spin and facing chosen at the last bounce.
                g0.setColor( 4210752 );
                g0.drawArc( canvas.titleBallX - ( dim >> 1 ), canvas.titleBallY - 15 - ( dim >> 1 ), dim, dim, 0, 360 );
                g0.setColor( 12632256 );
                g0.fillArc( canvas.titleBallX - ( dim >> 1 ), canvas.titleBallY - 15 - ( dim >> 1 ), dim, dim, 0, 360 );
                g0.setColor( 16777215 );
                g0.fillArc( canvas.titleBallX - ( dim >> 2 ), canvas.titleBallY - 15 - ( dim >> 2 ), dim >> 1, dim >> 1, 0, 360 );
                canvas.drawModel( g0, canvas.modelVerts, null, canvas.titleBallX, canvas.titleBallY - 15, canvas.ballHeight, canvas.spinSpeed, 0, canvas.facing[10] );
                // A key acts only once the latch is clear. It is consumed, the match and league
                // are reset, and the main menu opens with matchPhase 0 so that its first frame
                // draws in full.
                if ( canvas.pressedKey != 0 && canvas.introCount == 0 ) {
                    canvas.pressedKey = 0;
                    FootballCanvas.gameMode = 2;
                    canvas.introCount = 1;
                    canvas.resetMatch();
                    canvas.initLeague();
                    canvas.matchPhase = 0;
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Main menu and its quit dialog. quitChoice 0 shows the eight items; 1 or 2 shows the
            // dialog with that choice highlighted.
            case 2: {
                // Runs on every menu frame: the title sound stops and introState and introTimer
                // are cleared, so the intro update at the top of render no longer runs.
                football.sounds[0].stop();
                canvas.introState = 0;
                canvas.introTimer = 0;
                // matchPhase 0 asks for a redraw. The menu sets it to 1 after drawing so the list
                // is not redrawn each frame. The quit dialog (quitChoice 1 or 2) resets it and so
                // redraws every frame.
                if ( canvas.matchPhase == 0 ) {
                    canvas.drawBackground( g0 );
                    canvas.drawMatchTitle( g0 );
                    g0.drawString( selectLabels[FootballCanvas.language], 10, canvas.screenHeight - 17, 0 );
                    if ( canvas.quitChoice == 0 ) {
                        // Rows are 20 pixels apart, with texts messageTexts[72..79]. Only the
                        // highlighted row is drawn bright and outlined. In that case row 4 appends
                        // messageTexts[47 + soundSetting] and row 5 appends messageTexts[47 +
                        // lightMode], so both settings must be 0 or 1.
                        for ( int j = 0; j < 8; j++ ) {
                            g0.setColor( 32768 );
                            g0.fillRect( 2, 4 + j * 20, 170, 18 );
                            if ( canvas.menuChoice == j ) {
                                if ( j == 4 ) {
                                    canvas.drawShadowText( g0, canvas.messageTexts[72 + j] + canvas.messageTexts[47 + FootballCanvas.soundSetting], 5 + j * 20 - 2, 16777200 );
                                } else if ( j == 5 ) {
                                    canvas.drawShadowText( g0, canvas.messageTexts[72 + j] + canvas.messageTexts[47 + canvas.lightMode], 5 + j * 20 - 2, 16777200 );
                                } else {
                                    canvas.drawShadowText( g0, canvas.messageTexts[72 + j], 5 + j * 20 - 1, 16777200 );
                                }
                                g0.drawRect( 1, 3 + j * 20, 170, 19 );
                            } else {
                                canvas.drawShadowText( g0, canvas.messageTexts[72 + j], 5 + j * 20 - 2, 10526880 );
                            }
                        }
                        canvas.matchPhase = 1;
                    } else {
                        // The dialog shows messageTexts[34] and the choices messageTexts[35] and
                        // [36] at y 48 and 73. The choice at quitChoice - 1 is drawn in the bright
                        // colour.
                        canvas.drawShadowText( g0, canvas.messageTexts[34], 18, 16777208 );
                        for ( int j = 0; j < 2; j++ ) {
                            if ( canvas.quitChoice - 1 == j ) {
                                canvas.drawShadowText( g0, canvas.messageTexts[35 + j], 50 + j * 25 - 2, 16777208 );
                            } else {
                                canvas.drawShadowText( g0, canvas.messageTexts[35 + j], 50 + j * 25 - 2, 12632256 );
                            }
                        }
                        canvas.matchPhase = 0;
                    }
                }
                if ( canvas.introCount == 0 ) {
                    // Keys -20, 20 and -21 confirm. Each one consumes the key, sets the latch and
                    // sets matchPhase 0, so the next frame redraws the result.
                    if ( canvas.pressedKey == -20 || canvas.pressedKey == 20 || canvas.pressedKey == -21 ) {
                        canvas.introCount = 1;
                        canvas.pressedKey = 0;
                        canvas.matchPhase = 0;
                        // In the quit dialog, quitChoice - 1 is the highlighted choice. Choice 2
                        // returns to the menu and leaves render at once. Choice 1 clears
                        // football.running.
                        if ( canvas.quitChoice > 0 ) {
                            if ( canvas.quitChoice == 2 ) {
                                canvas.quitChoice = 0;
                                break;
                            }
                            // quitChoice stays 1, so the menu actions below are skipped on this
                            // frame.
                            football.running = false;
                        }
                        if ( canvas.quitChoice == 0 ) {
                            // Actions for the highlighted row. Rows 0 and 1 both refill teamCities
                            // and open the team screen. quickGame 1 makes the opponent random,
                            // 1..6, when a team is confirmed there.
                            switch ( canvas.menuChoice ) {
                                case 0: {
                                    copyMenuItems( canvas );
                                    FootballCanvas.gameMode = 11;
                                    canvas.quickGame = 1;
                                    break;
                                }
                                case 1: {
                                    copyMenuItems( canvas );
                                    FootballCanvas.gameMode = 11;
                                    canvas.quickGame = 0;
                                    break;
                                }
                                case 2: {
                                    FootballCanvas.gameMode = 9;
                                    break;
                                }
                                case 3: {
                                    // With no saved table, a message shows for 2 seconds in mode
                                    // 8. Otherwise the table is loaded, sorted and shown in mode
                                    // 4, with backToLeagueMenu 1 so that back leads to mode 5.
                                    if ( !canvas.gameStore.hasSavedTable( canvas ) ) {
                                        FootballCanvas.gameMode = 8;
                                        canvas.goalBannerUntil = canvas.nowTime + 2000L;
                                    } else {
                                        // syncTable is called with 0 here and with 1 from the
                                        // league menu. The table is then sorted into standingOrder
                                        // and drawn in full, with quickGame cleared.
                                        canvas.gameStore.syncTable( canvas, 0 );
                                        canvas.sortStandings();
                                        FootballCanvas.gameMode = 4;
                                        canvas.matchPhase = 0;
                                        canvas.quickGame = 0;
                                        canvas.backToLeagueMenu = 1;
                                        for ( int i = 0; i < 8; i++ ) {
                                            if ( canvas.standingOrder[i] == 0 && i > 12 ) {
                                                canvas.tableShift = -96;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    System.out.println( "SOUND-CHANGE ACTIVATED" );
                                    // soundSetting flips between 0 and 1, then toggleSound and
                                    // syncLang(canvas, 1) run. The same syncLang call also follows
                                    // the choice of a language.
                                    FootballCanvas.soundSetting = 1 - FootballCanvas.soundSetting;
                                    football.toggleSound();
                                    canvas.gameStore.syncLang( canvas, 1 );
                                    break;
                                }
                                case 5: {
                                    System.out.println( "FUNLIGHT-CHANGE ACTIVATED" );
                                    // lightMode flips between 0 and 1. Within this screen it
                                    // changes the word shown in row 5.
                                    canvas.lightMode = 1 - canvas.lightMode;
                                    break;
                                }
                                case 6: {
                                    // Credits start at the top, with the first section.
                                    FootballCanvas.gameMode = 10;
                                    canvas.creditsScroll = 0;
                                    canvas.creditsJumped = 0;
                                    break;
                                }
                                case 7: {
                                    // Opens the quit dialog with choice 2 highlighted, the choice
                                    // that returns to the menu.
                                    canvas.quitChoice = 2;
                                    break;
                                }
                                default: {
                                }
                            }
                        }
                    }
                    // Key -22 toggles the dialog: from the menu it opens it with choice 2, and
                    // inside the dialog it closes it and returns to the list. Both branches leave
                    // render at once with the key consumed, so the latch clears on the next frame.
                    if ( canvas.pressedKey == -22 ) {
                        if ( canvas.quitChoice == 0 ) {
                            canvas.introCount = 1;
                            canvas.pressedKey = 0;
                            canvas.matchPhase = 0;
                            canvas.quitChoice = 2;
                            break;
                        }
                        canvas.introCount = 1;
                        canvas.pressedKey = 0;
                        canvas.quitChoice = 0;
                        canvas.matchPhase = 0;
                        break;
                    } else {
                        // Bit 0x8 of inputMask moves the highlight down, wrapping from 7 to 0, and
                        // bit 0x4 moves it up, wrapping from 0 to 7. In the dialog they pick
                        // choice 2 and choice 1. Each direction lights the two regions in its own
                        // colours. pressedKey is not consumed, so the latch holds until the key is
                        // released.
                        if ( ( FootballCanvas.inputMask & 0x8 ) == 8 ) {
                            canvas.setLightColor( FootballCanvas.regionAway, 255 );
                            canvas.setLightColor( FootballCanvas.regionBall, 16711680 );
                            canvas.introCount = 1;
                            if ( canvas.quitChoice > 0 ) {
                                canvas.quitChoice = 2;
                            } else {
                                canvas.menuChoice++;
                                if ( canvas.menuChoice >= 8 ) {
                                    canvas.menuChoice = 0;
                                }
                            }
                            canvas.matchPhase = 0;
                        }
                        if ( ( FootballCanvas.inputMask & 0x4 ) == 4 ) {
                            canvas.setLightColor( FootballCanvas.regionAway, 16776960 );
                            canvas.setLightColor( FootballCanvas.regionBall, 65280 );
                            canvas.introCount = 1;
                            if ( canvas.quitChoice > 0 ) {
                                canvas.quitChoice = 1;
                            } else {
                                canvas.menuChoice--;
                                if ( canvas.menuChoice < 0 ) {
                                    canvas.menuChoice = 7;
                                }
                            }
                            canvas.matchPhase = 0;
                        }
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Match frame. The camera, the sprite update and the AI run first. Drawing then goes
            // back to front: field, ball, ball marker, players and both goals. handleInput runs
            // last.
            case 3: {
                canvas.updateCamera();
                updateSprites( canvas, g0 );
                canvas.gameStore.updateAi( canvas );
                // The field scrolls at 5/8 of the camera offset in pixels. Because + binds before
                // >>, this is (cameraX / 2 + cameraX / 8) >> 8. For cameraX -40960 that gives
                // (-20480 - 5120) >> 8 = -100.
                int x0 = ( canvas.cameraX >> 1 ) + ( canvas.cameraX >> 3 ) >> 8;
                int y0 = ( canvas.cameraY >> 1 ) + ( canvas.cameraY >> 3 ) >> 8;
                drawScrollingField( canvas, g0, x0, y0 );
                canvas.drawBall( g0 );
                if ( canvas.cutsceneTimer == 0 ) {
                    g0.setColor( 24576 );
                    // This marker is offset from ballScreenX and ballScreenY by ballHeight in
                    // both axes.
                    g0.fillArc( canvas.ballScreenX + canvas.ballHeight - 2, canvas.ballScreenY - canvas.ballHeight - 5, 8, 8, 0, 360 );
                }
                canvas.drawPlayers( g0 );
                // The goal images sit 85 pixels right of the field origin, one 8 pixels down and
                // one 309 pixels down.
                g0.drawImage( canvas.goalImages[0], x0 + 85, y0 + 8, 0 );
                g0.drawImage( canvas.goalImages[0], x0 + 85, y0 + 309, 0 );
                g0.setColor( 16777200 );
                // difficulty is set to 0 on every match frame, before handleInput runs.
                canvas.difficulty = 0;
                canvas.handleInput();
                // With introTimer 0 the HUD is drawn. Otherwise the HUD is replaced by
                // messageTexts[10], blinking on 4 frames of 8, and by the current message.
                if ( canvas.introTimer == 0 ) {
                    canvas.drawHud( g0 );
                    break;
                }
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                if ( ( FootballCanvas.frameNo & 0x7 ) < 4 ) {
                    FootballCanvas.drawText( g0, canvas.messageTexts[10], 2, 2, 16776960 );
                }
                canvas.drawMessage( g0 );
                break;
            }
            // League table. On a redraw frame (matchPhase 0) everything is drawn. After that, only
            // the player's row (so it can blink) and the points column are drawn on each frame.
            // tableShift is set to 14 on every frame, so row j sits at y 20 + 20j.
            case 4: {
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                if ( canvas.matchPhase == 0 ) {
                    canvas.drawBackground( g0 );
                }
                canvas.tableShift = 14;
                for ( int j = 0; j < canvas.teamCities.length; j++ ) {
                    if ( canvas.matchPhase == 0 ) {
                        g0.setColor( 255 );
                        g0.fillRect( 1, j * 20 + 6 + canvas.tableShift, 10, 18 );
                        // Position numbers are drawn only for rows 0..8, so at most the digits 1
                        // to 9 appear.
                        if ( j < 9 ) {
                            FootballCanvas.drawText( g0, "" + ( j + 1 ), 2, j * 20 + 6 + canvas.tableShift, 16777200 );
                        }
                    }
                    // standingOrder[j] 0 is the team in slot 0, which is the player's team after
                    // the swap on the team screen. Its name blinks on a highlight.
                    if ( canvas.standingOrder[j] == 0 ) {
                        g0.setColor( 16711680 );
                        g0.fillRect( 12, j * 20 + 6 + canvas.tableShift, 70, 18 );
                        if ( ( FootballCanvas.frameNo & 0x7 ) < 4 ) {
                            FootballCanvas.drawText( g0, canvas.teamCities[canvas.standingOrder[j]], 13, j * 20 + 6 + canvas.tableShift, 16777200 );
                        }
                    } else if ( canvas.matchPhase == 0 ) {
                        g0.setColor( 33023 );
                        g0.fillRect( 12, j * 20 + 6 + canvas.tableShift, 70, 18 );
                        FootballCanvas.drawText( g0, canvas.teamCities[canvas.standingOrder[j]], 13, j * 20 + 6 + canvas.tableShift, 16777200 );
                    }
                    if ( canvas.matchPhase == 0 ) {
                        g0.setColor( 255 );
                        g0.fillRect( 86, j * 20 + 6 + canvas.tableShift, 16, 18 );
                        FootballCanvas.drawText( g0, "" + canvas.played[canvas.standingOrder[j]], 91, j * 20 + 6 + canvas.tableShift, 16777200 );
                    }
                    g0.setColor( 255 );
                    g0.fillRect( 104, j * 20 + 6 + canvas.tableShift, 16, 18 );
                    FootballCanvas.drawText( g0, "" + canvas.points[canvas.standingOrder[j]], 108, j * 20 + 6 + canvas.tableShift, 16777200 );
                }
                canvas.matchPhase = 1;
                FootballCanvas.drawText( g0, canvas.messageTexts[23], 88, 0, 16776960 );
                FootballCanvas.drawText( g0, canvas.messageTexts[16], 2, 0, 16777200 );
                canvas.drawMatchTitle( g0 );
                // Back needs a clear latch. It sets the latch and matchPhase 0, so the next screen
                // draws in full.
                if ( canvas.pressedKey == -22 && canvas.introCount == 0 ) {
                    canvas.matchPhase = 0;
                    // With backToLeagueMenu set, back goes to the league menu (mode 5). Otherwise
                    // it goes to the main menu.
                    if ( canvas.backToLeagueMenu > 0 ) {
                        FootballCanvas.gameMode = 5;
                    } else {
                        FootballCanvas.gameMode = 2;
                    }
                    canvas.introCount = 1;
                    canvas.matchPhase = 0;
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // League menu, drawn in full on every frame on a framed panel.
            case 5: {
                canvas.drawBackground( g0 );
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                g0.setColor( 16777215 );
                g0.fillRect( 4, 8, canvas.screenWidth - 8, 154 );
                g0.setColor( 16711680 );
                g0.fillRect( 6, 10, canvas.screenWidth - 12, 150 );
                // Six lines, two per choice: j >> 1 maps line j to choice 0..2, and a 6-pixel gap
                // separates the pairs. So the lines sit at y 20, 38, 62, 80, 104 and 122, with
                // texts messageTexts[81..86].
                for ( int j = 0; j < 6; j++ ) {
                    if ( canvas.leagueChoice == j >> 1 ) {
                        canvas.drawShadowText( g0, canvas.messageTexts[81 + j], 20 + j * 18 + ( j >> 1 ) * 6, 16777200 );
                    } else {
                        canvas.drawShadowText( g0, canvas.messageTexts[81 + j], 20 + j * 18 + ( j >> 1 ) * 6, 6316128 );
                    }
                }
                if ( canvas.introCount == 0 ) {
                    // Confirm also accepts the key at keyCodes[keyMapping[8]]. Choice 0 starts the
                    // next match with fixtures and a 2-second goalBannerUntil. Choice 1 calls
                    // syncTable(canvas, 1) and shows mode 7 for 2 seconds. Choice 2 reinitialises
                    // the league and resets the intro.
                    if ( canvas.pressedKey == -20 || canvas.pressedKey == canvas.keyCodes[canvas.keyMapping[8]] || canvas.pressedKey == 20 || canvas.pressedKey == -21 ) {
                        canvas.pressedKey = 0;
                        switch ( canvas.leagueChoice ) {
                            case 0: {
                                FootballCanvas.gameMode = 3;
                                canvas.resetMatch();
                                canvas.scheduleFixtures();
                                canvas.goalBannerUntil = canvas.nowTime + 2000L;
                                break;
                            }
                            case 1: {
                                canvas.introCount = 1;
                                canvas.gameStore.syncTable( canvas, 1 );
                                FootballCanvas.gameMode = 7;
                                canvas.goalBannerUntil = canvas.nowTime + 2000L;
                                break;
                            }
                            case 2: {
                                canvas.initLeague();
                                canvas.resetIntro();
                                break;
                            }
                            default: {
                            }
                        }
                    }
                    // leagueChoice wraps within 0..2 in both directions.
                    if ( ( FootballCanvas.inputMask & 0x8 ) == 8 ) {
                        canvas.introCount = 1;
                        canvas.leagueChoice++;
                        if ( canvas.leagueChoice >= 3 ) {
                            canvas.leagueChoice = 0;
                        }
                    }
                    if ( ( FootballCanvas.inputMask & 0x4 ) == 4 ) {
                        canvas.introCount = 1;
                        canvas.leagueChoice--;
                        if ( canvas.leagueChoice < 0 ) {
                            canvas.leagueChoice = 2;
                        }
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Timed message: messageTexts[16] and [17] are shown until nowTime passes
            // goalBannerUntil, then the league menu returns.
            case 7: {
                canvas.drawBackground( g0 );
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
                canvas.drawShadowText( g0, canvas.messageTexts[16], 40, 16776960 );
                canvas.drawShadowText( g0, canvas.messageTexts[17], 70, 16776960 );
                if ( canvas.nowTime > canvas.goalBannerUntil ) {
                    FootballCanvas.gameMode = 5;
                }
                break;
            }
            // Timed message: messageTexts[18] and [19] are shown for the 2 seconds set by the main
            // menu, then the main menu returns with a full redraw.
            case 8: {
                canvas.drawBackground( g0 );
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
                canvas.drawShadowText( g0, canvas.messageTexts[18], 40, 16776960 );
                canvas.drawShadowText( g0, canvas.messageTexts[19], 70, 16776960 );
                if ( canvas.nowTime > canvas.goalBannerUntil ) {
                    FootballCanvas.gameMode = 2;
                    canvas.matchPhase = 0;
                }
                break;
            }
            // Team choice. The list is drawn on a redraw frame, while the pulsing outline around
            // the selection is drawn on every frame.
            case 11: {
                // stopSounds runs on each frame of this screen.
                football.stopSounds();
                // Sixteen tone steps, indexed by frameNo & 0xF and added to a base colour, so the
                // outline colour repeats every 16 frames.
                int[] faceToneValues = { 0, 1052688, 2105376, 3158064, 4210752, 5263440, 6316128, 7368816, 8355711, 7368816, 6316128, 5263440, 4210752, 3158064, 2105376, 1052688 };
                if ( canvas.matchPhase == 0 ) {
                    canvas.drawBackground( g0 );
                    g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                    canvas.drawShadowText( g0, canvas.messageTexts[14], 0, 16777200 );
                    canvas.drawMatchTitle( g0 );
                    g0.drawString( selectLabels[FootballCanvas.language], 10, canvas.screenHeight - 17, 0 );
                }
                // The loop skips every row unless matchPhase is 0. Row jN is a 136-pixel bar at y
                // 20 + 18jN with the text messageTexts[37 + jN]. The count comes from teamCities,
                // so messageTexts needs that many team entries from index 37.
                for ( int jN = 0; jN < canvas.teamCities.length; jN++ ) {
                    if ( canvas.matchPhase != 0 ) {
                        continue;
                    }
                    if ( canvas.selectedTeam == jN ) {
                        g0.setColor( 33023 );
                        g0.fillRect( 20, jN * 18 + 20, 136, 17 );
                    } else {
                        g0.setColor( 192 );
                        g0.fillRect( 20, jN * 18 + 20, 136, 17 );
                    }
                    canvas.drawShadowText( g0, canvas.messageTexts[37 + jN], jN * 18 + 19, 16776960 );
                }
                canvas.matchPhase = 1;
                if ( canvas.pressedKey == -22 && canvas.introCount == 0 ) {
                    canvas.pressedKey = 0;
                    FootballCanvas.gameMode = 2;
                    canvas.matchPhase = 0;
                    canvas.introCount = 1;
                }
                g0.setColor( 8421504 + faceToneValues[FootballCanvas.frameNo & 0xF] );
                g0.drawRect( 19, canvas.selectedTeam * 18 + 19, 136, 17 );
                if ( canvas.introCount == 0 ) {
                    // Bits 0x8 and 0x4 move selectedTeam down and up, wrapping over teamCities.
                    // Each move forces a redraw so the highlight bar moves.
                    if ( ( FootballCanvas.inputMask & 0x8 ) == 8 ) {
                        canvas.introCount = 1;
                        canvas.selectedTeam++;
                        if ( canvas.selectedTeam >= canvas.teamCities.length ) {
                            canvas.selectedTeam = 0;
                        }
                        canvas.matchPhase = 0;
                    }
                    if ( ( FootballCanvas.inputMask & 0x4 ) == 4 ) {
                        canvas.introCount = 1;
                        canvas.selectedTeam--;
                        if ( canvas.selectedTeam < 0 ) {
                            canvas.selectedTeam = canvas.teamCities.length - 1;
                        }
                        canvas.matchPhase = 0;
                    }
                }
                // Confirm needs a clear latch. After the swap, the match starts in mode 3 with
                // fixtures scheduled and a 2-second goalBannerUntil.
                if ( canvas.pressedKey == -20 || canvas.pressedKey == 20 || canvas.pressedKey == -21 ) {
                    if ( canvas.introCount == 0 ) {
                        canvas.pressedKey = 0;
                        // Swap the chosen team into the player's slot
                        canvas.blankText = canvas.teamCities[0];
                        canvas.teamCities[0] = canvas.teamCities[canvas.selectedTeam];
                        canvas.teamCities[canvas.selectedTeam] = canvas.blankText;
                        // teamIndex records the swap both ways. Choosing 3 from the start order
                        // gives teamCities[0] = the old teamCities[3], teamCities[3] = the old
                        // teamCities[0], teamIndex[0] = 3 and teamIndex[3] = 0. Choosing 0 swaps
                        // slot 0 with itself.
                        canvas.teamIndex[0] = canvas.selectedTeam;
                        canvas.teamIndex[canvas.selectedTeam] = 0;
                        FootballCanvas.gameMode = 3;
                        canvas.scheduleFixtures();
                        if ( canvas.quickGame == 1 ) {
                            canvas.opponentIndex = 1 + Math.abs( canvas.rng.nextInt() % 6 );
                        }
                        canvas.goalBannerUntil = canvas.nowTime + 2000L;
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Settings panel over the background, drawn in full on every frame. Like the main
            // menu, it clears introState and introTimer.
            case 12: {
                canvas.introState = 0;
                canvas.introTimer = 0;
                canvas.drawBackground( g0 );
                drawConfirmPanel( canvas, g0 );
                canvas.drawMatchTitle( g0 );
                break;
            }
            case 9: {
                canvas.drawBackground( g0 );
                // Page 0 pairs messageTexts[57..62] with [63..68]: the first three pairs take two
                // lines each, and the last three share one line each. Pages 1, 2 and 3 list
                // messageTexts[87..91], [92..101] and [102..106].
                switch ( pageIndex ) {
                    case 0: {
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 0], 10, 2, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[63 + 0], 10, 18, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 1], 10, 36, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[63 + 1], 10, 52, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 2], 10, 70, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[63 + 2], 10, 86, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 3] + " " + canvas.messageTexts[63 + 3], 10, 104, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 4] + " " + canvas.messageTexts[63 + 4], 10, 122, 16777215 );
                        FootballCanvas.drawText( g0, canvas.messageTexts[57 + 5] + " " + canvas.messageTexts[63 + 5], 10, 140, 16777215 );
                        break;
                    }
                    case 1: {
                        FootballCanvas.drawText( g0, canvas.messageTexts[87], 10, 0, 16777215 );
                        for ( int k1 = 1; k1 < 5; k1++ ) {
                            FootballCanvas.drawText( g0, canvas.messageTexts[87 + k1], 10, 5 + 15 * k1, 16777215 );
                        }
                        break;
                    }
                    case 2: {
                        FootballCanvas.drawText( g0, canvas.messageTexts[92], 10, 0, 16777215 );
                        for ( int k1 = 1; k1 < 10; k1++ ) {
                            FootballCanvas.drawText( g0, canvas.messageTexts[92 + k1], 10, 5 + 15 * k1, 16777215 );
                        }
                        break;
                    }
                    case 3: {
                        for ( int k1 = 0; k1 < 5; k1++ ) {
                            FootballCanvas.drawText( g0, canvas.messageTexts[102 + k1], 10, 5 + 17 * k1, 16777215 );
                        }
                        break;
                    }
                }
                FootballCanvas.drawText( g0, canvas.messageTexts[12], 8, canvas.screenHeight - 17, 16776960 );
                canvas.drawMatchTitle( g0 );
                // Key -22 returns to the main menu with a full redraw, and -21 turns to the next
                // page. Both need a clear latch and consume the key.
                if ( canvas.introCount == 0 && canvas.pressedKey == -22 ) {
                    canvas.introCount = 1;
                    FootballCanvas.gameMode = 2;
                    canvas.matchPhase = 0;
                    canvas.pressedKey = 0;
                }
                if ( canvas.introCount == 0 && canvas.pressedKey == -21 ) {
                    canvas.introCount = 1;
                    canvas.pressedKey = 0;
                    pageIndex++;
                    if ( pageIndex > 3 ) {
                        pageIndex = 0;
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Credits: the lines and two logos scroll up one pixel per frame.
            case 10: {
                canvas.drawBackground( g0 );
                // Key -22 sets the latch and returns to the main menu without consuming the key.
                // The release check then clears the latch once pressedKey is 0.
                if ( canvas.pressedKey == -22 ) {
                    canvas.introCount = 1;
                    FootballCanvas.gameMode = 2;
                }
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                // Line j is at y 40 + 16j + creditsScroll and is drawn only while that y lies
                // between -9 and the screen height.
                for ( int j = 0; j < FootballCanvas.creditLines.length; j++ ) {
                    if ( 40 + j * 16 + canvas.creditsScroll >= -9 && 40 + j * 16 + canvas.creditsScroll <= canvas.screenHeight ) {
                        canvas.drawCenteredText( g0, FootballCanvas.creditLines[j], 40 + j * 16 + canvas.creditsScroll, 16777200 );
                    }
                }
                // The logos scroll with the text. publisherLogoImage starts at y 70 and
                // studioLogoImage at 760, so with creditsScroll -660 the second logo is at y 100.
                g0.drawImage( canvas.publisherLogoImage, canvas.halfWidth - 32, 70 + canvas.creditsScroll, 0 );
                g0.drawImage( canvas.studioLogoImage, canvas.halfWidth - 32, 760 + canvas.creditsScroll, 0 );
                // Scrolling stops at -560 or at -1100. From 0 it counts down and stops at -560;
                // after a jump to -660 it stops at -1100.
                if ( canvas.creditsScroll != -560 && canvas.creditsScroll != -1100 ) {
                    canvas.creditsScroll--;
                }
                canvas.drawMatchTitle( g0 );
                FootballCanvas.drawText( g0, canvas.messageTexts[12], 2, canvas.screenHeight - 17, 16777200 );
                // Key -21 toggles creditsJumped and jumps between the two sections: scroll 0 for
                // the first, -660 for the second.
                if ( canvas.introCount == 0 && canvas.pressedKey == -21 ) {
                    canvas.introCount = 1;
                    canvas.creditsJumped = 1 - canvas.creditsJumped;
                    if ( canvas.creditsJumped == 0 ) {
                        canvas.creditsScroll = 0;
                    } else {
                        canvas.creditsScroll = -660;
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                break;
            }
            // Language choice on a white screen, with the current language on a highlight band.
            case 14: {
                g0.setColor( 16777215 );
                g0.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
                g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                Font curFont = g0.getFont();
                // Row j is at y 20 + 20j. The current row gets a full-width band starting at y 18
                // and shadow text; the others are centred using the font's stringWidth.
                for ( int j = 0; j < 5; j++ ) {
                    // language is the index 0..4. It is shared by languageNames,
                    // selectLabels, exitLabels and the text switch below.
                    if ( FootballCanvas.language == j ) {
                        g0.setColor( 255 );
                        g0.fillRect( 0, 18 + j * 20, 176, 20 );
                        canvas.drawShadowText( g0, languageNames[j], 20 + j * 20, 16777215 );
                    } else {
                        g0.setColor( 0 );
                        g0.drawString( languageNames[j], ( canvas.screenWidth - curFont.stringWidth( languageNames[j] ) ) / 2, 20 + j * 20, 0 );
                    }
                }
                if ( canvas.introCount == 0 ) {
                    // language stays within 0..4 without wrapping. The forward step also accepts
                    // bits 0x4 and 0x2 together.
                    if ( ( FootballCanvas.inputMask & 0x8 ) == 8 ||
                            ( FootballCanvas.inputMask & 0x6 ) == 6 ) {
                        canvas.introCount = 1;
                        if ( FootballCanvas.language < 4 ) {
                            FootballCanvas.language++;
                            FootballScreenRenderer.languageChangeCount++;
                        }
                    }
                    if ( ( FootballCanvas.inputMask & 0x4 ) == 4 ) {
                        canvas.introCount = 1;
                        if ( FootballCanvas.language > 0 ) {
                            FootballCanvas.language--;
                            FootballScreenRenderer.languageChangeCount--;
                        }
                    }
                }
                if ( canvas.pressedKey == 0 ) {
                    canvas.introCount = 0;
                }
                // The keypad 5 also confirms here.
                if ( canvas.pressedKey == -21 || canvas.pressedKey == FootballCanvas.KEY_NUM5 ||
                        canvas.pressedKey == -20 || canvas.pressedKey == 20 ) {
                    // Load the texts of the chosen language
                    switch ( FootballCanvas.language ) {
                        case 0: {
                            // Each table is copied entry by entry into messageTexts from index 0.
                            // Entries past that table's length keep their earlier text.
                            for ( int k1 = 0; k1 < EnglishStrings.strings.length; k1++ ) {
                                canvas.messageTexts[k1] = EnglishStrings.strings[k1];
                            }
                            break;
                        }
                        case 1: {
                            for ( int k1 = 0; k1 < FrenchStrings.strings.length; k1++ ) {
                                canvas.messageTexts[k1] = FrenchStrings.strings[k1];
                            }
                            break;
                        }
                        case 2: {
                            for ( int k1 = 0; k1 < ItalianTexts.labels.length; k1++ ) {
                                canvas.messageTexts[k1] = ItalianTexts.labels[k1];
                            }
                            break;
                        }
                        case 3: {
                            for ( int k1 = 0; k1 < GermanTexts.labels.length; k1++ ) {
                                canvas.messageTexts[k1] = GermanTexts.labels[k1];
                            }
                            break;
                        }
                        case 4: {
                            for ( int k1 = 0; k1 < SpanishStrings.strings.length; k1++ ) {
                                canvas.messageTexts[k1] = SpanishStrings.strings[k1];
                            }
                            break;
                        }
                        default: {
                        }
                    }
                    // Short team names are the first three characters of messageTexts[37..44] plus
                    // a dot, so "Roma" gives "Rom.". A text shorter than 3 characters would make
                    // substring throw.
                    for ( int j = 0; j < 8; j++ ) {
                        canvas.teamNames[j] = canvas.messageTexts[37 + j].substring( 0, 3 ) + ".";
                    }
                    // The order matters. The texts are loaded first, then syncLang(canvas, 1)
                    // runs, and copyMenuItems refills teamCities from the new texts. After that,
                    // loading begins in mode 0 and the listener and both commands are removed.
                    canvas.gameStore.syncLang( canvas, 1 );
                    copyMenuItems( canvas );
                    FootballCanvas.gameMode = 0;
                    canvas.setCommandListener( null );
                    canvas.removeCommand( FootballCanvas.commandOk );
                    canvas.removeCommand( FootballCanvas.commandBack );
                } else if ( canvas.pressedKey == -22 ) {
                    football.running = false;
                }
                // The soft-key labels follow the highlighted language, so they change as soon as
                // the selection moves.
                FootballCanvas.drawText( g0, selectLabels[FootballCanvas.language], 2, canvas.screenHeight - 18, 16711680 );
                FootballCanvas.drawText( g0, exitLabels[FootballCanvas.language], canvas.screenWidth - ( exitLabels[FootballCanvas.language] ).length() * 6, canvas.screenHeight - 18, 16711680 );
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sets teamCities[0..7] from messageTexts[37..44]. This restores the original order after a
     * swap on the team screen and picks up the current language. teamCities and messageTexts must
     * hold those indices.
     */
    public void copyMenuItems( FootballCanvas canvas ) {
        for ( int i = 0; i < 8; i++ ) {
            canvas.teamCities[i] = canvas.messageTexts[37 + i];
        }
    }

    /**
     * pauseChoice moves one step per press between 0 and 2 without wrapping. inputMask must equal
     * exactly 4 or 8, so combined bits do not move it.
     */
    public void drawOptionsPanel( FootballCanvas canvas, Graphics g0 ) {
        g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
        g0.setColor( 16777208 );
        // The panel is a 152 by 95 frame with a 148 by 91 body inset by 2. The title
        // messageTexts[0] is at y 32 and the choices messageTexts[49..51] are at y 50, 66 and 82.
        g0.fillRect( 10, 26, 152, 95 );
        g0.setColor( 16711680 );
        g0.fillRect( 12, 28, 148, 91 );
        canvas.drawShadowText( g0, canvas.messageTexts[0], 32, 16777208 );
        for ( int j = 0; j < 3; j++ ) {
            if ( canvas.pauseChoice == j ) {
                canvas.drawShadowText( g0, canvas.messageTexts[49 + j], 50 + 16 * j, 16777088 );
            } else {
                canvas.drawShadowText( g0, canvas.messageTexts[49 + j], 50 + 16 * j, 6316032 );
            }
        }
        // The latch is set on every frame where it is clear, key or not. With no key, the release
        // below clears it again on the same frame; with a key held it stays set. So a held
        // direction moves pauseChoice only once.
        if ( canvas.introCount == 0 ) {
            canvas.introCount = 1;
            if ( FootballCanvas.inputMask == 4 && canvas.pauseChoice > 0 ) {
                canvas.pauseChoice--;
            } else if ( FootballCanvas.inputMask == 8 && canvas.pauseChoice < 2 ) {
                canvas.pauseChoice++;
            }
        }
        if ( canvas.pressedKey == 0 ) {
            canvas.introCount = 0;
        }
    }

    /**
     * Draws the panel titled messageTexts[52] and lets the player flip autoAim. A back or confirm
     * key leaves it.
     */
    public void drawConfirmPanel( FootballCanvas canvas, Graphics g0 ) {
        g0.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
        g0.setColor( 16777208 );
        g0.fillRect( 10, 26, 152, 95 );
        g0.setColor( 16711680 );
        g0.fillRect( 12, 28, 148, 91 );
        canvas.drawShadowText( g0, canvas.messageTexts[52], 32, 16777208 );
        // Four lines at y 50, 65, 80 and 95, paired by j >> 1, so autoAim 0 brightens the first
        // two lines and autoAim 1 the last two.
        for ( int j = 0; j < 4; j++ ) {
            if ( canvas.autoAim == j >> 1 ) {
                canvas.drawShadowText( g0, canvas.messageTexts[53 + j], 50 + j * 15, 16777208 );
            } else {
                canvas.drawShadowText( g0, canvas.messageTexts[53 + j], 50 + j * 15, 6316128 );
            }
        }
        if ( canvas.introCount == 0 ) {
            // Keys -22, -20 and -21 close the panel. It goes to the match when isPaused is 1,
            // otherwise to the main menu with a full redraw.
            if ( canvas.pressedKey == -22 || canvas.pressedKey == -20 ||
                    canvas.pressedKey == -21 ) {
                canvas.pressedKey = 0;
                canvas.introCount = 1;
                if ( canvas.isPaused == 1 ) {
                    FootballCanvas.gameMode = 3;
                } else {
                    FootballCanvas.gameMode = 2;
                    canvas.matchPhase = 0;
                }
            }
            // autoAim flips between 0 and 1 for either direction, and the latch is set.
            if ( ( FootballCanvas.inputMask & 0x8 ) == 8 ) {
                canvas.introCount = 1;
                canvas.autoAim++;
                if ( canvas.autoAim >= 2 ) {
                    canvas.autoAim = 0;
                }
            }
            if ( ( FootballCanvas.inputMask & 0x4 ) == 4 ) {
                canvas.introCount = 1;
                canvas.autoAim--;
                if ( canvas.autoAim < 0 ) {
                    canvas.autoAim = 1;
                }
            }
        }
        if ( canvas.pressedKey == 0 ) {
            canvas.introCount = 0;
        }
    }

    /**
     * Advances a sprite's walk cycle by its energy and sets actionTimer to the matching frame.
     */
    public void animateSprite( FootballCanvas canvas, int idx ) {
        // stateTimer is the walk phase in eighths of a frame, and walkFrames[stateTimer >> 3] is
        // the frame shown. With 8 walk frames the cycle is 64: stateTimer 60 with energy 10 gives
        // 70, which wraps to 6, frame 0. If one wrap is not enough, as with 60 plus 80, the phase
        // restarts at 0.
        canvas.stateTimer[idx] += canvas.energy[idx];
        if ( ( canvas.stateTimer[idx] >> 3 ) >= canvas.gameData.walkFrames.length ) {
            canvas.stateTimer[idx] -= canvas.gameData.walkFrames.length << 3;
            if ( ( canvas.stateTimer[idx] >> 3 ) >= canvas.gameData.walkFrames.length ) {
                canvas.stateTimer[idx] = 0;
            }
        }
        canvas.actionTimer[idx] = canvas.gameData.walkFrames[canvas.stateTimer[idx] >> 3];
    }

    /**
     * Draws the pitch at scroll offset (x, y) and fills any margin that comes into view with edge
     * tiles.
     */
    public void drawScrollingField( FootballCanvas canvas, Graphics g0, int x, int y ) {
        g0.drawImage( canvas.pitchImage, x, y, 0 );
        // Tiles are 28 pixels apart: 12 down each side (0..308) and 11 across the top or bottom
        // (0..280). The left strip of fieldImages[0] sits 50 pixels left of the pitch when x > 0,
        // and the right strip of [2] at x + 210 when x < -38. The top row of [1] sits at y - 50
        // when y > 0, and the bottom row of [3] at y + 332 when y < -110.
        if ( x > 0 ) {
            for ( int i = 0; i < 332; i += 28 ) {
                g0.drawImage( canvas.fieldImages[0], x - 50, y + i, 0 );
            }
        } else if ( x < -38 ) {
            for ( int i = 0; i < 332; i += 28 ) {
                g0.drawImage( canvas.fieldImages[2], x + 210, y + i, 0 );
            }
        }
        if ( y > 0 ) {
            for ( int j = 0; j < 290; j += 28 ) {
                g0.drawImage( canvas.fieldImages[1], x - 50 + j, y - 50, 0 );
            }
        } else if ( y < -110 ) {
            for ( int j = 0; j < 290; j += 28 ) {
                g0.drawImage( canvas.fieldImages[3], x - 50 + j, y + 332, 0 );
            }
        }
        // While goalState is positive, a 60 by 32 rectangle is filled at (x - 50, y + 150).
        if ( canvas.goalState > 0 ) {
            g0.setColor( 40960 );
            g0.fillRect( x - 50, y + 150, 60, 32 );
        }
    }

    /**
     * Moves sprite index for one tick, then, for playerKind 1, reflects its facing off whatever it
     * hit. bounceSide records the face hit last, and deflection adds a turn for the ball near the
     * posts.
     */
    public void moveSprite( FootballCanvas canvas, int index, Graphics g ) {
        // The trig tables are indexed by facing - 90, wrapped into 0..359. Facing 0 uses entry 270
        // and facing 100 uses entry 10.
        int heading = canvas.facing[index] - 90;
        int deflection = 0;
        int bounceSide = 0;
        // Reflection base by bounceSide. Sides 1 and 2 are vertical faces (the x limits),
        // reflected as 0 - facing. Sides 3 and 4 are horizontal faces (the y limits), reflected as
        // 180 - facing.
        int[] pitchBounceJoint = { 0, 0, 0, 180, 180 };
        // For the ball holder, every wall test is shifted 14 pixels toward its facing octant, so
        // the ball carried ahead also stays inside. Facing 100 gives octant 2, leadX -14 and leadY
        // 0, so leadOfsX is -3584 and the left limit 3584 + leadOfsX becomes 0.
        int[] leadX = { 0, -14, -14, -14, 0, 14, 14, 14 };
        int[] leadY = { 14, 14, 0, -14, -14, -14, 0, 14 };
        int leadOfsX = 0;
        int leadOfsY = 0;
        if ( heading < 0 ) {
            heading += 360;
        }
        if ( index == canvas.ballHolder ) {
            int octant = canvas.facing[index] / 45 & 0x7;
            leadOfsX = leadX[octant] << 8;
            leadOfsY = leadY[octant] << 8;
            deflection = 0;
        }
        // The ball moves at half speed
        if ( index == 10 ) {
            // Each tick adds the table entry times energy to the 8.8 position, at half for index
            // 10.
            canvas.worldX[index] += canvas.cosTable[heading] * canvas.energy[index] / 2;
            canvas.worldY[index] += canvas.sinTable[heading] * canvas.energy[index] / 2;
        } else {
            canvas.worldX[index] += canvas.cosTable[heading] * canvas.energy[index];
            canvas.worldY[index] += canvas.sinTable[heading] * canvas.energy[index];
        }
        // During a goal, a cutscene or kickoffFlag 1..99, no wall is tested. updatePlayer runs and
        // the new position becomes the last one.
        if ( canvas.goalState > 0 || canvas.cutsceneTimer > 0 ||
                ( canvas.kickoffFlag > 0 && canvas.kickoffFlag < 100 ) ) {
            canvas.updatePlayer( index, g );
            canvas.lastWorldX[index] = canvas.worldX[index];
            canvas.lastWorldY[index] = canvas.worldY[index];
            return;
        }
        // A held ball is not tested against walls; updateSprites places it next to its holder
        // after this call.
        if ( index == 10 && canvas.ballHolder != -1 ) {
            canvas.lastWorldX[index] = canvas.worldX[index];
            canvas.lastWorldY[index] = canvas.worldY[index];
            return;
        }
        // Goal posts and nets at the top end
        if ( canvas.worldY[index] < 8960 &&
                canvas.worldX[index] > 34560 + leadOfsX && canvas.lastWorldX[index] < 36864 &&
                canvas.lastWorldX[index] < canvas.worldX[index] ) {
            // First post block: x 34560..36864 (pixels 135..144), up to y 8960 (pixel 35).
            // Crossing its left face while moving to higher x pins x there as side 2. For the ball
            // at y 6912..8960 (pixels 27..35), deflection is 4 × (7936 - y). At y 7000 that is
            // 3744, which turns facing by 3744 >> 8 = 14 degrees.
            canvas.worldX[index] = 34560 + leadOfsX;
            bounceSide = 2;
            if ( canvas.worldY[index] >= 6912 && index == 10 ) {
                deflection = ( 6912 + 8960 >> 1 ) - canvas.worldY[index];
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        } else if ( canvas.worldY[index] < 8960 &&
                canvas.worldX[index] < 36864 + leadOfsX && canvas.lastWorldX[index] > 34560 &&
                canvas.lastWorldX[index] > canvas.worldX[index] ) {
            // Right face of the same block: crossing it while moving to lower x pins x at 36864 as
            // side 1, with the same deflection rule.
            canvas.worldX[index] = 36864 + leadOfsX;
            bounceSide = 1;
            if ( canvas.worldY[index] >= 6912 && index == 10 ) {
                deflection = ( 6912 + 8960 >> 1 ) - canvas.worldY[index];
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        }
        // Second post block, x 49664..52224 (pixels 194..204), tested the same way but with the
        // deflection sign reversed.
        if ( canvas.worldY[index] < 8960 &&
                canvas.worldX[index] > 49664 + leadOfsX && canvas.lastWorldX[index] < 52224 &&
                canvas.lastWorldX[index] < canvas.worldX[index] ) {
            canvas.worldX[index] = 49664 + leadOfsX;
            bounceSide = 2;
            if ( canvas.worldY[index] >= 6912 && index == 10 ) {
                deflection = -( ( 6912 + 8960 >> 1 ) - canvas.worldY[index] );
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        } else if ( canvas.worldY[index] < 8960 &&
                canvas.worldX[index] < 52224 + leadOfsX && canvas.lastWorldX[index] > 49664 &&
                canvas.lastWorldX[index] > canvas.worldX[index] ) {
            canvas.worldX[index] = 52224 + leadOfsX;
            bounceSide = 1;
            if ( canvas.worldY[index] >= 6912 && index == 10 ) {
                deflection = -( ( 6912 + 8960 >> 1 ) - canvas.worldY[index] );
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        }
        // Front face of the first block: a sprite moving to lower y across y 8960 between the
        // block's x ends stops at 8960 as side 3. The ball gets deflection 4 × (35712 - x),
        // measured from the block's centre, and ballStateCode 3.
        if ( canvas.worldX[index] > 34560 && canvas.worldX[index] < 36864 &&
                canvas.worldY[index] < 8960 + leadOfsY && canvas.lastWorldY[index] > canvas.worldY[index] ) {
            canvas.worldY[index] = 8960 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                deflection = ( 34560 + 36864 >> 1 ) - canvas.worldX[index];
                deflection <<= 2;
                canvas.ballStateCode = 3;
            }
        }
        // Front face of the second block, whose centre x is 50944.
        if ( canvas.worldX[index] > 49664 && canvas.worldX[index] < 52224 &&
                canvas.worldY[index] < 8960 + leadOfsY && canvas.lastWorldY[index] > canvas.worldY[index] ) {
            canvas.worldY[index] = 8960 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                deflection = ( 49664 + 52224 >> 1 ) - canvas.worldX[index];
                deflection <<= 2;
                canvas.ballStateCode = 3;
            }
        }
        // Back of the goal between the posts, x 36864..49664, at y 4096 (pixel 16). A sprite
        // moving to lower y stops there, and the ball keeps half its energy rounded up, so 9
        // becomes 5.
        if ( canvas.worldX[index] > 36863 && canvas.worldX[index] < 49665 &&
                canvas.worldY[index] < 4096 + leadOfsY && canvas.lastWorldY[index] > canvas.worldY[index] ) {
            canvas.worldY[index] = 4096 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                canvas.energy[index] -= canvas.energy[index] / 2;
            }
        }
        // Goal posts and nets at the bottom end
        if ( canvas.worldY[index] > 126976 &&
                canvas.worldX[index] > 34560 + leadOfsX && canvas.lastWorldX[index] < 36864 &&
                canvas.lastWorldX[index] < canvas.worldX[index] ) {
            // Mirror of the top checks. The blocks start at y 126976 (pixel 496), the ball band
            // for post deflection is 126976..128768 with middle 127872, and every deflection sign
            // is flipped.
            canvas.worldX[index] = 34560 + leadOfsX;
            bounceSide = 2;
            if ( canvas.worldY[index] <= 128768 && index == 10 ) {
                deflection = -( ( 128768 + 126976 >> 1 ) - canvas.worldY[index] );
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        } else if ( canvas.worldY[index] > 126976 &&
                canvas.worldX[index] < 36864 + leadOfsX && canvas.lastWorldX[index] > 34560 &&
                canvas.lastWorldX[index] > canvas.worldX[index] ) {
            canvas.worldX[index] = 36864 + leadOfsX;
            bounceSide = 1;
            if ( canvas.worldY[index] <= 128768 && index == 10 ) {
                deflection = -( ( 128768 + 126976 >> 1 ) - canvas.worldY[index] );
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        }
        if ( canvas.worldY[index] > 126976 &&
                canvas.worldX[index] > 49664 + leadOfsX && canvas.lastWorldX[index] < 52224 &&
                canvas.lastWorldX[index] < canvas.worldX[index] ) {
            canvas.worldX[index] = 49664 + leadOfsX;
            bounceSide = 2;
            if ( canvas.worldY[index] <= 128768 && index == 10 ) {
                deflection = ( 128768 + 126976 >> 1 ) - canvas.worldY[index];
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        } else if ( canvas.worldY[index] > 126976 &&
                canvas.worldX[index] < 52224 + leadOfsX && canvas.lastWorldX[index] > 49664 &&
                canvas.lastWorldX[index] > canvas.worldX[index] ) {
            canvas.worldX[index] = 52224 + leadOfsX;
            bounceSide = 1;
            if ( canvas.worldY[index] <= 128768 && index == 10 ) {
                deflection = ( 128768 + 126976 >> 1 ) - canvas.worldY[index];
                deflection <<= 2;
                canvas.ballStateCode = 4;
            }
        }
        // The front faces at the bottom end stop sprites moving to higher y at 126976.
        if ( canvas.worldX[index] > 34560 && canvas.worldX[index] < 36864 &&
                canvas.worldY[index] > 126976 + leadOfsY && canvas.lastWorldY[index] < canvas.worldY[index] ) {
            canvas.worldY[index] = 126976 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                deflection = -( ( 34560 + 36864 >> 1 ) - canvas.worldX[index] );
                deflection <<= 2;
                canvas.ballStateCode = 3;
            }
        }
        if ( canvas.worldX[index] > 49664 && canvas.worldX[index] < 52224 &&
                canvas.worldY[index] > 126976 + leadOfsY && canvas.lastWorldY[index] < canvas.worldY[index] ) {
            canvas.worldY[index] = 126976 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                deflection = -( ( 49664 + 52224 >> 1 ) - canvas.worldX[index] );
                deflection <<= 2;
                canvas.ballStateCode = 3;
            }
        }
        // Back of the bottom goal, at y 132096 (pixel 516).
        if ( canvas.worldX[index] > 36863 && canvas.worldX[index] < 49665 &&
                canvas.worldY[index] > 132096 + leadOfsY && canvas.lastWorldY[index] < canvas.worldY[index] ) {
            canvas.worldY[index] = 132096 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                canvas.energy[index] -= canvas.energy[index] / 2;
            }
        }
        // Keepers stay within reach of their goal
        if ( index == 5 ) {
            // Keeper 5 stays within distance 83 of (43264, 128512), pixel (169, 502). Beyond that,
            // it is put back on the circle along the angle from headingTo. Keeper 0 below does the
            // same around (43264, 6400), pixel (169, 25).
            int dist = canvas.distance( canvas.worldX[index], canvas.worldY[index], 43264, 128512 );
            if ( dist > 83 ) {
                int angle = canvas.headingTo( canvas.worldX[index], canvas.worldY[index], 43264, 128512 );
                canvas.worldX[index] = 43264 - ( canvas.sinTable[angle] * 83 );
                canvas.worldY[index] = 128512 + ( canvas.cosTable[angle] * 83 );
            }
        }
        if ( index == 0 ) {
            int dist = canvas.distance( canvas.worldX[index], canvas.worldY[index], 43264, 6400 );
            if ( dist > 83 ) {
                int angle = canvas.headingTo( canvas.worldX[index], canvas.worldY[index], 43264, 6400 );
                canvas.worldX[index] = 43264 - ( canvas.sinTable[angle] * 83 );
                canvas.worldY[index] = 6400 + ( canvas.cosTable[angle] * 83 );
            }
        }
        // These are the outer limits, moved by the holder's lead: x 3584..82944 (pixels 14..324)
        // and y 2816..131840 (pixels 11..515). The ball hitting any of them gets ballStateCode 3
        // and vibrate(300).
        if ( canvas.worldX[index] < 3584 + leadOfsX ) {
            canvas.worldX[index] = 3584 + leadOfsX;
            bounceSide = 1;
            if ( index == 10 ) {
                canvas.ballStateCode = 3;
                canvas.vibrate( 300 );
            }
        } else if ( canvas.worldX[index] > 82944 + leadOfsX ) {
            canvas.worldX[index] = 82944 + leadOfsX;
            bounceSide = 2;
            if ( index == 10 ) {
                canvas.ballStateCode = 3;
                canvas.vibrate( 300 );
            }
        }
        if ( canvas.worldY[index] < 2816 + leadOfsY ) {
            canvas.worldY[index] = 2816 + leadOfsY;
            bounceSide = 3;
            if ( index == 10 ) {
                canvas.ballStateCode = 3;
                canvas.vibrate( 300 );
            }
        } else if ( canvas.worldY[index] > 131840 + leadOfsY ) {
            // At the bottom limit the ball also loses half its energy, but only while cornerFlag
            // is 1. The ball update sets cornerFlag after it adds to awayScore.
            canvas.worldY[index] = 131840 + leadOfsY;
            bounceSide = 4;
            if ( index == 10 ) {
                canvas.ballStateCode = 3;
                if ( canvas.cornerFlag == 1 ) {
                    canvas.energy[index] -= canvas.energy[index] >> 1;
                }
                canvas.vibrate( 300 );
            }
        }
        // Only playerKind 1 sprites reflect. The new facing is base - facing + (deflection >> 8),
        // wrapped once into 0..359. Facing 30 at the left limit (side 1, base 0) becomes -30,
        // wrapped to 330; at the top (side 3, base 180) it becomes 150.
        if ( canvas.playerKind[index] == 1 && bounceSide != 0 ) {
            canvas.facing[index] = pitchBounceJoint[bounceSide] - canvas.facing[index] + ( deflection >> 8 );
            if ( canvas.facing[index] < 0 ) {
                canvas.facing[index] += 360;
            }
            if ( canvas.facing[index] >= 360 ) {
                canvas.facing[index] -= 360;
            }
        }
        // updatePlayer runs only for sprites nobody steers directly: not the selected player, the
        // ball, the holder or the pass target.
        if ( index != canvas.selectedPlayer && index != 10 &&
                index != canvas.ballHolder && index != canvas.passTarget ) {
            canvas.updatePlayer( index, g );
        }
        // The last position is saved after all the tests, so the next tick's crossing tests
        // compare against where the sprite actually ended.
        canvas.lastWorldX[index] = canvas.worldX[index];
        canvas.lastWorldY[index] = canvas.worldY[index];
    }

    /**
     * Runs one tick for sprites 0..10 by playerKind. Kind 0 steps the player state machine and
     * then moves the sprite. Kind 1 moves the ball, scores goals, passes control between players,
     * handles pickups and runs the bounce height.
     */
    public void updateSprites( FootballCanvas canvas, Graphics g ) {
        canvas.ballChanged = false;
        for ( int i = 0; i < 11; i++ ) {
            switch ( canvas.playerKind[i] ) {
                case 0: {
                    // Positions relative to the camera, in 8.8 units, used only to turn standing
                    // players toward the ball.
                    int playerX = canvas.worldX[i] + canvas.cameraX;
                    int playerY = canvas.worldY[i] + canvas.cameraY;
                    int ballX = canvas.worldX[10] + canvas.cameraX;
                    int ballY = canvas.worldY[10] + canvas.cameraY;
                    // No one holds the ball while a goal is being shown.
                    if ( canvas.goalState > 0 ) {
                        canvas.ballHolder = -1;
                    }
                    switch ( canvas.playerState[i] ) {
                        // State 0, slowing and standing. Sprites 0..5 lose 1 energy per frame and
                        // the rest lose 1 every 8 frames. A sprite still moving keeps walking,
                        // except keeper 5, which goes straight to finishing its step.
                        case 0: {
                            if ( canvas.energy[i] > 0 ) {
                                if ( ( FootballCanvas.frameNo & 0x7 ) == 0 || i == 5 || i < 5 ) {
                                    canvas.energy[i]--;
                                }
                                if ( canvas.energy[i] < 0 ) {
                                    canvas.energy[i] = 0;
                                }
                                if ( canvas.energy[i] > 0 && i != 5 ) {
                                    animateSprite( canvas, i );
                                    break;
                                }
                                // Finishing the step: a stateTimer other than 0 or 4 goes up by
                                // one and wraps to 0 at 8, so 6 goes to 7 and then 0. Here it
                                // indexes walkFrames directly.
                                if ( canvas.stateTimer[i] != 0 && canvas.stateTimer[i] != 4 ) {
                                    canvas.stateTimer[i]++;
                                    if ( canvas.stateTimer[i] >= 8 ) {
                                        canvas.stateTimer[i] = 0;
                                    }
                                    canvas.actionTimer[i] = canvas.gameData.walkFrames[canvas.stateTimer[i]];
                                }
                                break;
                            }
                            canvas.stateTimer[i] = 0;
                            // Sprites other than 0 and 5 use idleFrames. The keepers use
                            // holdFrames unless one of them holds the ball, in which case both use
                            // idleFrames.
                            if ( i != 0 && i != 5 || canvas.ballHolder == 0 || canvas.ballHolder == 5 ) {
                                canvas.actionTimer[i] = canvas.gameData.idleFrames[canvas.stateTimer[i]];
                            } else {
                                canvas.actionTimer[i] = canvas.gameData.holdFrames[canvas.stateTimer[i]];
                            }
                            // A standing sprite turns to face the ball unless it is the selected
                            // player or the pass target.
                            if ( i != canvas.selectedPlayer && i != canvas.passTarget ) {
                                canvas.turnPlayer( i, canvas.headingTo( playerX, playerY, ballX, ballY ) );
                            }
                            break;
                        }
                        // State 1, running. targetSpeed is baseSpeed plus defenseSpeed for 0..4 or
                        // plus sweepSpeed for 5..10, cut to 3/4 for the holder. The selected
                        // player instead uses dribbleLimit with the ball and passTimer without it.
                        case 1: {
                            int targetSpeed;
                            if ( i < 5 ) {
                                targetSpeed = canvas.baseSpeed[i] + canvas.defenseSpeed;
                            } else {
                                targetSpeed = canvas.baseSpeed[i] + canvas.sweepSpeed;
                            }
                            if ( canvas.ballHolder == i ) {
                                targetSpeed -= targetSpeed / 4;
                            }
                            if ( canvas.selectedPlayer == i ) {
                                if ( canvas.ballHolder == i ) {
                                    targetSpeed = canvas.dribbleLimit;
                                } else {
                                    targetSpeed = canvas.passTimer;
                                }
                            }
                            // energy grows by targetSpeed / 4 + 1 per tick and is then set to the
                            // target. For target 12 from 0 it goes 4, 8, 12. For target 10 it goes
                            // 3, 6, 9, 12 and is cut to 10 on the next tick.
                            if ( canvas.energy[i] < targetSpeed ) {
                                canvas.energy[i] += ( targetSpeed >> 2 ) + 1;
                            } else {
                                canvas.energy[i] = targetSpeed;
                            }
                            animateSprite( canvas, i );
                            break;
                        }
                        // State 2, blocking. Energy runs down, and the sprite returns to state 0
                        // when it reaches zero, showing the first blockFrames frame throughout.
                        case 2: {
                            canvas.energy[i]--;
                            if ( canvas.energy[i] < 0 ) {
                                canvas.energy[i] = 0;
                                canvas.playerState[i] = 0;
                            }
                            canvas.stateTimer[i] = 0;
                            canvas.actionTimer[i] = canvas.gameData.blockFrames[canvas.stateTimer[i]];
                            if ( canvas.ballHolder != -1 && i != canvas.ballHolder ) {
                                // Tackle from in front of the ball holder
                                if ( canvas.distance( canvas.worldX[i], canvas.worldY[i], canvas.worldX[canvas.ballHolder] - canvas.sinTable[canvas.facing[canvas.ballHolder]] * 8, canvas.worldY[canvas.ballHolder] + canvas.cosTable[canvas.facing[canvas.ballHolder]] * 8 ) < 16 ) {
                                    if ( i >= 5 ) {
                                        canvas.aiPhase++;
                                        canvas.setLightColor( FootballCanvas.regionAway, 16711680 );
                                        canvas.setLightColor( FootballCanvas.regionBall, 16711680 );
                                    } else {
                                        canvas.setPieceTimer++;
                                        canvas.setLightColor( FootballCanvas.regionAway, 16711935 );
                                        canvas.setLightColor( FootballCanvas.regionBall, 16711935 );
                                    }
                                    canvas.setPlayerState( canvas.ballHolder, 4 );
                                    canvas.moveSpeed[canvas.ballHolder] += canvas.moveSpeed[canvas.ballHolder] / 3;
                                    canvas.ballHolder = -1;
                                    canvas.energy[10] += 10;
                                    canvas.energy[i] = 0;
                                    canvas.ballStateCode = 5;
                                    break;
                                }
                                // Otherwise a blocker within 16 of the ball, while the ball is
                                // outside the box, takes it. The old holder's moveSpeed rises by a
                                // third and the new holder's falls by a quarter. Receiver and
                                // interceptor are cleared, and a new holder from 5 up starts
                                // running.
                                if ( canvas.distance( canvas.worldX[i], canvas.worldY[i], canvas.worldX[10], canvas.worldY[10] ) < 16 && !canvas.isBallInBox() ) {
                                    canvas.moveSpeed[canvas.ballHolder] += canvas.moveSpeed[canvas.ballHolder] / 3;
                                    canvas.ballHolder = i;
                                    canvas.lastHolder = i;
                                    canvas.receiverIndex = -1;
                                    canvas.interceptIndex = -1;
                                    canvas.moveSpeed[canvas.ballHolder] -= canvas.moveSpeed[canvas.ballHolder] / 4;
                                    if ( canvas.ballHolder >= 5 ) {
                                        canvas.setPlayerState( canvas.ballHolder, 1 );
                                    }
                                }
                            }
                            break;
                        }
                        // States 3 and 8, kicking. Outfield sprites play tackleFrames with
                        // stateTimer capped at 3 and return to running after three frames. Keepers
                        // 0 and 5 play all of kickFrames and then stand.
                        case 3:
                        case 8: {
                            if ( i != 0 && i != 5 ) {
                                if ( canvas.stateTimer[i] > 3 ) {
                                    canvas.stateTimer[i] = 3;
                                }
                                canvas.actionTimer[i] = canvas.gameData.tackleFrames[canvas.stateTimer[i]];
                                canvas.stateTimer[i]++;
                                if ( canvas.stateTimer[i] >= 3 ) {
                                    canvas.setPlayerState( i, 1 );
                                }
                            } else {
                                canvas.actionTimer[i] = canvas.gameData.kickFrames[canvas.stateTimer[i]];
                                canvas.stateTimer[i]++;
                                if ( canvas.stateTimer[i] >= canvas.gameData.kickFrames.length ) {
                                    canvas.setPlayerState( i, 0 );
                                }
                            }
                            // The kick releases the ball at the kicker's speed plus hitFrames +
                            // 4. replayTimer 1 makes the ball skip one pickup test, so the kicker,
                            // still within reach, does not take it straight back.
                            if ( i == canvas.ballHolder ) {
                                // A holder from 5 up with hitFrames above 3 stores
                                // findOpenPlayer's result in tackleTarget and sets kickCooldown 8.
                                // The control switch in the ball update then selects that target
                                // at once.
                                if ( i >= 5 && canvas.hitFrames[i] > 3 ) {
                                    canvas.tackleTarget = canvas.findOpenPlayer();
                                    canvas.kickCooldown = 8;
                                }
                                canvas.energy[10] = canvas.energy[i] + ( canvas.hitFrames[i] + 4 );
                                // ballStateCode is hitFrames / 2, the height of the ball's next
                                // bounce from the ground. hitFrames 6 with kicker energy 5 gives
                                // ball energy 15 and ballStateCode 3.
                                canvas.ballStateCode = canvas.hitFrames[i] / 2;
                                canvas.moveSpeed[i] += canvas.moveSpeed[i] / 3;
                                canvas.ballHolder = -1;
                                canvas.replayTimer = 1;
                                // freeKickFlag 1 marks a kick by 5..10 and 2 marks a kick by 0..4.
                                // The ball update clears it when it counts a chance for the box or
                                // the shoot zone.
                                canvas.freeKickFlag = 1;
                                if ( i < 5 ) {
                                    canvas.freeKickFlag = 2;
                                }
                                // shotPower 1 is set in state 7 while the holder stays down with
                                // the ball, and ballHeight is 4 there. So charge 6 gives
                                // ballStateCode 6 and ballClimb 6.
                                if ( canvas.shotPower == 1 ) {
                                    canvas.shotPower = 0;
                                    canvas.ballStateCode = canvas.ballHeight + canvas.hitFrames[i] / 3;
                                    canvas.ballClimb = canvas.ballStateCode;
                                    canvas.energy[10] += 2;
                                    canvas.keeperRestart = 0;
                                }
                                // The kick uses up hitFrames.
                                canvas.hitFrames[i] = 0;
                            }
                            break;
                        }
                        // State 4, knocked down. Energy runs out, the whistle plays on the second
                        // frame, and the sprite is back in state 0 after 16 frames.
                        case 4: {
                            canvas.energy[i]--;
                            if ( canvas.energy[i] < 0 ) {
                                canvas.energy[i] = 0;
                            }
                            canvas.actionTimer[i] = 0;
                            canvas.stateTimer[i]++;
                            if ( canvas.stateTimer[i] == 2 ) {
                                football.playWhistle( 1 );
                            }
                            if ( canvas.stateTimer[i] >= 16 ) {
                                canvas.playerState[i] = 0;
                                canvas.stateTimer[i] = 0;
                            }
                            break;
                        }
                        // State 5, sliding. Energy runs down while slideFrames plays once, then
                        // the sprite returns to state 0.
                        case 5: {
                            canvas.energy[i]--;
                            if ( canvas.energy[i] < 0 ) {
                                canvas.energy[i] = 0;
                            }
                            canvas.actionTimer[i] = canvas.gameData.slideFrames[canvas.stateTimer[i]];
                            canvas.stateTimer[i]++;
                            if ( canvas.stateTimer[i] >= canvas.gameData.slideFrames.length ) {
                                canvas.playerState[i] = 0;
                                canvas.stateTimer[i] = 0;
                            }
                            break;
                        }
                        // State 6, falling. The sprite stops dead and steps through fallFrames,
                        // holding the last one until setPlayerState moves it to state 7.
                        case 6: {
                            canvas.energy[i] = 0;
                            if ( canvas.stateTimer[i] < canvas.gameData.fallFrames.length - 1 ) {
                                canvas.stateTimer[i]++;
                            } else {
                                canvas.setPlayerState( i, 7 );
                            }
                            canvas.actionTimer[i] = canvas.gameData.fallFrames[canvas.stateTimer[i]];
                            break;
                        }
                        // State 7, getting up. A holder stays here with shotPower 1 and the ball
                        // at height 4; anyone else clears shotPower and returns to state 0.
                        case 7: {
                            canvas.energy[i] = 0;
                            canvas.actionTimer[i] = canvas.gameData.getUpFrames[canvas.stateTimer[i]];
                            if ( canvas.ballHolder == i ) {
                                canvas.shotPower = 1;
                                canvas.ballHeight = 4;
                                break;
                            }
                            canvas.shotPower = 0;
                            canvas.setPlayerState( i, 0 );
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Movement comes after the state update, so it uses this tick's energy.
                    moveSprite( canvas, i, g );
                    break;
                }
                case 1: {
                    // The ball does not move while a goal or cutscene runs.
                    if ( canvas.goalState <= 0 && canvas.cutsceneTimer <= 0 ) {
                        moveSprite( canvas, i, g );
                        // ballZone runs 1..6: three bands by pixel x (up to 117, up to 221,
                        // above), plus 3 below y 67840 (pixel 265).
                        if ( canvas.worldX[i] >> 8 <= 117 ) {
                            canvas.ballZone = 1;
                        } else if ( canvas.worldX[i] >> 8 <= 221 ) {
                            canvas.ballZone = 2;
                        } else {
                            canvas.ballZone = 3;
                        }
                        if ( canvas.worldY[i] > 67840 ) {
                            canvas.ballZone += 3;
                        }
                        // Each kick counts at most one chance. chanceCount counts the ball
                        // entering the box after a kick by 5..10, and aiTimer counts it entering
                        // the shoot zone after a kick by 0..4.
                        if ( canvas.isBallInBox() && canvas.freeKickFlag == 1 ) {
                            canvas.chanceCount++;
                            canvas.freeKickFlag = 0;
                        }
                        if ( canvas.isBallInShootZone() && canvas.freeKickFlag == 2 ) {
                            canvas.aiTimer++;
                            canvas.freeKickFlag = 0;
                        }
                        // Outside kickoff, a holder from 1 up in the box stops play. The ball goes
                        // to (43264, 21504), pixel (169, 84), with no energy, passTarget 0 and
                        // keeperRestart 1. Likewise, a holder other than 0 and 5 in the shoot zone
                        // puts the ball at (43264, 114176), pixel (169, 446), selects player 5 and
                        // sets keeperRestart 2.
                        if ( canvas.kickoffFlag == 0 ) {
                            if ( canvas.isBallInBox() && canvas.ballHolder >= 1 ) {
                                canvas.ballHolder = -1;
                                canvas.passTarget = 0;
                                canvas.worldX[10] = 43264;
                                canvas.worldY[10] = 6400 + ( 15360 - 256 );
                                canvas.energy[10] = 0;
                                football.playWhistle( 1 );
                                canvas.keeperRestart = 1;
                            }
                            if ( canvas.isBallInShootZone() && canvas.ballHolder > 0 && canvas.ballHolder != 5 ) {
                                canvas.ballHolder = -1;
                                canvas.selectedPlayer = 5;
                                canvas.passTarget = -1;
                                canvas.worldX[10] = 43264;
                                canvas.worldY[10] = 128512 - 14336;
                                canvas.energy[10] = 0;
                                football.playWhistle( 1 );
                                canvas.keeperRestart = 2;
                            }
                        }
                        // Ball crossed the top goal line between the posts
                        if ( canvas.worldY[10] < 6400 && canvas.worldX[10] > 30720 + 6144 && canvas.worldX[10] < 35840 + 13824 ) {
                            // The goal mouth is x 36864..49664 exclusive (pixels 144..194),
                            // between the post blocks. playMode latches so that one crossing
                            // scores once. It clears when the ball is outside that window and not
                            // in the box.
                            if ( canvas.playMode == 0 ) {
                                canvas.homeScore++;
                                canvas.hudDirty = 1;
                                canvas.playMode = 1;
                                canvas.formation = 2;
                                canvas.setMessage( 1 );
                                football.playWhistle( 1 );
                                canvas.setLightColor( FootballCanvas.regionAway, 255 );
                                canvas.setLightColor( FootballCanvas.regionBall, 255 );
                            }
                        } else if ( canvas.playMode != 0 && !canvas.isBallInBox() ) {
                            canvas.playMode = 0;
                        }
                        // Ball crossed the bottom goal line between the posts
                        if ( canvas.worldY[10] > 128512 && canvas.worldX[10] > 30720 + 6144 && canvas.worldX[10] < 35840 + 13824 ) {
                            // A goal at the bottom adds to awayScore, latched by cornerFlag in the
                            // same way but with the shoot zone. goalShown and waitTicks also count
                            // it when the last holder was from 5 up.
                            if ( canvas.cornerFlag == 0 ) {
                                canvas.awayScore++;
                                canvas.cornerFlag = 1;
                                canvas.hudDirty = 1;
                                canvas.formation = 1;
                                if ( canvas.lastHolder >= 5 ) {
                                    canvas.goalShown = 1;
                                    canvas.waitTicks++;
                                }
                                football.playWhistle( 1 );
                                canvas.setMessage( 1 );
                                canvas.setLightColor( FootballCanvas.regionAway, 16711680 );
                                canvas.setLightColor( FootballCanvas.regionBall, 16711680 );
                            }
                        } else if ( canvas.cornerFlag != 0 && !canvas.isBallInShootZone() ) {
                            canvas.cornerFlag = 0;
                        }
                        // Control switching while the ball is loose or held by 0..4. Keeper 5 is
                        // the candidate within distance 83 of its goal point. It is also the
                        // candidate within 133 when 0..4 hold the ball, or when the ball is loose,
                        // has energy over 8 and was last touched by 0..4. Otherwise the candidate
                        // is whichever of 6..9 is nearest the ball among those on screen (x
                        // -10..278, y 0..210).
                        if ( canvas.ballHolder < 5 ) {
                            int nearestDist = 10000;
                            int target = 0;
                            final int distance = canvas.distance( canvas.worldX[10], canvas.worldY[10], 43264, 128512 );
                            if ( distance > 83 && ( canvas.ballHolder >= 5 || canvas.ballHolder == -1 || distance > 83 + 50 ) ) {
                                if ( canvas.ballHolder == -1 && distance <= 83 + 50 && canvas.energy[10] > 8 && canvas.lastHolder < 5 ) {
                                    target = 5;
                                    canvas.controlSwitchTimer = 100;
                                    canvas.tackleTarget = -1;
                                } else {
                                    for ( int j = 6; j < 10; ++j ) {
                                        final int screenX = canvas.worldX[j] + canvas.cameraX >> 8;
                                        final int screenY = canvas.worldY[j] + canvas.cameraY >> 8;
                                        final int dist = canvas.distance( canvas.worldX[i], canvas.worldY[i], canvas.worldX[j], canvas.worldY[j] );
                                        if ( dist < nearestDist && screenX >= -10 && screenX <= 278 && screenY >= 0 && screenY <= 192 + 18 ) {
                                            nearestDist = dist;
                                            target = j;
                                        }
                                    }
                                }
                            } else {
                                target = 5;
                                canvas.controlSwitchTimer = 100;
                                canvas.tackleTarget = -1;
                            }
                            // tackleTarget wins first. Otherwise a new target is taken only once
                            // controlSwitchTimer has counted up to switchDelay, one per tick, so
                            // control does not flicker. controlSwitchTimer 100 forces the switch at
                            // once, and target 0 means none was found and the selection is kept.
                            if ( target != canvas.selectedPlayer || canvas.tackleTarget != -1 ) {
                                if ( canvas.tackleTarget != -1 && canvas.selectedPlayer != canvas.tackleTarget ) {
                                    canvas.selectedPlayer = canvas.tackleTarget;
                                    canvas.markerBlink = 16;
                                    canvas.tackleTarget = -1;
                                } else if ( canvas.controlSwitchTimer >= canvas.switchDelay && canvas.selectedPlayer != canvas.tackleTarget ) {
                                    if ( target > 0 ) {
                                        canvas.selectedPlayer = target;
                                    }
                                    canvas.markerBlink = 16;
                                    canvas.controlSwitchTimer = 0;
                                } else {
                                    canvas.controlSwitchTimer++;
                                }
                            }
                        }
                        if ( canvas.replayTimer > 0 ) {
                            canvas.replayTimer = 0;
                        } else if ( canvas.ballHolder == -1 ) {
                            canvas.shotPower = 0;
                            int other = 0;
                            // Loose ball pickup. The first of sprites 0..9 within reach decides,
                            // skipping any in state 4; reach is 20 for a keeper in state 5 and 16
                            // otherwise. The loop stops at that sprite even when it does not take
                            // the ball.
                            while ( other < 10 ) {
                                int reach;
                                if ( other != 0 && other != 5 || canvas.playerState[other] != 5 ) {
                                    reach = 16;
                                } else {
                                    reach = 20;
                                }
                                if ( canvas.distance( canvas.worldX[i], canvas.worldY[i], canvas.worldX[other], canvas.worldY[other] ) >= reach || canvas.playerState[other] == 4 ) {
                                    other++;
                                    continue;
                                }
                                if ( other != 0 && other != 5 ) {
                                    // Outfield players take the ball only while ballHeight is
                                    // under 20.
                                    if ( canvas.ballHeight < 20 ) {
                                        canvas.selectPlayer( other );
                                    }
                                } else if ( canvas.energy[10] > 14 && ( FootballCanvas.frameNo & 0x3 ) < 1 ) {
                                    // Fast ball rebounds off the keeper
                                    if ( canvas.tackleFlag == 0 && ( canvas.lastHolder <= 5 || other != 0 || canvas.energy[10] <= 7 || ( FootballCanvas.frameNo & 0x1F ) >= 16 ) ) {
                                        canvas.tackleFlag = 1;
                                        canvas.energy[10] -= 4;
                                        canvas.ballStateCode = 4;
                                        if ( canvas.facing[10] >= 180 ) {
                                            canvas.facing[10] = 180 + ( 359 - canvas.facing[10] );
                                        } else {
                                            canvas.facing[10] = 180 - canvas.facing[10];
                                        }
                                    }
                                } else if ( canvas.lastHolder <= 5 || other != 0 || canvas.energy[10] <= 7 || ( FootballCanvas.frameNo & 0x1F ) >= 16 ) {
                                    canvas.selectPlayer( other );
                                }
                                break;
                            }
                            // A loose ball loses 1 energy every fourth frame, and its spin is 5
                            // per unit of energy.
                            if ( ( FootballCanvas.frameNo & 0x3 ) == 0 ) {
                                canvas.energy[i]--;
                            }
                            if ( canvas.energy[i] <= 0 ) {
                                canvas.energy[i] = 0;
                            }
                            canvas.spinSpeed = canvas.energy[i] * 5;
                        } else {
                            // The ball follows its holder
                            canvas.facing[i] = canvas.facing[canvas.ballHolder];
                            int ballHeading = canvas.facing[i] - 90;
                            if ( ballHeading < 0 ) {
                                ballHeading += 360;
                            }
                            // With shotPower 1, while the holder is down, the ball sits 7 units
                            // ahead with y 6 lower. Otherwise it sits 12 ahead and checkTackle
                            // runs.
                            if ( canvas.shotPower == 1 ) {
                                canvas.worldX[i] = canvas.worldX[canvas.ballHolder] + ( canvas.cosTable[ballHeading] * 7 );
                                canvas.worldY[i] = canvas.worldY[canvas.ballHolder] + ( canvas.sinTable[ballHeading] * 7 ) - 6;
                            } else {
                                canvas.worldX[i] = canvas.worldX[canvas.ballHolder] + ( canvas.cosTable[ballHeading] * 12 );
                                canvas.worldY[i] = canvas.worldY[canvas.ballHolder] + ( canvas.sinTable[ballHeading] * 12 );
                                canvas.checkTackle();
                            }
                            // A held ball has no energy of its own; its spin is 4 per unit of the
                            // holder's energy.
                            canvas.spinSpeed = canvas.energy[canvas.ballHolder] * 4;
                            canvas.energy[i] = 0;
                        }
                        // ballHeight rises by ballClimb, which drops by 1 each tick. On
                        // landing, the next bounce starts from ballStateCode, which drops by 1 per
                        // landing. From 0 with ballStateCode 3 the values are 3, 5, 6, 6, 5, 3, 0,
                        // then 2, 3, 3, 2, 0, then 1, 1, 0, and then it stays at 0. The break
                        // leaves only the playerKind switch, so the decrement is skipped on a
                        // landing tick.
                        if ( canvas.shotPower == 0 && canvas.cutsceneTimer == 0 ) {
                            canvas.ballHeight += canvas.ballClimb;
                            if ( canvas.ballHeight <= 0 ) {
                                canvas.ballHeight = 0;
                                canvas.matchTicks = 0;
                                canvas.ballClimb = canvas.ballStateCode;
                                if ( canvas.ballStateCode > 0 ) {
                                    canvas.ballStateCode--;
                                }
                                break;
                            }
                            canvas.ballClimb--;
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}

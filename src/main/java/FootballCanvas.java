/*
 * Runs a five-a-side football game on a fixed 176 by 204 drawing area. gameTick requests a
 * repaint, reads held keys, refreshes the FunLight regions and sleeps so each frame takes about 50
 * ms, while paint hands the frame to FootballScreenRenderer or to a pause panel. Ten players and
 * the ball share parallel arrays, with indices 0-4 for one side, 5-9 for the controlled side and
 * 10 for the ball; world positions are fixed point with 8 fractional bits, which distance and
 * headingTo drop before measuring. keyPressed, keyReleased and pollKeys leave pressedKey and
 * inputMask for handleInput, and league results sit in per-team arrays that scheduleFixtures,
 * drawHud and sortStandings update between matches.
 */
import com.motorola.funlight.FunLight;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class FootballCanvas extends GameCanvas {

    public static Command commandOk = new Command("Select", Command.OK, 1);
    public static Command commandBack = new Command("Exit", Command.EXIT, 1);

    String versionText = "v1.2.0";

    int horizonRow = 132;

    int frameCounter = 0;
    /**
     * Each element is one separate line of text, and the empty strings count as lines too.
     */
    public static final String[] creditLines = {"Pitchside 5 A", "Side Football", 
        "", "", "", "Producer:", "Sam Porter", "", "Associate", "Producer:", "Lee Carver",
        "", "Assistant", "Producer:", "Kim Ashdown", "", "Assistant", "Producer:", "Jo Fenwick", "",
        "QA Testers:", "Pat Milner", "Rob Tansley", "", "Special Thanks", "to:",
        "Chris Dale", "", "Support:", "Support@", "publisher.example", "", "www.publisher.example",
        "", "Visit:", "www.games.example", "",
        "PITCHSIDE and", "PITCHSIDE logo", "are protected", "trademarks of", "Pitchside Media.",
        "", "", "", "", "", "", "", "Designed and", "Developed.", "", "Programming:", "Mel Hardy",
        "", "Porting:", "Ray Corder", "", "Internal QA:", "Ali Brand", "", "CTO:", "Jan Kestrel",
        "", "CEO:", "Tom Renner", "", "www.studio.example", "", "info@", "studio.example", "", "Many thanks to:", "Publisher Inc",};
    /**
     * Nothing in this class writes these slots. The code here reads slot 11 for the match title,
     * 20-22 for the result banners, 37 plus a team index for team names, and 69 plus messageId for
     * match messages, so those ranges must stay in step with whatever fills the array.
     */
    String[] messageTexts = new String[150];
    /**
     * Read through teamIndex when drawHud draws the top score bar.
     */
    String[] teamNames = new String[8];


    static byte language = 0;

    /**
     * Index of the player the keys steer, or -1 when there is none. handleInput, drawBall and
     * parts of drawHud skip their work on -1. resetMatch sets -1 during setup, so the 6 here only
     * holds until the first reset.
     */
    int selectedPlayer = 6;

    /**
     * These fields hold player indices, with -1 meaning none. updatePlayer freezes the players
     * named by receiverIndex and interceptIndex, and lastHolder picks which half of the layout
     * table each side reads.
     */
    int passTarget = -1;
    int ballHolder = -1;
    int lastHolder = -1;
    int tackleTarget = -1;
    int kickCooldown = 0;
    int matchTicks = 0;
    /**
     * selectPlayer sets this to 4, and each handleInput call counts it down by one. While it is
     * above 0, a shoot press gives a quick first-time kick instead of charging one.
     */
    int dribbleCount = 0;
    int shotDelay = 0;
    int shotPower = 0;
    /**
     * Rises by 1 per checkTackle call up to 100, and falls by the full angle of each turn the
     * holder makes in turnPlayer. Another player can take the ball only while it is below 30.
     */
    int powerGauge = 0;
    int receiverIndex = -1;
    int interceptIndex = -1;

    int waitTicks = 0;
    int tickCount = 0;
    /**
     * Set when a fire press starts a challenge and cleared once pressedKey is back to 0, so
     * holding the key acts only once.
     */
    int kickLatch = 0;
    int introCount = 0;
    /**
     * Stops a held pause key from toggling the pause again; keyReleased clears it.
     */
    int keyLatch = 0;
    /**
     * 1 while paused. pauseChoice then picks the menu action: 0 resumes, 1 opens the quit
     * confirmation, 2 returns to the title.
     */
    int isPaused = 0;
    int pauseChoice = 0;
    long pauseStart;
    /**
     * Milliseconds spent paused, subtracted from the wall clock in paint so that nowTime, and with
     * it the match clock and banners, skips the pause. Example: pausing at nowTime 60000 and
     * resuming when it reads 75000 adds 15000, so the next paint reports about 60000 again.
     */
    long pausedTotal = 0L;
    long nowTime;

    /**
     * 0 means the keeper timeout in handleInput is not armed; otherwise it holds the nowTime at
     * which the keeper is made to clear the ball.
     */
    long fireDeadline = 0L;

    int menuIndex = 0;
    /**
     * 1 makes drawHud redraw the cached top bar, or the three result strips after full time.
     * drawHud resets it to 0 after drawing, so any change to the score or the sides must set it
     * again.
     */
    int hudDirty = 1;
    /**
     * The clock image is redrawn only when the seconds value differs from this one.
     */
    int lastClockSec = 0;
    static int soundSetting = 1;
    int introTimer = 0;
    int matchPhase = 0;
    int pendingSelect = 0;
    int modelAngle;
    int kickoffX;
    int kickoffY;
    int sidesSwapped = 0;
    int quitChoice = 0;
    int creditsScroll;

    /**
     * 200 in fixed point, the same 51200 that resetIntro restores.
     */
    int titleSlide = 200 << 8;
    int titleBallX = 120;
    int titleBallDirection = 0;
    int titleBallY = -40;
    int titleBallSpeedY = 0;
    int ballScreenX;
    int ballScreenY;
    int unusedFlagB = 0;
    int tackleFlag = 0;
    int spinSpeed = 0;
    int ballZone = 0;
    int replayTimer = 0;
    int keeperRestart = 0;
    int powerBarOn = 0;
    int dribbleTimer = 0;
    int sideLock = 0;
    int chanceCount = 0;
    int aiTimer = 0;
    int aiPhase = 0;
    int setPieceTimer = 0;
    int freeKickFlag = 0;
    int throwInFlag = 0;
    int kickoffPos;
    int playMode = 0;
    int cornerFlag = 0;
    int penaltyFlag = 0;
    int difficulty = 0;
    int markerBlink;
    int menuChoice = 0;

    int leagueChoice = 0;
    /**
     * 0 sends a finished match through the league table; any other value sends it back to the
     * title.
     */
    int quickGame = 0;
    /**
     * Chooses the steering scheme in handleInput. 1 turns the player smoothly toward the compass
     * heading of the pressed arrow, and 0 spins the facing 20 degrees per frame.
     */
    int autoAim = 1;

    /**
     * 0 means no message. drawMessage shows messageTexts[69 + messageId] and clears this value
     * once the message ends.
     */
    int messageId = 0;
    int messageTick = 0;
    /**
     * 6400, the same value setMessage writes.
     */
    int messageDuration = 64 * 100;

    /**
     * Recomputed only while the game runs, so a paused clock keeps showing its last value.
     */
    long secondsLeft = 0L;
    /**
     * While this is still ahead of nowTime, the top bar is hidden and the red banner is drawn
     * instead.
     */
    long goalBannerUntil = 0L;
    int backToLeagueMenu = 0;


    /**
     * Offscreen strips that drawHud copies to the screen every frame. They are repainted only when
     * hudDirty is set; otherwise the last picture is reused.
     */
    Image hudTopImage = Image.createImage(176, 20);
    Image hudMidImage = Image.createImage(176, 20);
    Image hudBotImage = Image.createImage(176, 20);
    /**
     * Repainted only when the seconds digit changes.
     */
    Image clockImage = Image.createImage(32, 17);

    /**
     * Size of the per-entity arrays. Indices 0-9 are players and 10 is the ball.
     */
    int maxPlayers = 12;
    /**
     * Camera offset in the same fixed point as world positions. A screen pixel is 5/8 of camera
     * plus world, shifted right by 8.
     */
    int cameraX = 0;
    int cameraY = 0;
    int animOffset = 0;
    int animFrame = 0;
    /**
     * 0 when off. prepareRestart sets it to 1, and updateCamera counts it up on every call while
     * it is above 0. While it is set, updatePlayer uses the restart layout blocks and selectPlayer
     * lets players above 5 take the ball inside the box.
     */
    int kickoffFlag = 0;
    /**
     * Counted down by updateCamera. On reaching 1 it kicks off, and while it is above 0 the ball
     * is hidden and both sides take the formation blocks.
     */
    int cutsceneTimer = 0;
    /**
     * While above 0, updateCamera holds the lead-in countdown and updatePlayer pins players 5-9 to
     * layout block 170.
     */
    int ballLocked = 0;
    boolean ballChanged = false;
    /**
     * The ball's apparent height as used by drawPlayers and drawModel. Their divisor 12500 -
     * ballHeight*100 stays positive only below 125.
     */
    int ballHeight = 0;
    /**
     * Indexes shiftsA and shiftsB in updatePlayer, so it must stay in 0-2.
     */
    int formation = 0;
    int replayReady = 0;
    int ballStateCode = 0;
    int ballClimb = 0;
    /**
     * 0 while play runs. It becomes 1 when the clock hits zero and the result is booked, then
     * rises by one each frame, and past 100 the match is left.
     */
    int goalState = 0;
    int homeScore = 0;
    int awayScore = 0;
    long deadlineTime = 0L;

    /**
     * Built by transformModel in resetMatch, with nine ints per triangle, and drawn by drawModel
     * as the ball's pattern.
     */
    int[] modelVerts;
    /**
     * World positions in fixed point with 8 fractional bits, so 256 units equal one pixel.
     */
    int[] prevWorldX = new int[maxPlayers];
    int[] worldX = new int[maxPlayers];
    int[] worldY = new int[maxPlayers];
    int[] lastWorldX = new int[maxPlayers];
    int[] lastWorldY = new int[maxPlayers];
    int[] stepX = new int[maxPlayers];
    int[] stepY = new int[maxPlayers];
    int[] facing = new int[maxPlayers];
    int[] prevFacing = new int[maxPlayers];

    /**
     * 0 draws the entry as a player sprite and 1 as the ball. Only index 10 is set to 1.
     */
    int[] playerKind = new int[maxPlayers];
    /**
     * Zeroed by setPlayerState whenever a state actually changes.
     */
    int[] stateTimer = new int[maxPlayers];
    int[] prevSpeed = new int[maxPlayers];
    int[] stamina = new int[maxPlayers];
    int[] playerHeights = new int[maxPlayers];
    /**
     * A standing player with energy above 0 is still drawn running and may still start a
     * challenge. Turns over 20 degrees cost 2, and a keeper move adds 2.
     */
    int[] energy = new int[maxPlayers];
    /**
     * Per-entity action code. 0 stands, 1 runs or aims, 3 kicks, and 5-7 are keeper moves. 4 can
     * only be left by a direct assignment, never through setPlayerState, and a player in state 4
     * does not turn.
     */
    int[] playerState = new int[11];
    /**
     * Kick strength. A pass uses 8 and a first-time shot 6, while a charged shot climbs by 2 per
     * frame up to 14. The power bar is 1.5 times this value wide.
     */
    int[] hitFrames = new int[11];
    int[] animCountdown = new int[11];
    /**
     * resetMatch overwrites entries 0-9 with animBase plus a side offset, so only those sums
     * matter once a match has begun.
     */
    int[] animReload = {0, 8, 16, 12, 2, 0, 8, 16, 0, 8, 0};
    int[] animBase = {0, 1, 1, 1, 1, 0, 4, 8, 4, 4, 5};
    int[] actionTimer = new int[11];
    /**
     * Where updatePlayer is walking each player, read from the layout table. After full time every
     * player gets the same fixed spot.
     */
    int[] targetX = new int[11];
    int[] targetY = new int[11];
    /**
     * resetMatch sets this to 1 for players 3-4 and 8-9.
     */
    int[] isDefender = new int[11];
    /**
     * moveSpeed and turnSpeed are rebuilt from the base arrays plus side offsets in resetMatch and
     * prepareKickoff. selectPlayer and checkTackle then change moveSpeed during play.
     */
    int[] moveSpeed = {5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 0};
    int[] baseSpeed = {5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 0};
    int[] turnSpeed = {30, 25, 20, 15, 10, 30, 25, 20, 15, 10, 0};
    int[] baseTurn = {30, 25, 20, 15, 10, 30, 25, 20, 15, 10, 0};


    /**
     * Added to the base turn speed, homeSpeed for players 5-9 and awaySpeed for players 0-4.
     */
    int homeSpeed = 10;
    int awaySpeed = 10;
    int chaseSwitchTimer = 100;
    int kickTimer = 0;
    int ballDelay = 0;
    int aiWaitTimer = 0;
    int lastEvent = 0;
    int switchDelay = 4;
    int controlSwitchTimer = 100;
    /**
     * Added to moveSpeed for players 5-9, while defenseSpeed below is added for players 0-4.
     */
    int sweepSpeed = 5;
    int passTimer = 10;
    int dribbleLimit = 6;
    /**
     * Reset to 1 by resetMatch. prepareKickoff raises it to between 3 and 10 depending on the
     * score.
     */
    int defenseSpeed = 3;
    int tackleRange = 4;
    /**
     * Added to animBase to give each side's countdown length between formation re-reads.
     */
    int awayReloadOffset = 0;
    int homeReloadOffset = 2;
    int aiHoldTicks = 0;

    Random rng = new Random();
    FootballScreenRenderer screenRenderer = new FootballScreenRenderer();
    int introState = 0;
    int introSub = 0;
    long frameTime = 0L;
    long introDeadline = 0L;
    int lastKey = 0;
    long lastTick = 0L;
    int pendingKeys = 0;
    int keyRepeat = 0;
    int[] keyBuffer = new int[16];
    GameStore gameStore = new GameStore();
    GameData gameData = new GameData();

    /**
     * keyCodes holds the character code of each keypad label at the same index, which is the form
     * keyPressed reports digit keys in.
     */
    String[] keypadLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "#", "*"};
    int[] keyCodes = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x23, 0x2A};
    /**
     * Maps a direction slot to a keypad position. Slots 0-3 are 4, 6, 2 and 8 (left, right, up,
     * down), 4-7 are the diagonals 1, 3, 7 and 9, slot 8 is 5 (fire) and slot 9 is *.
     */
    int[] keyMapping = {4, 6, 2, 8, 1, 3, 7, 9, 5, 11};
    int[] keyHeld = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    int loadProgress = 0;
    Image backdropImage = null;
    Image studioLogoImage;
    Image publisherLogoImage;
    Image[] pitchImages = new Image[4];
    Image titleImage;
    Image[] titleImages = new Image[2];
    Image[] fieldImages = new Image[4];
    Image[] goalImages = new Image[1];
    Image trophyImage;

    /**
     * Indexed by team number 0-7. Entry 8 is the alternate icon used for the controlled side when
     * teamIndex[0] is 0.
     */
    Image[] playerIcons = new Image[9];
    Image[] hudIcons = new Image[8];
    Image ballSprite;
    Image arrowImage;
    Image shadowSprite;
    Image logoImage;
    Image pitchImage;
    int messageY = 0;
    /**
     * The values set in this class are 1, 3, 4, 6, 12 and 14. Only 3 counts as a live match for
     * pausing and for key polling.
     */
    public static int gameMode = 0;
    int fillCounter = 0;
    int fadeLevel = 0;
    int vibeTicks = 0;
    long lastRepaint = 0L;
    int messageCounter = 0;
    boolean dirtyFlag = false;
    /**
     * Set by keyPressed on -20 or the 5 key; nothing in this class resets it.
     */
    public static int fireRequest = 0;
    int fireHeld = 0;
    /**
     * The real canvas height, kept apart from the fixed screenHeight of 204 that the drawing uses.
     */
    int fullHeight;
    /**
     * Scratch values that drawModel overwrites for every corner it projects.
     */
    int tempX;
    int tempY;
    int depth;
    int[] gridBuffer = new int[4];
    /**
     * Direction bits: 1 is left, 2 right, 4 up and 8 down. pollKeys rebuilds it during a match,
     * and keyPressed adds bits outside one.
     */
    public static int inputMask = 0;
    int lastShot = 0;
    int lastScorer = 0;

    int pressedKey = 0;
    int menuTicks = 0;
    int creditsJumped = 0;
    int goalShown = 0;
    int passCandidate = 0;

    int coinSide = 0;
    long frameStart;
    long frameEnd;
    /**
     * Fixed at 176 by 204 in showNotify, whatever size the canvas really has.
     */
    int screenWidth;
    int screenHeight;
    int halfWidth;
    int halfHeight;
    int shakePhase = 0;
    int ballSpin = 0;
    int spinAngle = 0;
    int arrowAngle = 180;
    int arrowLength = 90;
    int shadowColor = 0xff000000;
    int centerX;
    int centerY;
    int paintCount = 0;
    /**
     * Rises once per gameTick. Its low bits time the blinking of messages and the marker, and the
     * demo's fake key pattern.
     */
    public static int frameNo = 0;
    int teamSelect = 0;
    int cursorPos = 0;
    public static int lastSound = 0;
    int lastSoundId = -1;
    long lastFrame = 0L;
    long idleSince = 0L;
    long tickBase = 0L;
    /**
     * Indexed by whole degrees 0-359. Every product with an entry is shifted right by 8, so
     * entries are read as values scaled by 256.
     */
    short[] sinTable = new short[360];
    short[] cosTable =   new short[360];
    public boolean initialized = false;
    Image ballImage;
    String blankText = "          ";
    /**
     * teamIndex[0] is the player's team and teamIndex[opponentIndex] the opponent. Both look up
     * names, icons and kits.
     */
    int[] teamIndex = new int[8];
    /**
     * Two teams with the same value here clash, and drawPlayers then gives players 0-4 the
     * fallback icon and colour.
     */
    int[] teamKit = {0, 0, 1, 0, 2, 0, 3, 0};
    /**
     * Padded to ten characters each, so the names take up equal width where they are shown.
     */
    String[] teamCities = {"MANCHESTER", "MUNICH    ", "MADRID    ", "BARCELONA ",
        "NEWCASTLE ", "MILAN     ", "MARSEILLE ", "EINDHOVEN "};
    int selectedTeam = 0;
    /**
     * playedPairs[a][b] is 1 once teams a and b have met, and it is always written in both
     * directions.
     */
    int[][] playedPairs = new int[8][8];
    int opponentIndex = 0;
    /**
     * The pairs of the current round, laid out as consecutive index pairs.
     */
    int[] pairings = new int[8];
    int[] played = new int[8];
    int[] wins = new int[8];
    int[] losses = new int[8];
    /**
     * 3 for a win and 1 each for a draw, as booked by drawHud and scheduleFixtures.
     */
    int[] points = new int[8];
    /**
     * Team indices in table order, rebuilt by sortStandings.
     */
    int[] standingOrder = new int[8];
    int tableShift = 0;
    String opponentName;
    int cupRound = 0;
    football football;

        // FunLight regions
        static int regionHome = 1;
	/**
	 * Region ids passed to FunLight.getRegion. updateCamera and updateLights drive regionAway and
	 * regionBall, and only initLights sets regionHome.
	 */
	static int regionAway = 3;
	static int regionBall = 4;
	

    /**
     * While flashTimer is 0, updateLights blacks out the away and ball regions. flashLength counts
     * milliseconds down and sets flashTimer back to 0 when it runs out.
     */
    int flashTimer = 0;
    int flashLength = 0;
    /**
     * Time of the last colour change that setLightColor let through, used for its 200 ms guard.
     */
    long lightStamp = 0;
    long lightLast = 0;
    int lightAccum = 0;
    /**
     * The last colour setLightColor sent to any region, shared across regions rather than kept per
     * region.
     */
    int lightColor = 0;
    int lightState = 0;
    /**
     * setLightColor turns every requested colour into black while this is 0.
     */
    int lightMode = 1; // 0 = off, 1 = on

    /**
     * super(false) leaves keyPressed and keyReleased switched on alongside getKeyStates, and both
     * input paths are used.
     */
    public FootballCanvas(football game) {
        super(false);
        this.football = game;

         
        setFullScreenMode(true);
    }
    
    /**
     * Runs setup once and then marks the game as running on every show. Setup fixes the drawing
     * area at 176 by 204, builds a fresh match, calls gameStore.initTrig and gameStore.syncLang,
     * takes the lights and enters mode 14. initialized is set last, so paint draws nothing until
     * setup has finished. An exception leaves initialized false and skips the running flag, so the
     * next show tries again.
     */
    protected void showNotify() {
        matchPhase = 0;            
        if (!initialized) {
        	
        	
                try {
        	
            centerX = this.getWidth() / 2;
            centerY = this.getHeight() / 2;

            screenWidth = 176;
            screenHeight = 204;
            halfWidth = screenWidth / 2;
            halfHeight = screenHeight / 2;
            resetMatch();
            // resetMatch runs before initTrig; it uses only layout data and the model, not the
            // trig tables.
            gameStore.initTrig(this);
            fullHeight = getHeight();
            gameStore.syncLang(this,0);
            
            initLights();   

            gameMode = 14;
            initialized = true;
        } catch (Exception ex) {
            return;
        }
        }
        football.running = true;
    }
    
    /**
     * Sets a first colour, takes FunLight control and waits 250 ms, then sets the starting colours
     * again. Finally it starts the lightLast clock that updateLights measures from.
     */
    void initLights() {
            FunLight.getRegion(regionHome).setColor(0xffffff);
            
            FunLight.getControl();
            
            synchronized(this){
                try {
                  // wait needs the canvas monitor, hence the synchronized block. It returns after
                  // 250 ms or on an interrupt, which is ignored.
                  this.wait(250); 
                } catch (InterruptedException ex) {} 
            }
                
            
            FunLight.getRegion(regionHome).setColor(0xffffff);
            FunLight.getRegion(regionAway).setColor(0x00ff00);
            FunLight.getRegion(regionBall).setColor(0x00ff00);
            
            lightLast = System.currentTimeMillis();
    }
    
    /**
     * Changes one FunLight region, but at most once per 200 ms in total and only when the colour
     * differs from the last one sent to any region. Example: setting region 3 and then region 4 to
     * red on the same call path changes only region 3, because the second request falls inside the
     * 200 ms window and also matches lightColor.
     */
    void setLightColor(int id, int color) {
            if ( lightMode==0 ) {               
                    color = 0;
            }
            
            // Allow at most one colour change every 200 ms
            if (System.currentTimeMillis() < lightStamp+200) {
                    return;
            }
            
            if (color==this.lightColor) {
               return; 
            }
            
            lightStamp = System.currentTimeMillis();
            this.lightColor = color;
            
            FunLight.getRegion(id).setColor(color);
    }
    
    /**
     * Measures the milliseconds since the last call and runs flashLength down by them, ending the
     * flash at zero. lightAccum collects the same elapsed time.
     */
    void updateLights() {
            long elapsed = System.currentTimeMillis()-lightLast;
            lightLast = System.currentTimeMillis();

            if (flashLength>0) {
                    flashLength-=elapsed;
                    if (flashLength<=0) {
                            flashTimer = 0;
                    }
            }

            lightAccum += elapsed;

            // With flashTimer 0, the away and ball regions are set black on every call. This goes
            // straight to FunLight, outside setLightColor's guard and colour cache.
            switch(flashTimer) {
              case 0:
                FunLight.getRegion(regionAway).setColor(0);
                FunLight.getRegion(regionBall).setColor(0);
                break;
            }
    }
    
    void vibrate(int length) {
            football.vibrate(length);
    }

    /**
     * Only a match in play (gameMode 3) and not yet paused is paused. pauseStart lets the resume
     * path add the paused span to pausedTotal.
     */
    protected void hideNotify() {
        if (gameMode == 3 && isPaused == 0) {
            isPaused = 1;
            pauseStart = nowTime;
        }
    }
    
    /**
     * Clears the running flag and drops the image references so System.gc can reclaim them.
     * drawBall, drawPlayers and updateCamera read some of these images, so they must be loaded
     * again before the next match frame. The HUD strips and the clock image are kept.
     */
    public void releaseImages() {
        this.football.running = false;
        
        backdropImage = null;
        titleImage = null;
        clearImages(titleImages);
        ballSprite = null;
        arrowImage = null;
        shadowSprite = null;
        studioLogoImage = null;
        ballImage = null;
        clearImages(hudIcons);
        clearImages(playerIcons);
        ballImage = null;
        clearImages(pitchImages);
        clearImages(fieldImages);
        System.gc();
    }
    
    /**
     * Nulls each slot but keeps the array itself, so later loads can refill it in place.
     */
    public void clearImages(Image[] images) {
        for (int idx=0; idx<images.length;idx++){
            images[idx] = null;
        }
    }

    /**
     * Puts every player at the kickoff block of the layout table, rebuilds their speeds, turn
     * rates and animation countdowns from the base arrays, clears the score, ownership and
     * set-piece state, and starts the 40-step kickoff lead-in. It also rebuilds modelVerts from
     * GameData's vertices and faces.
     */
    public void resetMatch() {
        int idx;
        for (idx = 0; idx < 10; idx++) {
            stateTimer[idx] = 0;
            energy[idx] = 0;
            isDefender[idx] = 0;
            

            // Players 0-4 add defenseSpeed, awayReloadOffset and awaySpeed to their base values,
            // and players 5-9 add sweepSpeed, homeReloadOffset and homeSpeed.
            if (idx < 5) {
                facing[idx] = 180;
                // Layout blocks hold X for player idx at base+idx and Y at base+5+idx. Base 170
                // is the same block updatePlayer uses while ballLocked is set.
                worldX[idx] = gameData.layout[170 + idx];
                worldY[idx] = gameData.layout[5 + 170 + idx];
                targetX[idx] = worldX[idx];
                targetY[idx] = worldY[idx];
                // Players 3-4 and, below, 8-9 are flagged as defenders.
                if (idx >= 3) {
                    isDefender[idx] = 1;
                }
                moveSpeed[idx] = baseSpeed[idx] + defenseSpeed;
                animReload[idx] = animBase[idx] + awayReloadOffset;
                turnSpeed[idx] = baseTurn[idx] + awaySpeed;
                animCountdown[idx] = animReload[idx];
            } else {
                // Mirror the home layout about the centre spot
                facing[idx] = 0;
                // Away player idx reads the same X and Y slots as home player idx-5 and reflects
                // them about the centre spot: X becomes 86016 minus the entry and Y 135680 minus
                // it. Example: a home X of 40000 becomes 46016.
                worldX[idx] = 43008 - ((gameData.layout[(idx - 5) + 170] - 43008));
                worldY[idx] = 67840 - ((gameData.layout[idx + 170] - 67840));
                targetX[idx] = worldX[idx];
                targetY[idx] = worldY[idx];
                turnSpeed[idx] = baseTurn[idx] + homeSpeed;
                if (idx >= 8) {
                    isDefender[idx] = 1;
                }
                moveSpeed[idx] = baseSpeed[idx] + sweepSpeed;
                animReload[idx] = animBase[idx] + homeReloadOffset;
                animCountdown[idx] = animReload[idx];
            }
        }
        
        // Index 10 is the ball. Kind 1 makes drawPlayers draw it as a ball, and it starts on the
        // same centre spot used for the reflection above.
        playerKind[10] =       1;
        worldX[10] =   43008;
        worldY[10] =   67840;
        facing[10] = 0;
        
        energy[10] =           0;
        
        messageY = 210;
        hudDirty = 1;        
        selectedPlayer = -1;
        
        
        passTarget =         -1;
        ballHolder =           -1;
        receiverIndex =      -1;
        interceptIndex =      -1;

        
        animOffset =           0;
        animFrame =            0;
        ballDelay =       800;
        modelAngle =           0;

        kickoffX =             0;
        kickoffY =             0;
        homeScore =            0;
        awayScore =            0;
        dribbleTimer =         0;
        sideLock =             0;
        chanceCount =          0;
        aiTimer =              0;
        aiPhase =              0;
        setPieceTimer =        0;
        waitTicks =            0;
        kickoffPos =           0;
        matchPhase =           0;
        // Starting camera offset; updateCamera eases from here toward the ball.
        cameraX =          -16600;
        cameraY =              -40000;
        ballLocked =           0;
        // updateCamera counts this down once per call and kicks off when it reaches 1, so the
        // match starts about 40 frames after the reset.
        cutsceneTimer =        40;
        formation =            0;
        goalState =            0;
        deadlineTime =         0L;
        throwInFlag =          0;
        defenseSpeed=          1;
        backToLeagueMenu =          0;      
        // Scale factors of 1 keep the model at its stored size.
        this.modelVerts =      transformModel(GameData.vertices,GameData.faces,1,1,1);
        tableShift = 0;
       
    }

    /**
     * One frame of the game loop. It requests a repaint, which paint carries out separately,
     * samples held keys, refreshes the lights and counts frameNo, then sleeps for whatever is left
     * of 50 ms.
     */
    public void gameTick() {
        frameStart = System.currentTimeMillis();        
        repaint();

        pollKeys();
        updateLights();
        frameNo++;
        frameEnd = System.currentTimeMillis();

        // The measured tick holds each frame to 50 ms, the handset's pace; without it the
        // emulator runs the game as fast as the PC allows.
        try {
            // Example: 12 ms of work leads to a 38 ms sleep. Work of 50 ms or more still sleeps 1
            // ms, so the thread always gives way.
            Thread.sleep(Math.max(1, 50 - (frameEnd - frameStart)));
        } catch (InterruptedException ex) {}

        // Outside mode 0 it also yields, so other threads get a turn.
        if (gameMode!=0) {
            try {
                Thread.yield();
            } catch (Exception ex) {}
        }    
        
        // Catches the canvas going out of view even when hideNotify was not called, and pauses
        // with the same bookkeeping.
        if (!isShown() && gameMode == 3 && isPaused == 0) {
            isPaused = 1;
            pauseStart = nowTime;
        }   
    }

    /**
     * nowTime is taken here once per paint, so every timer read during the frame sees the same
     * pause-adjusted value. While paused the renderer is skipped and only a panel is drawn. Mode
     * 12 shows the quit confirmation and every other mode shows the options panel.
     */
    public void paint(Graphics g) {
        if (initialized) {
            nowTime = System.currentTimeMillis() - pausedTotal;

            if (isPaused == 0) {
               screenRenderer.render(this, g);
            } else {
               if (gameMode == 12) {
                   // Show confirmation choices
                   screenRenderer.drawConfirmPanel(this,g);
               } else {
                   screenRenderer.drawOptionsPanel(this,g);
               }
            }
        }
    }

    /**
     * Steps the attract sequence on a timer. Each time introDeadline passes, introState advances
     * and gameMode becomes stepFrames[introState]. States 1-4 show mode 1 for 5 s each, and state
     * 5 starts a 20 s demo match in mode 3. The step after that wraps back to state 1.
     */
    public void updateIntro(Graphics g) {

            int[] stepFrames = {1, 1, 1, 1, 1, 3};
            int[] stepTimes = {0, 5000, 5000, 5000, 5000, 20000, 5000, 5000};

            if (introDeadline < System.currentTimeMillis()) {
                introState++;
                if (introState >= stepFrames.length) {
                    introState = 1;
                    pressedKey = 0;
                }

                gameMode = stepFrames[introState];

                // The demo plays against team slot 3. introTimer 1 makes handleInput fake the
                // keys, and it makes keyPressed treat any key as a return to the title.
                if (gameMode == 3) {
                    // Start a demo match
                    resetMatch();
                    opponentIndex = 3;
                    introTimer = 1;
                }

                introDeadline = System.currentTimeMillis() + stepTimes[introState];
            }
    }

    /**
     * Fills the whole drawing area green and selects the small proportional font for the text
     * drawn after it.
     */
    public void drawBackground(Graphics g) {

        g.setColor(0xC000);

        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    }

    /**
     * Returns to the title in mode 1 and restarts the attract sequence at state 1, with a first
     * deadline 10 s away. Clearing introTimer ends demo control, so real keys drive handleInput
     * again.
     */
    public void resetIntro() {
        titleSlide = 51200;
        titleBallX = 120;
        titleBallDirection = 0;
        titleBallY = -40;
        titleBallSpeedY = 0;
        gameMode = 1;
        introCount = 1;
        introState = 1;

        introTimer = 0;
        introDeadline = System.currentTimeMillis() + 10000;
    }

    /**
     * Clears the season: all counts return to zero and the standings go back to index order.
     * playedPairs is 1 on the diagonal and in column 0, and 0 everywhere else.
     */
    public void initLeague() {
        for (int idx = 0; idx < 8; idx++) {
            played[idx] = 0;
            wins[idx] = 0;
            losses[idx] = 0;
            points[idx] = 0;
            standingOrder[idx] = idx;
            for (int inner = 0; inner < 8; inner++) {                

                // Example: playedPairs[0][3] is 0, so team 3 can still be picked as team 0's
                // opponent, while playedPairs[3][0] is 1.
                if (idx != inner && inner != 0) {                    
                    playedPairs[idx][inner] = 0;  
                } else {
                    playedPairs[idx][inner] = 1;
                }
            }
        }
        sidesSwapped = 0;
    }

    /**
     * Prepares one league round. Every team's played count rises, team 0's opponent becomes the
     * lowest-numbered team it has not met, and the other teams are paired greedily and given
     * simulated results. Team 0's own result is not settled here; drawHud books it when the match
     * clock runs out.
     */
    public void scheduleFixtures() {
        int idx = 0;

        for (idx = 0; idx < 8; idx++) {
            played[idx]++;
        }

        
        for (idx=1;idx<8;idx++) {            
            // Marked in both directions so neither order of the pair can be chosen again.
            if (playedPairs[0][idx]==0) {
                opponentIndex = idx;
                playedPairs[0][opponentIndex] = 1;
                playedPairs[opponentIndex][0] = 1;
                break;
            }       
         }
         
 
        opponentName = teamCities[opponentIndex];
        
         int count = 0;
        
        // Pair up the remaining teams that have not met yet
        for (int p1 = 1; p1 < 8; p1++) {
            // A pair is taken only if neither team is already in an earlier pair of this round;
            // idx steps by two through the filled part of pairings. Example: with opponent 3 on a
            // fresh table, the round pairs (1,2), then (4,5), then (6,7).
            for (int p2 = 1; p2 < 8; p2++) {                              
                if (p1 != p2 && p1 != opponentIndex && p2 != opponentIndex && playedPairs[p1][p2] == 0) {
                    boolean valid = true;

                    for (idx = 0; idx < count; idx += 2) {
                        if (p1 == pairings[idx] || p1 == pairings[idx + 1] || p2 == pairings[idx] || p2 == pairings[idx + 1]) {
                            valid = false;
                        }
                    }
                    if (valid) {
                        pairings[count] = p1;
                        pairings[count + 1] = p2;
                        playedPairs[p1][p2] = 1;
                        playedPairs[p2][p1] = 1;
                        count += 2;
                    }
                    if (count == 8) {
                        break;
                    }
                }
            }
            
            if (count==8) break;  
        }

        
        // The lower-numbered team wins each simulated match
        for (int p1 = 0; p1 < 8 - 2; p1 += 2) {
            // The loop reads slots 0-5, which is three pairs. Example: pair (1,2) gives team 1 a
            // win and 3 points, and team 2 a loss.
            if (pairings[p1] < pairings[p1 + 1]) {
                wins[pairings[p1]]++;
                points[pairings[p1]] += 3;
                losses[pairings[p1 + 1]]++;
            } else {
                wins[pairings[p1 + 1]]++;
                points[pairings[p1 + 1]] += 3;
                losses[pairings[p1]]++;
            }
        }

    }
    /**
     * Bubble sort of team indices by points, highest first. The comparison is strict, so equal
     * points keep index order and a tie puts the lower index first. Eight passes over seven
     * neighbours are enough for eight teams.
     */
    public void sortStandings() {
        for (int i = 0; i < 8; i++) {
            standingOrder[i] = i;
        }
        
        for (int p = 0; p < 8; p++) {
            for (int slot = 0; slot < 7; slot++) {
                // A swap happens only when the later team has strictly more points.
                if (points[standingOrder[slot]] < points[standingOrder[slot + 1]]) {
                    int tmp = standingOrder[slot];
                    standingOrder[slot] = standingOrder[slot + 1];
                    standingOrder[slot + 1] = tmp;
                }
            }
        }
    }
    /**
     * Draws the HUD every frame and also runs the match clock. When secondsLeft reaches 0 it books
     * team 0's result into the league arrays once. After that goalState rises a frame at a time,
     * and past 100 the match ends, going to the league screen or back to the title. Text goes into
     * cached images, which are redrawn only when hudDirty is set or the clock's seconds change.
     */
    public void drawHud(Graphics g) {
        // The power bar shows only while the controlled player has the ball. Its width is 1.5
        // times hitFrames, so the cap of 14 fills 21 of the 24 pixels.
        if (selectedPlayer >= 0 && selectedPlayer == ballHolder) {
            int size = 24;
            g.setColor(0);
            g.drawRect(9, 185, size + 2, 10);           
            g.setColor(12566272);
            g.drawRect(10, 186, size, 8);
            if (powerBarOn > 0) {
                g.fillRect(10, 186, hitFrames[selectedPlayer] + (hitFrames[selectedPlayer] >> 1), 8);
            }
        }

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        if (hudDirty == 1) {
            Graphics ground = hudTopImage.getGraphics();

            fillHudBackground(ground, 0xff);

            ground.getFont();
            // sidesSwapped flips which half of the bar shows team 0, following the second round of
            // fixtures.
            if (sidesSwapped == 0) {
                drawText(ground, teamNames[teamIndex[0]],   1, 1, 0xFFFF00);
                drawText(ground, teamNames[teamIndex[opponentIndex]],  88, 1, 0xFFFF00);
                drawText(ground, "" + homeScore, 60, 1, 0xFFFFF8);
                drawText(ground, "" + awayScore, 148, 1, 0xFFFFF8);
            } else {
                drawText(ground, teamNames[teamIndex[0]], 88, 1, 0xFFFF00);
                drawText(ground, teamNames[teamIndex[opponentIndex]],  1, 1, 0xFFFF00);
                drawText(ground, "" + homeScore, 148, 1, 0xFFFFF8);
                drawText(ground, "" + awayScore, 60, 1, 0xFFFFF8);
            }
            hudDirty = 0;

        }

        // The cached top bar is hidden after full time and while the goal banner is showing.
        if (goalState == 0 && goalBannerUntil < nowTime) {
            g.drawImage(hudTopImage, 0, 0, 0);
        }

        Graphics gg = clockImage.getGraphics();

        if (deadlineTime != 0) {
            if (isPaused == 0) {
                // Whole seconds left until deadlineTime, which updateCamera sets at the first
                // kickoff.
                secondsLeft = (deadlineTime - nowTime) / 1000;
            }

            if (secondsLeft < 0) {
                secondsLeft = 0;
            }

            // goalState 0 means the result has not been booked yet. Moving it to 1 books points
            // exactly once and sets hudDirty. The top-bar redraw above has already run this frame,
            // so the final-score block further down is what consumes hudDirty, in this same frame.
            if ((int) secondsLeft == 0) {
                if (goalState == 0) {
                    goalState = 1;
                    hudDirty = 1;
                    if (homeScore == awayScore) {
                        // Draw: one point each
                        points[0]++;
                        points[opponentIndex]++;
                    } else if (homeScore > awayScore) {
                        // Home win
                        points[0] += 3;
                        wins[0]++;
                        losses[opponentIndex]++;
                    } else {
                        // Away win
                        points[opponentIndex] += 3;
                        wins[opponentIndex]++;
                        losses[0] ++;
                    }
                } else {
                    // On each later frame the ball stays unowned and goalState rises. Past 100, at
                    // 50 ms a frame, play has stood still for about five seconds.
                    ballHolder = -1;
                    selectedPlayer = -1;
                    goalState++;

                    if (goalState > 100) {
                        // A league match sorts the table and returns to mode 4. It goes to mode 6
                        // with a five-second banner instead when team 0 has played 14 rounds with
                        // the sides swapped.
                        if (quickGame == 0) {
                            backToLeagueMenu = 1;
                            sortStandings();
                                                        
                            // After the first round of fixtures, reset the pairings for the second round
                            if (played[0]==7) {                                
                                // Same pattern as initLeague, so the second half of the season can
                                // pair every team again. sidesSwapped marks that half.
                                for (int i = 0; i < 8; i++) {                                    
                                    for (int inner = 0; inner < 8; inner++) {                                    
                                        if (i != inner && inner != 0) {
                                            playedPairs[i][inner] = 0;
                                        } else {
                                            playedPairs[i][inner] = 1;
                                        }
                                    }
                                }                                
                                sidesSwapped = 1;                                    
                            }
                            if (played[0] == 14 && sidesSwapped==1) {
                                gameMode = 6;
                                goalBannerUntil = nowTime + 5000;
                            } else {
                                gameMode = 4;
                            }
                            matchPhase = 0;
                            
                            for (int idx = 0; idx < 8; idx++) {
                                if (standingOrder[idx] == 0 && idx > 12) {
                                    tableShift = -(42+54);
                                }
                            }

                        } else {

                            resetIntro();
                        }
                    }
                }
            }

            // Seconds within the minute. Example: 185 seconds left gives 185 - 3*60 = 5, which the
            // zero-padding branch draws as 3:05.
            int sec = (int) secondsLeft - (int) (secondsLeft / 60) * 60;

            // Only a change in the seconds value repaints the clock image; otherwise last frame's
            // picture is reused.
            if (sec != lastClockSec) {
                fillHudBackground(gg, 0xff);
                if (sec >= 10) {
                    drawText(gg, "" + (secondsLeft / 60) + ":" + sec, 4, 1, 0xFFFFF8);
                } else {
                    drawText(gg, "" + (secondsLeft / 60) + ":0" + sec, 4, 1, 0xFFFFF8);
                }

                lastClockSec = sec;
            }
        } else {
            // Before the first kickoff there is no deadline, so the clock shows the full 5:00,
            // matching the 300000 ms that updateCamera sets.
            fillHudBackground(gg, 0xff);
            drawText(gg, "5:00", 4, 0, 0xFFFFF8);
        }

        g.drawImage(clockImage, 140, 185, 0);

        // The banner uses texts 20 and 22 plus the team names from slot 37 on. Its rows swap with
        // sidesSwapped, as in the top bar.
        if (goalBannerUntil > nowTime) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0xFF0000);
            g.fillRect(20, 20, 136, 72);
            drawShadowText(g, messageTexts[20], 24, 0xFFFFF0);
            drawShadowText(g, messageTexts[22], 58, 0xFFFF00);
            if (sidesSwapped == 0) {
                drawShadowText(g, messageTexts[37 + teamIndex[0]], 44, 0xFFFFF0);
                drawShadowText(g, messageTexts[37 + teamIndex[opponentIndex]], 74, 0xFFFFF0);
            } else {
                drawShadowText(g, messageTexts[37 + teamIndex[0]], 74, 0xFFFFF0);
                drawShadowText(g, messageTexts[37 + teamIndex[opponentIndex]], 44, 0xFFFFF0);
            }
        }

        // After full time the three strips at y 1, 17 and 33 show the result title and then each
        // team's name and score.
        if (goalState > 0) {

            if (hudDirty == 1) {
                Graphics gt = hudTopImage.getGraphics();
                fillHudBackground(gt, 0xff);
                Graphics gm = hudMidImage.getGraphics();
                fillHudBackground(gm, 0xff);
                Graphics gb = hudBotImage.getGraphics();
                fillHudBackground(gb, 0xff);
                drawShadowText(gt, messageTexts[21], 0, 0xFFFFF0);
                if (sidesSwapped == 0) {
                    drawShadowedText(gm, "" + homeScore, 102, 0, 0xFFFFF0);
                    drawShadowedText(gb, "" + awayScore, 102, 0, 0xFFFFF0);
                } else {
                    drawShadowedText(gb, "" + homeScore, 102, 0, 0xFFFFF0);
                    drawShadowedText(gm, "" + awayScore, 102, 0, 0xFFFFF0);
                }
                if (sidesSwapped == 0) {
                    drawShadowedText(gm, messageTexts[37 + teamIndex[0]], 16, 0, 0xFFFF00);
                    drawShadowedText(gb, messageTexts[37 + teamIndex[opponentIndex]], 16, 0, 0xFFFF00);
                } else {
                    drawShadowedText(gb, messageTexts[37 + teamIndex[0]], 16, 0, 0xFFFF00);
                    drawShadowedText(gm, messageTexts[37 + teamIndex[opponentIndex]], 16, 0, 0xFFFF00);
                }
                hudDirty = 0;
            }

            g.drawImage(hudTopImage, 0, 1, 0);
            g.drawImage(hudMidImage, 0, 17, 0);
            g.drawImage(hudBotImage, 0, 33, 0);
        }

        drawMessage(g);
    }

    /**
     * Clears a whole 176 by 20 strip in colour i and leaves the pen near white with the small font
     * set. Callers then draw without setting either.
     */
    private void fillHudBackground(Graphics ground, int i) {
        ground.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        ground.setColor(i);
        ground.fillRect(0,0, 176, 20);
        ground.setColor(0xFFFFF8);
    }

    /**
     * Draws the control marker, ballSprite, centred on the selected player, using the same 5/8
     * projection as drawPlayers. When that player is off screen, the marker is parked at a fixed
     * point just past the nearest edge.
     */
    public void drawBall(Graphics g2) {

        if (selectedPlayer<0) return;        
        
        // (camera + world) >> 1 plus the same >> 3 is 5/8 of the fixed-point sum, and the later >>
        // 8 drops the fraction. Example: a sum of 25600 gives 12800 + 3200 = 16000, which is pixel
        // 62.
        int markX = (cameraX + worldX[selectedPlayer] >> 1) +
                (cameraX + worldX[selectedPlayer] >> 3);
        int markY = (cameraY + worldY[selectedPlayer] >> 1) +
                (cameraY + worldY[selectedPlayer] >> 3);
        
        
        int xOff = markX >> 8;
        int yOff = markY >> 8;


        // Clamp the marker to just outside the screen edges
        if (xOff - 16 > screenWidth - 4) {
            xOff = screenWidth + 10;
            markerBlink = 0;

        } else if (xOff - 16 < -14) {
            xOff = -12;
            markerBlink = 0;
        }

        if (yOff - 16 > screenHeight - 12) {
            yOff = screenHeight + 10;
            markerBlink = 0;

        } else if (yOff - 16 < -8) {
            yOff = -4;
            markerBlink = 0;
        }

        // markerBlink above 0 makes the marker blink on odd frames while it counts down; pinning at
        // an edge clears it.
        if (markerBlink == 0) {
            g2.drawImage(ballSprite, xOff - 16, yOff - 16, 0);
        } else {
            markerBlink--;
            if ((frameNo & 1) == 1) {
                g2.drawImage(ballSprite, xOff - 16, yOff - 16, 0);
            }

        }
    }

    /**
     * Turns this frame's pressedKey and inputMask into actions for the selected player: steering,
     * starting a challenge or keeper move, passing, and charging or releasing a shot. State
     * changes go through setPlayerState so the timers reset; direct writes only set the running
     * flag and end a challenge. In demo mode it fakes the keys itself, and it forces the keeper to
     * clear a ball that stays near one goal too long.
     */
    public void handleInput() {
        boolean aimed = false;
        powerBarOn = 0;

        if (selectedPlayer<0) return;

        // With replayReady set and nobody holding the ball, input is ignored.
        if (replayReady == 1 && ballHolder == -1) {
            return;
        }

        // Demo mode: alternate between firing and running up
        if (introTimer > 0) {
            pressedKey = 0;
            inputMask = 0;
            // frameNo & 15 below 8 gives eight frames of the shoot code -21, then eight frames of
            // the up bit.
            if ((frameNo & 0xF) < 8) {
                pressedKey = -21;
            } else {
                inputMask = 4;
            }
        }

        // Force the keeper to clear the ball after ten seconds in the box
        if (ballHolder == 5 || isBallInShootZone()) {
            // The first frame under this condition arms a 10 s deadline, and leaving the condition
            // disarms it, so only an unbroken stay forces the clearance.
            if (fireDeadline == 0) {
                fireDeadline = nowTime + 10000;
            } else if (nowTime > fireDeadline) {
                // On timeout player 5 is moved onto the ball, made its holder, turned to facing 0,
                // and given the 5 key as if it had been pressed.
                ballHolder = 5;
                facing[5] = 0;
                pressedKey = keyCodes[keyMapping[8]];
                worldX[5] = worldX[10];
                worldY[5] = worldY[10];
            }
        } else {
            fireDeadline = 0;
        }

        if (kickCooldown > 0) {
            kickCooldown--;
        }
        if (dribbleCount > 0) {
            dribbleCount--;
        }

        // Steering applies only in states 0, 1 and 7; kicks, challenges and dives keep the facing
        // they had.
        if (playerState[selectedPlayer] == 0 || playerState[selectedPlayer] == 1 || playerState[selectedPlayer] == 7) {
            int[] dirAngles = {270, 90, 0, 180, 315, 45, 225, 135};


            for (int idx=0;idx<8;idx++) {

                // keyMapping turns a slot into a keypad position and keyCodes turns that into the
                // code keyPressed received. Example: slot 0 maps to position 4, code 0x34, and
                // sets facing 270.
                if (pressedKey != keyCodes[keyMapping[8]] && pressedKey == keyCodes[keyMapping[idx]]) {
                    facing[selectedPlayer] = dirAngles[idx];
                    aimed = true;
                }
            }

            // autoAim 0 spins the facing 20 degrees per frame with left and right, keeping it in
            // 0-359, and treats up as running. autoAim 1 turns smoothly through turnPlayer: left
            // to 270, right to 90, up to 0 and down to 180.
            if (autoAim == 0) {
                if ((inputMask & 1) == 1) {

                    facing[selectedPlayer] -= 20;
                    if (facing[selectedPlayer] < 0) {
                        facing[selectedPlayer] += 360;
                    }

                } else if ((inputMask & 2) == 2) {

                    facing[selectedPlayer] += 20;
                    if (facing[selectedPlayer] >= 360) {                        
                        facing[selectedPlayer] -= 360;
                    }
                }
                if ((inputMask & 4) == 4) {
                    aimed = true;
                }

            } else {
                if ((inputMask & 2) == 2) {
                    turnPlayer(selectedPlayer, 90);
                    aimed = true;
                    rumble(6);
                } else if ((inputMask & 1) == 1) {
                    turnPlayer(selectedPlayer, 270);
                    aimed = true;
                    rumble(-6);
                } else if ((inputMask & 4) == 4) {
                    turnPlayer(selectedPlayer, 0);
                    aimed = true;
                } else if ((inputMask & 8) == 8) {
                    turnPlayer(selectedPlayer, 180);
                    aimed = true;
                }
            }
            

            // State 7 is kept while steering. Otherwise any aim this frame makes the player run
            // (state 1), and no aim makes it stand (state 0).
            if (playerState[selectedPlayer]!=7) {
                if (aimed) {
                    playerState[selectedPlayer] = 1;
                } else {
                    playerState[selectedPlayer] = 0;
                }
            }           
            

        }

       

        // Without the ball, fire, 5 or 0 starts a challenge when the player is running, or
        // standing with energy left. kickLatch stops a held key from repeating it.
        if ((pressedKey == -20 || pressedKey == keyCodes[keyMapping[8]] || pressedKey == KEY_NUM0) &&
                (playerState[selectedPlayer] == 1 || (playerState[selectedPlayer] == 0 && energy[selectedPlayer] > 0)) &&
                kickLatch == 0 && selectedPlayer != ballHolder) {


            // Player 5 goes to state 5 and gains energy, ending with at least 4 because values
            // below 2 are raised to 2 first. The early return leaves kickLatch clear for the
            // keeper.
            if (selectedPlayer == 5) {

                setPlayerState(selectedPlayer, 5);
                if (energy[selectedPlayer] < 2) {
                    energy[selectedPlayer] = 2;
                }
                energy[selectedPlayer] += 2;
                
                return;

            } else {
                setPlayerState(selectedPlayer, 2);
            }
            
            
            kickLatch = 1;
        }



        // With the ball, the same keys pass instead: a kick of strength 8 in state 3, aimed at a
        // teammate within 45 degrees if findPassTarget finds one.
        if ((pressedKey == -20 || pressedKey == keyCodes[keyMapping[8]] || pressedKey == KEY_NUM0) && selectedPlayer == ballHolder && playerState[selectedPlayer] != 5) {
            // Pass towards the nearest teammate in front
            int passIdx = findPassTarget(45);
            // findPassTarget returns 0 for no target, and 0 is never a candidate because it
            // searches 6-9, so > 0 tests for a hit. The ball is aimed at the teammate's target
            // position, not at where he stands now.
            if (passIdx > 0) {
                facing[10] = headingTo(worldX[selectedPlayer], worldY[selectedPlayer], targetX[passIdx], targetY[passIdx]);
                receiverIndex = passIdx;
            }


            hitFrames[selectedPlayer] = 8;

            setPlayerState(selectedPlayer, 3);
        }



        // With no key held, the latch is rearmed and a state-2 challenge goes back to running.
        if (pressedKey == 0) {
            kickLatch = 0;
            if (playerState[selectedPlayer] == 2) {
                playerState[selectedPlayer] = 1;
            }
        }


        // The shoot keys. -21 is also what pollKeys writes for the fire game action.
        if (pressedKey == -21 || pressedKey == KEY_STAR || pressedKey == KEY_POUND) {



            // Without the ball, the keeper goes to state 6 unless it is already in 7 or kicking.
            if (selectedPlayer == 5 && playerState[selectedPlayer] != 7 && playerState[selectedPlayer] != 3) {
                setPlayerState(selectedPlayer, 6);
            }

            if (selectedPlayer == ballHolder) {

                // Within four ticks of receiving, a shoot press is a first-time kick of strength 6
                // with shotDelay 8.
                if (dribbleCount > 0 && selectedPlayer != 5) {

                    hitFrames[selectedPlayer] = 6;
                    setPlayerState(selectedPlayer, 3);
                    dribbleCount = 0;
                    shotDelay = 8;


                } else {

                    // Build up shot power while the key is held
                    if (hitFrames[selectedPlayer] < 14) {
                        // Holding from 0 reaches 14 after seven frames, and the shot then goes off
                        // by itself.
                        hitFrames[selectedPlayer] += 2;
                        powerBarOn = 1;
                    } else {
                        setPlayerState(selectedPlayer, 3);
                    }
                }
            }

        } else if (selectedPlayer == ballHolder) {
            // Letting go of shoot moves a keeper with the ball from state 6 to 7, and strikes any
            // charged kick (hitFrames above 0).
            if (selectedPlayer == 5 && playerState[selectedPlayer] == 6) {
                setPlayerState(selectedPlayer, 7);
            } else if (hitFrames[selectedPlayer] > 0) {
                setPlayerState(selectedPlayer, 3);
            }

        } else if (playerState[selectedPlayer] == 6) {
            // A player without the ball that is still in state 6 goes back to standing.
            setPlayerState(selectedPlayer, 0);
        }


    }
    
    private void rumble(int amount){}
    
    /**
     * Hands the ball to player. It clears any pending receiver, interceptor and tackle, restarts
     * the first-touch window, copies the holder's facing to the ball and fills powerGauge, so the
     * new holder cannot be tackled at once. Players above 5 may not take it inside the low-y box
     * except at a restart, and players 5-9 also become the controlled player.
     */
    public void selectPlayer(int player) {
        if (player > 5) {
            if (isBallInBox() && kickoffFlag == 0) {
                return;
            }
        }

        tackleTarget = -1;
        receiverIndex = -1;
        interceptIndex = -1;
        tackleFlag = 0;

        ballHolder = player;
        dribbleCount = 4;
        lastHolder = player;
        ballStateCode = 2;

        if (selectedPlayer >= 0 && selectedPlayer != ballHolder) {
            playerState[selectedPlayer] = 0;
        }

        if (player >= 5) {
            selectedPlayer = ballHolder;
        }

        hitFrames[player] = 0;
        // The holder slows by a quarter: 8 becomes 6. checkTackle adds a third back when the ball
        // is lost, so 6 becomes 8 again.
        moveSpeed[player] -= (moveSpeed[player] / 4);
        facing[10] = facing[player];

        // checkTackle can take the ball only while the gauge is below 30, so a fresh holder is
        // safe until sharp turns in turnPlayer drain it.
        powerGauge = 100;
    }

    /**
     * Sets up a restart. The ball goes to the centre x at one of two y positions chosen by
     * difficulty, nobody owns or steers it, and kickoffFlag is switched on. That switches
     * updatePlayer to the restart layouts and makes updateCamera sound the whistle.
     */
    public void prepareRestart() {
        kickoffFlag = 1;
        worldX[10] = 43008;
        if (difficulty == 1) {
            worldY[10] = 897;
        } else {
            worldY[10] = 168;
        }

        ballHolder = -1;
        ballHeight = 0;
        ballStateCode = 0;
        ballClimb = 0;
        selectedPlayer = -1;
        passTarget = -1;
        energy[10] = 0;
    }

    /**
     * Puts the ball back on the centre spot for a kickoff, at height 100 and in state 4.
     * cutsceneTimer 100 lets updateCamera run the lead-in and kick off when the timer reaches 1.
     */
    private void prepareKickoff() {

        cutsceneTimer = 100;

        worldX[10] = 43008;
        worldY[10] = 67840;
        ballHolder = -1;
        ballHeight = 100;
        ballStateCode = 4;
        ballClimb = 0;
        selectedPlayer = -1;
        passTarget = -1;
        energy[10] = 0;

        // The CPU team gets faster the further it is behind
        defenseSpeed = 3;
        if (homeScore > awayScore) {
            // Example: home 3, away 0 gives 4 + 3 = 7, and any lead of 7 or more is capped at 10.
            // A level or losing score keeps 3.
            defenseSpeed = 4 + (homeScore - awayScore);
            if (defenseSpeed > 10) {
                defenseSpeed = 10;
            }
        }

        // Only players 0-4 are rebuilt from baseSpeed, which also removes any quarter cut left by
        // selectPlayer.
        for (int p = 0; p < 5; p++) {
            moveSpeed[p] = baseSpeed[p] + defenseSpeed;
        }
    }
    
    /**
     * Starts message messageId from its first step; 0 means no message.
     */
    public void setMessage(int messageId) {
           this.messageId = messageId;

           messageCounter = 0;
           messageDuration = 6400;
           messageTick = 0;  
    }    

    /**
     * Draws the current message and advances it one step per call, triggering its side effect at a
     * fixed step. Ids 1 and 3 call prepareKickoff at step 30 and id 2 calls prepareRestart at step
     * 8. Every message ends at step 50, about 2.5 s at 50 ms a frame. While paused the text is
     * still drawn but does not advance.
     */
    public void drawMessage(Graphics g) {

        if (messageId > 0) {
            
            if (messageId == 1) {
                // Id 1 flashes between steps 10 and 30, showing on two of every four frames, and
                // stays steady otherwise. Outside that window messageY moves up 12 per frame.
                if (messageCounter >= 10 && messageCounter <= 30)
                {
                    int offset = frameNo & 3;
                    if (offset < 2) 
                    {
                        drawShadowText(g, messageTexts[69 + messageId], 81, 0xFFFFF8);
                    }
                } else {
                    drawShadowText(g, messageTexts[69 + messageId], 81, 0xFFFFF8);
                    messageY -= 12;
                }
            } else {
                int offset = frameNo & 7;
                if (offset < 4) {
                    // A black copy one pixel lower sits under the white text as a shadow. Other
                    // ids show on four of every eight frames.
                    drawShadowText(g, messageTexts[69 + messageId], 81, 0);
                    drawShadowText(g, messageTexts[69 + messageId], 80, 0xFFFFF8);
                }
            }
            if (isPaused > 0) return;

            messageCounter++;

            if (messageId == 1 || messageId == 3) {
                if (messageCounter == 30) prepareKickoff();
            } else if (messageId == 2 && messageCounter==8) {
                prepareRestart();
            }

            if (messageCounter == 50) {
                messageCounter = 0;
                messageId = 0;
                messageY = 210;
            }
        }
    }

    /**
     * Changes state only if the new value differs and the player is not in state 4, so state 4
     * stays until code assigns playerState directly. A real change zeroes stateTimer and
     * actionTimer, so the new action starts from its first frame.
     */
    public void setPlayerState(int player, int value) {
        if (playerState[player] == value) {
            return;
        }
        if (playerState[player] == 4) {
            return;
        }

        playerState[player] = value;
        stateTimer[player] = 0;
        actionTimer[player] = 0;
    }

    /**
     * True within 83 pixels of the point at pixel (169, 502). distance drops the 8 fractional bits
     * before measuring.
     */
    public boolean isBallInShootZone() {
        if (distance(worldX[10], worldY[10], 43264, 128512) <= 83) {
            return true;
        }
        return false;
    }

    /**
     * The same test around pixel (169, 25), at the other end of the pitch from isBallInShootZone.
     */
    public boolean isBallInBox() {
        if (distance(worldX[10], worldY[10], 43264, 6400) <= 83) {
            return true;
        }
        return false;
    }

    /**
     * Picks a player's next target from the formation table and moves its state toward that
     * target. A standing player starts running when its pixel position differs from the target; a
     * running player faces or turns toward it and stops on it within 6 pixels. After full time
     * every player heads for one fixed spot instead.
     */
    public void updatePlayer(int idx, Graphics g) {

        // offset selects a block of the layout table. Each block is ten entries: five X values,
        // then five Y values. ballZone picks the block, shifted by 60 when one of players 0-4
        // last held the ball. The later overrides win, in order: keeperRestart, then cutscene,
        // then kickoff.
        int offset = ballZone * 10;
        boolean moving = false;
        int[] shiftsA = {170, 170, 0};
        int[] shiftsB = {170, 0, 170};
        int[] restShifts = {150, 160};

        // The receiver and interceptor are held in place with their energy and timer cleared; this
        // method does not move them.
        if (goalState == 0) {
            if (idx == receiverIndex || idx == interceptIndex) {
                playerState[idx] = 0;
                energy[idx] = 0;
                stateTimer[idx] = 0;
                return;
            }
        }

        if (goalState == 0) {
            
            if (idx < 5) {
                if (lastHolder < 5) offset = offset + 60;

                if (keeperRestart == 2) {
                    offset = 130;
                }
                if (keeperRestart == 1) {
                    offset = 140;
                }
                if (cutsceneTimer > 0) {
                    offset = shiftsA[formation];
                }

                if (kickoffFlag > 0) {
                    offset = restShifts[1 - difficulty];
                }

                // With reads at idx + offset and idx + offset + 5, block 20 for player 2 gives X
                // from layout[22] and Y from layout[27].
                offset += animFrame;

                // The old target is kept while both X and Y still differ from the table entry and
                // the countdown is running. Matching either coordinate, or the countdown reaching
                // zero, makes the player take the new entry at once.
                if (targetX[idx] != gameData.layout[idx + offset]
                        && targetY[idx] != gameData.layout[idx + offset + 5] &&
                        animCountdown[idx] != 0) {

                    animCountdown[idx]--;
                    moving = true;                    

                } else {
                    targetX[idx] =
                            gameData.layout[idx + offset];

                    targetY[idx] =
                            gameData.layout[idx + offset + 5];

                    // Home players reload the countdown only after it has run out, while the away
                    // branch below reloads it whenever it takes a new target.
                    if (animCountdown[idx] < 1) {
                        animCountdown[idx] = animReload[idx];
                    }
                }
                
            } else {

                // Players 5-9 count offsets from the other end: 70 - offset, plus 60 when one of
                // 5-9 last held the ball. Example: ballZone 2 gives 20, then 50, then 110.
                if (offset < 70) {
                    offset = 70 - offset;
                    if (lastHolder >= 5) offset += 60;
                }                

              
                if (keeperRestart == 2) {
                    offset = 140;
                }
                if (keeperRestart == 1) {
                    offset = 130;
                }
                if (cutsceneTimer > 0) {
                    offset = shiftsB[formation];
                }

                // ballLocked pins players 5-9 to block 170, the kickoff block that resetMatch also
                // uses; only kickoffFlag overrides it.
                if (ballLocked > 0) {
                    offset = 170;
                }

                if (kickoffFlag > 0) {
                    offset = restShifts[difficulty];
                }

                offset += animOffset;
                
                // Formation positions are mirrored about the centre spot
                if (targetX[idx] !=
                        (43008 - (gameData.layout[idx + offset -5] - 43008))
                        &&
                        targetY[idx] != (67840 - (gameData.layout[idx + offset] - 67840))
                        && animCountdown[idx] != 0) {

                    animCountdown[idx]--;
                    moving = true;



                } else {
                    
                    // Example: player 7 with offset 20 reads X from layout[22] and Y from
                    // layout[27], the same slots as home player 2, and reflects them, X to 86016
                    // minus the entry and Y to 135680 minus it.
                    targetX[idx] =
                            (43008 - (gameData.layout[idx + offset -5] - 43008));

                    targetY[idx] =
                            (67840 - (gameData.layout[idx + offset] - 67840));

                    
                    animCountdown[idx] = animReload[idx];
                
                }
            }


        } else
        {
            // After full time every player walks to one point. Anyone already inside the y band
            // around that point is sent to a point far to the left instead.
            targetX[idx] = 23552;
            targetY[idx] = 67584;

            if (worldY[idx] > 64000 && worldY[idx] < 71680) {
                targetX[idx] = -12800;
            }
        }

        // The comparison is in whole pixels, so differences below one pixel do not set a player
        // running again.
        if (playerState[idx] == 0) {
            if (worldX[idx] >> 8
                    != targetX[idx] >> 8 || 
                    worldY[idx] >> 8 != targetY[idx] >> 8) {
                playerState[idx] =1;
            }

        } else if (playerState[idx] == 1) {
            
            ballChanged = true;
        
            // Within 6 pixels the player snaps onto the target and stops with energy cleared.
            // Further away it faces the target directly, unless the countdown branch set moving,
            // in which case turnPlayer below rotates it gradually.
            int distance = distance(worldX[idx], worldY[idx], targetX[idx], targetY[idx]);

            if (distance < 6) {
                worldX[idx] = targetX[idx];
                worldY[idx] = targetY[idx];
                playerState[idx] = 0;
                energy[idx] = 0;
                stateTimer[idx] = 0;

            } else if (!moving) {
                facing[idx] =
                        headingTo(worldX[idx], worldY[idx], targetX[idx], targetY[idx]);
            }
        }

        if (moving) {
            int headingToTarget =
                    headingTo(worldX[idx], worldY[idx], targetX[idx], targetY[idx]);

            turnPlayer(idx,headingToTarget);
        }

       
    }

    /**
     * Searches only players 6-9 for the nearest one within maxAngle degrees of the selected
     * player's facing and under 5000 pixels away. It returns 0 when no player qualifies.
     */
    public int findPassTarget(int maxAngle) {
        int result = 0;
        int bestDist = 5000;
        int idx =0;
        for (idx = 6; idx < 10; idx++) {
            if (idx != selectedPlayer) {
                int dist = distance(worldX[selectedPlayer], worldY[selectedPlayer], worldX[idx], worldY[idx]);
                int headingToTeammate = headingTo(worldX[selectedPlayer], worldY[selectedPlayer], worldX[idx], worldY[idx]);
                int fDiff = angleDiff(facing[selectedPlayer], headingToTeammate);

                if (fDiff < maxAngle && dist < bestDist) {
                    bestDist = dist;
                    result = idx;
                }
            }
        }
        return result;
    }

    /**
     * Searches players 5-9, except the holder, for the one whose direction from the ball is
     * closest to the ball's heading and within 350 pixels. It returns -1 when there is none, and
     * always -1 while the ball is in the shoot zone.
     */
    public int findOpenPlayer() {
        int bestSep = 400;
        int result = -1;

        for (int idx = 5; idx < 10; idx++) {
            if (idx != ballHolder) {
                int dDist = facing[10] - headingTo(worldX[10], worldY[10], worldX[idx], worldY[idx]);

                if (dDist <= -180) {
                    dDist = -360 - dDist;
                } else if (dDist >= 180) {
                    dDist = 360 - dDist;
                }
                if (dDist < 0) {
                    dDist = -dDist;
                }

                // bestSep starts at 400, above any folded angle of at most 180, so the angle alone
                // never rules a player out.
                if (dDist < bestSep && distance(worldX[10], worldY[10], worldX[idx], worldY[idx]) < 350 && !isBallInShootZone()) {
                    bestSep = dDist;
                    result = idx;
                }
            }
        }
       
        return result;
    }

    public int distanceToBall(int player) {
        return distance(worldX[player], worldY[player], worldX[10], worldY[10]);
    }

    public int headingToBall(int player, int skipCheck) {
        return headingTo(worldX[player], worldY[player], worldX[10], worldY[10]);
    }

    /**
     * Draws messageTexts[11] in yellow, right-aligned 2 pixels in from the right edge and 17
     * pixels above the bottom of the 204-pixel area; the offset is 17 in every mode.
     */
    public void drawMatchTitle(Graphics g) {

        int yOffset = 17;
        
        if (gameMode==13) {
            yOffset = 17;
        }
        
        Font f = g.getFont();

        g.setColor(0xFFFF00);
        g.drawString(messageTexts[11], screenWidth - f.stringWidth(messageTexts[11]) - 2, screenHeight - yOffset, 0);
    }

    /**
     * Centres text across screenWidth and draws a black copy one pixel lower first, so the
     * coloured text sits on a drop shadow. The width comes from whatever font the Graphics already
     * holds.
     */
    public void drawShadowText(Graphics g,String text, int y, int color) {
        Font f = g.getFont();
        g.setColor(0);
        g.drawString(text, (screenWidth - f.stringWidth(text)) / 2, y + 1, 0);
        g.setColor(color);
        g.drawString(text, (screenWidth - f.stringWidth(text)) / 2, y, 0);
    }

    public void drawCenteredText(Graphics g,String text, int y, int color) {
        Font f = g.getFont();
        g.setColor(color);
        g.drawString(text, (screenWidth - f.stringWidth(text)) / 2, y, 0);
    }

    /**
     * Static and stateless. Anchor 0 places the text's top-left corner at x, y.
     */
    public static void drawText(Graphics g,String text, int x, int y, int color) {

        g.setColor(color);
        g.drawString(text, x, y, 0);

    }

    /**
     * Left-aligned version of drawShadowText, with the same one-pixel black shadow.
     */
    public static void drawShadowedText(Graphics g,String text, int x, int y, int color) {

        g.setColor(0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(color);
        g.drawString(text, x, y, 0);

    }
    
    /**
     * Unsigned gap between two headings, folded into 0-180, which one fold manages for inputs in
     * 0-359. Example: 350 and 10 give 340, folded to 20; 10 and 350 give -340, folded to -20 and
     * then to 20.
     */
    public int angleDiff(int a, int b) {
        int result = a - b;

        if (result <= -180) {
            result = -360 - result;
        } else if (result >= 180) {
            result = 360 - result;
        }

        if (result < 0) {
            result = -result;
        }

        return result;

    }

    /**
     * Refills powerGauge by 1 up to 100. While the gauge is below 30, it then gives the ball to
     * the lowest-numbered player within 16 pixels of it that is neither the holder nor in state 4.
     * Example: a 90-degree turn by a new holder drops the gauge from 100 to 10, leaving a 20-call
     * window before it is back at 30.
     */
    public void checkTackle() {
        if (powerGauge < 100) {
            powerGauge++;
        }

        for (int idx = 0; idx < 10; idx++) {
            if (distance(worldX[10], worldY[10], worldX[idx], worldY[idx])
                    < 16 && playerState[idx] != 4 && idx != ballHolder && powerGauge < 30) {

                // The losing holder gets a third of its speed back before selectPlayer changes
                // ballHolder, undoing most of the quarter cut it took on receiving.
                moveSpeed[ballHolder] += moveSpeed[ballHolder] / 3;
                selectPlayer(idx);
                break;
            }
        }
        
    }
     
    /**
     * Draws the ten players and the ball, converting world positions to screen pixels with the
     * same 5/8 projection as drawBall. The ball's screen position is also stored in ballScreenX
     * and ballScreenY. Players outside the drawing area are skipped. Each sprite is drawn through
     * a clip window, which is reset to the full area afterwards.
     */
    public void drawPlayers(Graphics g) {
        int direction = 0;
        int legFrame = 0;
        int xOff = 0;
        int yOff = 0;

        for (int i = 0; i < 11; i++) {
            xOff =
                    (cameraX + worldX[i] >> 1)
                    + (cameraX + worldX[i] >> 3) >> 8;

            yOff =
                    (cameraY + worldY[i] >> 1)
                    + (cameraY + worldY[i] >> 3) >> 8;


            if (i == 10) {
                ballScreenX = xOff;
                ballScreenY = yOff;                 
            } 

            // Each player sprite sits in a 30-pixel box centred on its screen position.
            int sz = 30;
            int hSz = sz / 2;

            switch (playerKind[i]) {

                case 0:
                    int[] jerseyColors = {0xFFFF00, 0xFFFFFF, 0xFFFFFF, 0x80FF, 0xFFFFFF, 0x800000, 0xFFFF, 0xFFFFFF, 0xFF0000};
                    int[] swingWide = {6, 3, 0, -3, -6, -4, 0, 3};
                    int[] swingNarrow = {5, 2, 0, -2, -5, -2, 0, 2};

                    int[] stripeX = {7, 9, 9, 9, 7, 6, 5, 6};
                    int[] stripeY = {4, 5, 6, 7, 8, 8, 6, 4};
                    
                    
                    if (xOff<0||xOff>screenWidth||yOff<0||yOff>screenHeight) {                        
                        continue;
                    }

                    // One of eight facing directions
                    direction = (facing[i] + 22) / 45 & 7;
                    // Example: facing 350 gives (350 + 22) / 45 = 8, masked to 0, the same
                    // direction as facing 0. Facing 100 gives direction 2, so rot1 is 90 and rot2
                    // is 0. rot2 is the sideways axis along which the legs swing.
                    int rot1 = (direction * 45);
                    int rot2 = (rot1 - 90);
                    if (rot2 < 0) {
                        rot2 += 360;
                    }


                    g.drawImage(shadowSprite, xOff, yOff - hSz, 0);
                    g.setClip(xOff - hSz, yOff - hSz, sz, sz);

                    // Running legs
                    if (playerState[i] == 1 || (playerState[i] == 0 && energy[i] > 0)) {
                        // Legs move while the player runs, or while it stands with energy left;
                        // the low three bits of actionTimer pick one of eight swing offsets. Each
                        // leg is a pair of short strokes spaced along rot1 and pushed sideways
                        // along rot2 by the swing value.
                        legFrame = actionTimer[i] & 7;

                        g.setColor(0xFFC080);
                        for (int idx = 1; idx < 3; idx++) {

                            g.drawLine(xOff - (cosTable[rot1] * idx >> 8),
                                    yOff - (sinTable[rot1] * idx >> 8),
                                    xOff - (cosTable[rot1] * idx >> 8) - (cosTable[rot2] * swingWide[legFrame] >> 8),
                                    yOff - (sinTable[rot1] * idx >> 8) - (sinTable[rot2] * swingWide[legFrame] >> 8));

                            g.drawLine(xOff + (cosTable[rot1] * idx >> 8),
                                    yOff + (sinTable[rot1] * idx >> 8),
                                    xOff + (cosTable[rot1] * idx >> 8) + (cosTable[rot2] * swingWide[legFrame] >> 8),
                                    yOff + (sinTable[rot1] * idx >> 8) + (sinTable[rot2] * swingWide[legFrame] >> 8));

                        }


                        g.setColor(0xFFE0C0);
                        for (int idx = 3; idx < 5; idx++) {
                            g.drawLine(xOff + (cosTable[rot1] * idx >> 8),
                                    yOff + (sinTable[rot1] * idx >> 8),
                                    xOff + (cosTable[rot1] * idx >> 8) - (cosTable[rot2] * swingNarrow[legFrame] >> 8),
                                    yOff + (sinTable[rot1] * idx >> 8) - (sinTable[rot2] * swingNarrow[legFrame] >> 8));

                            g.drawLine(xOff - (cosTable[rot1] * idx >> 8),
                                    yOff - (sinTable[rot1] * idx >> 8),
                                    xOff - (cosTable[rot1] * idx >> 8) + (cosTable[rot2] * swingNarrow[legFrame] >> 8),
                                    yOff - (sinTable[rot1] * idx >> 8) + (sinTable[rot2] * swingNarrow[legFrame] >> 8));


                        }
                    }


                    // States 4 and 5 take 20-pixel frames from ballImage and add a team-coloured
                    // dot at a per-direction point. Other states take 10-pixel frames from
                    // playerIcons. Either way the clip shows one frame, and the strip is shifted
                    // left by direction times the frame width.
                    if (playerState[i] == 4 || playerState[i] == 5) {
                        g.setClip(xOff - hSz + 10, yOff - hSz + 10, 20, 20);
                        g.drawImage(ballImage, xOff - hSz + 10 - (direction * 20),
                                yOff - (hSz - 10), 0);

                        if (i < 5) {
                            // When both teams share a teamKit value, players 0-4 switch to the
                            // fallback yellow dot and icon 0, so the two sides look different.
                            // Players 5-9 use red and icon 8 when teamIndex[0] is 0.
                            if (teamKit[teamIndex[opponentIndex]] == teamKit[teamIndex[0]]) {
                                g.setColor(0xFFFF00);
                            } else {
                                g.setColor(jerseyColors[teamIndex[opponentIndex]]);
                            }
                        } else {
                            if (teamIndex[0] == 0) {
                                g.setColor(0xFF0000);
                            } else {
                                g.setColor(jerseyColors[teamIndex[0]]);
                            }
                        }
                        g.fillArc(xOff-hSz + 10 + stripeX[direction], (yOff-hSz + 10) + stripeY[direction], 6, 6, 0, 360);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    } else {
                        g.setClip(xOff - hSz + 10, yOff - hSz + 10, 10, 10);
                        if (i < 5) {
                            if (teamKit[teamIndex[opponentIndex]] == teamKit[teamIndex[0]]) {
                                g.drawImage(playerIcons[0], xOff - hSz + 10 - (direction * 10), yOff - hSz + 10, 0);
                            } else {
                                g.drawImage(playerIcons[teamIndex[opponentIndex]], xOff - hSz + 10 - (direction * 10), yOff - hSz + 10, 0);
                            }
                        } else {
                            if (teamIndex[0] == 0) {
                                g.drawImage(playerIcons[8], xOff - hSz + 10 - (direction * 10), yOff - hSz + 10, 0);
                            } else {
                                g.drawImage(playerIcons[teamIndex[0]], xOff - hSz + 10 - (direction * 10), yOff - hSz + 10, 0);
                            }
                        }

                        g.setClip(0, 0, screenWidth, screenHeight);
                    }

                    break;

                case 1:

                    // The ball is hidden during the kickoff lead-in and after full time.
                    if (cutsceneTimer > 0 || goalState > 0) {
                        continue;
                    }

                    // Ball size shrinks with its distance from the camera
                    int fd = (90000 / (12500 - (ballHeight * 100)));
                    // ballHeight 100 gives 90000/2500 = 36 px; 0 gives 7, which is raised to 8.
                    // The divisor stays positive only while ballHeight is below 125.
                    if (fd < 8) {
                        fd = 8;
                    }

                    g.setColor(0xFFFFF8);
                    g.fillArc(xOff - (fd >> 1), yOff - (fd >> 1), fd, fd, 0, 360);

                    // The faces of modelVerts are drawn over the white disc at the same height,
                    // spinning by spinSpeed and turned to the ball's facing.
                    drawModel(g, modelVerts, null, xOff, yOff, ballHeight, spinSpeed, 0, facing[i]);
                    break;

            }
        }
    }

    /**
     * Turns a player one turnSpeed step toward heading, taking the shorter way round. It returns
     * true only when the player already faces heading or is in state 4, which never turns. Turns
     * of more than 20 degrees cost 2 energy, and the holder's powerGauge drops by the whole gap,
     * which is what lets checkTackle take the ball after a sharp turn.
     */
    public boolean turnPlayer(int idx, int heading) {
        
        int speed = turnSpeed[idx];

        if (facing[idx] != heading && playerState[idx] != 4) {
            // diff ends up as heading minus facing, folded into -180..180: a positive value turns
            // up and a negative one turns down. Example: facing 0 and heading 90 give 90, so with
            // speed 30 the facing goes 30, 60, 90 over three calls.
            int diff = facing[idx] - heading;

            if (diff <= -180) {
                diff = -360 - diff;

            } else if (diff >= 180) {
                diff = 360 - diff;
            } else {
                diff = -diff;
            }

            if (diff > 20 || diff < -20) {
                if (energy[idx] >= 2) {
                    energy[idx] -= 2;
                }
            }

            if (ballHolder == idx && powerGauge > 0) {
                int dist = diff;
                if (dist < 0) {
                    dist = -dist;
                }
                powerGauge -= dist;

                if (powerGauge < 0) {
                    powerGauge = 0;
                }
            }

            // Turn by the player's turn speed without overshooting the target
            if (diff < 0) {
                facing[idx] -= speed;
                // If this step crossed heading, judged against the facing stored at the previous
                // call, the facing lands exactly on heading.
                if ((prevFacing[idx] > heading && facing[idx] < heading)
                        || (facing[idx] < heading && prevFacing[idx] < facing[idx])) {

                    facing[idx] = heading;
                } else {
                    if (facing[idx] < 0) {
                        facing[idx] += 360;
                    }
                }
            } else {
                facing[idx] += speed;
                if ((prevFacing[idx] < heading && facing[idx] > heading)
                        || (facing[idx] > heading && prevFacing[idx] > facing[idx])) {
                    facing[idx] = heading;
                }
                if (facing[idx] > 359) {
                    facing[idx] -= 360;
                }
            }

            // prevFacing is written only here, so a facing that other code sets directly is not
            // seen by the next overshoot check.
            prevFacing[idx] = facing[idx];
            return false;
        }

        return true;
    }

    /**
     * Heading in degrees, 0-359, from point 1 toward point 2, measured in whole pixels. The x gap
     * over the distance, scaled to 0-1000, indexes GameData.arcTable. The signs of the gaps then
     * choose the quadrant, and a 90-degree shift brings the result in line with facing. Equal
     * points give index 0.
     */
    int headingTo(int x1, int z1, int x2, int z2) {

        int length = 0;
        int result = 0;
        int diff = 0;
        boolean invert = false;

        length = distance(x1, z1, x2, z2);

        if (length != 0) {
            // Example: an x gap of 30 pixels over a distance of 50 gives index 600. The gap is
            // never larger than the distance, so the index stays within 0-1000.
            result = ((x1 >> 8) - (x2 >> 8)) * 1000;
            result /= length;
        }

        if (result < 0) {
            result = -result;
            invert = true;
        }

        // Angle lookup for the scaled x-ratio
        result = GameData.arcTable[result];

        if (invert) {
            result = 180 - result;
        }

        // A negative z gap moves the angle into the other half-turn.
        diff = (z1 >> 8) - (z2 >> 8);

        if (diff < 0) {
            result = 360 - result;
        }

        // The shift by 90 degrees, wrapped back into 0-359, puts the result in the same frame as
        // facing and the sin and cos tables.
        result -= 90;
        if (result < 0) {
            result += 360;
        }

        return result;
    }

    /**
     * Straight-line distance in whole pixels, rounded down, measured after dropping the 8
     * fractional bits of each coordinate.
     */
    public int distance(int x1, int z1, int x2, int z2) {
        int ax1 = x1 >> 8;
        int ax2 = x2 >> 8;
        int ay1 = z1 >> 8;
        int ay2 = z2 >> 8;

        int start = (ay1 - ay2) * (ay1 - ay2);
        int start1 = (ax1 - ax2) * (ax1 - ax2);
        int target = start + start1;
        int result;


        // The search starts from the gap on the longer axis, which is never above the answer. A
        // negative start still works, because the upward steps pass through zero. Example: gaps 3
        // and 4 give target 25 and start 4; it climbs to 6, then steps down to 5.
        if (start > start1) {
            result = ay1 - ay2;
        } else {
            result = ax1 - ax2;
        }

        // Integer square root by stepping up then back down
        while (result * result <= target) {
            result += 2;
        }

        while (result * result > target) {
            result--;
        }

        return result;
    }

    /**
     * Moves the camera an eighth of the way per call toward a point ahead of the ball, or of the
     * keeper when player 5 is controlled. After full time it heads for a fixed view instead, and
     * it is always clamped to the field image. It also runs the kickoff lead-in: cutsceneTimer
     * counts down here, and at 1 the whistle sounds, the lights are asked to go red and control
     * passes to player 8.
     */
    public void updateCamera() {
        int leadX = 0;
        int leadY = 0;
        int focus = 10;
        if (selectedPlayer == 5) {
            focus = 5;
        }
        int goalX;
        int goalY;
        if (goalState == 0) {
            goalX = -(worldX[focus] - 35840);
            goalY = -(worldY[focus] - 26624);
            int angle = facing[focus] - 90;
            if (angle < 0) {
                angle += 360;
            }
            // Look ahead in the direction of play
            leadX = cosTable[angle] * 40;
            leadY = sinTable[angle] * 40;
        } else {
            goalX = 0;
            goalY = -38400;
        }

        // While kickoffFlag is set it counts up, and the whistle and red lights are requested on
        // every call. setLightColor's 200 ms guard drops most of the light requests.
        if (kickoffFlag > 0) {
            kickoffFlag++;
            football.playWhistle(1);
            setLightColor(regionAway, 0xFF0000);
            setLightColor(regionBall, 0xFF0000);
        }

        if (cutsceneTimer > 0) {
            // While ballLocked is set, the timer is put back to 5 before the decrement, so it sits
            // at 4 and the kickoff at 1 waits.
            if (ballLocked > 0) {
                cutsceneTimer = 5;
            }
            cutsceneTimer--;
            aiWaitTimer = 8;
            leadX = 0;
            leadY = 0;
            if (cutsceneTimer == 1) {
                // Only a 0-0 kickoff starts the 300000 ms deadline, so kickoffs after goals keep
                // the clock that is already running.
                if (homeScore == 0 && awayScore == 0) {
                    deadlineTime = nowTime + 300000L;
                }
                football.playWhistle(1);
                setLightColor(regionAway, 0xFF0000);
                setLightColor(regionBall, 0xFF0000);
                // Control starts with player 8 and passTarget 3. After a goal the ball starts
                // lower, at 60, and formation 2 also sets replayReady, which makes handleInput
                // ignore input until someone holds the ball.
                selectedPlayer = 8;
                passTarget = 3;
                if (homeScore == 0 && awayScore == 0) {
                    ballHeight = 100;
                } else {
                    ballHeight = 60;
                    if (formation == 2) {
                        replayReady = 1;
                    }
                }
                ballStateCode = 4;
                ballClimb = 0;
            }
        }

        // Ease the camera an eighth of the way towards its goal
        int moveX = cameraX - goalX + leadX >> 3;
        int moveY = cameraY - goalY + leadY >> 3;
        cameraX -= moveX;
        // The limits are the field image size in fixed point, so fieldImages[0] must be loaded
        // before the first call. The unary minus applies before the shift.
        if (cameraX < -(176 - fieldImages[0].getWidth()) << 8) {
            cameraX = -(176 - fieldImages[0].getWidth()) << 8;
        }
        if (cameraX > fieldImages[0].getWidth() << 8) {
            cameraX = fieldImages[0].getWidth() << 8;
        }
        cameraY -= moveY;
        if (cameraY > fieldImages[0].getHeight() << 8) {
            cameraY = fieldImages[0].getHeight() << 8;
        }
        if (cameraY < -(220 + fieldImages[0].getHeight()) << 8) {
            cameraY = -(220 + fieldImages[0].getHeight()) << 8;
        }
    }

    /**
     * Flattens indexed triangles into nine ints per face, the x, y and z of three corners, each
     * scaled by its axis factor, so drawModel can walk the faces without an index list. faceIndex
     * must hold a multiple of three entries. Example: face (0,1,2) copies model[0..8].
     */
    private int[] transformModel(int[] model, int[] faceIndex, int xScale, int yScale, int zScale) {
        int idx = 0;
        int[] result = new int[faceIndex.length * 3];
        for (int pos = 0; pos < faceIndex.length; pos += 3) {

            // Point 1
            result[idx] =
                    model[faceIndex[pos] * 3] * xScale;
            result[(idx) + 1] =
                    model[(faceIndex[pos] * 3) + 1] * yScale;
            result[(idx) + 2] =
                    model[(faceIndex[pos] * 3) + 2] * zScale;

            // Point 2
            result[(idx) + 3] =
                    model[faceIndex[pos + 1] * 3] * xScale;
            result[(idx) + 4] =
                    model[(faceIndex[pos + 1] * 3) + 1] * yScale;
            result[(idx) + 5] =
                    model[(faceIndex[pos + 1] * 3) + 2] * zScale;

            // Point 3
            result[(idx) + 6] =
                    model[faceIndex[pos + 2] * 3] * xScale;
            result[(idx) + 7] =
                    model[(faceIndex[pos + 2] * 3) + 1] * yScale;
            result[(idx) + 8] =
                    model[(faceIndex[pos + 2] * 3) + 2] * zScale;

            idx += 9;
        }
        return result;
    }

    /**
     * Draws a 3D model as black triangles around (modelX, modelY). Each corner is rotated about
     * the model's x axis by the running modelAngle, then about the view axis by rotY, and
     * projected with a divisor of viewDist plus depth. Only faces whose projected corners wind one
     * way are filled. depth, tempX and tempY are fields reused as scratch for every corner.
     */
    public void drawModel(Graphics g,
            int[] model3d,
            int[] faceIndex,
            int modelX,
            int modelY,
            int size,
            int spin,
            int bitfield,
            int rotY) {

        int numFaces = model3d.length / 9;
        
        // screen coords of the three corners of a face
        int xScreen[] = new int[4];
        int yScreen[] = new int[4];

        // numFaces * 9 rounds model3d.length down to whole faces.
        int maxIndex = numFaces * 9;

        // Perspective distance
        int viewDist = (12500 - (size * 100));

        // modelAngle advances by spin on every call and is used as a table index. spin must lie
        // within -360..360 so the single wrap keeps it in 0..359; rotY must already be in that
        // range.
        modelAngle += spin;
        if (modelAngle < 0) {
            modelAngle += 360;
        } else if (modelAngle >= 360) {
            modelAngle -= 360;
        }

        for (int pos = 0; pos < maxIndex; pos += 9) {

            // Transform Point 1
            int rotatedX =
                    model3d[pos];
            // First rotation: y and z turn by modelAngle while x stays. Table values are scaled by
            // 256 and shifted back after each product.
            int rotatedY =
                    (cosTable[modelAngle] * model3d[pos + 1]
                    + (-sinTable[modelAngle] * model3d[pos + 2])) >> 8;
            depth =
                    (sinTable[modelAngle] * model3d[pos + 1]
                    + (cosTable[modelAngle] * model3d[pos + 2])) >> 8;

            // Second rotation: x and the new y turn by rotY in the screen plane.
            tempX =
                    (cosTable[rotY] * rotatedX
                    + (-sinTable[rotY] * rotatedY)) >> 8;
            tempY =
                    (sinTable[rotY] * rotatedX
                    + (cosTable[rotY] * rotatedY)) >> 8;

            int divisor = viewDist + depth;

            // Scaling by 1024 before the division and back after it keeps precision. Example:
            // tempX 100 at divisor 2500 gives 102400 / 2500 = 40, times 228 = 9120, shifted right
            // by 10 = 8 pixels to the right of modelX.
            tempX <<= 10;
            tempY <<= 10;

            xScreen[0] = modelX + (tempX / divisor * 228 >> 10);
            yScreen[0] = modelY + (tempY / divisor * 228 >> 10);

            // Transform Point 2
            rotatedX = model3d[pos + 3];
            rotatedY = ((cosTable[modelAngle] * model3d[pos + 4]) +
                    (-sinTable[modelAngle] * model3d[pos + 5])) >> 8;
            depth = ((sinTable[modelAngle] * model3d[pos + 4]) +
                    (cosTable[modelAngle] * model3d[pos + 5])) >> 8;

            tempX =
                    ((cosTable[rotY] * rotatedX) + (-sinTable[rotY] * rotatedY)) >> 8;
            tempY =
                    ((sinTable[rotY] * rotatedX) + (cosTable[rotY] * rotatedY)) >> 8;

            divisor = viewDist + depth;

            tempX <<= 10;
            tempY <<= 10;

            xScreen[1] = modelX + (tempX / divisor * 228 >> 10);
            yScreen[1] = modelY + (tempY / divisor * 228 >> 10);

            // Transform Point 3
            rotatedX = model3d[pos + 6];
            rotatedY = ((cosTable[modelAngle] * model3d[pos + 7]) +
                    (-sinTable[modelAngle] * model3d[pos + 8])) >> 8;
            depth = ((sinTable[modelAngle] * model3d[pos + 7]) +
                    (cosTable[modelAngle] * model3d[pos + 8])) >> 8;

            tempX =
                    ((cosTable[rotY] * rotatedX) + (-sinTable[rotY] * rotatedY)) >> 8;
            tempY =
                    ((sinTable[rotY] * rotatedX) + (cosTable[rotY] * rotatedY)) >> 8;

            divisor = viewDist + depth;

            tempX <<= 10;
            tempY <<= 10;

            xScreen[2] = modelX + (tempX / divisor * 228 >> 10);
            yScreen[2] = modelY + (tempY / divisor * 228 >> 10);

            // Back-face culling by winding order
            int dotProduct = (((xScreen[2] - xScreen[1]) *
                    (yScreen[0] - yScreen[1])) -
                    ((xScreen[0] - xScreen[1]) *
                    (yScreen[2] - yScreen[1])));

            // Only faces with a positive cross product are filled; the rest leave whatever was
            // already drawn beneath them visible.
            if (dotProduct > 0) {
                g.setColor(0);
                g.fillTriangle(
                        xScreen[0], yScreen[0],
                        xScreen[1], yScreen[1],
                        xScreen[2], yScreen[2]);

            }

        }
    }
 
    /**
     * During an unpaused match, reads held keys through getKeyStates and rebuilds inputMask from
     * them on every call, so held arrows keep steering without repeat key events.
     */
    public void pollKeys() {
        if (gameMode == 3 && isPaused!=1) {
            int keyStates = getKeyStates();

            // Determine movement direction
            inputMask = 0;

            if ((keyStates & LEFT_PRESSED) > 0) {
                System.out.println("LEFT_PRESSED ");
                inputMask = inputMask | 1;
            }

            if ((keyStates & RIGHT_PRESSED) > 0) {
                System.out.println("RIGHT_PRESSED ");
                inputMask = inputMask | 2;
            }

            if ((keyStates & UP_PRESSED) > 0) {
                System.out.println("UP_PRESSED ");
                inputMask = inputMask | 4;
            }

            if ((keyStates & DOWN_PRESSED) > 0) {
                System.out.println("DOWN_PRESSED ");
                inputMask = inputMask | 8;
            }

            // Fire sets pressedKey to -21, the shoot code that handleInput checks. Nothing here
            // clears it; keyReleased does.
            if ((keyStates & FIRE_PRESSED) > 0) {
                System.out.println("FIRE_PRESSED ");
                pressedKey = -21;
            }

            if ((keyStates & GAME_A_PRESSED) > 0) {
                System.out.println("GAME_A_PRESSED ");
            }

            if ((keyStates & GAME_B_PRESSED) > 0) {
                System.out.println("GAME_B_PRESSED ");
            }

            if ((keyStates & GAME_C_PRESSED) > 0) {
                System.out.println("GAME_C_PRESSED ");
            }

            if ((keyStates & GAME_D_PRESSED) > 0) {
                System.out.println("GAME_D_PRESSED ");
            }
        }
    }
    
    /**
     * Records the key in pressedKey and then, in order: ends a demo on any key, toggles pause with
     * -22, acts on the pause menu choice, maps arrows and 2, 4, 6, 8 to inputMask bits outside
     * live play, and flags fire for -20 or 5.
     */
    public void keyPressed(int j) {
        pressedKey = j;  
        System.out.println(pressedKey);
        

        // During the demo a key only returns to the title; none of the match handling below runs.
        if (introTimer > 0) {
            if (pressedKey != 0) {             
                resetIntro();
            }
            return;
        }


        // keyLatch makes one press toggle once. Pausing records pauseStart, and resuming adds the
        // paused span to pausedTotal, keeping nowTime continuous.
        if (pressedKey == -22 && keyLatch == 0 && gameMode == 3) {
            isPaused = 1 - isPaused;
            keyLatch = 1;
            if (isPaused == 1) {
                pauseChoice = 0;
            }

            if (isPaused == 1) {
                pauseStart = nowTime;
            } else {
                pausedTotal += nowTime - pauseStart;
            }
        }   
        

        // Choice 1 switches to mode 12 while isPaused stays 1, which makes paint show the confirm
        // panel.
        if (isPaused == 1 && (pressedKey == -21 || pressedKey == -20 || pressedKey == KEY_NUM5)) {
            if (pauseChoice == 0) {
                isPaused = 0;
                pausedTotal += nowTime - pauseStart;
                return;
            } else if (pauseChoice == 1) {
                gameMode = 12;
                introCount = 1;
            } else if (pauseChoice == 2) {
                isPaused = 0;
                resetIntro();
            }
        }

        // During live play pollKeys owns the direction bits, so these key events only feed menus
        // and the pause panel.
        if (gameMode != 3 || isPaused == 1) {
            if (pressedKey == -1 || pressedKey == keyCodes[keyMapping[2]]) {//UP                
                inputMask = inputMask | 4;
            }
            else if (pressedKey == -6 || pressedKey == keyCodes[keyMapping[3]]) {//DOWN
                
                inputMask = inputMask | 8;
            }
            else if (pressedKey == -2 || pressedKey == keyCodes[keyMapping[0]]) {//LEFT
               
                inputMask = inputMask | 1;
            } else if (pressedKey == -5 || pressedKey == keyCodes[keyMapping[1]]) {//RIGHT
               
                inputMask = inputMask | 2;
                
            }
        }

        // fireRequest and fireHeld are raised together; keyReleased clears only fireHeld.
        if (pressedKey == -20 || pressedKey == keyCodes[keyMapping[8]]) {
            fireRequest = 1;
            fireHeld = 1;
        }
    
    }

    /**
     * Any release clears every key state at once, including directions still held. During a match,
     * pollKeys rebuilds inputMask on the next tick.
     */
    public void keyReleased(int j) {
        inputMask = 0;
        pressedKey = 0;
        fireHeld = 0;        
        keyLatch = 0;
    }

    /**
     * Index in [min, max) nearest to the ball. It returns 0 when the range is empty or no player
     * is within 10000 pixels.
     */
    public int nearestInRange(int min, int max) {
        int result = 0;
        int bestDist = 10000;
        for (int idx = min; idx < max; idx++) {
            int dist = distance(worldX[10], worldY[10], worldX[idx], worldY[idx]);
            if (dist < bestDist) {
                bestDist = dist;
                result = idx;
            }
        }
        return result;
    }

    /**
     * Same as nearestInRange but skips originPlayer. It returns 0 when no other player qualifies.
     */
    public int nearestOther(int originPlayer, int min, int max) {
        int result = 0;
        int bestDist = 10000;
        for (int idx = min; idx < max; idx++) {
            if (idx != originPlayer) {
                int dist = distance(worldX[10], worldY[10], worldX[idx], worldY[idx]);
                if (dist < bestDist) {
                    bestDist = dist;
                    result = idx;
                }
            }
        }
        return result;
    }
}

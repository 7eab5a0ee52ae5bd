/*
 * Acts as the MIDlet entry point. It builds the sound players at construction, creates one
 * FootballCanvas on first start, and drives the game by queuing itself with callSerially, so each
 * run call performs one gameTick. Sound state is static and shared: soundOn gates the whistle, and
 * sounds holds one SoundPlayer per entry of soundFiles. When running is false, run loads images in
 * mode 1 and ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class football extends MIDlet implements Runnable
{
    FootballCanvas screen = null;

    public static boolean running = false;
    public Display display = Display.getDisplay(this);

    static       boolean      soundsLoaded = false;
    /**
     * Index 0 is the title music, which toggleSound stops. Index 1 is the whistle, which
     * playWhistle plays.
     */
    final static String[]     soundFiles   = {"/title.mid", "/whistle.mp3"};
    static SoundPlayer[] sounds =
        new SoundPlayer[soundFiles.length];

    static int soundIndex = -1;

    static boolean soundOn = true;

    public void prepare()
    {
    }

    /**
     * 0 turns sound off, and any other value, such as 2, turns it on.
     */
    public static void setSoundOn(int i)
    {
        if (i == 0)
        {
            soundOn = false;
        }
        else
        {
            soundOn = true;
        }
    }

    public static void toggleSound()
    {
        System.out.println("Sound Toggled");
        // The title music is stopped on every toggle, whether sound goes on or off.
        sounds[0].stop();
        if (soundOn)
        {
            soundOn = false;
        }
        else
        {
            soundOn = true;
        }
        System.out.println("soundon = " + soundOn);
    }

    static void playWhistle(int l)
    {
        System.out.println("soundon: " + soundOn);
        if (soundOn)
        {
            try
            {
                sounds[1].playFrom(0);
            }
            catch (Exception e)
            {
                System.out.println("Sound Exception" + e.toString());
            }
        }
    }

    void loadSounds()
    {
        prepare();

        // Load in reverse order; a failure leaves the remaining entries empty.
        try
        {
            for (int i = soundFiles.length - 1; i >= 0; i--)
            {
                sounds[i] = new SoundPlayer(soundFiles[i]);
            }
        }
        catch (Exception e)
        {
            System.out.println("Engine.loadSounds: " + e);
        }
    }

    static void stopSounds()
    {
        // A null or failing entry throws inside the try, so one missing player does not stop the
        // others.
        for (int i = 0; i < 2; i++)
        {
            try
            {
                sounds[i].stop();
            }
            catch (Exception ex)
            {
            }
        }
    }

    public football()
    {
        loadSounds();
    }

    protected void startApp() throws MIDletStateChangeException
    {
        // The canvas is built only once, so a resume after pauseApp keeps the same game state.
        if (screen == null)
        {
            screen = new FootballCanvas(this);
            screen.versionText = getAppProperty("MIDlet-Version");
        }
        Display.getDisplay(this).setCurrent(screen);

        // callSerially runs run on the event thread, and run queues itself again, which forms the
        // game loop.
        Display.getDisplay(this).callSerially(this);
    }

    public void run()
    {
        if (running)
        {
            screen.gameTick();
            Display.getDisplay(this).callSerially(this);
        }
        else
        {
            screen.gameStore.loadImages(screen, 1);
            notifyDestroyed();
        }
    }

    protected void pauseApp()
    {
        // mode 3 is the in-game state
        if (FootballCanvas.gameMode == 3 && screen.isPaused == 0)
        {
            // Only mode 3 records a pause, and a pause already taken keeps its start; other modes
            // leave these fields untouched.
            screen.isPaused = 1;
            screen.pauseStart = screen.nowTime;
        }
    }

    protected void destroyApp(boolean unconditional)
        throws MIDletStateChangeException
    {
        screen.releaseImages();
    }

    public void vibrate(int length)
    {
        if (screen.lightMode == 1)
        {
            Display.getDisplay(this).vibrate(length);
        }
    }

}

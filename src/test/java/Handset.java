import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game in MicroEmulator's Headless mode with the handset's keypad and plays it as a
 * person would: keys go through the emulator's display, and every wait and look runs on the
 * game's own event thread, between two of its ticks.
 */
class Handset {
    static final int SOFT_LEFT = -21;
    static final int SOFT_RIGHT = -22;
    static final int SELECT = -20;
    static final int UP = -1;
    static final int DOWN = -6;

    final football midlet;
    final FootballCanvas canvas;
    final DisplayAccess display;
    private final Display lcd;

    /** The game on its language list. */
    Handset() throws InterruptedException {
        Headless.main(new String[] {"--device", "org/microemu/device/default/handset.xml",
            "--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", System.getProperty("jad.file"), "football"});
        midlet = (football) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        lcd = Display.getDisplay(midlet);
        while (midlet.screen == null || !midlet.screen.initialized) {
            Thread.sleep(10);
        }
        canvas = midlet.screen;
        frames(2);
    }

    /** The game in English, past the loading bar and the title, on the main menu. */
    static Handset atMenu() throws Exception {
        Handset phone = new Handset();
        phone.press(SOFT_LEFT);
        phone.waitForMode(1, 20);
        phone.press(SOFT_LEFT);
        return phone;
    }

    /** From the main menu: the menu item, then the team, into the match's kick-off. */
    void startMatch(int item, int team) throws Exception {
        choose(item);
        choose(team);
        waitFor(() -> canvas.deadlineTime != 0, 100);
    }

    /** From the main menu: a championship match with team, to its end and the table. */
    void playChampionshipMatch(int team) throws Exception {
        startMatch(1, team);
        on(() -> canvas.deadlineTime = canvas.nowTime);
        waitForMode(4, 200);
    }

    /**
     * Steps down the list shown to its item, as the highlight shows it, and selects it with the
     * left soft key: the joystick's select is also a match's fire, which the canvas keeps latched
     * until a match reads it.
     */
    void choose(int item) throws Exception {
        highlight(item);
        press(SOFT_LEFT);
    }

    void highlight(int item) throws Exception {
        for (int i = 0; i < 8 && on(this::highlighted) != item; i++) {
            press(DOWN);
        }
    }

    private int highlighted() {
        switch (FootballCanvas.gameMode) {
            case 5:
                return canvas.leagueChoice;
            case 11:
                return canvas.selectedTeam;
            default:
                return canvas.menuChoice;
        }
    }

    /**
     * Waits until the game has drawn n more frames, or the MIDlet has ended. A tick's frame is
     * drawn before the next tick, so n + 1 ticks from now hold n whole frames.
     */
    void frames(int n) throws InterruptedException {
        Integer start = on(() -> FootballCanvas.frameNo);
        for (Integer now = start; now != null && now <= start + n; ) {
            now = on(() -> FootballCanvas.frameNo);
        }
    }

    /**
     * Runs action on the game's event thread between two ticks and gives back its result, or null
     * once the MIDlet has ended.
     */
    <T> T on(Callable<T> action) throws InterruptedException {
        if (ended()) {
            return null;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> result = new ArrayList<>();
        lcd.callSerially(() -> {
            try {
                result.add(action.call());
            } catch (Exception e) {
                result.add(e);
            }
            done.countDown();
        });
        if (!done.await(2, TimeUnit.SECONDS)) {
            return null;
        }
        if (result.get(0) instanceof Exception) {
            throw new IllegalStateException((Exception) result.get(0));
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get(0);
        return value;
    }

    void hold(int key) throws InterruptedException {
        display.keyPressed(key);
        frames(2);
    }

    void release(int key) throws InterruptedException {
        display.keyReleased(key);
        frames(2);
    }

    void press(int key) throws InterruptedException {
        hold(key);
        release(key);
    }

    /** Waits at most limit ticks for the game to show mode. */
    boolean waitForMode(int mode, int limit) throws Exception {
        return waitFor(() -> FootballCanvas.gameMode == mode, limit);
    }

    /** Waits at most limit ticks for condition to hold. */
    boolean waitFor(Callable<Boolean> condition, int limit) throws Exception {
        Integer start = on(() -> FootballCanvas.frameNo);
        for (Integer now = start; now != null && now <= start + limit; ) {
            if (Boolean.TRUE.equals(on(condition))) {
                return true;
            }
            now = on(() -> FootballCanvas.frameNo);
        }
        return false;
    }

    /** Puts sprite i at pixel (x, y), where it stood on the last tick too; on the event thread. */
    void place(int i, int x, int y) {
        canvas.worldX[i] = canvas.lastWorldX[i] = x << 8;
        canvas.worldY[i] = canvas.lastWorldY[i] = y << 8;
    }

    /** Whether the MIDlet has ended and the emulator went back to its launcher. */
    boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Waits at most two seconds for the MIDlet to end; whether it did. */
    boolean waitForEnd() throws InterruptedException {
        for (int i = 0; i < 100 && !ended(); i++) {
            Thread.sleep(20);
        }
        return ended();
    }

    /** The texts the game draws on eight of its next frames, blinking ones included. */
    List<String> texts() throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            texts.addAll(on(() -> {
                Screen screen = new Screen(new J2SEMutableImage(176, 220));
                canvas.matchPhase = 0;
                canvas.paint(screen);
                return screen.texts;
            }));
            frames(1);
        }
        return texts;
    }

    /** The phone's screen, keeping the texts drawn on it. */
    static class Screen extends J2SEDisplayGraphics {
        final List<String> texts = new ArrayList<>();

        Screen(J2SEMutableImage image) {
            super(clipped(image), image);
        }

        private static Graphics2D clipped(J2SEMutableImage image) {
            Graphics2D g = (Graphics2D) image.getImage().getGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        @Override
        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
            super.drawString(text, x, y, anchor);
        }
    }
}

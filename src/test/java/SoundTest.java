/*
 * Checks that menu item 4 turns sound off and SELECT turns it on again. Each change updates
 * football.soundOn and the shown label, and writes byte 1 of record 1 in the "lang" store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SoundTest {
    @Test
    public void soundItemFlipsSoundAndKeepsItInTheLangStore() throws Exception {
        Handset phone = Handset.atMenu();
        assertTrue(football.soundOn);
        phone.choose(4);
        assertFalse(football.soundOn);
        assertTrue(phone.texts().contains("SOUND OFF"));
        assertEquals(0, soundByte());

        phone.press(Handset.SELECT);
        assertTrue(football.soundOn);
        assertTrue(phone.texts().contains("SOUND ON"));
        assertEquals(1, soundByte());
    }

    /**
     * Reads the stored byte again on each call, so the test checks what was written rather than
     * the field; opening with false throws if the store does not exist yet.
     */
    private static int soundByte() throws Exception {
        RecordStore lang = RecordStore.openRecordStore("lang", false);
        int sound = lang.getRecord(1)[1];
        lang.closeRecordStore();
        return sound;
    }
}

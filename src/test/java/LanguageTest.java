/*
 * Picks the second entry on the first list, the language list, and checks that the French message
 * and team tables are loaded and that record 1 of the lang store holds language 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void downAndLeftSoftKeyPickFrenchAndStoreIt() throws Exception {
        Handset phone = new Handset();
        assertEquals(0, FootballCanvas.language);
        assertTrue(phone.texts().contains("English"));

        phone.press(Handset.DOWN);
        phone.press(Handset.SOFT_LEFT);

        assertEquals(1, FootballCanvas.language);
        // Messages 13 and 72 are the loading text and the quick game item, read here in their
        // French form.
        assertEquals("Chargement", phone.canvas.messageTexts[13]);
        assertEquals("PARTIE RAPIDE", phone.canvas.messageTexts[72]);
        assertEquals("MAN.", phone.canvas.teamNames[0]);
        RecordStore lang = RecordStore.openRecordStore("lang", false);
        assertEquals(1, lang.getRecord(1)[0]);
        lang.closeRecordStore();
    }
}

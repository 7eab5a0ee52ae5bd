/*
 * Plays a championship match as team 3, then saves through the right soft key's item 1. Saving
 * must show the saved notice and write record 1 of the "ptable" store. Afterwards the canvas moves
 * on to mode 5 by itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {
    @Test
    public void saveWritesTheTableWithTheChosenTeamAndReturnsToTheLeagueMenu() throws Exception {
        Handset phone = Handset.atMenu();
        phone.playChampionshipMatch(3);
        phone.press(Handset.SOFT_RIGHT);
        phone.choose(1);

        assertEquals(7, FootballCanvas.gameMode);
        List<String> shown = phone.texts();
        assertTrue(shown.contains("CHAMPIONSHIP"));
        assertTrue(shown.contains("SAVED"));
        RecordStore table = RecordStore.openRecordStore("ptable", false);
        byte[] record = table.getRecord(1);
        table.closeRecordStore();
        // The saved table is a fixed 500-byte record, and byte 202 holds the chosen team 3.
        assertEquals(500, record.length);
        assertEquals(1, record[0]);
        assertEquals(1, record[24]);
        assertEquals(3, record[202]);
        assertTrue(phone.waitForMode(5, 60));
    }
}

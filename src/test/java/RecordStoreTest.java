import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * What the user sets or earns through the two record stores ("a1", "a2") and MicroEmulator's
 * RecordStore: saved by the real code, read back by a new application root whose boot loads it.
 */
public class RecordStoreTest {

    private Entity root;

    @Before
    public void setUp() throws Exception {
        Common emulator = new Common(null);
        // A new in-memory store manager per test, so every test starts with no saved records.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        System.setProperty("microedition.locale", "fr-FR"); // no Force-Locale in the JAD
    }

    private Entity global(int i) {
        return (Entity) ((Entity) root.slots[9]).slots[i];
    }

    /** A new application root, booted as the canvas does it: ticks and background loads until the boot is done. */
    private void restart() throws Exception {
        int[] frame = {0};
        // Each clock read advances 50 ms, so the boot's timed steps progress without a real
        // canvas.
        root = ResourcePackageTest.bootHeadless(() -> 50 * frame[0]++);
        assertNull("the boot is done", global(1));
    }

    /** The user's settings and progress, then the app is paused (texasholdem09.pauseApp saves). */
    private void changeAndPause(int bankroll, boolean flags) {
        // The flags flip sound and tips against vibration, and tests use both values, so a setting
        // stuck at its default is caught.
        global(14).flag = (short) (flags ? 0 : 1); // sound
        GameLogic.getSharedTemp().flag = (short) (flags ? 1 : 0); // vibration
        global(21).flag = (short) (flags ? 0 : 1); // tips
        global(2).intSlots[0] = bankroll;
        global(2).intSlots[6] = bankroll;
        ((boolean[]) global(2).slots[0])[3] = flags;
        ((int[]) global(22).slots[2])[0] = bankroll / 10;
        ((boolean[]) global(22).slots[0])[5] = flags;
        GameLogic.processAction(root);
    }

    private void assertBack(int bankroll, boolean flags) {
        assertEquals(flags ? 0 : 1, global(14).flag);
        assertEquals(flags ? 1 : 0, GameLogic.getSharedTemp().flag);
        assertEquals(flags ? 0 : 1, global(21).flag);
        assertEquals(bankroll, global(2).intSlots[0]);
        assertEquals(bankroll, global(2).intSlots[6]);
        assertEquals(flags, ((boolean[]) global(2).slots[0])[3]);
        assertEquals(bankroll / 10, ((int[]) global(22).slots[2])[0]);
        assertEquals(flags, ((boolean[]) global(22).slots[0])[5]);
    }

    /** The store the running app saves to (the older one at its start). */
    private RecordStore savedStore() throws Exception {
        Buffer name = (Buffer) ((Entity[]) ((Entity) root.slots[9]).slots[6])[0].slots[1];
        return RecordStore.openRecordStore(ActionProcessor.bytesToString(name, 0, GameLogic.length(name.data)), false);
    }

    @Test
    public void settingsLanguageAndProgressComeBackAfterARestart() throws Exception {
        restart();
        // Level 2 means no language has been chosen yet.
        assertEquals("no language chosen yet", 2, global(13).level);
        assertEquals("the device's language", 14, global(13).flag);
        // The language menu (201) takes German (-112, code 9) and saves it at once.
        Entity menu = ActionProcessor.createByType(-6, global(5));
        ActionDispatcher.dispatchCommand(-112, menu);
        changeAndPause(12345, true);

        restart();
        assertEquals("the chosen language", 9, global(13).level);
        assertEquals("the language in use", 9, global(13).flag);
        assertBack(12345, true);
    }

    @Test
    public void theLanguageMenuLeftWithoutAChoiceIsAskedAgainAndTheTipsStayOn() throws Exception {
        restart();
        Entity menu = ActionProcessor.createByType(-6, global(5));
        Entity screens = (Entity) global(5).slots[2];
        ActionDispatcher.insertChild(menu, screens); // shown: it selects the device's language
        // Capped at 100 frames so a menu that never shows fails the assert instead of looping.
        for (int frame = 0; frame < 100 && screens.slots[0] != menu; frame++)
            ActionProcessor.tick(frame * 50, 50, (Entity) root.slots[6]);
        assertSame("the language menu shows", menu, screens.slots[0]);
        changeAndPause(0, false);
        restart();
        assertEquals("still no language chosen", 2, global(13).level);
        for (int frame = 500; frame < 800; frame++) // the first screens and their animations
            ActionProcessor.tick(frame * 50, 50, (Entity) root.slots[6]);
        assertEquals("the language menu again", 201, ((Entity) ((Entity) global(5).slots[2]).slots[0]).mode);
        assertEquals("tips still on", 1, global(21).flag);
    }

    @Test
    public void aDamagedOrForeignRecordIsIgnoredForTheOlderOne() throws Exception {
        restart();
        changeAndPause(700, false);
        restart();
        // The saves alternate stores, so the 700 record survives in the older one.
        changeAndPause(900, true); // saved in the other store, one revision up
        RecordStore newest = savedStore();
        byte[] record = newest.getRecord(1);
        // Bytes 0-3 hold the CRC of bytes 4 onward, so any flipped byte after them breaks the
        // match.
        record[20] ^= 1; // the checksum no longer fits
        newest.setRecord(1, record, 0, record.length);
        newest.closeRecordStore();
        restart();
        assertBack(700, false);

        changeAndPause(900, true);
        newest = savedStore();
        record = newest.getRecord(1);
        // The CRC is recomputed big-endian into bytes 0-3, so only the magic-number check can
        // reject this record.
        record[4] = 0; // a foreign magic number under a right checksum
        int crc = (int) GameLogic.crc32(record, 4, record.length - 4);
        record[0] = (byte) (crc >> 24); record[1] = (byte) (crc >> 16); record[2] = (byte) (crc >> 8); record[3] = (byte) crc;
        newest.setRecord(1, record, 0, record.length);
        newest.closeRecordStore();
        restart();
        assertBack(700, false);
    }
}

/*
 * Checks that options and the player name persist, using the Phone harness. One test covers a
 * sound toggle written to record slot 0 and a name typed by multi-tap that survives a restart. The
 * last checks that confirm does nothing while the name is empty. The screens are 10 for the main
 * menu, 5 for the options and 1 for the name entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class SettingsTest {

    @Test
    public void aToggledSettingIsSavedInTheRecordStore() throws Exception {
        Phone phone = Phone.start();
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(5, phone.screen());
        assertTrue((Boolean) phone.call("AudioManager", "isSoundOn"));
        phone.press(Phone.FIRE);
        assertFalse((Boolean) phone.call("AudioManager", "isSoundOn"));
        // Sound is turned back on only in memory. Loading slot 0 must then bring back the off
        // state that the earlier toggle stored.
        phone.call("AudioManager", "setSoundOn", true);
        assertTrue((Boolean) phone.call("SaveStore", "loadSlot", 0));
        assertFalse("back from record blockstar", (Boolean) phone.call("AudioManager", "isSoundOn"));
        phone.press(Phone.RSK);
        assertEquals(10, phone.screen());
        phone.stop();
    }

    private static void openNameEntry(Phone phone) throws Exception {
        // DOWN and FIRE open the options from the main menu, and four more DOWNs reach the
        // name-entry item.
        phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(1, phone.screen());
    }

    @Test
    public void aNameTypedWithMultiTapIsSavedAcrossARestart() throws Exception {
        Phone phone = Phone.startInNewHome();
        openNameEntry(phone);
        phone.press('2');
        // 22 frames are long enough for the pause that commits a pending multi-tap letter.
        phone.frames(22);
        phone.press('6', '6');
        assertEquals("two presses give the key's second letter", "an", phone.get("NameEntryScreen", "preview"));
        assertEquals("a", phone.get("NameEntryScreen", "text"));
        phone.frames(22);
        assertEquals("a pause commits it", "an", phone.get("NameEntryScreen", "text"));
        // 66 gives n, 0 a space, 22 b and 3 d. That makes six letters, so the 4 adds nothing.
        phone.press('6', '6', '0', '2', '2', '3', '4');
        phone.frames(22);
        assertEquals("the sixth letter is the last", "ann bd", phone.get("NameEntryScreen", "text"));
        phone.press(Phone.FIRE);
        assertEquals(5, phone.screen());
        phone.stop();

        phone = Phone.start("--rms", "file");
        assertEquals("ann bd", phone.get("NameEntryScreen", "text"));
        phone.stop();
    }

    @Test
    public void confirmDoesNothingOnAnEmptyName() throws Exception {
        Phone phone = Phone.start();
        openNameEntry(phone);
        // Neither FIRE nor LSK leaves the name entry while the name is empty, but RSK goes back to
        // the options.
        phone.press(Phone.FIRE, Phone.LSK);
        assertEquals(1, phone.screen());
        phone.press(Phone.RSK);
        assertEquals(5, phone.screen());
        // loadSlot returns false for slot 1, which the test reads as no name having been saved.
        assertFalse("nothing was saved", (Boolean) phone.call("SaveStore", "loadSlot", 1));
        phone.stop();
    }
}

/*
 * Tests the More games screen and its recommend-by-SMS pages through Phone. A static
 * MessageListener records each emulator message as title plus text, so a test can see the URL
 * handed to platformRequest. The SMS tests point the sms.outbox property at a file and type two
 * numbers. They then wait for SmsSender.status to leave 1 and read the result from the file or
 * from MainMenu's fields. After each test the game is stopped and the property is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class PromoTest {

    /**
     * Synchronized because the listener may be called from the Network thread while the test
     * thread reads the list.
     */
    private static final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
    private final File outbox = new File("target/sms-outbox.txt");
    private Phone phone;

    static {
        // Registered once when the class loads, so every test shares this listener and must clear
        // the list before relying on its size.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                opened.add(title + " " + text);
            }
        });
    }

    @After
    public void stop() throws Exception {
        phone.stop();
        System.clearProperty("sms.outbox");
    }

    // More games, loaded
    private void openPromo(String... extra) throws Exception {
        phone = Phone.start(extra);
        // With no saved game and menu data present, the main menu reads 1, 2, 3, 6, so three DOWN
        // presses land on item 6.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(6, phone.screen());
        phone.frames(20);
        // The 20 frames give More games time to reach state 1, which the test treats as loaded.
        assertEquals(1, phone.num("MainMenu", "state"));
    }

    private int item() throws Exception {
        return phone.num("MainMenu", "currentItem");
    }

    // from the first item to the friend's number: recommend (item 7), what (8), FIRE on its first option
    private void toFriendsNumber() throws Exception {
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.RIGHT);
        }
        // The test expects six RIGHT presses from item 0 to reach item 7.
        assertEquals(7, item());
        phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(9, item());
    }

    private void type(String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            phone.press(c);
        }
    }

    @Test
    public void moreGamesLoadsAndMovesBetweenItems() throws Exception {
        openPromo();
        assertEquals(0, item());
        phone.press(Phone.RIGHT);
        assertEquals(1, item());
        phone.press(Phone.LEFT, Phone.LEFT);
        // Two LEFT presses from item 1 pass item 0 and wrap to item 12.
        assertEquals("wraps to the last item", 12, item());
        phone.press(Phone.RSK);
        assertEquals(10, phone.screen());
    }

    @Test
    public void fireOnALinkHandsItsUrlToThePhone() throws Exception {
        openPromo();
        opened.clear();
        phone.press(Phone.FIRE);
        // Five frames let the Network thread hand the URL over, after which isBusy is false again.
        phone.frames(5);
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).endsWith("http://localhost/games/bubblebreak"));
        assertFalse((Boolean) phone.call("Network", "isBusy"));
    }

    @Test
    public void recommendingSendsOneMessageToTheFriend() throws Exception {
        // The old outbox is deleted so the file holds only this send.
        outbox.delete();
        System.setProperty("sms.outbox", outbox.getPath());
        openPromo();
        toFriendsNumber();
        type("0612345678");
        phone.press(Phone.FIRE);
        assertEquals(10, item());
        type("0698765432");
        phone.press(Phone.FIRE);
        assertEquals(11, item());
        // Waits up to 40 frames while the send is still in progress at status 1.
        for (int i = 0; i < 40 && phone.num("SmsSender", "status") == 1; i++) {
            phone.frames(1);
        }
        assertEquals(2, phone.num("SmsSender", "status"));
        // The expected line is the first number, a tab, then message string 31 followed by the
        // game's link.
        String expected = "0612345678\t" + phone.call("MainMenu", "getString", 31) + "http://localhost/games/blockstar"
                + "&SMSS=AGJIHGFEDC";
        assertEquals(Collections.singletonList(expected), Files.readAllLines(outbox.toPath()));
    }

    @Test
    public void emptyAndEqualNumbersAreRefused() throws Exception {
        outbox.delete();
        System.setProperty("sms.outbox", outbox.getPath());
        openPromo();
        toFriendsNumber();
        // FIRE with no digits typed keeps item 9 and switches the title to 36.
        phone.press(Phone.FIRE);
        assertEquals(9, item());
        assertEquals(36, phone.num("MainMenu", "titleId"));
        type("0612345678");
        phone.press(Phone.FIRE);
        // Entering the same number again keeps item 10 with title 37, and 10 frames later no
        // outbox file exists.
        type("0612345678");
        phone.press(Phone.FIRE);
        assertEquals(10, item());
        assertEquals(37, phone.num("MainMenu", "titleId"));
        phone.frames(10);
        assertFalse(outbox.exists());
    }

    @Test
    public void withoutUrlRecommendThereAreNoRecommendItems() throws Exception {
        // Copies the JAD without its URL-RECOMMEND lines and starts the game with that copy.
        File jad = File.createTempFile("blockstar", ".jad");
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File("blockstar.jad").toPath())) {
            if (!line.startsWith("URL-RECOMMEND")) {
                lines.add(line);
            }
        }
        Files.write(jad.toPath(), lines);
        openPromo("--propertiesjad", jad.getPath());
        int[] ids = (int[]) phone.get("MainMenu", "itemIds");
        for (int i = 0; i < phone.num("MainMenu", "itemCount"); i++) {
            assertTrue(ids[i] < 7);
        }
    }

    @Test
    public void aSendThatFailsShowsTheFailedPage() throws Exception {
        // The outbox path names a directory, so the test expects the send to end at status 3 on
        // page 33.
        System.setProperty("sms.outbox", "target");
        openPromo();
        toFriendsNumber();
        type("0612345678");
        phone.press(Phone.FIRE);
        type("0698765432");
        phone.press(Phone.FIRE);
        for (int i = 0; i < 40 && phone.num("MainMenu", "screenId") != 33; i++) {
            phone.frames(1);
        }
        assertEquals(3, phone.num("SmsSender", "status"));
        assertEquals(33, phone.num("MainMenu", "screenId"));
    }
}

/*
 * Exercises the editor's main window end to end on throwaway data. Each test copies the shipped
 * character tables into a fresh temp folder, points user.dir at it, may write a synthetic ROM,
 * then launches MainGUI through main. It drives the window's private components, reached by
 * reflection, on the event dispatch thread. A global AWT listener answers each dialog as it opens:
 * it records option-pane messages in dialogs and hands the file chooser the file in chosen, so
 * chosen must be set before a click opens the chooser.
 */
package NorraNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real window on a synthetic ROM: message m of bank b reads "Hi, b<b>/m<m>" (both
 * counted from one), encoded with the shipped English table, behind pointer tables laid out as
 * adjustOffsets and readData expect them.
 */
public class MainGUITest {
    /**
     * Messages written per bank, indexed in bank-list order. The browsing test expects 256 entries
     * in the message box for bank 2 and 8 for bank 9.
     */
    static final int[] COUNT = {255, 256, 256, 237, 256, 256, 176, 256, 32, 8};
    // Per layout (0 without MMC5, 1 with it), in bank-list order: pointer table offsets (0: not
    // read), where the text starts (0: after the previous bank) and what each pointer adds to.
    static final int[][] TABLE = {
            {0x30010, 0x30210, 0x30410, 0x30610, 0x30810, 0x30A10, 0x30C10, 0, 0, 0x3E601},
            {0xC0010, 0x80210, 0x90410, 0xA0610, 0x30810, 0x30A10, 0x30C10, 0x80810, 0x30210, 0x3E601}};
    /**
     * A nonzero start moves the write position. For example, layout 0 begins bank 0 at 0x30D71,
     * which the window then reports as the first message's offset, and jumps to 0x3E710 for bank
     * 9.
     */
    static final int[][] START = {
            {0x30D71, 0, 0, 0, 0, 0, 0, 0, 0, 0x3E710},
            {0xC0210, 0x80A10, 0x90610, 0xA0810, 0x30D70, 0, 0, 0x88000, 0x3CEB0, 0}};
    /**
     * Each pointer stores its message offset minus the base minus 0x10. The first layout-0 message
     * at 0x30D71 with base 0x30000 gives 0x0D61, written low byte first as 0x61, 0x0D.
     */
    static final int[][] BASE = {
            {0x30000, 0x30000, 0x30000, 0x30000, 0x30000, 0x30000, 0x30000, 0, 0, 0x34000},
            {0xC0000, 0x80000, 0x90000, 0xA0000, 0x30000, 0x30000, 0x30000, 0x80000, 0x30000, 0x34000}};

    /** The resources folder shipped at the repository root, where the tests run. */
    static final File SHIPPED = new File(".").getAbsoluteFile().listFiles(f -> new File(f, "tbl_english.tbl").isFile())[0];
    /**
     * A Vector, because the listener adds entries on the event thread while the test thread reads
     * and clears them.
     */
    static final List<String> dialogs = new Vector<>();
    /**
     * Static because the static listener reads it; load sets it just before opening the chooser.
     */
    static File chosen;

    // Answers every dialog as it opens: message dialogs are recorded and closed, the file chooser
    // picks the file in chosen.
    static {
        // Registered once when the class loads, so it serves every test in the run.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                Container dialog = (Container) e.getSource();
                // Deferred so it runs inside the modal dialog's own event loop, once the dialog's
                // components are in place. This is also why a click that opens a dialog returns
                // only after the dialog has been answered.
                SwingUtilities.invokeLater(() -> {
                    JOptionPane pane = find(dialog, JOptionPane.class);
                    JFileChooser chooser = find(dialog, JFileChooser.class);
                    if (pane != null) {
                        dialogs.add(String.valueOf(pane.getMessage()));
                        // Setting a value on an option pane closes the dialog built around it,
                        // which unblocks the code that showed it.
                        pane.setValue(JOptionPane.OK_OPTION);
                    } else if (chooser != null) {
                        chooser.setSelectedFile(chosen);
                        // Approving makes the chooser return as if the user had picked the file.
                        chooser.approveSelection();
                    }
                });
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * A fresh temp folder per test, so config.ini and exported banks never leak between tests.
     */
    File dir;
    /**
     * Same folder name as the shipped one, so the program finds its tables under dir once user.dir
     * points there.
     */
    File res;
    MainGUI gui;
    /**
     * Filled by rom with each message's absolute file offset, which msgOffsetJTextField shows in
     * hex.
     */
    int[][] offsets = new int[10][256];

    /**
     * Unlike Runnable, it may throw checked exceptions such as the ones reflection raises.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Depth-first, checking each child before descending into it; returns the first match or null.
     */
    static <T> T find(Container parent, Class<T> type) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static void edt(Step step) throws Exception {
        // A one-element array, because a lambda cannot assign a local; the exception is rethrown
        // on the caller's thread.
        Exception failure[] = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    static String shown(int bank, int msg) {
        // For example, shown(2, 4) is "Hi, b3\nm5". Exported bank files write the newline as "/".
        return "Hi, b" + (bank + 1) + "\nm" + (msg + 1);
    }

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("editor").toFile();
        res = new File(dir, SHIPPED.getName());
        res.mkdirs();
        for (String table : new String[]{"tbl_english.tbl", "tbl_extra.tbl"}) {
            Files.copy(new File(SHIPPED, table).toPath(), new File(res, table).toPath());
        }
        // The program resolves its resources folder, config.ini included, against this property.
        System.setProperty("user.dir", dir.getPath());
        // Static, so messages from the previous test must be cleared.
        dialogs.clear();
    }

    @After
    public void tearDown() throws Exception {
        // gui stays null when a test never starts the window.
        if (gui != null)
            edt(() -> gui.dispose());
    }

    /** Writes the synthetic ROM for the layout (1 for MMC5) and records each message's offset. */
    File rom(int mmc5) throws IOException {
        Map<Character, Byte> encode = new HashMap<>();
        List<String> lines = lines(new File(SHIPPED, "tbl_english.tbl"));
        for (int i = 0; i < lines.size(); i++) {
            // Line i of the table describes byte i. A four-character entry ends in its single
            // character, which is mapped back to i.
            if (lines.get(i).length() == 4)
                encode.put(lines.get(i).charAt(3), (byte) i);
        }
        // The newline is written as byte 1.
        encode.put('\n', (byte) 1);

        // The MMC5 layout needs tables and text up to the 0xC0000 region, so its image is larger.
        byte data[] = new byte[mmc5 == 1 ? 0x100010 : 0x40010];
        int at = 0;
        for (int bank = 0; bank < 10; bank++) {
            // Layout 0 has no table for banks 7 and 8, so nothing is written for them and the
            // window shows them unread.
            if (TABLE[mmc5][bank] == 0)
                continue;
            // A zero start continues right after the previous bank's last terminator.
            if (START[mmc5][bank] != 0)
                at = START[mmc5][bank];
            for (int msg = 0; msg < COUNT[bank]; msg++) {
                int pointer = at - BASE[mmc5][bank] - 0x10;
                data[TABLE[mmc5][bank] + msg * 2] = (byte) pointer;
                data[TABLE[mmc5][bank] + msg * 2 + 1] = (byte) (pointer >> 8);
                offsets[bank][msg] = at;
                for (char c : shown(bank, msg).toCharArray()) {
                    data[at++] = encode.get(c);
                }
                // Each message ends in a zero byte.
                data[at++] = 0;
            }
        }
        File file = new File(dir, "rom.nes");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Starts the program the way a user does and finds its window. */
    void start() throws Exception {
        MainGUI.main(new String[0]);
        edt(() -> {
            for (Frame frame : Frame.getFrames()) {
                // Frames disposed by earlier tests still appear in getFrames but are no longer
                // displayable, so this check skips them.
                if (frame instanceof MainGUI && frame.isDisplayable())
                    gui = (MainGUI) frame;
            }
        });
    }

    void load(File rom) throws Exception {
        chosen = rom;
        click("openROMMenuItem");
    }

    @SuppressWarnings("unchecked")
    <T> T get(String name) throws Exception {
        Field field = MainGUI.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(gui);
    }

    void click(String name) throws Exception {
        // doClick runs the button's action listeners synchronously on the event thread.
        edt(() -> ((AbstractButton) get(name)).doClick());
    }

    void select(String comboBox, int index) throws Exception {
        edt(() -> ((JComboBox<?>) get(comboBox)).setSelectedIndex(index));
    }

    String text(String name) throws Exception {
        return ((JTextComponent) get(name)).getText();
    }

    boolean enabled(String name) throws Exception {
        return ((Component) get(name)).isEnabled();
    }

    /** Replaces the edited text and releases a key, as typing does. */
    void type(String text) throws Exception {
        edt(() -> {
            JTextArea area = get("outputTextArea");
            area.setText(text);
            // setText alone fires no key listeners, so a synthetic release triggers the editor's
            // typing handlers; the preview assertions depend on this.
            area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        });
    }

    /** Presses Compile All Text and returns what it said, past the bank reloads' own dialogs. */
    String compile() throws Exception {
        dialogs.clear();
        click("compileAllButton");
        // What remains first is the compile summary. get(0) throws if nothing else was shown.
        dialogs.removeIf(said -> said.equals("Text bank file is missing."));
        return dialogs.get(0);
    }

    List<String> lines(File file) throws IOException {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void startOpensWindowCreatesConfigAndReadsEnglishTable() throws Exception {
        start();

        assertTrue(gui.isShowing() && gui.getTitle().endsWith("Text Editor"));
        // A first start writes config.ini with an empty lastLoaded entry.
        assertEquals(Arrays.asList("lastLoaded="), lines(new File(res, "config.ini")));
        // The table is indexed by byte value.
        assertEquals("A", gui.table[0x8A]);
        assertEquals("[.]", gui.table[0xC3]);
        assertFalse(enabled("openLastLoadedButton") || enabled("compileAllButton"));
        assertTrue(dialogs.isEmpty());
    }

    @Test
    public void loadRomShowsFirstMessageAndRemembersIt() throws Exception {
        File rom = rom(0);
        start();
        load(rom);

        assertEquals(shown(0, 0), text("outputTextArea"));
        assertEquals("30D71", text("msgOffsetJTextField"));
        assertEquals("30010", text("bankOffsetJTextField"));
        assertEquals("LOADED ROM: rom.nes", text("infoJTextField"));
        assertEquals("lastLoaded=" + rom.getPath(), lines(new File(res, "config.ini")).get(0));
        assertTrue(enabled("compileAllButton") && enabled("exportButton") && enabled("importButton"));
    }

    @Test
    public void loadLastLoadedRomReadsTheFileNamedInConfig() throws Exception {
        File rom = rom(0);
        // A config naming an existing ROM is what enables both last-loaded controls at start.
        Files.write(new File(res, "config.ini").toPath(), Arrays.asList("lastLoaded=" + rom.getPath()));
        start();
        assertTrue(enabled("openLastLoadedButton") && enabled("openLastLoadedMenuItem"));

        click("openLastLoadedMenuItem");

        assertEquals(shown(0, 0), text("outputTextArea"));
        assertEquals("LOADED ROM: rom.nes", text("infoJTextField"));
    }

    @Test
    public void browsingShowsEachBankAndMessageWithItsOffset() throws Exception {
        start();
        load(rom(0));

        select("bankComboBox", 2);
        assertEquals(shown(2, 0), text("outputTextArea"));
        assertEquals("30410", text("bankOffsetJTextField"));
        select("msgComboBox", 4);
        assertEquals(shown(2, 4), text("outputTextArea"));
        assertEquals(Integer.toHexString(offsets[2][4]).toUpperCase(), text("msgOffsetJTextField"));
        assertEquals(256, ((JComboBox<?>) get("msgComboBox")).getItemCount());

        select("bankComboBox", 9);
        assertEquals(shown(9, 0), text("outputTextArea"));
        assertEquals(8, ((JComboBox<?>) get("msgComboBox")).getItemCount());

        // Without MMC5 the Bank 5 copy and the Status bank are not read.
        for (int bank : new int[]{7, 8}) {
            select("bankComboBox", bank);
            assertFalse(enabled("msgComboBox"));
            assertEquals("", text("outputTextArea"));
        }
    }

    @Test
    public void eachCharacterTableDecodesTheMessage() throws Exception {
        File extra = new File(res, "tbl_extra.tbl");
        List<String> custom = lines(extra);
        // Byte 0x91 is the one the English table uses for 'H', as the expected "@i, b1\nm1" shows.
        custom.set(0x91, "91=@");
        Files.write(extra.toPath(), custom, StandardCharsets.UTF_8);
        start();
        load(rom(0));

        // Other tables decode the same bytes differently.
        select("topTableComboBox", 1);
        assertEquals("くケひ イ１\nス１", text("outputTextArea"));
        select("topTableComboBox", 2);
        assertEquals("@i, b1\nm1", text("outputTextArea"));
        select("topTableComboBox", 0);
        assertEquals(shown(0, 0), text("outputTextArea"));
    }

    @Test
    public void japaneseTableCompilesDakutenAndReadsItBack() throws Exception {
        start();
        load(rom(0));
        select("topTableComboBox", 1);
        type("あ[DAKUTEN]い");

        assertTrue(compile().startsWith("Compile complete!"));
        assertEquals("あ[DAKUTEN]い", text("outputTextArea"));
        select("msgComboBox", 1);
        // Messages that were not edited still read back unchanged through the same table.
        assertEquals("くケひ イ１\nス２", text("outputTextArea"));
    }

    @Test
    public void compileWritesTheSavedEditAndRemovesSpacesAfterPunctuation() throws Exception {
        start();
        load(rom(0));
        select("msgComboBox", 2);
        // A character with no table entry is dropped.
        type("Yo, edited#");
        click("saveTempJButton");

        assertTrue(compile().matches("Compile complete!\n[0-9.,]+% of space used"));
        // The space after the comma is removed and '#' is dropped.
        assertEquals("Yo,edited", text("outputTextArea"));
        select("bankComboBox", 2);
        select("msgComboBox", 1);
        // Unedited messages lose the space after a comma too, so "Hi, b3" reads back as "Hi,b3".
        assertEquals("Hi,b3\nm2", text("outputTextArea"));
    }

    @Test
    public void compileKeepsSpacesWhenTheOptionIsOff() throws Exception {
        start();
        load(rom(0));
        // Toggles the comma option off.
        click("commaJCheckBoxMenuItem");
        // The Special bank's empty messages get a zero byte that its own pointers reach.
        select("bankComboBox", 9);
        select("msgComboBox", 1);
        type("");
        click("saveTempJButton");
        select("msgComboBox", 0);
        type("Yo, edited");
        assertEquals("Yo, edited", text("previewTextArea"));

        compile();
        assertEquals("Yo, edited", text("outputTextArea"));
        select("msgComboBox", 1);
        assertEquals("", text("outputTextArea"));
        // The empty message resolves to 0x3E710, bank 9's start in layout 0.
        assertEquals("3E710", text("msgOffsetJTextField"));
        select("bankComboBox", 2);
        assertEquals(shown(2, 0), text("outputTextArea"));
    }

    @Test
    public void compileRefusesTextThatDoesNotFit() throws Exception {
        char[] filler = new char[250];
        Arrays.fill(filler, 'A');
        List<String> bank = new ArrayList<>();
        // 255 messages of 250 characters each, about 63750 characters in all, which import loads
        // into the first bank before compiling.
        for (int i = 1; i <= COUNT[0]; i++) {
            bank.add("msg" + i + "=" + new String(filler));
        }
        Files.write(new File(res, "data_bank1.txt").toPath(), bank);
        start();
        load(rom(0));
        click("importButton");

        assertTrue(compile().startsWith("Cannot compile. Too much text."));
    }

    @Test
    public void mmc5CompileReadsAndWritesItsOwnTables() throws Exception {
        start();
        // Must be toggled before loading, so the ROM is read with layout 1. The offsets expected
        // next are TABLE[1][0] and START[1][0].
        click("mmc5JCheckBoxMenuItem");
        load(rom(1));
        assertEquals("C0010", text("bankOffsetJTextField"));
        assertEquals("C0210", text("msgOffsetJTextField"));
        // An empty message outside Text Bank 3 gets a zero byte that its own pointers reach, and
        // the Bank 5 copy still starts after Text Bank 2.
        select("bankComboBox", 3);
        select("msgComboBox", 1);
        type("");
        click("saveTempJButton");
        select("msgComboBox", 0);
        type("Edited");

        // Compared exactly: the MMC5 compile summary here carries no space-used line.
        assertEquals("Compile complete!", compile());
        assertEquals("Edited", text("outputTextArea"));
        select("msgComboBox", 1);
        assertEquals("", text("outputTextArea"));
        // 0xA0810 is START[1][3], the start of this bank's text in layout 1.
        assertEquals("A0810", text("msgOffsetJTextField"));
        select("msgComboBox", 2);
        assertEquals(shown(3, 2).replace(", ", ","), text("outputTextArea"));
        // In the MMC5 layout, banks 7 and 8 are read and rewritten with the comma rule applied.
        for (int bank : new int[]{7, 8}) {
            select("bankComboBox", bank);
            assertEquals(shown(bank, 0).replace(", ", ","), text("outputTextArea"));
        }
    }

    @Test
    public void exportedBankImportsBackEdited() throws Exception {
        start();
        load(rom(0));
        click("exportMenuItem");
        File export = new File(res, "data_bank1.txt");
        List<String> bank = lines(export);
        // One line per message, in msgN=text form.
        assertEquals(COUNT[0], bank.size());
        assertEquals("msg2=Hi, b1/m2", bank.get(1));

        bank.set(0, "msg1=New/text");
        Files.write(export.toPath(), bank, StandardCharsets.UTF_8);
        click("importButton");
        // On import, "/" becomes a newline again.
        assertEquals("New\ntext", text("outputTextArea"));

        export.delete();
        dialogs.clear();
        click("importMenuItem");
        // Importing a missing file reports exactly one dialog.
        assertEquals(Arrays.asList("Text bank file is missing."), dialogs);
    }

    @Test
    public void blankBankFileHoldsAPlaceholderForEachMessage() throws Exception {
        start();
        // Works without a loaded ROM. Index 1 names the file blank_bank2 and its placeholders
        // "B2:msgN".
        select("bankComboBox", 1);
        click("createMenuItem");

        List<String> blank = lines(new File(res, "blank_bank2.txt"));
        assertEquals(COUNT[1], blank.size());
        for (int i = 1; i <= COUNT[1]; i++) {
            assertEquals("msg" + i + "=B2:msg" + i, blank.get(i - 1));
        }
    }

    @Test
    public void lineFormattingCheckListsMessagesThatBreakTheLayout() throws Exception {
        start();
        load(rom(0));
        dialogs.clear();
        click("jButtonLineBreakFormatting");
        assertEquals(Arrays.asList("No errors in this bank."), dialogs);

        // Listed: five lines, and four lines whose last is empty; not listed: five whose last is empty.
        for (String[] edit : new String[][]{{"3", "a\nb\nc\nd\ne"}, {"5", "a\nb\nc\n"}, {"6", "a\nb\nc\nd\n"}}) {
            // Box indices count from zero while the report numbers from one, so edits at 3 and 5
            // are listed as 4 and 6.
            select("msgComboBox", Integer.parseInt(edit[0]));
            type(edit[1]);
            click("saveTempJButton");
        }
        dialogs.clear();
        click("jButtonLineBreakFormatting");
        assertEquals(Arrays.asList("Errors in Messages \n4,6"), dialogs);
    }

    @Test
    public void previewShowsCodesAndPagesByFourLines() throws Exception {
        start();
        load(rom(0));
        type("[10][02], hi[.] [E4]");
        // Bracketed codes appear in the preview as their replacements, and the space after the
        // comma is dropped there too.
        assertEquals("P1Name,hi… \"", text("previewTextArea"));

        type("1\n2\n3\n4");
        // Four lines fill exactly one page, so there is no next page.
        assertFalse(enabled("nextPageButton"));
        // Set without a key event, so the preview only picks up the twelve lines, three pages'
        // worth, after refresh.
        edt(() -> ((JTextArea) get("outputTextArea")).setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12"));
        click("refreshButton");
        assertTrue(enabled("nextPageButton"));

        JScrollBar scroll = ((JScrollPane) get("previewScrollPane")).getVerticalScrollBar();
        click("nextPageButton");
        // One page forward moves the scroll bar to 84; going back returns it to 0.
        assertEquals(84, scroll.getValue());
        click("previousPageButton");
        assertEquals(0, scroll.getValue());
    }

    @Test
    public void savedEditSurvivesChoosingAnotherMessage() throws Exception {
        start();
        load(rom(0));
        select("msgComboBox", 1);
        type("Saved");
        click("saveTempJButton");

        select("msgComboBox", 2);
        assertEquals(shown(0, 2), text("outputTextArea"));
        select("msgComboBox", 1);
        // Saved edits are kept per message, so switching away and back restores the saved text
        // rather than the ROM's.
        assertEquals("Saved", text("outputTextArea"));
    }

    @Test
    public void comparisonTextShowsUnderTheEditor() throws Exception {
        File compare = new File(res, "Comparison Text Banks");
        compare.mkdirs();
        // Comparison files use the same msgN=text format with "/" for newlines.
        Files.write(new File(compare, "data_bank1.txt").toPath(), Arrays.asList("msg1=Old/one", "msg2=Old two"));
        start();
        load(rom(0));
        assertEquals("Old\none", text("compareTextArea"));
        select("msgComboBox", 1);
        assertEquals("Old two", text("compareTextArea"));
        // An existing comparison file for the bank raises no dialog.
        assertTrue(dialogs.isEmpty());

        select("bankComboBox", 2);
        // Bank 3 has no comparison file, so exactly one missing-file dialog appears.
        assertEquals(Arrays.asList("Text bank file is missing."), dialogs);
    }
}

/*
 * Swing editor that decodes the text banks of a ROM file into editable strings and writes edited
 * text back into the file. readData follows the selected bank's two-byte pointer table to each
 * message, finds its length by scanning for an end byte, and decodes the bytes through
 * convertFromTable and the active character table into msgSuperArray.
 * compileAllButtonActionPerformed goes the other way: it encodes each message with
 * convertMsgToBytes, writes it at a running file offset with a zero end byte, and stores a pointer
 * to it in the bank's table. The handlers share instance fields: the two table arrays,
 * msgSuperArray for the selected bank, and the offsets that adjustOffsets picks from the MMC5
 * option. The constructor must set the offsets and build the tables before anything is read, and
 * changing the bank rereads msgSuperArray from the file, so edits kept only in memory for the old
 * bank are dropped.
 */
package NorraNex;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainGUI extends javax.swing.JFrame {
    /**
     * When true, readData appends fixed runs of [00] codes to certain messages after loading them.
     * No code in the class assigns it, so it stays false.
     */
    boolean debug = false;
    /**
     * Set once a ROM has been chosen or the last one reopened. Until then the bank and message
     * handlers do nothing, and a table change only rereads the table without touching any ROM.
     */
    boolean initialized = false;
    final JFileChooser fileChoose = new JFileChooser();

    /**
     * ROM being edited. Each read in readData and each write in the compile opens a new stream or
     * RandomAccessFile on it and closes it again.
     */
    File fileGame;
    /**
     * Path of the last ROM. It is stored as the first line of config.ini in the form
     * lastLoaded=<path>, and an empty value leaves both reload controls disabled.
     */
    String lastLoaded = "";
    /**
     * Resource folder under the working directory. It holds config.ini, the .tbl files, the bank
     * text files used by import and export, and the Comparison Text Banks subfolder.
     */
    final String DIRECTORY = System.getProperty("user.dir") + "/Onion Text Resources";
    final String FILE_NAME = "config.ini";

    /**
     * One entry per possible byte value, so a byte read as unsigned 0..255 indexes a table
     * directly.
     */
    final int TABLE_SIZE = 256;
    /**
     * Last byte handed to convertFromTable. It persists across calls and across messages, so the
     * decision for each byte depends on the one before it. The literal 00 is octal zero.
     */
    int previousConverted = 00;
    /**
     * Built once by createJapaneseTable and copied entry by entry into table whenever the Japanese
     * option is chosen.
     */
    String japaneseTable[] = new String[TABLE_SIZE];
    /**
     * Active byte-to-text table used by both decoding and encoding. readTable resets every entry
     * to "" before filling it, so if a table file is missing, every entry stays empty.
     */
    String table[] = new String[TABLE_SIZE];
    /**
     * Messages of the selected bank as editable text, indexed by message number minus one.
     * readData clears and refills it, and saveTemp and import write into it; the compile and
     * export read from it.
     */
    String msgSuperArray[] = new String[256];
    /**
     * Reference text for the selected bank, read from the Comparison Text Banks folder and shown
     * read-only under the editor.
     */
    String msgCompareArray[] = new String[256];
    /**
     * File offset of each message as lowercase hex, filled by readData and shown uppercased in the
     * message offset field.
     */
    String hexOffsets[] = new String[256];

    /**
     * Set by adjustOffsets. TEMP_SIZE caps both the scan for a message's end byte and the number
     * of bytes one encoded message may take.
     */
    int MAX_SIZE = 0;
    int TEMP_SIZE = 0;
    int MAX_COMPILE_OFFSET = 0;

    /**
     * These equal the positions of the entries added in populateBankList, so a combo index
     * compares directly against them. The Bank 5 copy sits at index 7, after Text Bank 7, not next
     * to Text Bank 5.
     */
    final int BANK1_INDEX = 0;
    final int BANK2_INDEX = 1;
    final int BANK3_INDEX = 2;
    final int BANK4_INDEX = 3;
    final int BANK5_INDEX = 4;
    final int BANK6_INDEX = 5;
    final int BANK7_INDEX = 6;
    final int BANK5_COPY_INDEX = 7;
    final int BANK_STATUS_INDEX = 8;
    final int BANK_SPECIAL_INDEX = 9;

    /**
     * Number of banks the compile gathers and walks, one per combo entry.
     */
    int TOTAL_BANK_AMOUNT = 10;

    /**
     * File offsets of each bank's pointer table. They stay zero (octal literals) until the
     * constructor calls adjustOffsets, and the copy and status offsets remain zero in the non-MMC5
     * layout.
     */
    int BANK1_TABLE_OFFSET = 00000;
    int BANK2_TABLE_OFFSET = 00000;
    int BANK3_TABLE_OFFSET = 00000;
    int BANK4_TABLE_OFFSET = 00000;
    int BANK5_TABLE_OFFSET = 00000;
    int BANK5_COPY_TABLE_OFFSET = 00000;
    int BANK6_TABLE_OFFSET = 00000;
    int BANK7_TABLE_OFFSET = 00000;
    int BANK_STATUS_TABLE_OFFSET = 00000;
    int BANK_SPECIAL_TABLE_OFFSET = 00000;

    /**
     * Per-bank text file names. Import and export use them in the resources folder, and
     * loadCompareMessages uses them in the comparison subfolder, where the Bank 5 copy reuses Text
     * Bank 5's file.
     */
    final String IMPORT_BANK1 = "data_bank1.txt";
    final String IMPORT_BANK2 = "data_bank2.txt";
    final String IMPORT_BANK3 = "data_bank3.txt";
    final String IMPORT_BANK4 = "data_bank4.txt";
    final String IMPORT_BANK5 = "data_bank5.txt";
    final String IMPORT_BANK5_COPY = "data_bank5_copy.txt";
    final String IMPORT_BANK6 = "data_bank6.txt";
    final String IMPORT_BANK7 = "data_bank7.txt";
    final String IMPORT_BANK_STATUS = "data_bank_status.txt";
    final String IMPORT_BANK_SPECIAL = "data_bank_special.txt";

    /**
     * Message count of each bank. The pointer table has this many two-byte entries, the message
     * list shows this many items, and export writes this many lines. The Bank 5 copy has no count
     * of its own and uses BANK5_MAX.
     */
    int BANK1_MAX = 255;
    int BANK2_MAX = 256;
    int BANK3_MAX = 256;
    int BANK4_MAX = 237;
    int BANK5_MAX = 256;
    int BANK6_MAX = 256;
    int BANK7_MAX = 176;
    int BANK_STATUS_MAX = 32;
    int BANK_SPECIAL_MAX = 8;

    /**
     * Output of convertMsgToBytes: how many leading bytes of the caller's array are valid. The
     * compile reads it right after each call, or sets it to 0 itself for an empty message.
     */
    int writeByteLimit = 0;

    /**
     * The order of these entries fixes the index constants above. Changing the selection here
     * fires bankComboBoxActionPerformed, which does nothing until initialized is set.
     */
    private void populateBankList() {
        bankComboBox.removeAllItems();
        bankComboBox.addItem("Text Bank 1");
        bankComboBox.addItem("Text Bank 2");
        bankComboBox.addItem("Text Bank 3");
        bankComboBox.addItem("Text Bank 4");
        bankComboBox.addItem("Text Bank 5");
        bankComboBox.addItem("Text Bank 6");
        bankComboBox.addItem("Text Bank 7");
        bankComboBox.addItem("Copy of Text Bank 5 (MMC5 only)");
        bankComboBox.addItem("Status Bank (MMC5 only)");
        bankComboBox.addItem("Special Bank");
    }

    /**
     * Rebuilds the message list with one 1-based entry per message; for example, Text Bank 4 gives
     * Message 1 to Message 237. Clearing the list first fires msgComboBoxActionPerformed with
     * index -1, and that handler ignores it.
     */
    private void populateMsgList() {
        int index = bankComboBox.getSelectedIndex();
        int listAmount = getBankAmount(index);

        msgComboBox.removeAllItems();
        for (int i = 1; i <= listAmount; i++) {
            msgComboBox.addItem("Message " + i);
        }
    }

    /**
     * Fills table from the choice in the Character Table combo. English and Custom read a .tbl
     * file from the resources folder, Japanese copies japaneseTable, and any other choice falls
     * back to English. createJapaneseTable must therefore have run before the first call.
     */
    private void readTable() {
        final String ENGLISH = "tbl_english.tbl";
        // Marker value that is only compared against selectedTable to select the built-in table.
        // It is never opened as a file.
        final String JAPANESE = "but the Japanese table is hardcoded lol";
        final String EXTRA = "tbl_extra.tbl";
        String selectedTable = "";

        String checkSelect = topTableComboBox.getSelectedItem().toString();

        if (checkSelect.equals("English")) {
            selectedTable = ENGLISH;
        }
        else if (checkSelect.equals("日本語")) {
            selectedTable = JAPANESE;
        }
        else if (checkSelect.equals("Custom")) {
            selectedTable = EXTRA;
        }
        else
            selectedTable = ENGLISH;

        //Clear table memory for populating later
        for (int i = 0; i < table.length; i++) {
            table[i] = "";
        }

        String fileName = DIRECTORY + "/" + selectedTable;

        if (!selectedTable.equals(JAPANESE)) {
            try {
                FileReader fileRead = new FileReader(fileName);
                BufferedReader text = new BufferedReader(fileRead);

                // Line i sets table[i], and its first three characters are dropped without being
                // parsed; for example, the 66th line, 41=A, sets table[0x41] to A. Lines must
                // therefore be in byte order, and the file needs at least 256 lines of at least
                // three characters each.
                for (int i = 0; i < TABLE_SIZE; i++) {
                    table[i] = text.readLine().substring(3);
                }
                text.close();
            } catch (FileNotFoundException exp) {
                // A missing file only shows this dialog; table keeps the empty strings set above.
                JOptionPane.showMessageDialog(this, "Missing table file(s) in Onion Text Resources folder.");
            } catch (IOException exp) {
                exp.printStackTrace();
            }
        }
        else {
            // Copies the entries rather than the array reference, so table and japaneseTable
            // remain separate arrays.
            for (int i = 0; i < TABLE_SIZE; i++) {
                table[i] = japaneseTable[i];
            }
        }
    }

    //Japanese table array is hard-coded.
    private void createJapaneseTable() {
        // Every byte first gets a two-digit uppercase hex placeholder such as [0A] or [E4], the
        // same form convertMsgToBytes reads back as a byte. Bytes left without a character, 0x02
        // to 0x28, 0x42 and 0xF7 to 0xFE, therefore still survive a load and compile unchanged.
        // The assignments below then override single entries.
        for (int i = 0; i < japaneseTable.length; i++) {
            if (i >= 0x00 && i <= 0x0F)
                japaneseTable[i] = "[0" + Integer.toHexString(i).toUpperCase() + "]";
            else
                japaneseTable[i] = "[" + Integer.toHexString(i).toUpperCase() + "]";
        }

        // convertFromTable never reads this entry: a zero byte decodes to "" or to [00], so [end]
        // does not appear in loaded text.
        japaneseTable[0x00] = "[end]";
        // The "/" entry is how line breaks travel. convertFromTable turns "/" into a newline, and
        // convertMsgToBytes turns newlines back into "/" and encodes them as this byte.
        japaneseTable[0x01] = "/";
        japaneseTable[0x29] = "が";
        japaneseTable[0x2A] = "ぎ";
        japaneseTable[0x2B] = "ぐ";
        japaneseTable[0x2C] = "げ";
        japaneseTable[0x2D] = "ご";
        japaneseTable[0x2E] = "ざ";
        japaneseTable[0x2F] = "じ";
        japaneseTable[0x30] = "ず";
        japaneseTable[0x31] = "ぜ";
        japaneseTable[0x32] = "ぞ";
        japaneseTable[0x33] = "だ";
        japaneseTable[0x34] = "ぢ";
        japaneseTable[0x35] = "づ";
        japaneseTable[0x36] = "で";
        japaneseTable[0x37] = "ど";
        japaneseTable[0x38] = "ば";
        japaneseTable[0x39] = "び";
        japaneseTable[0x3A] = "ぶ";
        japaneseTable[0x3B] = "べ";
        japaneseTable[0x3C] = "ぼ";
        japaneseTable[0x3D] = "ぱ";
        japaneseTable[0x3E] = "ぴ";
        japaneseTable[0x3F] = "ぷ";
        japaneseTable[0x40] = "ぺ";
        japaneseTable[0x41] = "ぽ";
        japaneseTable[0x43] = "ガ";
        japaneseTable[0x44] = "ギ";
        japaneseTable[0x45] = "グ";
        japaneseTable[0x46] = "ゲ";
        japaneseTable[0x47] = "ゴ";
        japaneseTable[0x48] = "ザ";
        japaneseTable[0x49] = "ジ";
        japaneseTable[0x4A] = "ズ";
        japaneseTable[0x4B] = "ゼ";
        japaneseTable[0x4C] = "ゾ";
        japaneseTable[0x4D] = "ダ";
        japaneseTable[0x4E] = "ヂ";
        japaneseTable[0x4F] = "ヅ";
        japaneseTable[0x50] = "デ";
        japaneseTable[0x51] = "ド";

        japaneseTable[0x52] = "バ";
        japaneseTable[0x53] = "ビ";
        japaneseTable[0x54] = "ブ";
        japaneseTable[0x55] = "ベ";
        japaneseTable[0x56] = "ボ";
        japaneseTable[0x57] = "パ";
        japaneseTable[0x58] = "ピ";
        japaneseTable[0x59] = "プ";
        japaneseTable[0x5A] = "ペ";
        japaneseTable[0x5B] = "ポ";
        // Every entry from 0x5C to 0x7A, together with 0xC0, 0xC3 and 0xC7, is collected by
        // convertMsgToBytes, which replaces its text with its byte code before parsing. A
        // bracketed name such as [Shield] therefore becomes [60] and then the single byte 0x60.
        japaneseTable[0x5C] = "[*C]";
        japaneseTable[0x5D] = "[*G]";
        japaneseTable[0x5E] = "[*L]";
        japaneseTable[0x5F] = "[*V]";
        japaneseTable[0x60] = "[Shield]";
        japaneseTable[0x61] = "[Armor]";
        japaneseTable[0x62] = "[Helm]";
        japaneseTable[0x63] = "[Glove]";
        japaneseTable[0x64] = "[Nunchaku]";
        japaneseTable[0x65] = "[Book]";
        japaneseTable[0x66] = "[Rod]";
        japaneseTable[0x67] = "[Hammer]";
        japaneseTable[0x68] = "[Spear]";
        japaneseTable[0x69] = "[Knife]";
        japaneseTable[0x6A] = "[Axe]";
        japaneseTable[0x6B] = "[Sword]";
        japaneseTable[0x6C] = "[Dark Sword]";
        japaneseTable[0x6D] = "[Harp]";
        japaneseTable[0x6E] = "[Bow & Arrow]";
        japaneseTable[0x6F] = "[Bell]";
        japaneseTable[0x70] = "[Boomerang]";
        japaneseTable[0x71] = "[Shuriken]";
        japaneseTable[0x72] = "[Summon Magic]";
        japaneseTable[0x73] = "[X Icon]";
        japaneseTable[0x74] = "[White Magic]";
        japaneseTable[0x75] = "[Black Magic]";
        japaneseTable[0x76] = "[*E]";
        japaneseTable[0x77] = "[*H]";
        japaneseTable[0x78] = "[*M]";
        japaneseTable[0x79] = "[*P]";
        japaneseTable[0x7A] = "[*X]";

        japaneseTable[0x7B] = "を";
        japaneseTable[0x7C] = "っ";
        japaneseTable[0x7D] = "ゃ";
        japaneseTable[0x7E] = "ゅ";
        japaneseTable[0x7F] = "ょ";

        japaneseTable[0x80] = "０";
        japaneseTable[0x81] = "１";
        japaneseTable[0x82] = "２";
        japaneseTable[0x83] = "３";
        japaneseTable[0x84] = "４";
        japaneseTable[0x85] = "５";
        japaneseTable[0x86] = "６";
        japaneseTable[0x87] = "７";
        japaneseTable[0x88] = "８";
        japaneseTable[0x89] = "９";

        japaneseTable[0x8A] = "あ";
        japaneseTable[0x8B] = "い";
        japaneseTable[0x8C] = "う";
        japaneseTable[0x8D] = "え";
        japaneseTable[0x8E] = "お";

        japaneseTable[0x8F] = "か";
        japaneseTable[0x90] = "き";
        japaneseTable[0x91] = "く";
        japaneseTable[0x92] = "け";
        japaneseTable[0x93] = "こ";

        japaneseTable[0x94] = "さ";
        japaneseTable[0x95] = "し";
        japaneseTable[0x96] = "す";
        japaneseTable[0x97] = "せ";
        japaneseTable[0x98] = "そ";

        japaneseTable[0x99] = "た";
        japaneseTable[0x9A] = "ち";
        japaneseTable[0x9B] = "つ";
        japaneseTable[0x9C] = "て";
        japaneseTable[0x9D] = "と";

        japaneseTable[0x9E] = "な";
        japaneseTable[0x9F] = "に";
        japaneseTable[0xA0] = "ぬ";
        japaneseTable[0xA1] = "ね";
        japaneseTable[0xA2] = "の";

        japaneseTable[0xA3] = "は";
        japaneseTable[0xA4] = "ひ";
        japaneseTable[0xA5] = "ふ";
        japaneseTable[0xA6] = "へ";
        japaneseTable[0xA7] = "ほ";

        japaneseTable[0xA8] = "ま";
        japaneseTable[0xA9] = "み";
        japaneseTable[0xAA] = "む";
        japaneseTable[0xAB] = "め";
        japaneseTable[0xAC] = "も";

        japaneseTable[0xAD] = "や";
        japaneseTable[0xAE] = "ゆ";
        japaneseTable[0xAF] = "よ";

        japaneseTable[0xB0] = "ら";
        japaneseTable[0xB1] = "り";
        japaneseTable[0xB2] = "る";
        japaneseTable[0xB3] = "れ";
        japaneseTable[0xB4] = "ろ";

        japaneseTable[0xB5] = "わ";
        japaneseTable[0xB6] = "ん";
        japaneseTable[0xB7] = "ァ";
        japaneseTable[0xB8] = "ィ";
        japaneseTable[0xB9] = "ゥ";
        japaneseTable[0xBA] = "ェ";
        japaneseTable[0xBB] = "ォ";
        japaneseTable[0xBC] = "ッ";
        japaneseTable[0xBD] = "ャ";
        japaneseTable[0xBE] = "ュ";
        japaneseTable[0xBF] = "ョ";

        // [/] at 0xC7 is distinct from the plain "/" at 0x01. Only the plain one stands for a line
        // break; this one is replaced by [c7] before encoding.
        japaneseTable[0xC0] = "[DAKUTEN]";
        japaneseTable[0xC1] = "。";
        japaneseTable[0xC2] = "ー";
        japaneseTable[0xC3] = "[.]";
        japaneseTable[0xC4] = "！";
        japaneseTable[0xC5] = "？";
        japaneseTable[0xC6] = "％";
        japaneseTable[0xC7] = "[/]";
        japaneseTable[0xC8] = "：";

        japaneseTable[0xC9] = "『";

        japaneseTable[0xCA] = "ア";
        japaneseTable[0xCB] = "イ";
        japaneseTable[0xCC] = "ウ";
        japaneseTable[0xCD] = "エ";
        japaneseTable[0xCE] = "オ";

        japaneseTable[0xCF] = "カ";
        japaneseTable[0xD0] = "キ";
        japaneseTable[0xD1] = "ク";
        japaneseTable[0xD2] = "ケ";
        japaneseTable[0xD3] = "コ";

        japaneseTable[0xD4] = "サ";
        japaneseTable[0xD5] = "シ";
        japaneseTable[0xD6] = "ス";
        japaneseTable[0xD7] = "セ";
        japaneseTable[0xD8] = "ソ";

        japaneseTable[0xD9] = "タ";
        japaneseTable[0xDA] = "チ";
        japaneseTable[0xDB] = "ツ";
        japaneseTable[0xDC] = "テ";
        japaneseTable[0xDD] = "ト";

        japaneseTable[0xDE] = "ナ";
        japaneseTable[0xDF] = "ニ";
        japaneseTable[0xE0] = "ヌ";
        japaneseTable[0xE1] = "ネ";
        japaneseTable[0xE2] = "ノ";

        japaneseTable[0xE3] = "ハ";
        japaneseTable[0xE4] = "ヒ";
        japaneseTable[0xE5] = "フ";
        japaneseTable[0xE6] = "ヘ";
        japaneseTable[0xE7] = "ホ";

        japaneseTable[0xE8] = "マ";
        japaneseTable[0xE9] = "ミ";
        japaneseTable[0xEA] = "ム";
        japaneseTable[0xEB] = "メ";
        japaneseTable[0xEC] = "モ";

        japaneseTable[0xED] = "ヤ";
        japaneseTable[0xEE] = "ユ";
        japaneseTable[0xEF] = "ヨ";

        japaneseTable[0xF0] = "ラ";
        japaneseTable[0xF1] = "リ";
        japaneseTable[0xF2] = "ル";
        japaneseTable[0xF3] = "レ";
        japaneseTable[0xF4] = "ロ";

        japaneseTable[0xF5] = "ワ";
        japaneseTable[0xF6] = "ン";
        // A space typed in the editor encodes to 0xFF while this table is active.
        japaneseTable[0xFF] = " ";
    }

    /**
     * Returns -1 while the bank combo is empty.
     */
    private int getSelectedBank() {
        return bankComboBox.getSelectedIndex();
    }

    /**
     * On first run, creates the resources folder and a config.ini holding only lastLoaded=.
     * Otherwise it reads the first line, strips that prefix, and enables both reload controls when
     * a path remains. An existing config.ini must contain at least one line for nextLine to read.
     */
    private void checkConfig() {
        File check = new File(DIRECTORY + "/" + FILE_NAME);
        boolean exists = check.exists();
        if (!exists) {
            File dir = new File(DIRECTORY);
            dir.mkdirs();

            File config = new File(DIRECTORY, FILE_NAME);
            try {
                config.createNewFile();
                PrintWriter writer = new PrintWriter(DIRECTORY + "/" + FILE_NAME, "UTF-8");

                writer.println("lastLoaded=");

                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (exists) {
            try {
                Scanner in = new Scanner(new FileReader(DIRECTORY + "/" + FILE_NAME));
                String tempLine = in.nextLine();
                // Only the first occurrence is removed, so a line lastLoaded=game.nes leaves
                // game.nes.
                tempLine = tempLine.replaceFirst("lastLoaded=", "");
                lastLoaded = tempLine;

                if (!tempLine.isEmpty()) {
                    openLastLoadedButton.setEnabled(true);
                    openLastLoadedMenuItem.setEnabled(true);
                }
                in.close();

            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Toggles every control that needs a loaded ROM. The constructor disables them, and both ways
     * of loading a ROM enable them.
     */
    private void changeButtonsState(boolean enabled) {
        openLastLoadedButton.setEnabled(enabled);
        openLastLoadedMenuItem.setEnabled(enabled);
        importButton.setEnabled(enabled);
        exportButton.setEnabled(enabled);
        compileAllButton.setEnabled(enabled);
    }

    public MainGUI() {
        initComponents();

        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage("src/NorraNex/Icon.png"));
        setTitle("Onion Text - A Final Fantasy III Text Editor");

        // Must run before anything uses TEMP_SIZE or the table offsets. The MMC5 item starts
        // unselected, so startup always uses the non-MMC5 layout.
        adjustOffsets();

        //Disable the ROM-dependent buttons
        //until there is config data present.
        changeButtonsState(false);

        //Create config file for storing user info if it doesn't exist
        checkConfig();

        //Populate the required arrays
        createJapaneseTable();
        // Uses the combo's initial English choice, so tbl_english.tbl must already exist in the
        // resources folder at startup.
        readTable();

        // populateMsgList reads the bank selection, so the bank list must be filled first.
        populateBankList();
        populateMsgList();
    }

    private void initComponents() {

        // Builds every widget and connects each one to its handler method. The fields assigned
        // here are declared at the end of the class.
        topJPanel = new javax.swing.JPanel();
        openLastLoadedButton = new javax.swing.JButton();
        bankOffsetJLabel = new javax.swing.JLabel();
        bankOffsetJTextField = new javax.swing.JTextField();
        openROMJButton = new javax.swing.JButton();
        msgOffsetJLabel = new javax.swing.JLabel();
        msgOffsetJTextField = new javax.swing.JTextField();
        controlPanel = new javax.swing.JPanel();
        bankComboBox = new javax.swing.JComboBox<>();
        msgComboBox = new javax.swing.JComboBox<>();
        compileAllButton = new javax.swing.JButton();
        importButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        jButtonLineBreakFormatting = new javax.swing.JButton();
        previewPanel = new javax.swing.JPanel();
        previewScrollPane = new javax.swing.JScrollPane();
        previewTextArea = new javax.swing.JTextArea();
        previewControls = new javax.swing.JPanel();
        previousPageButton = new javax.swing.JButton();
        nextPageButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        saveTempJButton = new javax.swing.JButton();
        infoJTextField = new javax.swing.JTextField();
        languageJPanel = new javax.swing.JPanel();
        topChooseLabel = new javax.swing.JLabel();
        topTableComboBox = new javax.swing.JComboBox<>();
        outputJPanel = new javax.swing.JPanel();
        outputScrollPane = new javax.swing.JScrollPane();
        outputTextArea = new javax.swing.JTextArea();
        compareScrollPane = new javax.swing.JScrollPane();
        compareTextArea = new javax.swing.JTextArea();
        mainJMenuBar = new javax.swing.JMenuBar();
        fileJMenu = new javax.swing.JMenu();
        openLastLoadedMenuItem = new javax.swing.JMenuItem();
        openROMMenuItem = new javax.swing.JMenuItem();
        toolsJMenu = new javax.swing.JMenu();
        importMenuItem = new javax.swing.JMenuItem();
        exportMenuItem = new javax.swing.JMenuItem();
        createMenuItem = new javax.swing.JMenuItem();
        optionsJMenu = new javax.swing.JMenu();
        mmc5JCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
        commaJCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        topJPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        topJPanel.setLayout(new java.awt.GridLayout(2, 3, 4, 4));

        openLastLoadedButton.setText("Load Last Loaded ROM");
        openLastLoadedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openLastLoadedButtonActionPerformed(evt);
            }
        });
        topJPanel.add(openLastLoadedButton);

        bankOffsetJLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        bankOffsetJLabel.setText("Bank Table Offset: 0x");
        topJPanel.add(bankOffsetJLabel);

        topJPanel.add(bankOffsetJTextField);

        openROMJButton.setText("Load ROM");
        openROMJButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        openROMJButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openROMJButtonActionPerformed(evt);
            }
        });
        topJPanel.add(openROMJButton);

        msgOffsetJLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        msgOffsetJLabel.setText("Message Offset: 0x");
        topJPanel.add(msgOffsetJLabel);

        topJPanel.add(msgOffsetJTextField);

        controlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        controlPanel.setLayout(new java.awt.GridLayout(2, 3, 4, 4));

        // One-item placeholder model, replaced by populateBankList in the constructor.
        bankComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Text Bank 1"}));
        bankComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bankComboBoxActionPerformed(evt);
            }
        });
        controlPanel.add(bankComboBox);

        // Placeholder, replaced by populateMsgList, which adds one entry per message of the
        // selected bank.
        msgComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Message 1"}));
        msgComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                msgComboBoxActionPerformed(evt);
            }
        });
        controlPanel.add(msgComboBox);

        compileAllButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        compileAllButton.setText("Compile All Text");
        compileAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                compileAllButtonActionPerformed(evt);
            }
        });
        controlPanel.add(compileAllButton);

        importButton.setText("Import Text Bank");
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });
        controlPanel.add(importButton);

        exportButton.setText("Export Text Bank");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        controlPanel.add(exportButton);

        jButtonLineBreakFormatting.setText("Line Formatting Check");
        // Starts disabled because the check reads msgSuperArray. msgComboBoxActionPerformed
        // enables it once a message has been shown.
        jButtonLineBreakFormatting.setEnabled(false);
        jButtonLineBreakFormatting.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLineBreakFormattingActionPerformed(evt);
            }
        });
        controlPanel.add(jButtonLineBreakFormatting);

        previewTextArea.setBackground(new java.awt.Color(0, 51, 153));
        previewTextArea.setColumns(20);
        previewTextArea.setFont(new java.awt.Font("Monospaced", 0, 15));
        previewTextArea.setForeground(new java.awt.Color(255, 255, 255));
        previewTextArea.setRows(5);
        previewScrollPane.setViewportView(previewTextArea);

        previewControls.setLayout(new java.awt.GridBagLayout());

        previousPageButton.setText("Four Lines ↑");
        previousPageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousPageButtonActionPerformed(evt);
            }
        });
        previewControls.add(previousPageButton, new java.awt.GridBagConstraints());

        nextPageButton.setText("Four Lines ↓");
        nextPageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextPageButtonActionPerformed(evt);
            }
        });
        previewControls.add(nextPageButton, new java.awt.GridBagConstraints());

        refreshButton.setText("Refresh Preview");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 1);
        previewControls.add(refreshButton, gridBagConstraints);

        javax.swing.GroupLayout previewPanelLayout = new javax.swing.GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(
                previewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(previewPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(previewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(previewPanelLayout.createSequentialGroup()
                                                .addComponent(previewControls, javax.swing.GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .addComponent(previewScrollPane))));
        previewPanelLayout.setVerticalGroup(
                previewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(previewPanelLayout.createSequentialGroup()
                                .addComponent(previewScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(26, 26, 26)
                                .addComponent(previewControls, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

        saveTempJButton.setText("Save Changes to Temporary Memory");
        saveTempJButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveTempJButtonActionPerformed(evt);
            }
        });

        languageJPanel.setLayout(new java.awt.GridLayout(1, 2, 4, 4));

        topChooseLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        topChooseLabel.setText("Character Table:");
        languageJPanel.add(topChooseLabel);

        topTableComboBox.setFont(new java.awt.Font("Monospaced", 1, 14)); // NOI18N
        // readTable compares these exact strings, so renaming an item changes which table it
        // loads.
        topTableComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"English", "日本語", "Custom"}));
        topTableComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                topTableComboBoxActionPerformed(evt);
            }
        });
        languageJPanel.add(topTableComboBox);

        outputJPanel.setLayout(new java.awt.GridLayout(2, 1, 0, 4));

        outputTextArea.setColumns(20);
        outputTextArea.setFont(outputTextArea.getFont());
        outputTextArea.setRows(5);
        // Each key release rebuilds the preview, so the preview follows unsaved edits.
        outputTextArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                outputTextAreaKeyReleased(evt);
            }
        });
        outputScrollPane.setViewportView(outputTextArea);

        outputJPanel.add(outputScrollPane);

        // Read-only; only loadCompareMessages feeds it, through msgComboBoxActionPerformed.
        compareTextArea.setEditable(false);
        compareTextArea.setBackground(new java.awt.Color(245, 245, 245));
        compareTextArea.setColumns(20);
        compareTextArea.setFont(new java.awt.Font("MS Mincho", 0, 14));
        compareTextArea.setRows(5);
        compareScrollPane.setViewportView(compareTextArea);

        outputJPanel.add(compareScrollPane);

        fileJMenu.setText("File");

        openLastLoadedMenuItem.setText("Load Last Loaded ROM");
        openLastLoadedMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openLastLoadedMenuItemActionPerformed(evt);
            }
        });
        fileJMenu.add(openLastLoadedMenuItem);

        openROMMenuItem.setText("Load ROM");
        openROMMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openROMMenuItemActionPerformed(evt);
            }
        });
        fileJMenu.add(openROMMenuItem);

        mainJMenuBar.add(fileJMenu);

        toolsJMenu.setText("Tools");

        importMenuItem.setText("Import Text Bank");
        importMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importMenuItemActionPerformed(evt);
            }
        });
        toolsJMenu.add(importMenuItem);

        exportMenuItem.setText("Export Text Bank");
        exportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportMenuItemActionPerformed(evt);
            }
        });
        toolsJMenu.add(exportMenuItem);

        createMenuItem.setText("Create Blank Text Bank File");
        createMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createMenuItemActionPerformed(evt);
            }
        });
        toolsJMenu.add(createMenuItem);

        mainJMenuBar.add(toolsJMenu);

        optionsJMenu.setText("Options");

        // Starts unselected. Toggling it only recomputes offsets through adjustOffsets; the loaded
        // text is reread on the next bank change.
        mmc5JCheckBoxMenuItem.setText("MMC5 Patch");
        mmc5JCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mmc5JCheckBoxMenuItemActionPerformed(evt);
            }
        });
        optionsJMenu.add(mmc5JCheckBoxMenuItem);

        // On by default. It changes both the preview and the text the compile writes.
        commaJCheckBoxMenuItem.setSelected(true);
        commaJCheckBoxMenuItem.setText("Remove Spaces After Punctuation");
        optionsJMenu.add(commaJCheckBoxMenuItem);

        mainJMenuBar.add(optionsJMenu);

        setJMenuBar(mainJMenuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(infoJTextField)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(controlPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                                .addComponent(outputJPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 330, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                        .addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(languageJPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 281, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                        .addComponent(topJPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(saveTempJButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(topJPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(controlPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(9, 9, 9)
                                                .addComponent(languageJPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(outputJPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveTempJButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(infoJTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        pack();
    }

    private void openROMJButtonActionPerformed(ActionEvent evt) {
        //Request user to select the game file
        fileChoose.setDialogTitle("Select a Final Fantasy III ROM");
        // Each opening starts in the user's home folder, whatever was chosen last time.
        fileChoose.setCurrentDirectory(new File(System.getProperty("user.home")));
        int returnVal = fileChoose.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //Set fileGame to the user-selected file
            fileGame = fileChoose.getSelectedFile();
            fileChoose.setCurrentDirectory(fileGame);

            //Save this file for future loading
            lastLoaded = fileGame.getPath();

            changeButtonsState(true);

            // Must be set before readData. That method's msgComboBox.setSelectedIndex(0) reaches
            // msgComboBoxActionPerformed, which shows a message only when initialized is true.
            initialized = true;

            //Load the selected game file
            readData();

            //Update the config to the last loaded ROM
            try {
                // Rewrites config.ini with only the lastLoaded line, replacing its previous
                // contents.
                PrintWriter writer = new PrintWriter(DIRECTORY + "/" + FILE_NAME, "UTF-8");
                writer.println("lastLoaded=" + lastLoaded);
                writer.close();
            } catch (FileNotFoundException exp) {
                exp.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Reopens the path from config.ini without a dialog. The compile and a table change also use
     * it to reread the ROM. Unlike the Load ROM path it does not rewrite config.ini. If the file
     * is gone, readData prints a line and leaves msgSuperArray cleared.
     */
    private void openLastLoadedButtonActionPerformed(ActionEvent evt) {
        fileGame = new File(lastLoaded);
        initialized = true;
        readData();
        changeButtonsState(true);
    }

    private void msgComboBoxActionPerformed(ActionEvent evt) {

        if (initialized) {
            // The index is -1 while the list is being cleared or is empty, and nothing is shown
            // then.
            int index = msgComboBox.getSelectedIndex();

            if (index != -1) {

                //Update the output
                String display = msgSuperArray[index];
                // Replaces whatever was in the editor. An edit of the previous message survives
                // only if Save Changes to Temporary Memory stored it first.
                outputTextArea.setText(display);
                outputTextArea.setCaretPosition(0);

                msgOffsetJTextField.setText(hexOffsets[index].toUpperCase());
                refreshTextPreview();

                //Update the comparison text
                String secondDisplay = msgCompareArray[index];
                compareTextArea.setText(secondDisplay);
                compareTextArea.setCaretPosition(0);

                // The line check needs loaded text, so it stays enabled from the first shown
                // message on.
                jButtonLineBreakFormatting.setEnabled(true);
            }
        }
    }

    /**
     * Shows the selected bank's pointer-table offset in uppercase hex; for example, 196624 shows
     * as 30010. Index -1 matches no branch and leaves the field empty.
     */
    private void displayBankOffset() {
        String offset = "";

        int index = bankComboBox.getSelectedIndex();

        if (index == BANK1_INDEX) {
            offset = Integer.toHexString(BANK1_TABLE_OFFSET);
        } else if (index == BANK2_INDEX) {
            offset = Integer.toHexString(BANK2_TABLE_OFFSET);
        } else if (index == BANK3_INDEX) {
            offset = Integer.toHexString(BANK3_TABLE_OFFSET);
        } else if (index == BANK4_INDEX) {
            offset = Integer.toHexString(BANK4_TABLE_OFFSET);
        } else if (index == BANK5_INDEX) {
            offset = Integer.toHexString(BANK5_TABLE_OFFSET);
        } else if (index == BANK6_INDEX) {
            offset = Integer.toHexString(BANK6_TABLE_OFFSET);
        } else if (index == BANK7_INDEX) {
            offset = Integer.toHexString(BANK7_TABLE_OFFSET);
        } else if (index == BANK5_COPY_INDEX) {
            offset = Integer.toHexString(BANK5_COPY_TABLE_OFFSET);
        } else if (index == BANK_STATUS_INDEX) {
            offset = Integer.toHexString(BANK_STATUS_TABLE_OFFSET);
        } else if (index == BANK_SPECIAL_INDEX) {
            offset = Integer.toHexString(BANK_SPECIAL_TABLE_OFFSET);
        }

        bankOffsetJTextField.setText(offset.toUpperCase());
    }

    private void bankComboBoxActionPerformed(ActionEvent evt) {
        if (initialized) {
            // Rebuilds the list for the new bank's count before the bank is reread, so
            // msgComboBox.setSelectedIndex(0) in readData always has an entry to select.
            populateMsgList();

            // With MMC5, every bank is reread, including the copy and status banks. The message
            // list's enabled state is left unchanged here, so a list disabled earlier stays
            // disabled.
            if (mmc5JCheckBoxMenuItem.isSelected())
                readData();

            else {
                // Without MMC5, the copy and status banks keep table offset 0 from adjustOffsets
                // and are not read. The list is disabled and the editor cleared instead, while
                // msgSuperArray keeps the previous bank's text.
                if (bankComboBox.getSelectedIndex() != BANK5_COPY_INDEX && bankComboBox.getSelectedIndex() != BANK_STATUS_INDEX) {
                    readData();
                }

                if (bankComboBox.getSelectedIndex() == BANK5_COPY_INDEX || bankComboBox.getSelectedIndex() == BANK_STATUS_INDEX) {
                    msgComboBox.setEnabled(false);
                    outputTextArea.setText("");
                } else {
                    msgComboBox.setEnabled(true);
                }
            }

            displayBankOffset();
        }
    }

    private void loadCompareMessages() {
        // Reads the selected bank's comparison file into msgCompareArray. Each line's msgN= prefix
        // is stripped, where N is the line's position, and "/" becomes a line break, so a third
        // line msg3=Hi/there gives "Hi\nthere". A line whose number does not match its position
        // keeps its prefix. The file may hold at most 256 lines, and entries past its last line
        // keep their earlier text.
        String bankFile = "";

        int index = bankComboBox.getSelectedIndex();
        int max = 0;

        //Assign the correct text bank file
        switch (index) {
            case BANK1_INDEX:
                bankFile = IMPORT_BANK1;
                max = 1 + BANK1_MAX;
                break;
            case BANK2_INDEX:
                bankFile = IMPORT_BANK2;
                max = 1 + BANK2_MAX;
                break;
            case BANK3_INDEX:
                bankFile = IMPORT_BANK3;
                max = 1 + BANK3_MAX;
                break;
            case BANK4_INDEX:
                bankFile = IMPORT_BANK4;
                max = 1 + BANK4_MAX;
                break;
            case BANK5_INDEX:
                bankFile = IMPORT_BANK5;
                max = 1 + BANK5_MAX;
                break;
            case BANK5_COPY_INDEX:
                bankFile = IMPORT_BANK5;
                max = 1 + BANK5_MAX;
                break;
            case BANK6_INDEX:
                bankFile = IMPORT_BANK6;
                max = 1 + BANK6_MAX;
                break;
            case BANK7_INDEX:
                bankFile = IMPORT_BANK7;
                max = 1 + BANK7_MAX;
                break;
            case BANK_STATUS_INDEX:
                bankFile = IMPORT_BANK_STATUS;
                max = 1 + BANK_STATUS_MAX;
                break;
            case BANK_SPECIAL_INDEX:
                bankFile = IMPORT_BANK_SPECIAL;
                max = 1 + BANK_SPECIAL_MAX;
                break;
        }

        final String SECOND_DIRECTORY = "Comparison Text Banks";

        File check = new File(DIRECTORY + "/" + SECOND_DIRECTORY + "/" + bankFile);
        boolean exists = check.exists();

        // Check for bank file
        if (!exists) {
            // Only a dialog; msgCompareArray keeps the previous bank's text.
            JOptionPane.showMessageDialog(this, "Text bank file is missing.");
        }
        // If the bank file exists
        else {
            String line;
            int count = 0;

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(DIRECTORY + "/" + SECOND_DIRECTORY + "/" + bankFile), "UTF8"));
                while ((line = br.readLine()) != null) {
                    line = line.replaceFirst("msg" + (count + 1) + "=", "");
                    line = line.replaceAll("/", "\n");

                    msgCompareArray[count] = line;
                    count++;
                }
                br.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void exportButtonActionPerformed(ActionEvent evt) {

        String bankFile = "";

        int index = bankComboBox.getSelectedIndex();
        int max = 0;

        //Assign the correct text bank file
        switch (index) {
            case BANK1_INDEX:
                bankFile = IMPORT_BANK1;
                max = 1 + BANK1_MAX;
                break;
            case BANK2_INDEX:
                bankFile = IMPORT_BANK2;
                max = 1 + BANK2_MAX;
                break;
            case BANK3_INDEX:
                bankFile = IMPORT_BANK3;
                max = 1 + BANK3_MAX;
                break;
            case BANK4_INDEX:
                bankFile = IMPORT_BANK4;
                max = 1 + BANK4_MAX;
                break;
            case BANK5_INDEX:
                bankFile = IMPORT_BANK5;
                max = 1 + BANK5_MAX;
                break;
            case BANK5_COPY_INDEX:
                bankFile = IMPORT_BANK5_COPY;
                max = 1 + BANK5_MAX;
                break;
            case BANK6_INDEX:
                bankFile = IMPORT_BANK6;
                max = 1 + BANK6_MAX;
                break;
            case BANK7_INDEX:
                bankFile = IMPORT_BANK7;
                max = 1 + BANK7_MAX;
                break;
            case BANK_STATUS_INDEX:
                bankFile = IMPORT_BANK_STATUS;
                max = 1 + BANK_STATUS_MAX;
                break;
            case BANK_SPECIAL_INDEX:
                bankFile = IMPORT_BANK_SPECIAL;
                max = 1 + BANK_SPECIAL_MAX;
                break;
        }

        //Export the file
        File dir = new File(DIRECTORY);
        dir.mkdirs();

        File export = new File(DIRECTORY, bankFile);
        try {
            export.createNewFile();

            PrintWriter writer = new PrintWriter(DIRECTORY + "/" + bankFile, "UTF-8");

            // Runs for i from 1 to max - 1, which is the bank's count, taking message i from index
            // i - 1; Text Bank 1 gives 255 lines.
            for (int i = 1; i < max; i++) {
                writer.println("msg" + i + "=" + msgSuperArray[i - 1].replace('\n', '/'));
            }
            writer.close();

            JOptionPane.showMessageDialog(this, "File exported to \n" + export.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes one message into textBytes. First it swaps the texts of bracketed table entries for
     * their byte codes. Then it scans left to right, preferring a four-character [XX] code, then a
     * two-character table entry where DTE is allowed, then a single character, and records each
     * byte as a hex string before packing them. It adds no end byte: the count left in
     * writeByteLimit tells the caller where to put one.
     */
    private void convertMsgToBytes(String baseString, byte[] textBytes, int bank) {
        //DTE is only used without MMC5 and outside banks 4, 5, 6 and 9.
        final boolean enableDTE = !mmc5JCheckBoxMenuItem.isSelected() && bank != 4 && bank != 5 && bank != 6 && bank != 9;

        // One hex string per output byte. An encoded message may take at most TEMP_SIZE bytes,
        // which is 20480 in both layouts.
        String strHexBytes[] = new String[TEMP_SIZE];

        //Pre-arrangements
        baseString = baseString.replace("\n", "/");

        //Creating an array for <DTE> characters in the .tbl file
        //Add to "OTHER_SIZE" as more codes are added to the list.
        final int OTHER_SIZE = 50;
        // Each row pairs a table text with its bracketed code. Rows 34 to 49 keep "" in both
        // columns, and replacing "" with "" leaves the string unchanged.
        String otherCodes[][] = new String[OTHER_SIZE][2];

        //Initializing otherCodes array
        for (int i = 0; i < OTHER_SIZE; i++) {
            otherCodes[i][0] = "";
            otherCodes[i][1] = "";
        }

        //Insert all <DTE> code hex strings into the array.
        otherCodes[00][0] = table[0x60];
        // Integer.toHexString gives lowercase codes such as [6a] or [c0]. The bracket branch of
        // the scan uppercases the two digits, so the case does not matter.
        otherCodes[00][1] = "[" + Integer.toHexString(0x60) + "]";
        otherCodes[01][0] = table[0x61];
        otherCodes[01][1] = "[" + Integer.toHexString(0x61) + "]";
        otherCodes[02][0] = table[0x62];
        otherCodes[02][1] = "[" + Integer.toHexString(0x62) + "]";
        otherCodes[03][0] = table[0x63];
        otherCodes[03][1] = "[" + Integer.toHexString(0x63) + "]";
        otherCodes[04][0] = table[0x64];
        otherCodes[04][1] = "[" + Integer.toHexString(0x64) + "]";
        otherCodes[05][0] = table[0x65];
        otherCodes[05][1] = "[" + Integer.toHexString(0x65) + "]";
        otherCodes[06][0] = table[0x66];
        otherCodes[06][1] = "[" + Integer.toHexString(0x66) + "]";
        otherCodes[07][0] = table[0x67];
        otherCodes[07][1] = "[" + Integer.toHexString(0x67) + "]";
        otherCodes[8][0] = table[0x68];
        otherCodes[8][1] = "[" + Integer.toHexString(0x68) + "]";
        otherCodes[9][0] = table[0x69];
        otherCodes[9][1] = "[" + Integer.toHexString(0x69) + "]";
        otherCodes[10][0] = table[0x6A];
        otherCodes[10][1] = "[" + Integer.toHexString(0x6A) + "]";
        otherCodes[11][0] = table[0x6B];
        otherCodes[11][1] = "[" + Integer.toHexString(0x6B) + "]";
        otherCodes[12][0] = table[0x6C];
        otherCodes[12][1] = "[" + Integer.toHexString(0x6C) + "]";
        otherCodes[13][0] = table[0x6D];
        otherCodes[13][1] = "[" + Integer.toHexString(0x6D) + "]";
        otherCodes[14][0] = table[0x6E];
        otherCodes[14][1] = "[" + Integer.toHexString(0x6E) + "]";
        otherCodes[15][0] = table[0x6F];
        otherCodes[15][1] = "[" + Integer.toHexString(0x6F) + "]";
        otherCodes[16][0] = table[0x70];
        otherCodes[16][1] = "[" + Integer.toHexString(0x70) + "]";
        otherCodes[17][0] = table[0x71];
        otherCodes[17][1] = "[" + Integer.toHexString(0x71) + "]";
        otherCodes[18][0] = table[0x72];
        otherCodes[18][1] = "[" + Integer.toHexString(0x72) + "]";
        otherCodes[19][0] = table[0x73];
        otherCodes[19][1] = "[" + Integer.toHexString(0x73) + "]";
        otherCodes[20][0] = table[0x74];
        otherCodes[20][1] = "[" + Integer.toHexString(0x74) + "]";
        otherCodes[21][0] = table[0x75];
        otherCodes[21][1] = "[" + Integer.toHexString(0x75) + "]";
        otherCodes[22][0] = table[0xC0];
        otherCodes[22][1] = "[" + Integer.toHexString(0xC0) + "]";
        // Row 33 is filled out of sequence, but the replacements run by row number, so 0xC3's text
        // is substituted after 0xC7 and after the whole 0x5C to 0x7A group.
        otherCodes[33][0] = table[0xC3];
        otherCodes[33][1] = "[" + Integer.toHexString(0xC3) + "]";
        otherCodes[23][0] = table[0xC7];
        otherCodes[23][1] = "[" + Integer.toHexString(0xC7) + "]";

        otherCodes[24][0] = table[0x5C];
        otherCodes[24][1] = "[" + Integer.toHexString(0x5C) + "]";
        otherCodes[25][0] = table[0x5D];
        otherCodes[25][1] = "[" + Integer.toHexString(0x5D) + "]";
        otherCodes[26][0] = table[0x5E];
        otherCodes[26][1] = "[" + Integer.toHexString(0x5E) + "]";
        otherCodes[27][0] = table[0x5F];
        otherCodes[27][1] = "[" + Integer.toHexString(0x5F) + "]";

        otherCodes[28][0] = table[0x76];
        otherCodes[28][1] = "[" + Integer.toHexString(0x76) + "]";
        otherCodes[29][0] = table[0x77];
        otherCodes[29][1] = "[" + Integer.toHexString(0x77) + "]";
        otherCodes[30][0] = table[0x78];
        otherCodes[30][1] = "[" + Integer.toHexString(0x78) + "]";
        otherCodes[31][0] = table[0x79];
        otherCodes[31][1] = "[" + Integer.toHexString(0x79) + "]";
        otherCodes[32][0] = table[0x7A];
        otherCodes[32][1] = "[" + Integer.toHexString(0x7A) + "]";

        // Replacements run in row order, so if one entry's text contains another's, the earlier
        // row wins. With the Japanese table, for example, "[Shield]" becomes "[60]", which the
        // scan then reads as one byte.
        for (int i = 0; i < OTHER_SIZE; i++) {
            baseString = baseString.replace(otherCodes[i][0], otherCodes[i][1]);
        }

        //Parse the string into hex byte strings
        int i = 0;
        int byteIndex = 0;
        int strLength = baseString.length();
        int byteLimit = strLength; //Reduced as codes and DTE pairs are found.
        boolean success = false;

        while (i < strLength) {
            success = false;
            String char1 = String.valueOf(baseString.charAt(i));
            String char2 = "";
            String char3 = "";
            String char4 = "";

            boolean canUseChar2 = false;
            boolean canUseChar3 = false;
            boolean canUseChar4 = false;

            // The lookahead characters are filled only when they exist. Near the end of the string
            // they stay empty and the longer matches are not tried.
            if (i < strLength - 1) {
                char2 = String.valueOf(baseString.charAt(i + 1));
                canUseChar2 = true;
            }

            if (i < strLength - 2) {
                char3 = String.valueOf(baseString.charAt(i + 2));
                canUseChar3 = true;
            }

            if (i < strLength - 3) {
                char4 = String.valueOf(baseString.charAt(i + 3));
                canUseChar4 = true;
            }

            //If char1 is '[' and char4 is ']'
            if (canUseChar4 && !success) {
                // Any four characters that open with [ and close with ] are taken as a code, so
                // "[1f]" records "1F" and later byte 0x1F. The two inner characters must be hex
                // digits, or Integer.parseInt throws NumberFormatException when the bytes are
                // packed.
                if (char1.equals("[") && char4.equals("]")) {
                    strHexBytes[byteIndex] = (char2 + char3).toUpperCase();
                    i += 4;
                    byteIndex++;
                    byteLimit -= 3;
                    success = true;
                }
            }

            //If chars 1+2 match a two-character table entry
            if (enableDTE && canUseChar2 && !success) {
                // Compares the pair with every table entry, and a match records that entry's index
                // as the byte. For an index below 16, toHexString gives one digit such as "A",
                // which parseInt still reads as 10.
                for (int a = 0; a < TABLE_SIZE; a++) {
                    if (table[a].equals(char1 + char2)) {
                        strHexBytes[byteIndex] = Integer.toHexString(a).toUpperCase();
                        i += 2;
                        byteIndex++;
                        byteLimit--;
                        success = true;
                    }
                }
            }

            //If nothing else occurs
            if (!success) {
                // Single characters.
                for (int a = 0; a < TABLE_SIZE; a++) {
                    // Single characters are matched the same way, against the full text of each
                    // entry.
                    if (table[a].equals(char1)) {
                        strHexBytes[byteIndex] = Integer.toHexString(a).toUpperCase();
                        i++;
                        byteIndex++;
                        success = true;
                    }
                }
            }

            // A character with no table entry cannot be encoded, so it is dropped.
            if (!success) {
                i++;
                byteLimit--;
            }
        }

        //Condense the string hex array into the caller's byte array
        // byteLimit now equals the number of bytes produced: each code took 3 off the character
        // count and each pair took 1. Example: "[10]ab", with "ab" a pair entry, gives 6 - 3 - 1 =
        // 2 bytes.
        for (int a = 0; a < byteLimit; a++) {
            // Each parsed value is 0..255. The byte cast keeps its bit pattern, so 0xE4 is stored
            // as -28 and written to the file as 0xE4.
            textBytes[a] = (byte) Integer.parseInt(strHexBytes[a], 16);
        }

        //Save writeByteLimit for adding an end byte later
        writeByteLimit = byteLimit;
    }

    /**
     * Rewrites every bank into the ROM. It first snapshots the selected bank with the editor text
     * merged in. It then gathers each bank's text by selecting that bank, which rereads
     * msgSuperArray from the file. Finally, for each bank, it encodes every message, writes it
     * with a zero end byte at a running offset, and stores a two-byte pointer in the bank's table.
     * Writes go straight to the file, so an abort partway leaves earlier banks already rewritten.
     * At the end the ROM is reread and the selections restored.
     */
    private void compileAllButtonActionPerformed(ActionEvent evt) {
        //Store currently-selected bank and message in memory
        String memoryMessageText = outputTextArea.getText();
        int memoryMessageIndex = msgComboBox.getSelectedIndex();
        int memoryBankIndex = bankComboBox.getSelectedIndex();
        String memorySuper[] = new String[256];

        // The copy must be taken before the gather loop, because selecting banks there makes
        // readData overwrite msgSuperArray. Saved edits of the current bank and the editor text
        // survive only through memorySuper.
        System.arraycopy(msgSuperArray, 0, memorySuper, 0, 256);
        // The editor's text replaces the stored copy of the selected message. memoryMessageIndex
        // must not be -1.
        memorySuper[memoryMessageIndex] = memoryMessageText;

        //Retrieve all bank messages
        String msgCompileSuperArray[][] = new String[TOTAL_BANK_AMOUNT][256];

        // Selecting each bank runs bankComboBoxActionPerformed and readData, so msgSuperArray then
        // holds that bank. Without MMC5, the copy and status banks are not read, and their rows
        // get whatever the previous bank left.
        for (int i = 0; i < TOTAL_BANK_AMOUNT; i++) {
            bankComboBox.setSelectedIndex(i);
            for (int j = 0; j < 256; j++) {
                msgCompileSuperArray[i][j] = msgSuperArray[j];
            }
        }
        bankComboBox.setSelectedIndex(BANK1_INDEX);

        String baseString;
        String strPtrBytes[] = new String[2];
        String ptrString;
        int max = 0;
        int tableOffset = 00000;
        // 253966 is 0x3E00E. Without MMC5, no bank other than Special may write text past it.
        int maxOffset2 = 253966; //max offset for non-MMC5 patch
        int writeOffset = 00000;
        int lastWriteOffset = 00000;
        // With MMC5, set to where Text Bank 2 ended. The Bank 5 copy, reached later at index 7,
        // starts writing there.
        int copyWriteOffset = 00000;
        int tempOffset = 00000;
        boolean skip = false;

        // This start is where the first shared zero byte goes. The MMC5 value is also where Text
        // Bank 3 starts, and 0x30D70 is where Text Bank 5 starts with MMC5.
        if (mmc5JCheckBoxMenuItem.isSelected()) {
            writeOffset = Integer.parseInt("90610", 16); //start offset for MMC5 patch
        } else {
            writeOffset = Integer.parseInt("30D70", 16); //start offset for non-MMC5 patch
        }

        try {
            //Clear beginning text space for the pointer
            byte tempByte = 0;
            // Mode "rws" opens the file for reading and writing, with each update to content and
            // metadata written synchronously to the device.
            RandomAccessFile tempGame = new RandomAccessFile(fileGame, "rws");
            // From position 0, skipBytes places the file pointer at writeOffset, so the zero byte
            // lands exactly there.
            tempGame.skipBytes(writeOffset);
            tempGame.write(tempByte);
            tempGame.close();

            // Empty messages share this zero byte, or the one of the area their bank starts below:
            // their pointers aim there and no text is written for them. writeOffset moves one past
            // it so the first message cannot overwrite it.
            int zeroOffset = writeOffset; //Store the location of the zero offset
            //to fill in empty messages.
            writeOffset++;

            //Special bank restricted amount (for non-MMC5 compiling only)
            final int SPECIAL_BANK_LIMIT = 256321;

            // Bank order matters. With MMC5, a bank without its own start offset continues where
            // the previous bank ended. Text Banks 6 and 7 follow Text Bank 5, and the Special bank
            // follows the status bank. The Bank 5 copy starts at copyWriteOffset, set after Text
            // Bank 2.
            for (int bank = 0; bank < TOTAL_BANK_AMOUNT; bank++) {
                // Remembers where the previous bank stopped, so the check below can tell whether
                // this bank jumps to a new area.
                int previousEndOffset = writeOffset;
                //Set up MMC5 offsets to start writing to
                if (mmc5JCheckBoxMenuItem.isSelected()) {
                    // With MMC5, Text Bank 1 starts at 0xC0210 and Text Bank 2 at 0x80A10. Text
                    // Bank 3 then returns to 0x90610 and gets a new zero byte there, because the
                    // previous bank ended elsewhere.
                    if (bank == BANK3_INDEX) {
                        writeOffset = Integer.parseInt("90610", 16);
                    } else if (bank == BANK4_INDEX) {
                        writeOffset = Integer.parseInt("A0810", 16);
                    } else if (bank == BANK5_INDEX) {
                        writeOffset = Integer.parseInt("30D70", 16);
                    } else if (bank == BANK5_COPY_INDEX) {
                        writeOffset = copyWriteOffset;
                    } else if (bank == BANK1_INDEX) {
                        writeOffset = Integer.parseInt("C0210", 16);
                    } else if (bank == BANK2_INDEX) {
                        writeOffset = Integer.parseInt("80A10", 16);
                    } else if (bank == BANK_STATUS_INDEX) {
                        writeOffset = Integer.parseInt("3CEB0", 16);
                    }
                }
                //Set up non-MMC5 offsets to start writing to
                else {
                    // Without MMC5, reaching index 7 jumps straight to the Special bank at index
                    // 9. After that pass the loop counter becomes 10 and the loop ends, so the
                    // copy and status banks are never written in this layout.
                    if (bank == BANK5_COPY_INDEX) {
                        bank = BANK_SPECIAL_INDEX;
                    }

                    if (bank == BANK_SPECIAL_INDEX) {
                        // 0x3E710 is 255760, above the 253966 limit for the other banks. The
                        // Special bank is instead held below SPECIAL_BANK_LIMIT, 561 bytes
                        // further.
                        writeOffset = Integer.parseInt("3E710", 16);
                    }
                }
                // A bank that starts a new area gets a zero byte there, since its pointers cannot
                // reach the previous one.
                if (writeOffset != previousEndOffset) {
                    // zeroOffset moves with the new area, so empty messages of this bank point at
                    // a zero byte in their own area.
                    tempGame = new RandomAccessFile(fileGame, "rws");
                    tempGame.skipBytes(writeOffset);
                    tempGame.write(tempByte);
                    tempGame.close();
                    zeroOffset = writeOffset;
                    writeOffset++;
                }
                // This reselection runs readData again on a file that is already partly rewritten.
                // The text written comes from msgCompileSuperArray, gathered earlier, so the
                // reload does not change it.
                bankComboBox.setSelectedIndex(bank);

                // The row for the originally selected bank was just refilled from the ROM. Copying
                // the snapshot back restores its saved and unsaved edits.
                if (bank == memoryBankIndex) {
                    for (int j = 0; j < 256; j++) {
                        msgCompileSuperArray[bank][j] = memorySuper[j];
                    }
                }

                // Same rule as the preview, so what the preview shows is what gets written; "Yes,
                // sir." is stored as "Yes,sir.".
                if (commaJCheckBoxMenuItem.isSelected()) {
                    for (int j = 0; j < 256; j++) {
                        msgCompileSuperArray[bank][j] = msgCompileSuperArray[bank][j].replace(", ", ",");
                        msgCompileSuperArray[bank][j] = msgCompileSuperArray[bank][j].replace(": ", ":");
                        msgCompileSuperArray[bank][j] = msgCompileSuperArray[bank][j].replace(". ", ".");
                        msgCompileSuperArray[bank][j] = msgCompileSuperArray[bank][j].replace("! ", "!");
                    }
                }

                // Same offsets and counts that readData uses for the selected bank, so a compiled
                // bank reads back through the same table.
                if (bank == BANK1_INDEX) {
                    max = BANK1_MAX;
                    tableOffset = BANK1_TABLE_OFFSET;
                } else if (bank == BANK2_INDEX) {
                    max = BANK2_MAX;
                    tableOffset = BANK2_TABLE_OFFSET;
                } else if (bank == BANK3_INDEX) {
                    max = BANK3_MAX;
                    tableOffset = BANK3_TABLE_OFFSET;
                } else if (bank == BANK4_INDEX) {
                    max = BANK4_MAX;
                    tableOffset = BANK4_TABLE_OFFSET;
                } else if (bank == BANK5_INDEX) {
                    max = BANK5_MAX;
                    tableOffset = BANK5_TABLE_OFFSET;
                } else if (bank == BANK6_INDEX) {
                    max = BANK6_MAX;
                    tableOffset = BANK6_TABLE_OFFSET;
                } else if (bank == BANK7_INDEX) {
                    max = BANK7_MAX;
                    tableOffset = BANK7_TABLE_OFFSET;
                } else if (bank == BANK5_COPY_INDEX) {
                    max = BANK5_MAX;
                    tableOffset = BANK5_COPY_TABLE_OFFSET;
                } else if (bank == BANK_STATUS_INDEX) {
                    max = BANK_STATUS_MAX;
                    tableOffset = BANK_STATUS_TABLE_OFFSET;
                } else if (bank == BANK_SPECIAL_INDEX) {
                    max = BANK_SPECIAL_MAX;
                    tableOffset = BANK_SPECIAL_TABLE_OFFSET;
                }

                // Pointer slot index. It advances after each message whether or not text was
                // written, so message n's pointer sits at tableOffset + 2n; message 3 of Text Bank
                // 1 without MMC5 is at 196624 + 4 = 196628.
                int msgCount = 0; //Keeps track of the actual message number

                for (int msg = 0; msg < max; msg++) {

                    System.out.println("Compiling Bank " + (bank + 1) + ", Message " + (msg + 1));

                    //Check to see if the last compile fits under the max offset
                    if (!mmc5JCheckBoxMenuItem.isSelected() && writeOffset >= maxOffset2 && bank != BANK_SPECIAL_INDEX) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    else if (!mmc5JCheckBoxMenuItem.isSelected() && writeOffset >= SPECIAL_BANK_LIMIT && bank == BANK_SPECIAL_INDEX) {
                        throw new ArrayIndexOutOfBoundsException();
                    }

                    baseString = msgCompileSuperArray[bank][msg];

                    // An empty message writes no text. Its pointer aims at zeroOffset, the shared
                    // zero byte of the bank's area, and the running offset is kept in
                    // lastWriteOffset so it can be restored afterwards.
                    if (baseString.equals("")) {
                        skip = true;
                        lastWriteOffset = writeOffset;
                        writeOffset = zeroOffset; //Point empty messages at the zero offset
                    } else {
                        skip = false;
                    }

                    // Taken after the redirect above, so an empty message's pointer is computed
                    // from zeroOffset.
                    int pointerBuffer = writeOffset;

                    //Get the current message's bytes
                    {
                        // A fresh buffer for each message; only its first writeByteLimit bytes
                        // count.
                        byte[] textBytes = new byte[TEMP_SIZE];

                        if (!skip) {
                            convertMsgToBytes(baseString, textBytes, bank);
                        }
                        else {
                            writeByteLimit = 0; //Set it to 0 so another array can be created with 1 line
                        }

                        //Add ending byte to a new array
                        byte[] finalBytes = new byte[writeByteLimit + 1];

                        // Transfer bytes from textBytes into finalBytes
                        for (int j = 0; j < writeByteLimit; j++) {
                            finalBytes[j] = textBytes[j];
                        }
                        finalBytes[writeByteLimit] = 0; //Add the end byte to the end of the byte array

                        //Add or subtract pointer offset of messages that get overwritten (specific to MMC5)
                        if (mmc5JCheckBoxMenuItem.isSelected()) {
                            // The stored pointer is the file offset minus a per-bank base, and
                            // readData adds the same amounts back. For example, Text Bank 2's
                            // first message at 0x80A11 (526865) with no bank term gives 526865 -
                            // 524304 = 2561 = 0xA01. readData restores 0x0A11 from that and adds
                            // 524288.
                            pointerBuffer -= 524304;

                            if (bank == BANK3_INDEX) {
                                pointerBuffer -= 65536;
                            } else if (bank == BANK4_INDEX) {
                                pointerBuffer -= 131072;
                            } else if (bank == BANK5_INDEX) {
                                pointerBuffer += 327680;
                            } else if (bank == BANK6_INDEX) {
                                pointerBuffer += 327680;
                            } else if (bank == BANK7_INDEX) {
                                pointerBuffer += 327680;
                            } else if (bank == BANK_STATUS_INDEX) {
                                pointerBuffer += 327680;
                            } else if (bank == BANK1_INDEX) {
                                pointerBuffer -= 262144;
                            } else if (bank == BANK_SPECIAL_INDEX) {
                                pointerBuffer += 311296;
                            }
                        }
                        // Non-MMC5 patch bank adjustments
                        else {
                            // Example: 0x30D71 (200049) - 196624 = 3425 = 0xD61, which readData
                            // turns back into 200049 by adding 16 and then 196608. The Special
                            // bank uses base 213008, matching readData's 212992 + 16.
                            if (bank != BANK_SPECIAL_INDEX)
                                pointerBuffer -= 196624;
                            else
                                pointerBuffer -= 213008;
                        }

                        // The split below needs three or four hex digits, meaning a pointer from
                        // 0x100 to 0xFFFF; "d61" is padded to "0d61".
                        ptrString = Integer.toHexString(pointerBuffer);

                        // Add a zero to the beginning of the hex offset string
                        // if the address has only three characters.
                        if (ptrString.length() == 3)
                            ptrString = "0" + ptrString;

                        // Low byte first, then high, so "0d61" is written as 0x61 then 0x0D, the
                        // order readData reassembles.
                        strPtrBytes[0] = ptrString.substring(2, 4);
                        strPtrBytes[1] = ptrString.substring(0, 2);

                        byte[] ptrBytes = new byte[2];
                        ptrBytes[0] = (byte) Integer.parseInt(strPtrBytes[0], 16);
                        ptrBytes[1] = (byte) Integer.parseInt(strPtrBytes[1], 16);

                        // Write the pointer offset for the message
                        try {
                            RandomAccessFile theGame = new RandomAccessFile(fileGame, "rws");
                            theGame.skipBytes(tableOffset + (msgCount * 2));
                            theGame.write(ptrBytes);
                            theGame.close();
                        } catch (FileNotFoundException ex) {
                            JOptionPane.showMessageDialog(this, "Game file not found.");
                        } catch (IOException ex) {
                            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        // Write the message
                        try {
                            if (!skip) {
                                RandomAccessFile theGame = new RandomAccessFile(fileGame, "rws");
                                theGame.skipBytes(writeOffset);
                                // Advances past the end byte, so the next message starts right
                                // after it.
                                writeOffset += finalBytes.length;

                                // This check uses the message's end, so text that would cross
                                // 253966 is refused before its bytes are written. Its pointer has
                                // already been stored.
                                if (!mmc5JCheckBoxMenuItem.isSelected() && bank != BANK_SPECIAL_INDEX && writeOffset > maxOffset2) {
                                    theGame.close();
                                    throw new ArrayIndexOutOfBoundsException();
                                }

                                theGame.write(finalBytes);
                                theGame.close();
                            } else {
                                // Restores the running offset saved before the pointer was aimed
                                // at zeroOffset, so the next non-empty message continues where the
                                // text stopped.
                                writeOffset = lastWriteOffset;
                            }

                            msgCount++; // Increment to the next message

                            // Without MMC5, tempOffset records where Text Bank 7 (index 6) ended,
                            // the figure the space report below uses.
                            if (!mmc5JCheckBoxMenuItem.isSelected() && bank == BANK7_INDEX && msg == (max - 1)) {
                                tempOffset = writeOffset;
                            }
                        } catch (FileNotFoundException ex) {
                            JOptionPane.showMessageDialog(this, "Game file not found.");
                        } catch (IOException ex) {
                            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // The MMC5 Bank 5 copy resumes from here, after Text Bank 2.
                if (mmc5JCheckBoxMenuItem.isSelected() && bank == BANK2_INDEX)
                    copyWriteOffset = writeOffset;
            }//end bank counter-loop

            if(mmc5JCheckBoxMenuItem.isSelected()) {
                JOptionPane.showMessageDialog(this, "Compile complete!");
            }
            else {
                // MAX_SIZE, 53918, is 0x3E00E - 0x30D70, the whole non-MMC5 text area, and 200048 is
                // 0x30D70, its start. Example: Text Bank 7 ending at 0x37000 (225280) has used 25232
                // bytes, about 46.8%. The Special bank is written elsewhere and is not counted.
                double totalAmount = MAX_SIZE;
                double usedAmount = (tempOffset - 200048);
                double percentage = (usedAmount / totalAmount) * 100;
                DecimalFormat df = new DecimalFormat();

                df.setMaximumFractionDigits(2);

                System.out.println("percentage=" + df.format(percentage) + "%");
                System.out.println("latest offset = 0x" + Integer.toHexString(tempOffset).toUpperCase());

                JOptionPane.showMessageDialog(this, "Compile complete!\n" + df.format(percentage) + "% of space used");
            }
            // Rereads the ROM through the reload handler so the editor shows the compiled text.
            // When the ROM was chosen in this session, lastLoaded holds the same path as fileGame.
            openLastLoadedButton.doClick();
        } catch (ArrayIndexOutOfBoundsException exp) {
            JOptionPane.showMessageDialog(this, "Cannot compile. Too much text.\nPlease use less text.");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs after success and after an abort. Selecting the bank rereads it from the rewritten
        // file, so the message shown is the version now in the ROM.
        bankComboBox.setSelectedIndex(memoryBankIndex);
        msgComboBox.setSelectedIndex(memoryMessageIndex);
    }

    private void topTableComboBoxActionPerformed(ActionEvent evt) {
        // Rereads the table and, once a ROM is loaded, rereads the selected bank so it decodes
        // with the new table. Text kept only in memory is lost by that reload.
        readTable();
        if (initialized) {
            openLastLoadedButtonActionPerformed(evt);
        }
    }

    /**
     * Maps a bank index to its message count. The copy shares Text Bank 5's count, and any other
     * index, such as -1, gives 0, which empties the message list.
     */
    private int getBankAmount(int currentBank) {
        int max = 0;

        if (currentBank == BANK1_INDEX) {
            max = BANK1_MAX;
        } else if (currentBank == BANK2_INDEX) {
            max = BANK2_MAX;
        } else if (currentBank == BANK3_INDEX) {
            max = BANK3_MAX;
        } else if (currentBank == BANK4_INDEX) {
            max = BANK4_MAX;
        } else if (currentBank == BANK5_INDEX || currentBank == BANK5_COPY_INDEX) {
            max = BANK5_MAX;
        } else if (currentBank == BANK6_INDEX) {
            max = BANK6_MAX;
        } else if (currentBank == BANK7_INDEX) {
            max = BANK7_MAX;
        } else if (currentBank == BANK_STATUS_INDEX) {
            max = BANK_STATUS_MAX;
        } else if (currentBank == BANK_SPECIAL_INDEX) {
            max = BANK_SPECIAL_MAX;
        }

        return max;
    }

    private void createMenuItemActionPerformed(ActionEvent evt) {
        // Writes a template for the selected bank in which each line names its bank and message;
        // bank index 2, message 5 writes msg5=B3:msg5. The file name blank_bankN.txt differs from
        // the data_bank names that import reads.
        int currentBank = bankComboBox.getSelectedIndex();
        int max = getBankAmount(currentBank);
        max += 1;

        //Prepare the file
        String bankFile = "blank_bank" + (currentBank + 1) + ".txt";

        File dir = new File(DIRECTORY);
        dir.mkdirs();

        File export = new File(DIRECTORY, bankFile);

        try {
            export.createNewFile();

            PrintWriter writer = new PrintWriter(DIRECTORY + "/" + bankFile, "UTF-8");

            for (int i = 1; i < max; i++) {
                writer.println("msg" + i + "=B" + (currentBank + 1) + ":msg" + i);
            }
            writer.close();

            JOptionPane.showMessageDialog(this, "File exported to \n" + export.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }//end of createMenuItemActionPerformed

    private void importButtonActionPerformed(ActionEvent evt) {
        // Replaces messages of the selected bank in msgSuperArray with the lines of its data_bank
        // file, using the same msgN= prefix and "/" rules as loadCompareMessages. Lines past the
        // file's end leave their messages as they were, and the file may hold at most 256 lines.
        // Nothing reaches the ROM until the compile runs.
        String bankFile = "";

        int index = bankComboBox.getSelectedIndex();
        int max = 0;

        //Assign the correct text bank file
        switch (index) {
            case BANK1_INDEX:
                bankFile = IMPORT_BANK1;
                max = 1 + BANK1_MAX;
                break;
            case BANK2_INDEX:
                bankFile = IMPORT_BANK2;
                max = 1 + BANK2_MAX;
                break;
            case BANK3_INDEX:
                bankFile = IMPORT_BANK3;
                max = 1 + BANK3_MAX;
                break;
            case BANK4_INDEX:
                bankFile = IMPORT_BANK4;
                max = 1 + BANK4_MAX;
                break;
            case BANK5_INDEX:
                bankFile = IMPORT_BANK5;
                max = 1 + BANK5_MAX;
                break;
            case BANK5_COPY_INDEX:
                bankFile = IMPORT_BANK5_COPY;
                max = 1 + BANK5_MAX;
                break;
            case BANK6_INDEX:
                bankFile = IMPORT_BANK6;
                max = 1 + BANK6_MAX;
                break;
            case BANK7_INDEX:
                bankFile = IMPORT_BANK7;
                max = 1 + BANK7_MAX;
                break;
            case BANK_STATUS_INDEX:
                bankFile = IMPORT_BANK_STATUS;
                max = 1 + BANK_STATUS_MAX;
                break;
            case BANK_SPECIAL_INDEX:
                bankFile = IMPORT_BANK_SPECIAL;
                max = 1 + BANK_SPECIAL_MAX;
                break;
        }

        //Import the file
        File check = new File(DIRECTORY + "/" + bankFile);
        boolean exists = check.exists();

        // Check for bank file
        if (!exists) {
            JOptionPane.showMessageDialog(this, "Text bank file is missing.");
        }
        // If the bank file exists
        else {
            String line;
            int count = 0;

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(DIRECTORY + "/" + bankFile), "UTF8"));
                while ((line = br.readLine()) != null) {
                    line = line.replaceFirst("msg" + (count + 1) + "=", "");
                    line = line.replaceAll("/", "\n");

                    msgSuperArray[count] = line;
                    count++;
                }
                br.close();
                JOptionPane.showMessageDialog(this, "Import complete!");
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Reselecting the current message still fires the combo's action event, which shows the
        // imported text in the editor and preview.
        msgComboBox.setSelectedIndex(msgComboBox.getSelectedIndex());
    }//end importButtonActionPerformed

    private void openLastLoadedMenuItemActionPerformed(ActionEvent evt) {
        // doClick runs the button's listener, so the menu item and the button share one path.
        openLastLoadedButton.doClick();
    }

    private void openROMMenuItemActionPerformed(ActionEvent evt) {
        openROMJButton.doClick();
    }

    private void importMenuItemActionPerformed(ActionEvent evt) {
        importButton.doClick();
    }

    private void exportMenuItemActionPerformed(ActionEvent evt) {
        exportButton.doClick();
    }

    /**
     * Sets the table offsets and sizes for the layout chosen by the MMC5 item. Both layouts share
     * TEMP_SIZE, MAX_SIZE and the offsets of Text Banks 5 to 7 and the Special bank. MMC5 moves
     * Text Banks 1 to 4 and gives the copy and status banks tables of their own. The loaded text
     * is not reread here.
     */
    private void adjustOffsets() {
        if (mmc5JCheckBoxMenuItem.isSelected()) {
            MAX_SIZE = 53918;
            TEMP_SIZE = 20480;
            MAX_COMPILE_OFFSET = 589839;

            BANK1_TABLE_OFFSET = 786448;
            BANK2_TABLE_OFFSET = 524816;
            BANK3_TABLE_OFFSET = 590864;
            BANK4_TABLE_OFFSET = 656912;
            BANK5_TABLE_OFFSET = 198672;
            BANK6_TABLE_OFFSET = 199184;
            BANK7_TABLE_OFFSET = 199696;
            BANK5_COPY_TABLE_OFFSET = 526352;
            BANK_STATUS_TABLE_OFFSET = 197136;
            BANK_SPECIAL_TABLE_OFFSET = 255489;
        } else {
            MAX_SIZE = 53918;
            TEMP_SIZE = 20480;
            MAX_COMPILE_OFFSET = 253966;

            BANK1_TABLE_OFFSET = 196624;
            BANK2_TABLE_OFFSET = 197136;
            BANK3_TABLE_OFFSET = 197648;
            BANK4_TABLE_OFFSET = 198160;
            BANK5_TABLE_OFFSET = 198672;
            BANK6_TABLE_OFFSET = 199184;
            BANK7_TABLE_OFFSET = 199696;
            BANK5_COPY_TABLE_OFFSET = 00000;
            BANK_STATUS_TABLE_OFFSET = 00000;
            BANK_SPECIAL_TABLE_OFFSET = 255489;
        }
    }//end of adjustOffsets()

    private void mmc5JCheckBoxMenuItemActionPerformed(ActionEvent evt) {
        adjustOffsets();
    }

    private void saveTempJButtonActionPerformed(ActionEvent evt) {
        // Keeps the editor text in msgSuperArray, where export and the compile see it, until the
        // next readData discards it. A message must be selected; index -1 is out of range.
        msgSuperArray[msgComboBox.getSelectedIndex()] = outputTextArea.getText();
    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        refreshTextPreview();
    }

    private void previousPageButtonActionPerformed(ActionEvent evt) {
        JScrollBar scroll = previewScrollPane.getVerticalScrollBar();
        int pos = scroll.getValue();
        // setValue clamps to the scroll bar's range, so scrolling up at the top stays at the top.
        scroll.setValue(pos - 84);
    }

    private void nextPageButtonActionPerformed(ActionEvent evt) {
        JScrollBar scroll = previewScrollPane.getVerticalScrollBar();
        int pos = scroll.getValue();
        scroll.setValue(pos + 84);
    }

    private void outputTextAreaKeyReleased(KeyEvent evt) {
        refreshTextPreview();
    }

    private void jButtonLineBreakFormattingActionPerformed(ActionEvent evt) {
        // Checks all 256 entries of msgSuperArray, not only the bank's count, and reports 1-based
        // message numbers. Lines are counted as line breaks plus one. With more than four lines, a
        // count that is not a multiple of four is flagged unless the text ends with a break; with
        // four or fewer, exactly four lines ending in a break is flagged. Example: "a\nb\nc\n"
        // counts four lines ending in a break and is flagged.
        ArrayList<Integer> errorList = new ArrayList<>();

        for (int index = 0; index < msgSuperArray.length; index++) {

            String line = msgSuperArray[index];
            int displayIndex = index + 1;

            // \r\n must be replaced before \n; otherwise each such break would count twice.
            line = line.replace("\r\n", "@");
            line = line.replace("\n", "@");

            char lastChar = 0x00;
            int count = 0;

            if (line.length() != 0) {
                lastChar = line.charAt(line.length() - 1);

                for (int i = 0; i < line.length(); i++) {
                    if (line.charAt(i) == '@') {
                        count++;
                    }
                }
            }
            // Turns breaks into lines. An empty message counts one line and is never flagged.
            count++;

            if (count > 4) {
                if (count % 4 != 0 && lastChar != '@') {
                    errorList.add(displayIndex);
                }
            } else {
                if (count % 4 == 0 && lastChar == '@') {
                    errorList.add(displayIndex);
                }
            }
        }

        String errorString = "";

        if (!errorList.isEmpty()) {
            for (int i = 0; i < errorList.size(); i++) {
                errorString += errorList.get(i) + ",";
            }
            // Drops the trailing comma, so messages 3 and 12 give "3,12".
            errorString = errorString.substring(0, (errorString.length() - 1));
        }

        if (errorList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No errors in this bank.");
        } else {
            JOptionPane.showMessageDialog(this, "Errors in Messages \n" + errorString);
            System.out.println(errorString);
        }
    }

    private void refreshTextPreview() {
        String display = outputTextArea.getText();

        //Text Preview strings
        display = display.replace("[E4]", "\"");
        display = display.replace("[.]", "…");

        //Party member in-text interpretation
        display = display.replace("[10][00]", "[P1_LV]");
        display = display.replace("[10][01]", "[P1_JOB]");
        display = display.replace("[10][02]", "P1Name");

        display = display.replace("[11][00]", "[P2_LV]");
        display = display.replace("[11][01]", "[P2_JOB]");
        display = display.replace("[11][02]", "P2Name");

        display = display.replace("[12][00]", "[P3_LV]");
        display = display.replace("[12][01]", "[P3_JOB]");
        display = display.replace("[12][02]", "P3Name");

        display = display.replace("[13][00]", "[P4_LV]");
        display = display.replace("[13][01]", "[P4_JOB]");
        display = display.replace("[13][02]", "P4Name");

        if (commaJCheckBoxMenuItem.isSelected()) {
            //Replace spaces after punctuation for the live preview
            display = display.replace(", ", ",");
            display = display.replace(": ", ":");
            display = display.replace(". ", ".");
            display = display.replace("! ", "!");
        }

        // Next is enabled only when the text has at least four line breaks, which means more than
        // four lines.
        int lines = 0;

        for (int i = 0; i < display.length(); i++) {
            if (display.charAt(i) == '\n') {
                lines++;
            }
        }

        if (lines < 4) {
            nextPageButton.setEnabled(false);
        } else {
            nextPageButton.setEnabled(true);
        }

        previewTextArea.setText(display);
        previewTextArea.setCaretPosition(0);
    }

    private void readData() {
        // Load the comparison text
        loadCompareMessages();

        try {
            // Display ROM name at the bottom
            infoJTextField.setText("LOADED ROM: " + fileGame.getName());

            int selectedBank = 0;
            int readOffset = 0;
            int max = 0;
            int arraySize = 0;
            int superSize = 0;

            // Clear super-array of text to make way for new text
            for (int i = 0; i < 256; i++) {
                // Every entry becomes "", including those past the bank's count, so the compile,
                // export and line check meet no null entries after a load.
                msgSuperArray[i] = "";
            }

            selectedBank = getSelectedBank();
            superSize = TEMP_SIZE;

            if (selectedBank == BANK1_INDEX) {
                readOffset = BANK1_TABLE_OFFSET;
                max = BANK1_MAX;
            } else if (selectedBank == BANK2_INDEX) {
                readOffset = BANK2_TABLE_OFFSET;
                max = BANK2_MAX;
            } else if (selectedBank == BANK3_INDEX) {
                readOffset = BANK3_TABLE_OFFSET;
                max = BANK3_MAX;
            } else if (selectedBank == BANK4_INDEX) {
                readOffset = BANK4_TABLE_OFFSET;
                max = BANK4_MAX;
            } else if (selectedBank == BANK5_INDEX) {
                readOffset = BANK5_TABLE_OFFSET;
                max = BANK5_MAX;
            } else if (selectedBank == BANK6_INDEX) {
                readOffset = BANK6_TABLE_OFFSET;
                max = BANK6_MAX;
            } else if (selectedBank == BANK7_INDEX) {
                readOffset = BANK7_TABLE_OFFSET;
                max = BANK7_MAX;
            } else if (selectedBank == BANK5_COPY_INDEX) {
                readOffset = BANK5_COPY_TABLE_OFFSET;
                max = BANK5_MAX;
            } else if (selectedBank == BANK_STATUS_INDEX) {
                readOffset = BANK_STATUS_TABLE_OFFSET;
                max = BANK_STATUS_MAX;
            } else if (selectedBank == BANK_SPECIAL_INDEX) {
                readOffset = BANK_SPECIAL_TABLE_OFFSET;
                max = BANK_SPECIAL_MAX;
            }
            // Two bytes per pointer; Text Bank 4's 237 messages need 474 bytes.
            arraySize = max * 2; // Pointer array size (for reading pointers)

            byte[] buffer = new byte[arraySize];
            int[] intBytes = new int[arraySize];

            //Create a file input stream to read the file
            FileInputStream inputStream = new FileInputStream(fileGame);

            //Skip the game data to the requested pointer offset in the table and read it.
            inputStream.skip(readOffset);
            // If the file ends early, read fills less than the buffer, and the rest keeps the
            // array's initial zeros.
            inputStream.read(buffer);

            //Read the unsigned values of the bytes
            for (int i = 0; i < arraySize; i++) {
                intBytes[i] = Byte.toUnsignedInt(buffer[i]);
            }

            //Rearrange the bytes from the buffer array to the pointer table
            int[][] ptrTbl = new int[max][2];
            // Pointers are little-endian: byte 2i is the low byte and byte 2i+1 the high byte.
            // Adding 0x10 to the low byte and carrying into the high byte adds 16 to the 16-bit
            // value. Example: low 0xF5 and high 0x0C give low 0x05 and high 0x0D, so 0x0CF5
            // becomes 0x0D05.
            for (int i = 0; i < max; i++) {
                ptrTbl[i][0] = intBytes[i * 2 + 1];

                if (intBytes[i * 2] < 0xF0) //240
                {
                    ptrTbl[i][1] = intBytes[i * 2] + 0x10; //16
                } else {
                    ptrTbl[i][1] = intBytes[i * 2] - 0xF0; //240
                    ptrTbl[i][0]++;
                }
            }

            //Convert the pointer table in-hex and populate a new string-array
            String[][] ptrArray = new String[max][2];

            for (int i = 0; i < max; i++) {
                ptrArray[i][0] = Integer.toHexString(ptrTbl[i][0]);
                ptrArray[i][1] = Integer.toHexString(ptrTbl[i][1]);

                // Pads single hex digits to two so the halves join correctly; high 0x0D and low
                // 0x71 give "0d" + "71" = "0d71".
                switch (ptrArray[i][0]) {
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                    case "7":
                    case "8":
                    case "9":
                    case "a":
                    case "b":
                    case "c":
                    case "d":
                    case "e":
                    case "f":
                        ptrArray[i][0] = "0" + ptrArray[i][0];
                        break;
                }

                switch (ptrArray[i][1]) {
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                    case "7":
                    case "8":
                    case "9":
                    case "a":
                    case "b":
                    case "c":
                    case "d":
                    case "e":
                    case "f":
                        ptrArray[i][1] = "0" + ptrArray[i][1];
                        break;
                }
            }

            //Condense the pointer array into just a string of hex values of all messages
            String[] strOffsetArray = new String[max];
            for (int i = 0; i < max; i++) {
                strOffsetArray[i] = ptrArray[i][0] + ptrArray[i][1];
            }

            //Convert the hex values into decimal for offset usage
            int[] intOffsetArray = new int[max];
            for (int i = 0; i < max; i++) {
                // Example without MMC5: pointer bytes 0x61 and 0x0D give "0d71" = 3441, and adding
                // 196608 gives 200049 (0x30D71), the offset the compile derived that pointer from.
                // With MMC5 the base is 524288 plus a bank term that reverses the compile's.
                intOffsetArray[i] = Integer.parseInt(strOffsetArray[i], 16);

                if (mmc5JCheckBoxMenuItem.isSelected()) {
                    intOffsetArray[i] += 524288; //add MMC5 solution offset
                    if (bankComboBox.getSelectedIndex() == BANK3_INDEX) {
                        intOffsetArray[i] += 65536;
                    } else if (bankComboBox.getSelectedIndex() == BANK4_INDEX) {
                        intOffsetArray[i] += 131072;
                    } else if (bankComboBox.getSelectedIndex() == BANK1_INDEX) {
                        intOffsetArray[i] += 262144;
                    } else if (bankComboBox.getSelectedIndex() == BANK5_INDEX || bankComboBox.getSelectedIndex() == BANK6_INDEX
                            || bankComboBox.getSelectedIndex() == BANK7_INDEX || bankComboBox.getSelectedIndex() == BANK_STATUS_INDEX) {
                        intOffsetArray[i] -= 327680;
                    } else if (bankComboBox.getSelectedIndex() == BANK_SPECIAL_INDEX) {
                        intOffsetArray[i] -= 311296;
                    }
                } else {
                    if (bankComboBox.getSelectedIndex() != BANK_SPECIAL_INDEX)
                        intOffsetArray[i] += 196608;
                    else
                        intOffsetArray[i] += 212992;
                }
            }

            //Convert the decimal offsets into hex for display purposes
            for (int i = 0; i < max; i++) {
                hexOffsets[i] = Integer.toHexString(intOffsetArray[i]);
            }

            inputStream.close();

            //Read & Convert text from a decimal byte array into text with all current info
            for (int i = 0; i < max; i++) {

                //Determine the appropriate byte size for the message
                FileInputStream lengthStream = new FileInputStream(fileGame);
                lengthStream.skip(intOffsetArray[i]);

                int tempMsgSize = 0;
                byte tempByte[] = new byte[1];

                //A zero byte ends the message unless it follows a control code
                int previousByte = 0;
                int checkByte = 0;

                // Stops at a zero byte unless the byte before it is one of the listed codes, in
                // which case the zero is an argument to that code. Bytes 10 00 41 00 give size 4:
                // the first zero follows 0x10 and the second ends the message. read returns -1 at
                // end of file, which is not zero, so there only the TEMP_SIZE cap stops the scan.
                for (int a = 0; a < superSize; a++) {
                    tempMsgSize++;
                    checkByte = lengthStream.read();

                    if (checkByte == 0 && previousByte != 0x10
                            && previousByte != 0x11
                            && previousByte != 0x12
                            && previousByte != 0x13
                            && previousByte != 0x14
                            && previousByte != 0x19
                            && previousByte != 0x20
                            && previousByte != 0x21
                            && previousByte != 0x1C
                            && previousByte != 0x15
                            && previousByte != 0x1E
                            && previousByte != 0x1F
                            && previousByte != 0x22
                            && previousByte != 0x1A
                            && previousByte != 0x17) {

                        break;
                    } else {
                        previousByte = checkByte;
                    }
                }
                lengthStream.close();

                byte[] msgBuffer = new byte[tempMsgSize];
                int[] intMsgBytes = new int[tempMsgSize];

                //Create a file input stream to read the text file
                FileInputStream msgStream = new FileInputStream(fileGame);
                msgStream.skip(intOffsetArray[i]);
                msgStream.read(msgBuffer);

                //Read the unsigned values of the bytes
                for (int a = 0; a < tempMsgSize; a++) {
                    intMsgBytes[a] = Byte.toUnsignedInt(msgBuffer[a]);
                }

                //Convert the text to customized text and place it into the correct super-array
                for (int a = 0; a < tempMsgSize; a++) {
                    // convertFromTable keeps previousConverted between calls and applies the same
                    // code set in decimal, so a byte after one of those codes shows as [XX]. The
                    // end byte decodes to "", so no end marker appears in the text.
                    msgSuperArray[i] += convertFromTable(intMsgBytes[a]);
                }

                msgStream.close();
            }

            //Special debugging option added to accomodate for inline messages
            int tempBankIndex = bankComboBox.getSelectedIndex();
            // Only when debug is set: appends fixed runs of [00] codes to particular messages. For
            // example, 92 go to message 256 of Text Bank 3, and the compile would encode them as
            // that many zero bytes.
            if (debug) {
                if (tempBankIndex == BANK1_INDEX) {
                    msgSuperArray[254] += "[00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00][00]";
                } else if (tempBankIndex == BANK3_INDEX) {
                    for (int a = 0; a < 92; a++) {
                        msgSuperArray[255] += "[00]";
                    }
                } else if (tempBankIndex == BANK4_INDEX) {
                    for (int a = 0; a < 27; a++) {
                        msgSuperArray[236] += "[00]";
                    }
                } else if (tempBankIndex == BANK6_INDEX) {
                    for (int a = 0; a < 6; a++) {
                        msgSuperArray[31] += "[00]";
                    }
                } else if (tempBankIndex == BANK7_INDEX) {
                    for (int a = 0; a < 10; a++) {
                        msgSuperArray[31] += "[00]";
                    }
                } else if (tempBankIndex == BANK2_INDEX) {
                    msgSuperArray[255] += "[00][00][00][00][00][00][00]";
                }
            }

            if (tempBankIndex == BANK2_INDEX) {
                //Keep the line-break codes of this Bank 2 message as [01]
                msgSuperArray[47] = msgSuperArray[47].replaceAll("\n", "[01]");

                //Remove the repeated code strings in Bank 2
                String error = "[00] [10][02][14][08][10][01][14][10][10][00][01][14][06]HP[14][0B][10][30][/][10][31][01][14][06]MP[14][09][10][80][/][14][0C][10][81][/][14][0F][10][82][/][14][12][10][83][09][14][09][10][84][/][14][0C][10][85][/][14][0F][10][86][/][14][12][10][87][09] [11][02][14][08][11][01][14][10][11][00][01][14][06]HP[14][0B][11][30][/][11][31][01][14][06]MP[14][09][11][80][/][14][0C][11][81][/][14][0F][11][82][/][14][12][11][83][09][14][09][11][84][/][14][0C][11][85][/][14][0F][11][86][/][14][12][11][87][09] [12][02][14][08][12][01][14][10][12][00][01][14][06]HP[14][0B][12][30][/][12][31][01][14][06]MP[14][09][12][80][/][14][0C][12][81][/][14][0F][12][82][/][14][12][12][83][09][14][09][12][84][/][14][0C][12][85][/][14][0F][12][86][/][14][12][12][87][09] [13][02][14][08][13][01][14][10][13][00][01][14][06]HP[14][0B][13][30][/][13][31][01][14][06]MP[14][09][13][80][/][14][0C][13][81][/][14][0F][13][82][/][14][12][13][83][09][14][09][13][84][/][14][0C][13][85][/][14][0F][13][86][/][14][12][13][87][0A]";

                // Removes this run from message 48 only on an exact match. The second string below
                // differs only by [*H][*P] and [*M][*P], the forms the built-in Japanese table
                // gives for bytes 0x77, 0x79 and 0x78.
                msgSuperArray[47] = msgSuperArray[47].replace(error, "");

                // The contains check guarantees the closing sequence exists, so the loop ends.
                // Characters are cut one at a time from the end until the text ends with
                // [14][16][1C][1F], so a text ending in ...[1F][00] loses its last four
                // characters.
                if (msgSuperArray[57].contains("[14][16][1C][1F][00]")) {
                    do {
                        //Remove the trailing end byte.
                        msgSuperArray[57] = msgSuperArray[57].substring(0, msgSuperArray[57].length() - 1);
                    } while (!msgSuperArray[57].endsWith("[14][16][1C][1F]"));
                }

                error = "[00] [10][02][14][08][10][01][14][10][10][00][01][14][06][*H][*P][14][0B][10][30][/][10][31][01][14][06][*M][*P][14][09][10][80][/][14][0C][10][81][/][14][0F][10][82][/][14][12][10][83][09][14][09][10][84][/][14][0C][10][85][/][14][0F][10][86][/][14][12][10][87][09] [11][02][14][08][11][01][14][10][11][00][01][14][06][*H][*P][14][0B][11][30][/][11][31][01][14][06][*M][*P][14][09][11][80][/][14][0C][11][81][/][14][0F][11][82][/][14][12][11][83][09][14][09][11][84][/][14][0C][11][85][/][14][0F][11][86][/][14][12][11][87][09] [12][02][14][08][12][01][14][10][12][00][01][14][06][*H][*P][14][0B][12][30][/][12][31][01][14][06][*M][*P][14][09][12][80][/][14][0C][12][81][/][14][0F][12][82][/][14][12][12][83][09][14][09][12][84][/][14][0C][12][85][/][14][0F][12][86][/][14][12][12][87][09] [13][02][14][08][13][01][14][10][13][00][01][14][06][*H][*P][14][0B][13][30][/][13][31][01][14][06][*M][*P][14][09][13][80][/][14][0C][13][81][/][14][0F][13][82][/][14][12][13][83][09][14][09][13][84][/][14][0C][13][85][/][14][0F][13][86][/][14][12][13][87][0A]";

                msgSuperArray[47] = msgSuperArray[47].replace(error, "");

                error = "[00]セーブするファイルをえらんでください";
                // Both strings are tried on message 75; a string the current table does not
                // produce simply does not match.
                msgSuperArray[74] = msgSuperArray[74].replace(error, "");

                error = "[00]Select a file to save";
                msgSuperArray[74] = msgSuperArray[74].replace(error, "");


            } else if (tempBankIndex == BANK5_INDEX || tempBankIndex == BANK6_INDEX || tempBankIndex == BANK7_INDEX) {
                //Replace all apostrophe codes with the right apostrophe code
                String error = "'s";
                int amount = msgSuperArray.length;

                for (int i = 0; i < amount; i++) {
                    // Applies to every entry of Text Banks 5 to 7. convertMsgToBytes then encodes
                    // [A9] as byte 0xA9, so "ship's" becomes "ship[A9]".
                    msgSuperArray[i] = msgSuperArray[i].replace(error, "[A9]");
                }
            }

            // Selecting message 1 fires msgComboBoxActionPerformed, which fills the editor, offset
            // field and comparison view.
            msgComboBox.setSelectedIndex(0);
            refreshTextPreview();
            displayBankOffset();

        } catch (FileNotFoundException exp) {
            System.out.println("File not found.");
        } catch (IOException ex) {
            System.out.println("Error reading file");
        }
    }

    private String convertFromTable(int theByte) {
        // Turns one byte into text. A byte that follows one of the listed codes (16 to 34, the
        // same set readData checks in hex) comes out as a two-digit [XX] code, any other nonzero
        // byte as its table entry, and a zero byte not after a code as "". Only the loop pass
        // where i equals theByte can match. Example: after byte 0x10 (16), byte 0x02 becomes
        // "[02]".
        String val = "";
        for (int i = 0; i < TABLE_SIZE; i++) {

            if (theByte == i
                    && theByte != 0
                    && previousConverted != 16
                    && previousConverted != 17
                    && previousConverted != 18
                    && previousConverted != 19
                    && previousConverted != 20
                    && previousConverted != 25
                    && previousConverted != 32
                    && previousConverted != 33
                    && previousConverted != 28
                    && previousConverted != 21
                    && previousConverted != 30
                    && previousConverted != 31
                    && previousConverted != 34
                    && previousConverted != 26
                    && previousConverted != 23) {
                val = table[i];
            } else if (theByte == i && (previousConverted == 16
                    || previousConverted == 17
                    || previousConverted == 18
                    || previousConverted == 19
                    || previousConverted == 20
                    || previousConverted == 21
                    || previousConverted == 25
                    || previousConverted == 32
                    || previousConverted == 33
                    || previousConverted == 28
                    || previousConverted == 30
                    || previousConverted == 31
                    || previousConverted == 34
                    || previousConverted == 26
                    || previousConverted == 23)) {

                String strHexByte = Integer.toHexString(i).toUpperCase(); //converts current decimal byte to hex into string
                switch (strHexByte) {
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                    case "7":
                    case "8":
                    case "9":
                    case "A":
                    case "B":
                    case "C":
                    case "D":
                    case "E":
                    case "F":
                        strHexByte = "0" + strHexByte;
                        break;
                }

                val = "[" + strHexByte + "]";
            }
        }

        // A "/" entry becomes a line break, the reverse of the newline-to-"/" step in
        // convertMsgToBytes.
        if (val.equals("/")) {
            val = "\n";
        }

        // Updated after the lookup because the next call decides by this value, including the
        // first byte of the next message.
        previousConverted = theByte;

        return val;
    }

    public static void main(String args[]) {
        // Uses the platform look and feel. On failure the error is logged and Swing's default
        // stays in place.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainGUI.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Creates and shows the window on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainGUI().setVisible(true);
            }
        });

    }

    /**
     * Widget fields assigned in initComponents and read by the handlers above.
     */
    private javax.swing.JComboBox<String> bankComboBox;
    private javax.swing.JLabel bankOffsetJLabel;
    private javax.swing.JTextField bankOffsetJTextField;
    private javax.swing.JCheckBoxMenuItem commaJCheckBoxMenuItem;
    private javax.swing.JTextArea compareTextArea;
    private javax.swing.JButton compileAllButton;
    private javax.swing.JPanel controlPanel;
    private javax.swing.JMenuItem createMenuItem;
    private javax.swing.JButton exportButton;
    private javax.swing.JMenuItem exportMenuItem;
    private javax.swing.JMenu fileJMenu;
    private javax.swing.JButton importButton;
    private javax.swing.JMenuItem importMenuItem;
    private javax.swing.JTextField infoJTextField;
    private javax.swing.JButton jButtonLineBreakFormatting;
    private javax.swing.JPanel languageJPanel;
    private javax.swing.JMenuBar mainJMenuBar;
    private javax.swing.JScrollPane outputScrollPane;
    private javax.swing.JCheckBoxMenuItem mmc5JCheckBoxMenuItem;
    private javax.swing.JComboBox<String> msgComboBox;
    private javax.swing.JLabel msgOffsetJLabel;
    private javax.swing.JTextField msgOffsetJTextField;
    private javax.swing.JButton nextPageButton;
    private javax.swing.JButton openLastLoadedButton;
    private javax.swing.JMenuItem openLastLoadedMenuItem;
    private javax.swing.JButton openROMJButton;
    private javax.swing.JMenuItem openROMMenuItem;
    private javax.swing.JMenu optionsJMenu;
    private javax.swing.JPanel outputJPanel;
    private javax.swing.JTextArea outputTextArea;
    private javax.swing.JPanel previewControls;
    private javax.swing.JPanel previewPanel;
    private javax.swing.JScrollPane previewScrollPane;
    private javax.swing.JTextArea previewTextArea;
    private javax.swing.JButton previousPageButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton saveTempJButton;
    private javax.swing.JScrollPane compareScrollPane;
    private javax.swing.JMenu toolsJMenu;
    private javax.swing.JLabel topChooseLabel;
    private javax.swing.JPanel topJPanel;
    private javax.swing.JComboBox<String> topTableComboBox;

}

/*
 * Runs the front-end screens outside gameplay as one static state machine keyed on
 * GameLoop.currentState. enterScreen runs when a state becomes current: it loads images, resets
 * cursors and builds a ReelPicker list through showMenu. handleInput runs each frame to read keys
 * and taps and call GameLoop.requestState, and paint draws the same state. The three share only
 * static fields. paint also writes the arrow positions and tap flags that handleInput reads on
 * later frames, so hit boxes follow the last frame drawn. Layout values come from FontManager
 * metrics in the static initializer, so FontManager's tables must be filled before this class
 * initializes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds no instance state: the constructor only sets GameLoop's frame rate to 20, and every field
 * and method is static, so one set of values is shared by every visit to every screen.
 */
public final class MenuScreen {
    /**
     * Each menu row is one list entry, given as indices for ReelPicker.initList. A row with two
     * values, as in optionItems, gives an entry with two choices, picked later through
     * ReelPicker.setSelection and read back from ReelPicker.selections.
     */
    public static final byte[][] pauseItems = {{32}};
    public static final byte[][] soundQuestionItems = {{10}, {11}};
    /**
     * mainMenuIcons, mainMenuItems and mainMenuStates are parallel by position. showMenu copies
     * entry k of each into the same shown slot, and handleInput requests the state stored in that
     * slot when it is chosen.
     */
    public static final byte[][] mainMenuIcons;
    public static final byte[][] mainMenuItems;
    public static final byte[] mainMenuStates;
    public static final byte[][] optionItems;
    /**
     * Both values are -1, and handleInput checks for -1 before calling requestState, so finishing
     * the options list requests no state; only the toggles and key 6 act there.
     */
    public static final byte[] optionStates;
    public static final byte[][] playerCountItems;
    public static final byte[][] multiplayerStartItems;
    public static final byte[][] singlePlayerStartItems;
    public static final byte[][] gameModeItems;
    public static final byte[][] offerItems;
    public static final byte[][] quitItems;
    public static final byte[][] savedGameItems;
    public static final byte[][] hallOfFameItems;
    
    /**
     * The list on screen, rebuilt by showMenu. In states 62 and 63 some source entries are left
     * out, so shown position k need not be source position k. currentStates keeps the target state
     * for each shown position, which is why both arrays are filled in the same steps.
     */
    public static byte[][] currentItems;
    public static byte[] currentStates;
    public static byte[][] currentIcons;
    
    /**
     * Used by state 59: paint shows entry stateFrames / 30 of both arrays, clamped to the last
     * entry, and handleInput leaves once stateFrames reaches 30 per entry, which is 90 frames for
     * three entries.
     */
    public static final int[] splashSprites;
    public static final int[] splashColors;
    
    /**
     * paint writes these when it draws a paged screen, and handleInput reads them for tap hit
     * boxes on later frames. A tap is therefore tested against where the arrows were last drawn.
     */
    public static int arrowLeftX;
    public static int arrowLeftY;
    public static int arrowRightX;
    public static int arrowRightY;
    
    /**
     * Each row is one page of indices into GameLoop.versionedStrings, drawn one index per line.
     * State 66 pages through the rows with currentWordIndex, and state 84 with bonusPage.
     * wordCount is 3 here.
     */
    public static final short[][] levelWords;
    public static final int wordCount;
    /**
     * Painting state 62 resets currentWordIndex to 0, so state 66 always reopens on its first
     * page. creditsY is the top of that page's text, centred vertically.
     */
    public static int currentWordIndex;
    public static int creditsY;
    
    /**
     * helpPages and helpShades are parallel. Row k of helpShades has one value for each index in
     * row k of helpPages, and the two rows are always passed to wrapText and drawTextBlock
     * together.
     */
    public static final short[][] helpPages;
    public static final byte[][] helpShades;
    public static final int helpPageCount;
    public static final int helpLineHeight;
    /**
     * Painting state 62 also resets helpPage to 0. helpY is the top of the wrapped help text, and
     * it is recomputed each time helpPage changes.
     */
    public static int helpPage;
    public static int helpY;
    
    public static final int panelTopY;
    public static final int lineSpacing;
    public static final int textLineOffset;
    public static final int lineHeight;
    public static final int helpTopY;
    
    /**
     * Heading state read by drawMessageBox. When messageLines[0] is non-null, the wrapped block is
     * drawn in a box messageHeight tall at messageY; otherwise currentMessage is drawn as one
     * line. messageWidths[0] is set to 0 and passed where other calls pass a table of string
     * indices, so it selects messageLines[0].
     */
    public static String currentMessage;
    public static short[] messageWidths;
    public static String[] messageLines;
    public static int messageY;
    public static int messageHeight;
    
    /**
     * Name-entry layout. The character cell is drawn centred at y 166 with size cellSize, the
     * player slot row at wordListY, and the four letters on letterRowY inside the band that starts
     * at gridY and is gridHeight tall.
     */
    public static final int cellSize;
    public static final int wordListY;
    public static final int gridY;
    public static final int gridHeight;
    public static final int letterRowY;
    
    /**
     * State 70 uses these. currentPlayer is the slot being edited. isEditing true means the
     * character phase, where keys step GameScreen.resultsArray; false means the letter phase.
     * editTimer counts down a 10-frame confirm delay, and during the closing wipe it holds the
     * exit choice.
     */
    public static int currentPlayer;
    public static boolean isEditing;
    public static int editTimer;
    public static int slideOffset;
    /**
     * characterUnique is scratch for the loops that step a character until no earlier player holds
     * it. hasInput is false when the typed name is all blanks or matches an earlier player's, and
     * then confirming in the letter phase starts no countdown.
     */
    public static boolean characterUnique;
    public static boolean hasInput;
    /**
     * holdTimer counts the frames a letter key keeps reporting. A step happens only when holdTimer
     * is 0 or above holdThreshold, so after the first step a held key waits 5 frames and then
     * steps on every frame.
     */
    public static int holdTimer;
    public static int holdThreshold;
    
    /**
     * Holds 36 one-character strings indexed by letterSelections: 0 to 25 are A to Z, digits
     * follow from 26, and index 35 is a space that marks an empty position.
     */
    public static final String[] alphabet;
    /**
     * letterSelections holds the four alphabet indices being typed. wordEntry seeds wordHistory
     * each time state 69 is entered. wordHistory keeps each player's committed name, trimmed.
     */
    public static byte[] letterSelections;
    public static String[] wordEntry;
    public static String[] wordHistory;
    
    /**
     * Height and top of the black band drawn by state 83, centred on y 216, the midpoint of the
     * 432-pixel height used throughout.
     */
    public static final int panelHeight;
    public static final int panelY;
    
    /**
     * Letter cursor in state 70, from 0 to 3. The saved flags decide in state 82 whether state 71
     * or 73 is shown; continueSaved records the answer given there.
     */
    public static int selectedIndex;
    public static boolean singlePlayerSaved;
    public static boolean multiplayerSaved;
    public static boolean continueSaved;
    public static boolean alternateSet;
    
    /**
     * These are 16 rows by 3 columns. State 76 reads rows 0 to 7 when alternateSet is false and
     * rows 8 to 15 when it is true, indexed by currentFrameIndex 0 to 7, with one column per drawn
     * line. A cellPhrase value of -1 means no sprite for that cell.
     */
    public static String[][] cellText;
    public static int[][] cellValue;
    public static int[][] cellPhrase;
    public static int[][] cellTimer;
    public static int currentFrameIndex;
    
    /**
     * Row layout for state 76, computed once in the static initializer from font heights and
     * sprite frame sizes; rowCellHeight splits the lower frame into three equal lines.
     */
    public static final int headerY;
    public static final int row1Y;
    public static final int rowHeight;
    public static final int row2Y;
    public static final int row2Height;
    public static final int rowCellHeight;
    public static final int cellSize2;
    
    /**
     * animIndex is a horizontal slide applied in opposite directions to alternate lines in state
     * 76, and handleInput shrinks it by a third each frame. awardsWon has 10 entries, shown two
     * per page over 5 pages in state 77.
     */
    public static int animIndex;
    public static boolean[] awardsWon;
    public static boolean[] isFlagged;
    public static String[] techniqueName;
    
    public static int reelPlacingDraw;
    public static int reelPlacingIterator;
    
    /**
     * awardsPage runs from 0 to 4. The options offsets are derived from font height 2.
     * entryUnlocked has one flag for each GameScreen.roundType value 0 to 7, and state 83 only
     * starts an unlocked one.
     */
    public static int awardsPage;
    public static final int optionsBaseY;
    public static final int optionsRowY;
    public static boolean[] entryUnlocked;
    /**
     * bonusPage selects the levelWords row shown in state 84. bonusTimer counts frames on that
     * page; it both reveals lines and, past 100, moves to the next page.
     */
    public static int bonusPage;
    public static int bonusTimer;
    
    /**
     * konamiStep indexes this table in state 66. Entries 0 and 1 are matched by key codes 0 and 1,
     * entry 2 by the left move, and entry 3 advances on any frame with a key down. Reaching the
     * table length calls unlockAll.
     */
    public static final int[] konamiWordIndex;
    public static int konamiStep;
    public static int debugLastValue;
    public static boolean konamiEntered;
    public static int selectedEntry;
    /**
     * Setting wipeMode makes showMenu include main-menu entry 2. scrollOffset is the page, from 0
     * to scrollMax, in states 78 to 81.
     */
    public static boolean wipeMode;
    public static int scrollOffset;
    public static int scrollMax;
    /**
     * paint sets these tap flags when the pointer hits a letter's up or down zone, and handleInput
     * clears each one when it steps that letter.
     */
    public static boolean letterUpTapped;
    public static boolean letterDownTapped;
    /**
     * Set by state 85 when it returns to state 70, so enterScreen keeps the partly entered names
     * instead of resetting them.
     */
    public static boolean nameEntryResumed;
    
    /**
     * colorCursor walks through particleColors with a modulo, one colour per burst. logoImage is
     * loaded on first use by drawBackground.
     */
    public static final int[] particleColors;
    public static int colorCursor;
    public static Image logoImage;

    static {
        byte[] spareFlags = {-1, -1};
        mainMenuIcons = new byte[][]{{33}, {34}, {35}, {36}, {37}, {38}, {39}};
        mainMenuItems = new byte[][]{{35}, {34}, {2}, {4}, {3}, {5}, {9}};
        mainMenuStates = new byte[]{82, 75, 63, 67, 66, 64, 79};
        optionItems = new byte[][]{{12, 13}, {14, 15}};
        optionStates = new byte[]{-1, -1};
        playerCountItems = new byte[][]{{24}, {25}, {26}};
        multiplayerStartItems = new byte[][]{{37}, {35}};
        singlePlayerStartItems = new byte[][]{{36}, {35}};
        gameModeItems = new byte[][]{{0}, {1}, {16}};
        offerItems = new byte[][]{{8}, {7}};
        quitItems = new byte[][]{{8}, {7}};
        savedGameItems = new byte[][]{{32}, {33}};
        hallOfFameItems = new byte[][]{{0}, {1}, {49}};
        splashSprites = new int[]{4, 5, 6};
        splashColors = new int[]{0xFFFFFF, 0x000000, 0x000000};
        levelWords = new short[][]{{0, 2, 1, 2, 3}, {4, 5, 2, 6, 7}, {8, 9, 2, 10}};
        // Page counts are taken from the tables, so adding a row to levelWords or helpPages
        // extends the paging bounds with no other change.
        wordCount = levelWords.length;
        helpPages = new short[][]{{20, 21, 22}, {23, 24, 25}, {26, 27, 28}, {29, 30, 31, 32}, {33, 34}};
        helpShades = new byte[][]{{2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0, 0}, {2, 0}};
        helpPageCount = helpPages.length;
        // Help text is packed 2 pixels tighter than font 0's height. panelTopY places list
        // headings below sprite 2's frame value plus 21.
        helpLineHeight = FontManager.fontHeights[0] - 2;
        panelTopY = 21 + FontManager.frameInfo[2][6];
        // lineSpacing is twice font 1's height and is passed as the spacing of the default and
        // options lists. textLineOffset is the gap kept between a heading and ReelPicker.originY.
        lineSpacing = FontManager.fontHeights[1] << 1;
        textLineOffset = FontManager.fontHeights[2];
        lineHeight = FontManager.fontHeights[1];
        helpTopY = FontManager.fontHeights[2] + 2;
        
        // One-element tables so a single heading string can be passed to wrapText and
        // drawTextBlock, which take tables.
        messageWidths = new short[1];
        messageLines = new String[1];
        
        // Example with cellSize 60, fontHeights[0] 16 and fontHeights[2] 20: wordListY = 15 + 7 =
        // 22, gridY = 166 + 60 + 30 = 256, gridHeight = 40 and letterRowY = 256 + 20 + 8 = 284.
        cellSize = FontManager.frameInfo[21][4];
        wordListY = (cellSize >> 2) + 21 - 14;
        gridY = 166 + cellSize + 30;
        gridHeight = FontManager.fontHeights[2] << 1;
        letterRowY = gridY + (gridHeight >> 1) + (FontManager.fontHeights[0] >> 1);
        
        // Frames a held letter key waits before it repeats; see holdTimer. Four letter slots and
        // four name slots match the four letters typed per player.
        holdThreshold = 5;
        alphabet = new String[36];
        letterSelections = new byte[4];
        wordEntry = new String[] {"", "", "", ""};
        wordHistory = new String[4];
        
        panelHeight = FontManager.fontHeights[2] << 1;
        // With panelHeight 40, panelY is 216 - 20 = 196, so the band covers 196 to 235 around the
        // screen's middle row.
        panelY = 216 - (panelHeight >> 1);
        
        char[] charBuf = new char[1];
        int charIndex = 0;
        
        // Builds the letter strings one char at a time through a shared one-char buffer: 65 + i
        // gives A to Z.
        for (int i = 0; i < 26; i++) {
            charBuf[0] = (char)(65 + i);
            alphabet[i] = new String(charBuf);
        }
        
        // Digits are written from index 26 on, and then index 35 is set to a space last, which is
        // the value the name code treats as empty.
        for (int i = 0; i < 10; i++) {
            charBuf[0] = (char)(48 + i);
            alphabet[26 + i] = new String(charBuf);
        }
        
        charBuf[0] = ' ';
        alphabet[35] = new String(charBuf);
        
        // All 48 cells start with the same four-character text, value 0, no sprite (-1) and timer
        // 0, so state 76 can draw any row before other data is filled in.
        cellText = new String[16][3];
        cellValue = new int[16][3];
        cellPhrase = new int[16][3];
        cellTimer = new int[16][3];
        headerY = FontManager.fontHeights[2];
        row1Y = headerY + FontManager.fontHeights[0];
        // Example with fontHeights[2] 20 and fontHeights[0] 16: headerY 20, row1Y 36, row2Y = 36 +
        // rowHeight + 16, and the lower frame runs to 16 pixels above 432, split into three lines
        // of rowCellHeight each.
        rowHeight = FontManager.frameInfo[152][3] + 18;
        row2Y = row1Y + rowHeight + FontManager.fontHeights[0];
        row2Height = 432 - row2Y - FontManager.fontHeights[0];
        rowCellHeight = row2Height / 3;
        cellSize2 = FontManager.frameInfo[27][3];
        
        for (int r = 0; r < 16; r++) {
            for (int c = 0; c < 3; c++) {
                cellText[r][c] = "-   ";
                cellValue[r][c] = 0;
                cellPhrase[r][c] = -1;
                cellTimer[r][c] = 0;
            }
        }
        
        awardsWon = new boolean[10];
        isFlagged = new boolean[10];
        techniqueName = new String[10];
        
        // Each of the 10 names starts with the same four-character text as the cell tables.
        for (int i = 0; i < 10; i++) {
            techniqueName[i] = "-   ";
        }
        
        optionsBaseY = 16 + FontManager.fontHeights[2];
        optionsRowY = 10 + optionsBaseY;
        entryUnlocked = new boolean[8];
        // A four-entry pattern repeated three times, giving 12 steps.
        konamiWordIndex = new int[] { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };
        konamiEntered = false;
        letterUpTapped = false;
        letterDownTapped = false;
        particleColors = new int[] {0xFFE000, 0xFF6030, 0x40E0FF, 0xFF40C0, 0x80FF40};
        logoImage = null;
    }

    public MenuScreen() {
        GameLoop.setFrameRate(20);
    }

    // region Screen Enter Logic
    public static void enterScreen() {
        // Runs when a state becomes current. It clears the three wipe flags first so no wipe
        // carries over from the previous state; some cases then set wipeClosing again.
        // ensureAssets runs last for every state, including those the switch does not handle.
        GameLoop.wipeClosing = false;
        GameLoop.wipeOpening = false;
        GameLoop.wipeDone = false;
        
        switch (GameLoop.currentState) {
            case 59:
                // Two load passes. Image 6 is loaded by itself with retainImages false, then
                // retainImages is set true before the main batch is queued and finished, and that
                // batch queues image 6 again.
                FontManager.beginLoading();
                FontManager.retainImages = false;
                FontManager.queueImage(6);
                FontManager.finishLoading();
                FontManager.retainImages = true;
                FontManager.queueImage(5);
                FontManager.queueImage(6);
                FontManager.queueImage(7);
                FontManager.queueImage(8);
                FontManager.queueImage(9);
                FontManager.queueImage(2);
                FontManager.queueImage(62);
                FontManager.queueImage(0);
                FontManager.queueImage(1);
                FontManager.queueImage(4);
                FontManager.queueImage(10);
                FontManager.queueImage(11);
                FontManager.queueImageData(5, new byte[]{});
                FontManager.queueImageData(6, new byte[]{});
                FontManager.finishLoading();
                GameCanvas.checkVibrate();
                
                // Enables main-menu entry 2 for later builds, then opens the configuration store
                // and reads settings before state 60 needs them.
                wipeMode = true;
                ConfigManager.open();
                ConfigManager.readSettings();
                break;
                
            case 60:
                showMenu(soundQuestionItems, GameLoop.firstStrings[38], null);
                break;
            
            case 62:
                // Returning to the main menu from state 70, 65 or 76 sets wipeClosing again after
                // the reset above.
                if (GameLoop.previousState == 70 || GameLoop.previousState == 65 || GameLoop.previousState == 76) {
                    GameLoop.wipeClosing = true;
                }
                showMenu(mainMenuItems, null, null);
                // Restores the remembered cursor after showMenu has rebuilt the list; handleInput
                // copies ReelPicker.selected into selectedEntry on every frame of state 62.
                ReelPicker.selected = selectedEntry;
                break;
                
            case 63:
                showMenu(optionItems, GameLoop.firstStrings[2], null);
                break;
                
            case 64:
                currentMessage = GameLoop.firstStrings[6];
                messageHeight = 2 + FontManager.fontHeights[2];
                messageY = 1;
                FontManager.stringWidth(2, currentMessage, 0);
                showMenu(quitItems, null, GameLoop.firstStrings[31]);
                break;
                
            case 65:
                FontManager.beginLoading();
                FontManager.queueImage(5);
                FontManager.queueImage(6);
                FontManager.queueImage(7);
                FontManager.queueImage(8);
                FontManager.queueImage(9);
                FontManager.queueImage(12);
                FontManager.queueImage(13);
                FontManager.queueImage(10);
                FontManager.queueImage(11);
                FontManager.queueImage(2);
                FontManager.queueImage(3);
                FontManager.queueImage(22);
                FontManager.queueImage(40);
                FontManager.queueImage(54);
                FontManager.queueImage(15);
                FontManager.queueImage(20);
                FontManager.queueImage(61);
                FontManager.queueImageData(5, new byte[]{});
                FontManager.queueImageData(6, new byte[]{});
                FontManager.finishLoading();
                
                // Loads records 0, 1 and 2 before the state moves on. selectedEntry is kept when
                // coming back from state 79 or 81, so the main menu reopens on the same entry;
                // otherwise it starts at 0.
                ConfigManager.loadRecord(0);
                ConfigManager.loadRecord(1);
                ConfigManager.loadRecord(2);
                
                if (GameLoop.previousState != 79 && GameLoop.previousState != 81) {
                    selectedEntry = 0;
                }
                
                GameScreen.buttonCooldown = 0;
                
                // State 65 only loads and routes: it goes to 84 when the previous state was 51,
                // else to 62.
                if (GameLoop.previousState == 51) {
                    GameLoop.requestState(84);
                } else {
                    GameLoop.requestState(62);
                }
                break;
                
            case 66:
                konamiStep = 0;
                // Centres the page vertically. Example: five lines of height 16 give (432 - 80) /
                // 2 = 176.
                creditsY = (432 - levelWords[currentWordIndex].length * FontManager.fontHeights[0]) / 2;
                break;
                
            case 67:
                // wrapText returns the wrapped line count. The width leaves room for sprite 20's
                // frame value plus 10 pixels.
                byte wrappedLines = FontManager.wrapText(helpPages[helpPage], GameLoop.versionedStrings, helpShades[helpPage], 240 - FontManager.frameInfo[20][3] - 10, 0, 2);
                // Centres the help block between helpTopY + 1 and 418. Example: helpTopY 22, five
                // lines of 14 give 23 + (418 - 70 - 23) / 2 = 23 + 162 = 185.
                helpY = helpTopY + 1 + (418 - wrappedLines * helpLineHeight - helpTopY - 1) / 2;
                break;
                
            case 68:
                if (GameLoop.previousState == 70) {
                    GameLoop.wipeClosing = true;
                }
                showMenu(playerCountItems, GameLoop.firstStrings[1], null);
                break;
                
            case 69:
                int idx = 0;
                // Copies each wordEntry string into wordHistory, so name entry in state 70 starts
                // from these names on each visit to 69.
                while (idx < wordEntry.length) {
                    wordHistory[idx] = wordEntry[idx];
                    idx++;
                }
                // More than one slot shows multiplayerStartItems, otherwise
                // singlePlayerStartItems; both go to state 70 on selection 0.
                showMenu((GameScreen.slotCount > 1) ? multiplayerStartItems : singlePlayerStartItems, GameLoop.firstStrings[1], null);
                break;
                
            case 70:
                // A fresh visit, not a return from state 85, resets the character phase. Slot k
                // starts with character k, so the starting characters all differ.
                if (!nameEntryResumed) {
                    GameLoop.wipeClosing = true;
                    hasInput = true;
                    characterUnique = true;
                    currentPlayer = 0;
                    isEditing = true;
                    editTimer = 0;
                    slideOffset = 0;
                    
                    int slot = 0;
                    while (slot < GameScreen.slotCount) {
                        GameScreen.resultsArray[slot] = slot;
                        slot++;
                    }
                    
                    selectedIndex = 0;
                    int charIdx = 0;
                    
                    // turn the stored name back into letter indices
                    while (charIdx < 4) {
                        // Maps each stored char back to an alphabet index: chars below 65 are
                        // digits, as c - 48 + 26, so '7' gives 33; letters are c - 65, so 'C'
                        // gives 2. A space, or a position past the name's end, gives 35.
                        if (charIdx < wordHistory[0].length() && wordHistory[0].charAt(charIdx) != ' ') {
                            if (wordHistory[0].charAt(charIdx) < 65) {
                                letterSelections[charIdx] = (byte)(wordHistory[0].charAt(charIdx) - 48 + 26);
                            } else {
                                letterSelections[charIdx] = (byte)(wordHistory[0].charAt(charIdx) - 65);
                            }
                        } else {
                            letterSelections[charIdx] = 35;
                        }
                        charIdx++;
                    }
                }
                GameLoop.softKeyLeft = 9;
                GameLoop.softKeyRight = 10;
                break;
                
            case 71:
                // The heading joins two strings; handleInput swaps the second one as the cursor
                // moves, using 30 - selected.
                showMenu(savedGameItems, null, GameLoop.firstStrings[27] + GameLoop.firstStrings[30]);
                break;
                
            case 73:
                showMenu(savedGameItems, null, GameLoop.firstStrings[28] + GameLoop.firstStrings[30]);
                break;
                
            case 75:
                if (GameLoop.previousState == 76 || GameLoop.previousState == 77) {
                    GameLoop.wipeClosing = true;
                }
                showMenu(hallOfFameItems, GameLoop.firstStrings[34], null);
                break;
                
            case 78:
            case 79:
            case 80:
                // Returning from state 81 skips the image batch. Images 57 to 60 are the pages
                // that paint draws through resources[57 + scrollOffset].
                if (GameLoop.previousState != 81) {
                    FontManager.queueImage(5);
                    FontManager.queueImage(6);
                    FontManager.queueImage(7);
                    FontManager.queueImage(8);
                    FontManager.queueImage(9);
                    FontManager.queueImage(10);
                    FontManager.queueImage(11);
                    FontManager.queueImage(57);
                    FontManager.queueImage(58);
                    FontManager.queueImage(59);
                    FontManager.queueImage(60);
                    FontManager.queueImageData(5, new byte[]{});
                    FontManager.queueImageData(6, new byte[]{});
                    FontManager.finishLoading();
                }
                scrollOffset = 0;
                // Page count is scrollMax + 1: 3 pages for promoStyle 0 and 4 otherwise, which
                // matches the four images queued above.
                scrollMax = ConfigManager.promoStyle == 0 ? 2 : 3;
                // Wraps promo string 0 at 200 pixels; paint later reads
                // FontManager.wrappedLineCount to place the promo text from the bottom up.
                FontManager.wrapText(new short[]{0}, ConfigManager.promoTexts, null, 200, 0, 1);
                if (GameLoop.currentState == 78) {
                    GameLoop.wipeClosing = true;
                }
                // With promoType 1 and promoStyle 0, the state moves straight to 81, and paint
                // draws nothing for states 78 to 80 in this case.
                if (ConfigManager.promoType == 1 && ConfigManager.promoStyle == 0) {
                    GameLoop.requestState(81);
                }
                break;
                
            case 81:
                showMenu(offerItems, null, null);
                break;
                
            case 82:
                showMenu(gameModeItems, null, null);
                break;
                
            case 83:
                // The remainder of nextInt() % 6 lies in -5 to 5, so Math.abs gives a character
                // from 0 to 5. The round type starts at 0 for state 83's picker.
                GameScreen.resultsArray[0] = Math.abs(GameCanvas.random.nextInt() % 6);
                GameScreen.slotCount = 1;
                GameScreen.roundType = 0;
                break;
                
            case 84:
                bonusPage = 0;
                bonusTimer = 0;
                break;
                
            case 85:
                showMenu(pauseItems, GameLoop.firstStrings[32], null);
                break;
                
            default:
                break;
        }
        
        ensureAssets();
    }

    /**
     * Fills currentItems, and for states 62 and 63 currentStates and currentIcons, from a source
     * menu, then calls ReelPicker.initList with the count of entries kept. A non-null title
     * becomes one line above the list; otherwise the message is wrapped to 230 pixels in a box.
     * messageY is derived from ReelPicker.originY after initList.
     */
    private static void showMenu(byte[][] items, String title, String message) {
        int i = 0;
        int totalItems = items.length;
        
        switch (GameLoop.currentState) {
            case 62:
                currentItems = new byte[items.length][];
                currentStates = new byte[mainMenuStates.length];
                currentIcons = new byte[mainMenuIcons.length][];
                
                // Example for the main menu: with wipeMode false and no promo entry, source
                // entries 0, 1, 3, 4 and 5 land in slots 0 to 4 and i ends at 5. With wipeMode
                // true they occupy slots 0 to 5.
                i = 0;
                currentItems[0] = items[0];
                currentIcons[0] = mainMenuIcons[0];
                currentStates[0] = mainMenuStates[0];
                i++;
                
                currentItems[1] = items[1];
                currentIcons[1] = mainMenuIcons[1];
                currentStates[1] = mainMenuStates[1];
                
                if (wipeMode) {
                    i++;
                    currentItems[2] = items[2];
                    currentIcons[2] = mainMenuIcons[2];
                    currentStates[2] = mainMenuStates[2];
                }
                
                i++;
                currentItems[i] = items[3];
                currentIcons[i] = mainMenuIcons[3];
                currentStates[i] = mainMenuStates[3];
                
                i++;
                currentItems[i] = items[4];
                currentIcons[i] = mainMenuIcons[4];
                currentStates[i] = mainMenuStates[4];
                
                i++;
                currentItems[i] = items[5];
                currentIcons[i] = mainMenuIcons[5];
                currentStates[i] = mainMenuStates[5];
                
                // The promo entry is added last and only when promoType is non-zero and
                // promoPlacement is 1; it goes in the slot after the entries already placed.
                if (ConfigManager.promoType != 0 && ConfigManager.promoPlacement == 1) {
                    i++;
                    currentItems[i] = items[6];
                    currentIcons[i] = mainMenuIcons[6];
                    currentStates[i] = mainMenuStates[6];
                }
                i++;
                
                // i is now the number of filled slots. Unused slots at the end of the arrays stay
                // null and are not passed as part of the count.
                ReelPicker.initList(currentIcons, currentItems, 120, 288, 0, i, 120, 360, 3, 3, 0);
                ReelPicker.autoAdvance = true;
                break;
                
            case 63:
                currentItems = new byte[items.length][];
                currentStates = new byte[optionStates.length];
                
                i = 0;
                currentItems[0] = items[0];
                currentStates[0] = optionStates[0];
                i++;
                
                // The vibration row is kept only on devices where GameCanvas.vibraSupported is
                // true; otherwise the options list has one entry.
                if (GameCanvas.vibraSupported) {
                    currentItems[1] = items[1];
                    currentStates[1] = optionStates[1];
                    i++;
                }
                
                ReelPicker.initList(currentItems, (short) 120, (short) (panelTopY + FontManager.frameInfo[2][6] + FontManager.spriteHeights[2]), 
                    0, i, 3, 1, 1, 0, 0, lineSpacing);
                ReelPicker.autoAdvance = true;
                // The choice indices are reversed between the two rows: choice 1 means sound on,
                // but choice 0 means vibration on. handleInput reads them back with the same
                // mapping.
                ReelPicker.setSelection(0, AudioManager.soundEnabled ? 1 : 0);
                if (GameCanvas.vibraSupported) {
                    ReelPicker.setSelection(1, GameCanvas.vibraEnabled ? 0 : 1);
                }
                break;
                
            default:
                currentItems = new byte[items.length][];
                i = 0;
                // Other states keep every source entry in order, and autoAdvance is false for them
                // but true for states 62 and 63.
                while (i < totalItems) {
                    currentItems[i] = items[i];
                    i++;
                }
                
                ReelPicker.initList(currentItems, (short) 120, (short) (panelTopY + FontManager.frameInfo[2][6] + FontManager.spriteHeights[2]), 
                    0, totalItems, 3, 1, 1, 0, 0, lineSpacing);
                ReelPicker.autoAdvance = false;
                break;
        }
        
        // Clearing messageLines[0] makes drawMessageBox draw currentMessage as a single line
        // unless the message branch fills it again.
        messageLines[0] = null;
        currentMessage = title;
        
        if (currentMessage != null) {
            // Title path: the heading is one font-2 line plus 2 pixels tall and ends
            // textLineOffset above ReelPicker.originY.
            int yPos = FontManager.fontHeights[2] + 2 + textLineOffset;
            messageLines[0] = null;
            messageHeight = 2 + FontManager.fontHeights[2];
            messageY = ReelPicker.originY - yPos;
            FontManager.stringWidth(2, currentMessage, 0);
        } else if (message != null) {
            currentMessage = null;
            // messageWidths[0] is 0, so wrapText and drawTextBlock select messageLines[0] from the
            // one-element table.
            messageWidths[0] = 0;
            messageLines[0] = message;
            byte lines = FontManager.wrapText(messageWidths, messageLines, null, 230, 1, 0);
            // Example: two wrapped lines at lineHeight 14 give messageHeight 30, so the box starts
            // 30 + textLineOffset above ReelPicker.originY.
            messageHeight = 2 + lines * lineHeight;
            int yPos = messageHeight + textLineOffset;
            messageY = ReelPicker.originY - yPos;
        }
    }
    // endregion

    // region Input Handling
    public static void handleInput() {
        // Runs once per frame for the current state. List screens call ReelPicker.step and act
        // only when ReelPicker.finished. Several states test key 6 first and return at once, so a
        // frame that takes it handles no other input.
        switch (GameLoop.currentState) {
            case 59:
                if (GameLoop.stateFrames >= 30 * splashSprites.length) {
                    GameLoop.requestState(60);
                }
                break;
                
            case 60:
                ReelPicker.step();
                if (ReelPicker.finished) {
                    if (ReelPicker.selected == 0) {
                        AudioManager.soundEnabled = true;
                        // Sound on sets volume to the last index of AudioManager.volumeLevels;
                        // sound off sets it to 0. Track 1 is started either way.
                        AudioManager.volume = AudioManager.volumeLevels.length - 1;
                    } else {
                        AudioManager.soundEnabled = false;
                        AudioManager.volume = 0;
                    }
                    
                    AudioManager.play((byte)1, 0);
                    
                    // A promo with placement 0 shows state 78 before the loading state 65;
                    // otherwise the code goes to 65 directly.
                    if (ConfigManager.promoType != 0 && ConfigManager.promoPlacement == 0) {
                        GameLoop.requestState(78);
                    } else {
                        GameLoop.requestState(65);
                    }
                }
                break;
                
            case 62:
                ReelPicker.step();
                // Copied every frame, before the finished check, so a later entry to state 62
                // restores the cursor that was last shown.
                selectedEntry = ReelPicker.selected;
                
                if (ReelPicker.finished) {
                    // Looks up the target through currentStates, so left-out entries cannot shift
                    // the mapping.
                    GameLoop.requestState(currentStates[ReelPicker.selected]);
                }
                break;
                
            case 63:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                ReelPicker.step();
                
                if (ReelPicker.finished) {
                    if (currentStates[ReelPicker.selected] != -1) {
                        GameLoop.requestState(currentStates[ReelPicker.selected]);
                    }
                } else if (ReelPicker.changed) {
                    // Changing the sound row stops playback, applies the new choice at full
                    // volume, and restarts track 1 only when sound is on.
                    if (ReelPicker.selected == 0) {
                        AudioManager.soundEnabled = ReelPicker.selections[ReelPicker.selected] != 0;
                        AudioManager.volume = AudioManager.volumeLevels.length - 1;
                        AudioManager.stop();
                        if (AudioManager.soundEnabled) {
                            AudioManager.play((byte)1, 0);
                        }
                    }
                    
                    if (GameCanvas.vibraSupported) {
                        // The vibration row uses choice 0 for on and gives a 150 ms pulse as
                        // feedback when it is turned on.
                        if (ReelPicker.selected == 1) {
                            GameCanvas.vibraEnabled = ReelPicker.selections[1] == 0;
                            if (GameCanvas.vibraEnabled) {
                                GameCanvas.vibrate(150);
                            }
                        }
                        ConfigManager.saveRecord(2);
                    }
                }
                break;
                
            case 64:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                ReelPicker.step();
                if (ReelPicker.finished) {
                    // In state 64, selection 0 returns to the main menu. Selection 1 goes to promo
                    // state 80 when a promo has placement 2, else sets GameLoop.finished.
                    switch (ReelPicker.selected) {
                        case 0:
                            GameLoop.requestState(62);
                            break;
                        case 1:
                            if (ConfigManager.promoType != 0 && ConfigManager.promoPlacement == 2) {
                                GameLoop.requestState(80);
                            } else {
                                GameLoop.finished = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                
            case 66:
                // Runs only while cheatEnabled is set and unlockAll has not yet run, and only on
                // frames with a key down. Key 9 counts debugLastValue up to 10.
                if (!konamiEntered && GameLoop.cheatEnabled) {
                    if (GameCanvas.keyState != 0) {
                        if (GameCanvas.testAndClearKey((byte) 9, true) && debugLastValue < 10) {
                            debugLastValue++;
                        }
                        
                        // Advances konamiStep when key 0 or 1 matches the current table entry, or
                        // on any key frame when the entry is 3. Entries equal to 2 are matched by
                        // the left move further down.
                        if ((GameCanvas.testAndClearKey((byte) 0, true) && konamiWordIndex[konamiStep] == 0) || 
                            (GameCanvas.testAndClearKey((byte) 1, true) && konamiWordIndex[konamiStep] == 1) || 
                            konamiWordIndex[konamiStep] == 3) {
                            konamiStep++;
                        }
                    }
                    
                    if (konamiStep == konamiWordIndex.length) {
                        unlockAll();
                    }
                    
                    if (konamiStep == 10) {
                        ConfigManager.submitString("");
                        ConfigManager.submitString("");
                    }
                }
                
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                // Moving right is keys 3 and 15, or a tap in a 20 by 20 box starting at the right
                // arrow. The page stops at the last row instead of wrapping.
                if (GameCanvas.testAndClearKey((byte) 3, true) || 
                    GameCanvas.testAndClearKey((byte) 15, true) || 
                    GameCanvas.isPointerIn(arrowRightX, arrowRightY - 10, arrowRightX + 20, arrowRightY + 10, true)) {
                    
                    if (currentWordIndex + 1 < wordCount) {
                        currentWordIndex++;
                        // The shift applies to the whole difference because subtraction binds
                        // tighter than >>, so this centres the page the same way as enterScreen.
                        creditsY = 432 - levelWords[currentWordIndex].length * FontManager.fontHeights[0] >> 1;
                    }
                } else if (GameCanvas.testAndClearKey((byte) 2, true) || 
                    GameCanvas.testAndClearKey((byte) 13, true) || 
                    GameCanvas.isPointerIn(arrowLeftX - 20, arrowLeftY - 10, arrowLeftX + 10, arrowLeftY + 10, true)) {
                    
                    if (currentWordIndex > 0) {
                        currentWordIndex--;
                        creditsY = 432 - levelWords[currentWordIndex].length * FontManager.fontHeights[0] >> 1;
                    }
                    if (konamiStep < konamiWordIndex.length && konamiWordIndex[konamiStep] == 2) {
                        konamiStep++;
                    }
                }
                break;
                
            case 67:
                // helpY is recomputed only when the page actually changed, so pressing at the
                // first or last page skips the wrap.
                boolean shouldUpdate = false;
                
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                if (GameCanvas.testAndClearKey((byte) 3, true) || 
                    GameCanvas.testAndClearKey((byte) 15, true) || 
                    GameCanvas.isPointerIn(arrowRightX, arrowRightY - 10, arrowRightX + 20, arrowRightY + 10, true)) {
                    if (helpPage + 1 < helpPageCount) {
                        helpPage++;
                        shouldUpdate = true;
                    }
                } else if (GameCanvas.testAndClearKey((byte) 2, true) || 
                    GameCanvas.testAndClearKey((byte) 13, true) || 
                    GameCanvas.isPointerIn(arrowLeftX - 20, arrowLeftY - 10, arrowLeftX + 10, arrowLeftY + 10, true)) {
                    if (helpPage > 0) {
                        helpPage--;
                        shouldUpdate = true;
                    }
                }
                
                if (shouldUpdate) {
                    byte w = FontManager.wrapText(helpPages[helpPage], GameLoop.versionedStrings, helpShades[helpPage], 240 - FontManager.frameInfo[20][3] - 10, 0, 2);
                    helpY = helpTopY + 1 + (418 - w * helpLineHeight - helpTopY - 1) / 2;
                }
                break;
                
            case 68:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(82);
                    return;
                }
                
                ReelPicker.step();
                if (ReelPicker.finished) {
                    // The list has three entries, so slotCount becomes 2, 3 or 4.
                    GameScreen.slotCount = ReelPicker.selected + 2;
                    GameLoop.requestState(69);
                }
                break;
                
            case 69:
                // Choosing an entry only starts the wipe. Once the wipe is done, the selection
                // still held by ReelPicker decides between name entry (0) and an immediate start.
                if (GameLoop.wipeOpening) {
                    if (GameLoop.wipeDone) {
                        if (ReelPicker.selected == 0) {
                            nameEntryResumed = false;
                            GameLoop.requestState(70);
                        } else {
                            // Gives consecutive characters mod 6 from a random start; for example,
                            // a start of 4 with three slots gives 4, 5 and 0.
                            GameScreen.resultsArray[0] = Math.abs(GameCanvas.random.nextInt() % 6);
                            for (int i = 1; i < GameScreen.slotCount; i++) {
                                GameScreen.resultsArray[i] = (GameScreen.resultsArray[i - 1] + 1) % 6;
                            }
                            
                            int slot = 0;
                            while (slot < GameScreen.slotCount) {
                                int charIdx = 0;
                                while (charIdx < 4) {
                                    if (charIdx < wordHistory[0].length() && wordHistory[0].charAt(charIdx) != ' ') {
                                        if (wordHistory[0].charAt(charIdx) < 65) {
                                            letterSelections[charIdx] = (byte)(wordHistory[0].charAt(charIdx) - 48 + 26);
                                        } else {
                                            letterSelections[charIdx] = (byte)(wordHistory[0].charAt(charIdx) - 65);
                                        }
                                    } else {
                                        letterSelections[charIdx] = 35;
                                    }
                                    charIdx++;
                                }
                                slot++;
                            }
                            
                            GameScreen.resetLevel();
                        }
                    }
                } else if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    // Key 6 goes back to the player-count list when gameMode is 2, else to the
                    // mode list.
                    GameLoop.requestState((GameScreen.gameMode == 2) ? 68 : 82);
                } else {
                    ReelPicker.step();
                    if (ReelPicker.finished) {
                        if (ReelPicker.selected == 0) {
                            GameLoop.wipeOpening = true;
                        }
                        if (ReelPicker.selected == 1) {
                            GameLoop.wipeOpening = true;
                        }
                    }
                }
                break;
                
            case 70:
                // While the exit wipe runs, the code returns early, so editTimer stays frozen.
                // When the wipe finishes, 199 (set by key 6 on the first player) leads back to
                // state 69, and 99 (set after the last name) starts the level.
                if (GameLoop.wipeOpening) {
                    if (GameLoop.wipeDone) {
                        if (editTimer > 100) {
                            GameLoop.requestState(69);
                        } else {
                            GameScreen.resetLevel();
                        }
                    }
                    return;
                }
                
                boolean shouldLoad = false;
                
                // Keys are read only when no confirm countdown is running; the countdown below
                // then decrements editTimer once per frame.
                if (editTimer <= 0) {
                    if (isEditing) {
                        if (GameCanvas.testAndClearKey((byte) 17, true) || 
                            GameCanvas.testAndClearKey((byte) 1, true) || 
                            GameCanvas.isPointerIn(105, 166 + (cellSize >> 1) + 27, 165, 
                                166 + (cellSize >> 1) + 27 + 30, true)) {
                            // next character not already taken by an earlier player
                            characterUnique = false;
                            while (!characterUnique) {
                                // Steps forward by one mod 6 and repeats while an earlier player
                                // holds the value. The loop ends because fewer than six players
                                // come before the current one.
                                GameScreen.resultsArray[currentPlayer] = (GameScreen.resultsArray[currentPlayer] + 1) % 6;
                                characterUnique = true;
                                
                                if (GameScreen.slotCount > 1) {
                                    int chk = 0;
                                    while (chk < currentPlayer) {
                                        if (GameScreen.resultsArray[currentPlayer] == GameScreen.resultsArray[chk]) {
                                            characterUnique = false;
                                        }
                                        chk++;
                                    }
                                }
                            }
                            // Starts the selector slide at half of sprite 1's height; paint moves
                            // slideOffset one pixel toward 0 per drawn frame.
                            slideOffset = FontManager.spriteHeights[1] >> 1;
                        } else if (GameCanvas.testAndClearKey((byte) 11, true) || 
                            GameCanvas.testAndClearKey((byte) 0, true) || 
                            GameCanvas.isPointerIn(105, 0, 170, 60, true)) {
                            characterUnique = false;
                            while (!characterUnique) {
                                // Adding 5 mod 6 steps back by one, so 0 becomes 5.
                                GameScreen.resultsArray[currentPlayer] = (GameScreen.resultsArray[currentPlayer] + 5) % 6;
                                characterUnique = true;
                                
                                if (GameScreen.slotCount > 1) {
                                    int chk = 0;
                                    while (chk < currentPlayer) {
                                        if (GameScreen.resultsArray[currentPlayer] == GameScreen.resultsArray[chk]) {
                                            characterUnique = false;
                                        }
                                        chk++;
                                    }
                                }
                            }
                            slideOffset = -(FontManager.spriteHeights[1] >> 1);
                        } else if (GameCanvas.testAndClearKey((byte) 4, true) || 
                            GameCanvas.testAndClearKey((byte) 5, true) || 
                            GameCanvas.testAndClearKey((byte) 14, true) || 
                            GameCanvas.isPointerIn(105, 136, 165, 196, true)) {
                            // Confirming the character starts a 10-frame countdown; when it ends,
                            // isEditing flips to false and the letter phase begins.
                            editTimer = 10;
                        } else if (GameCanvas.testAndClearKey((byte) 6, true)) {
                            // Key 6 in the character phase moves back to the previous player's
                            // letter phase with that player's stored name reloaded. On the first
                            // player it starts the exit wipe with editTimer 199.
                            if (currentPlayer - 1 >= 0) {
                                isEditing = false;
                                currentPlayer--;
                                selectedIndex = 0;
                                
                                int charIdx = 0;
                                while (charIdx < 4) {
                                    if (charIdx < wordHistory[currentPlayer].length() && 
                                        wordHistory[currentPlayer].charAt(charIdx) != ' ') {
                                        if (wordHistory[currentPlayer].charAt(charIdx) < 65) {
                                            letterSelections[charIdx] = (byte)(wordHistory[currentPlayer].charAt(charIdx) - 48 + 26);
                                        } else {
                                            letterSelections[charIdx] = (byte)(wordHistory[currentPlayer].charAt(charIdx) - 65);
                                        }
                                    } else {
                                        letterSelections[charIdx] = 35;
                                    }
                                    charIdx++;
                                }
                            } else {
                                GameLoop.wipeOpening = true;
                                editTimer = 199;
                            }
                        }
                    } else {
                        // Confirming the name checks it against earlier players first; the
                        // 10-frame countdown starts only while hasInput holds.
                        if (GameCanvas.testAndClearKey((byte) 4, true) || 
                            GameCanvas.testAndClearKey((byte) 5, true) || 
                            GameCanvas.testAndClearKey((byte) 14, true)) {
                            if (GameScreen.slotCount > 1) {
                                int slot = 0;
                                while (slot < currentPlayer) {
                                    String typed = "";
                                    int ch = 0;
                                    while (ch < 4) {
                                        typed = typed + alphabet[letterSelections[ch]];
                                        ch++;
                                    }
                                    String trimmed = typed.trim();
                                    if (wordHistory[slot].equals(trimmed)) {
                                        hasInput = false;
                                        break;
                                    }
                                    slot++;
                                }
                            }
                            if (hasInput) {
                                editTimer = 10;
                            }
                        } else if (GameCanvas.testAndClearKey((byte) 6, true)) {
                            // Key 6 in the letter phase returns to the character phase for the
                            // same player and clears the blocked flag.
                            hasInput = true;
                            isEditing = true;
                            editTimer = 0;
                        } else if (GameCanvas.testAndClearKey((byte) 3, true) || 
                            GameCanvas.testAndClearKey((byte) 15, true)) {
                            // Cursor moves wrap over 4 positions; adding 3 mod 4 steps left, so 0
                            // becomes 3.
                            selectedIndex = (selectedIndex + 1) % 4;
                        } else if (GameCanvas.testAndClearKey((byte) 2, true) || 
                            GameCanvas.testAndClearKey((byte) 13, true)) {
                            selectedIndex = (selectedIndex + 3) % 4;
                        }
                        
                        // The up and down keys step the letter at the cursor, as do paint's tap
                        // flags. Example: index 25 up gives 26, the first digit, and 35 up wraps
                        // to 0. Adding 35 mod 36 steps down, so 0 becomes 35.
                        if (holdTimer == 0 || holdTimer > holdThreshold) {
                            if (GameCanvas.testAndClearKey((byte) 0, false) || 
                                GameCanvas.testAndClearKey((byte) 11, false) || 
                                letterUpTapped) {
                                letterUpTapped = false;
                                letterSelections[selectedIndex] = (byte)((letterSelections[selectedIndex] + 1) % 36);
                                shouldLoad = true;
                            } else if (GameCanvas.testAndClearKey((byte) 1, false) || 
                                GameCanvas.testAndClearKey((byte) 17, false) || 
                                letterDownTapped) {
                                letterDownTapped = false;
                                letterSelections[selectedIndex] = (byte)((letterSelections[selectedIndex] + 35) % 36);
                                shouldLoad = true;
                            }
                        }
                        
                        // holdTimer rises every frame and drops back to 0 on the first frame with
                        // none of the four letter keys reported, which gives the immediate first
                        // step and then the delayed repeat.
                        holdTimer++;
                        
                        if (!GameCanvas.testAndClearKey((byte) 0, false) && 
                            !GameCanvas.testAndClearKey((byte) 11, false) && 
                            !GameCanvas.testAndClearKey((byte) 1, false) && 
                            !GameCanvas.testAndClearKey((byte) 17, false)) {
                            holdTimer = 0;
                        }
                        
                        // After a letter change, hasInput is recomputed: false when all four
                        // positions are 35, or when the trimmed name equals an earlier player's
                        // stored name.
                        if (shouldLoad) {
                            hasInput = false;
                            int charIdx = 0;
                            while (charIdx < 4) {
                                if (letterSelections[charIdx] != 35) {
                                    hasInput = true;
                                    break;
                                }
                                charIdx++;
                            }
                            
                            if (GameScreen.slotCount > 1) {
                                int slot = 0;
                                while (slot < currentPlayer) {
                                    String typed = "";
                                    int ch = 0;
                                    while (ch < 4) {
                                        typed = typed + alphabet[letterSelections[ch]];
                                        ch++;
                                    }
                                    String trimmed = typed.trim();
                                    if (wordHistory[slot].equals(trimmed)) {
                                        hasInput = false;
                                        break;
                                    }
                                    slot++;
                                }
                            }
                        }
                    }
                }
                
                // When the countdown reaches 0, the phase flips. Flipping into isEditing true
                // means the typed name is committed.
                if (editTimer > 0) {
                    editTimer--;
                    if (editTimer <= 0) {
                        editTimer = 0;
                        isEditing = !isEditing;
                        
                        if (isEditing) {
                            wordHistory[currentPlayer] = "";
                            int ch = 0;
                            while (ch < 4) {
                                wordHistory[currentPlayer] += alphabet[letterSelections[ch]];
                                ch++;
                            }
                            // Trimming drops blank positions at the ends only; for example,
                            // letters A, space, B, space become "A B".
                            wordHistory[currentPlayer] = wordHistory[currentPlayer].trim();
                            
                            // After the last player's name, the exit wipe starts with editTimer
                            // 99, which tells the top of this case to start the level.
                            if (currentPlayer + 1 >= GameScreen.slotCount) {
                                GameLoop.wipeOpening = true;
                                editTimer = 99;
                                return;
                            }
                            
                            // Moves to the next player, loads that player's stored name into the
                            // letters, and steps their character at least once to a value no
                            // earlier player holds.
                            selectedIndex = 0;
                            currentPlayer++;
                            
                            int wc = 0;
                            while (wc < 4) {
                                if (wc < wordHistory[currentPlayer].length() && 
                                    wordHistory[currentPlayer].charAt(wc) != ' ') {
                                    if (wordHistory[currentPlayer].charAt(wc) < 65) {
                                        letterSelections[wc] = (byte)(wordHistory[currentPlayer].charAt(wc) - 48 + 26);
                                    } else {
                                        letterSelections[wc] = (byte)(wordHistory[currentPlayer].charAt(wc) - 65);
                                    }
                                } else {
                                    letterSelections[wc] = 35;
                                }
                                wc++;
                            }
                            
                            characterUnique = false;
                            while (!characterUnique) {
                                GameScreen.resultsArray[currentPlayer] = (GameScreen.resultsArray[currentPlayer] + 1) % 6;
                                characterUnique = true;
                                
                                int chk = 0;
                                while (chk < currentPlayer) {
                                    if (GameScreen.resultsArray[currentPlayer] == GameScreen.resultsArray[chk]) {
                                        characterUnique = false;
                                    }
                                    chk++;
                                }
                            }
                        }
                    }
                }
                break;
                
            case 71:
            case 73:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(82);
                    return;
                }
                
                ReelPicker.step();
                if (ReelPicker.finished) {
                    // Selection 0 keeps the saved game and starts the level. Selection 1 clears
                    // continueSaved and goes on to player count (73) or the start list (71).
                    if (ReelPicker.selected == 0) {
                        continueSaved = true;
                        GameScreen.resetLevel();
                    } else if (ReelPicker.selected == 1) {
                        continueSaved = false;
                        if (GameLoop.currentState == 73) {
                            GameLoop.requestState(68);
                        } else {
                            GameLoop.requestState(69);
                        }
                    }
                }
                
                // When the cursor moves, the heading is rewrapped with firstStrings[30 -
                // selected]: string 30 for entry 0 and 29 for entry 1, which matches the text
                // enterScreen set for entry 0.
                if (GameLoop.currentState == 71) {
                    if (ReelPicker.moved) {
                        messageLines[0] = GameLoop.firstStrings[27] + GameLoop.firstStrings[30 - ReelPicker.selected];
                        byte lines = FontManager.wrapText(messageWidths, messageLines, null, 230, 1, 0);
                        messageHeight = 2 + lines * lineHeight;
                        int yOffset = messageHeight + textLineOffset;
                        messageY = ReelPicker.originY - yOffset;
                    }
                } else if (GameLoop.currentState == 73 && ReelPicker.moved) {
                    messageLines[0] = GameLoop.firstStrings[28] + GameLoop.firstStrings[30 - ReelPicker.selected];
                    byte lines = FontManager.wrapText(messageWidths, messageLines, null, 230, 1, 0);
                    messageHeight = 2 + lines * lineHeight;
                    int yOffset = messageHeight + textLineOffset;
                    messageY = ReelPicker.originY - yOffset;
                }
                break;
                
            case 75:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                ReelPicker.step();
                if (ReelPicker.finished) {
                    // Entries 0 and 1 open state 76 with the first or second row set of the cell
                    // tables; entry 2 opens state 77.
                    switch (ReelPicker.selected) {
                        case 0:
                            alternateSet = false;
                            GameLoop.requestState(76);
                            break;
                        case 1:
                            alternateSet = true;
                            GameLoop.requestState(76);
                            break;
                        case 2:
                            GameLoop.requestState(77);
                            break;
                        default:
                            break;
                    }
                }
                break;
                
            case 76:
                // Key 6 only starts the wipe; the return to state 75 happens on the frame wipeDone
                // is seen. That same frame resets the frame index and sets GameScreen.consoleIndex
                // to 3.
                if (GameLoop.wipeDone) {
                    currentFrameIndex = 0;
                    GameLoop.requestState(75);
                    GameScreen.consoleIndex = 3;
                    return;
                }
                
                // Integer decay toward 0: 30 gives 20, 13, 8, 5, 3, 2, 1 and then 0, since 1 * 2 /
                // 3 is 0.
                animIndex = animIndex * 2 / 3;
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.wipeOpening = true;
                    return;
                }
                
                if (GameCanvas.testAndClearKey((byte) 3, true) || 
                    GameCanvas.testAndClearKey((byte) 15, true) || 
                    GameCanvas.isPointerIn(arrowRightX - 15, arrowRightY - 15, arrowRightX + 15, arrowRightY + 15, true)) {
                    // Wraps over 8 frames; adding 8 - 1 before the modulo keeps the left step
                    // non-negative, so 0 becomes 7.
                    currentFrameIndex = (currentFrameIndex + 1) % 8;
                } else if (GameCanvas.testAndClearKey((byte) 2, true) || 
                    GameCanvas.testAndClearKey((byte) 13, true) || 
                    GameCanvas.isPointerIn(arrowLeftX - 15, arrowLeftY - 15, arrowLeftX + 15, arrowLeftY + 15, true)) {
                    currentFrameIndex = (currentFrameIndex + 8 - 1) % 8;
                }
                break;
                
            case 77:
                if (GameLoop.wipeDone) {
                    awardsPage = 0;
                    GameLoop.requestState(75);
                    return;
                }
                
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.wipeOpening = true;
                    return;
                }
                
                if (GameCanvas.testAndClearKey((byte) 2, true) || 
                    GameCanvas.testAndClearKey((byte) 13, true) || 
                    GameCanvas.isPointerIn(arrowLeftX - 15, arrowLeftY - 15, arrowLeftX + 15, arrowLeftY + 15, true)) {
                    // Five pages that wrap: page 0 left gives (0 - 1 + 5) % 5 = 4.
                    awardsPage = (awardsPage - 1 + 5) % 5;
                } else if (GameCanvas.testAndClearKey((byte) 3, true) || 
                    GameCanvas.testAndClearKey((byte) 15, true) || 
                    GameCanvas.isPointerIn(arrowRightX - 15, arrowRightY - 15, arrowRightX + 15, arrowRightY + 15, true)) {
                    awardsPage = (awardsPage + 1) % 5;
                }
                break;
                
            case 78:
                if (GameLoop.wipeDone) {
                    GameLoop.requestState(65);
                    return;
                }
                
                // Scrolling clamps to 0 through scrollMax and does not wrap.
                if (GameCanvas.testAndClearKey((byte) 2, true) || GameCanvas.testAndClearKey((byte) 13, true)) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (GameCanvas.testAndClearKey((byte) 3, true) || GameCanvas.testAndClearKey((byte) 15, true)) {
                    if (scrollOffset < scrollMax) {
                        scrollOffset++;
                    }
                }
                
                // With promoStyle 0, keys 5, 4 or 14 go to state 81. With promoStyle 1, those keys
                // or key 6 start the wipe, and the frame that sees wipeDone requests state 65.
                if (ConfigManager.promoStyle == 0) {
                    if (GameCanvas.testAndClearKey((byte) 5, true) || 
                        GameCanvas.testAndClearKey((byte) 4, true) || 
                        GameCanvas.testAndClearKey((byte) 14, true)) {
                        GameLoop.requestState(81);
                    }
                    if (GameCanvas.testAndClearKey((byte) 5, true)) {
                        GameLoop.wipeOpening = true;
                    }
                } else if (ConfigManager.promoStyle == 1) {
                    if (GameCanvas.testAndClearKey((byte) 6, true) || 
                        GameCanvas.testAndClearKey((byte) 5, true) || 
                        GameCanvas.testAndClearKey((byte) 4, true) || 
                        GameCanvas.testAndClearKey((byte) 14, true)) {
                        GameLoop.wipeOpening = true;
                    }
                }
                break;
                
            case 79:
                if (GameCanvas.testAndClearKey((byte) 2, true) || GameCanvas.testAndClearKey((byte) 13, true)) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (GameCanvas.testAndClearKey((byte) 3, true) || GameCanvas.testAndClearKey((byte) 15, true)) {
                    if (scrollOffset < scrollMax) {
                        scrollOffset++;
                    }
                }
                
                // State 79 also accepts taps: the left arrow box goes to the offer list, and the
                // right arrow box or key 6 goes to loading state 65.
                if (ConfigManager.promoStyle == 0) {
                    if (GameCanvas.testAndClearKey((byte) 5, true) || 
                        GameCanvas.testAndClearKey((byte) 4, true) || 
                        GameCanvas.testAndClearKey((byte) 14, true) || 
                        GameCanvas.isPointerIn(arrowLeftX - 15, arrowLeftY - 15, arrowLeftX + 15, arrowLeftY + 15, true)) {
                        GameLoop.requestState(81);
                    } else if (GameCanvas.testAndClearKey((byte) 6, true) || 
                        GameCanvas.isPointerIn(arrowRightX - 15, arrowRightY - 15, arrowRightX + 15, arrowRightY + 15, true)) {
                        GameLoop.requestState(65);
                    }
                } else if (ConfigManager.promoStyle == 1) {
                    if (GameCanvas.testAndClearKey((byte) 6, true)) {
                        GameLoop.requestState(65);
                    }
                }
                break;
                
            case 80:
                if (GameCanvas.testAndClearKey((byte) 2, true) || GameCanvas.testAndClearKey((byte) 13, true)) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (GameCanvas.testAndClearKey((byte) 3, true) || GameCanvas.testAndClearKey((byte) 15, true)) {
                    if (scrollOffset < scrollMax) {
                        scrollOffset++;
                    }
                }
                
                // State 80 leaves the program instead of loading, through GameLoop.quit, for the
                // keys that state 78 uses to wipe.
                if (ConfigManager.promoStyle == 0) {
                    if (GameCanvas.testAndClearKey((byte) 5, true) || 
                        GameCanvas.testAndClearKey((byte) 4, true) || 
                        GameCanvas.testAndClearKey((byte) 14, true)) {
                        GameLoop.requestState(81);
                    } else if (GameCanvas.testAndClearKey((byte) 6, true)) {
                        GameLoop.quit();
                    }
                } else if (ConfigManager.promoStyle == 1) {
                    if (GameCanvas.testAndClearKey((byte) 6, true) || 
                        GameCanvas.testAndClearKey((byte) 5, true) || 
                        GameCanvas.testAndClearKey((byte) 4, true) || 
                        GameCanvas.testAndClearKey((byte) 14, true)) {
                        GameLoop.quit();
                    }
                }
                break;
                
            case 81:
                if (!GameLoop.gameStarted) {
                    ReelPicker.step();
                    if (ReelPicker.finished) {
                        if (ReelPicker.selected == 1) {
                            // Selection 1 opens the link for the page shown, then quits. Selection
                            // 0 quits when the promo came from state 64's exit path (placement 2),
                            // else loads state 65.
                            ConfigManager.openLink(ConfigManager.promoLinks[scrollOffset]);
                            GameLoop.quit();
                        }
                        if (ReelPicker.selected == 0) {
                            if (ConfigManager.promoPlacement == 2) {
                                GameLoop.quit();
                            } else {
                                GameLoop.requestState(65);
                            }
                        }
                    }
                    if (GameCanvas.testAndClearKey((byte) 6, true)) {
                        GameLoop.requestState(65);
                    }
                } else {
                    // After gameStarted is set, there is no list: keys 5 or 4 open link 3, and key
                    // 6 goes to state 65.
                    if (GameCanvas.testAndClearKey((byte) 5, true) || GameCanvas.testAndClearKey((byte) 4, true)) {
                        ConfigManager.openLink(ConfigManager.promoLinks[3]);
                    }
                    if (GameCanvas.testAndClearKey((byte) 6, true)) {
                        GameLoop.requestState(65);
                    }
                }
                break;
                
            case 82:
                if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(62);
                    return;
                }
                
                ReelPicker.step();
                if (ReelPicker.finished) {
                    switch (ReelPicker.selected) {
                        case 0:
                            // Mode 0 uses one slot. Without a saved single-player game, it clears
                            // continueSaved and writes record 0 before going to 69; with one, it
                            // shows state 71.
                            GameScreen.gameMode = 0;
                            GameScreen.slotCount = 1;
                            if (!singlePlayerSaved) {
                                singlePlayerSaved = false;
                                continueSaved = false;
                                System.gc();
                                ConfigManager.saveRecord(0);
                                GameLoop.requestState(69);
                            } else {
                                GameLoop.requestState(71);
                            }
                            break;
                        case 1:
                            // Mode 2 resets slotCount to 1 until the player-count list sets it; a
                            // saved game sends it to state 73 instead.
                            GameScreen.gameMode = 2;
                            if (!multiplayerSaved) {
                                multiplayerSaved = false;
                                continueSaved = false;
                                GameScreen.slotCount = 1;
                                System.gc();
                                ConfigManager.saveRecord(0);
                                GameLoop.requestState(68);
                            } else {
                                GameLoop.requestState(73);
                            }
                            break;
                        case 2:
                            GameScreen.gameMode = 1;
                            GameLoop.requestState(83);
                            break;
                        default:
                            break;
                    }
                }
                break;
                
            case 83:
                if (GameCanvas.testAndClearKey((byte) 2, true) || 
                    GameCanvas.testAndClearKey((byte) 13, true) || 
                    GameCanvas.isPointerIn(arrowLeftX - 15, arrowLeftY - 15, arrowLeftX + 15, arrowLeftY + 15, true)) {
                    
                    // Left steps the round type up and right steps it down, both mod 8; adding 8 -
                    // 1 keeps the result non-negative.
                    GameScreen.roundType = (byte)((GameScreen.roundType + 1) % 8);
                    
                } else if (GameCanvas.testAndClearKey((byte) 3, true) || 
                    GameCanvas.testAndClearKey((byte) 15, true) || 
                    GameCanvas.isPointerIn(arrowRightX - 15, arrowRightY - 15, arrowRightX + 15, arrowRightY + 15, true)) {
                    
                    GameScreen.roundType = (byte)((GameScreen.roundType + 8 - 1) % 8);
                    
                } else if (GameCanvas.testAndClearKey((byte) 4, true) || 
                    GameCanvas.testAndClearKey((byte) 5, true) || 
                    GameCanvas.testAndClearKey((byte) 14, true)) {
                    
                    // Confirming a locked round type does nothing; paint shows the locked text in
                    // that case.
                    if (entryUnlocked[GameScreen.roundType]) {
                        GameScreen.resetLevel();
                    }
                } else if (GameCanvas.testAndClearKey((byte) 6, true)) {
                    GameLoop.requestState(82);
                }
                break;
                
            case 84:
                // Keys 4, 5 or 14, or a timer above 100, advance the page, so each page moves on
                // by itself after 101 frames. After the last of the wordCount pages, the main menu
                // is requested. Because of short-circuiting, only the first key that matches is
                // cleared.
                bonusTimer++;
                
                if (!GameCanvas.testAndClearKey((byte) 4, true) && 
                    !GameCanvas.testAndClearKey((byte) 5, true) && 
                    !GameCanvas.testAndClearKey((byte) 14, true) && 
                    bonusTimer <= 100) {
                    
                    if (GameCanvas.testAndClearKey((byte) 6, true)) {
                        GameLoop.requestState(62);
                    }
                } else if (bonusPage + 1 < wordCount) {
                    bonusPage++;
                    bonusTimer = 0;
                } else {
                    GameLoop.requestState(62);
                }
                break;
                
            case 85:
                if (GameCanvas.testAndClearKey((byte) 4, true) || 
                    GameCanvas.testAndClearKey((byte) 5, true) || 
                    GameCanvas.testAndClearKey((byte) 14, true)) {
                    // Returning to name entry sets nameEntryResumed so enterScreen does not reset
                    // it. ensureAssets then runs with whatever GameLoop.currentState holds at the
                    // time of the call.
                    if (GameLoop.previousState == 70) {
                        nameEntryResumed = true;
                    }
                    GameLoop.requestState(GameLoop.previousState);
                    ensureAssets();
                }
                break;
                
            default:
                break;
        }
    }
    // endregion

    // region Painting
    public static void drawBackground(Graphics g, int layers) {
        // layers is a bit mask: 1 gradient, 2 scrolling sprite 18, 4 particles, 16 narrow frame,
        // 32 wide frame, 64 pulsing frame, and 8 adds the top emblem to 16, 32 or 64. Example: 29
        // = 16 + 8 + 4 + 1. The logo image is loaded on the first call; a failure leaves it null.
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/BUZZ_logo_small.png");
            }
        } catch (Exception e) {}
        
        if ((layers & 1) != 0) {
            for (int i = 0; i < 21; i++) {
                // Draws 21 bands spaced 21 pixels apart but 22 tall, so neighbours overlap by one
                // row. They reach 441 pixels to cover the 432-pixel height, with blue rising from
                // 0 to 200 in steps of 10.
                g.setColor(0, 0, 200 * i / 20);
                g.fillRect(0, i * 21, 240, 22);
            }
        }
        
        if ((layers & 2) != 0) {
            // Draws the strip at scroll - step, scroll and scroll + step, where step is
            // frameInfo[41][3], in two rows, so the tiles still cover the width while the phase
            // runs from 0 to step - 1.
            int scroll = GameLoop.frameCount % FontManager.frameInfo[41][3];
            FontManager.drawSprite(18, scroll, 0, 0, 0);
            FontManager.drawSprite(18, scroll, FontManager.frameInfo[41][4], 0, 0);
            FontManager.drawSprite(18, scroll - FontManager.frameInfo[41][3], 0, 0, 0);
            FontManager.drawSprite(18, scroll - FontManager.frameInfo[41][3], FontManager.frameInfo[41][4], 0, 0);
            FontManager.drawSprite(18, scroll + FontManager.frameInfo[41][3], 0, 0, 0);
            FontManager.drawSprite(18, scroll + FontManager.frameInfo[41][3], FontManager.frameInfo[41][4], 0, 0);
        }
        
        if ((layers & 4) != 0) {
            // every 20 frames burst 20 particles from a random point
            if (GameLoop.frameCount % 20 == 0) {
                // Origins are chosen as 0 to 239 and 0 to 431, then shifted left 16 bits, the same
                // scale as the 65536-wide random spread added to each velocity.
                int originX = Math.abs(GameCanvas.random.nextInt() % 240) << 16;
                int originY = Math.abs(GameCanvas.random.nextInt() % 432) << 16;
                int color = particleColors[colorCursor++ % particleColors.length];
                for (int i = 0; i < 20; i++) {
                    // The 20 directions are spread over the 512-entry sine table: 0, 25, 51, 76
                    // and so on. The second lookup is offset by 127 entries.
                    int angle = i * 512 / 20;
                    int sine = FontManager.sineTable[angle % 512] * 3;
                    int cosine = FontManager.sineTable[(angle + 127) % 512] * 3;
                    int velocityX = cosine + GameCanvas.random.nextInt() % 65536;
                    int velocityY = sine + GameCanvas.random.nextInt() % 65536;
                    FontManager.spawnParticle(originX, originY, velocityX, velocityY, velocityX >> 5, (velocityY >> 5) - 3000,
                        (byte) 28, color, (byte) 1);
                }
            }
            FontManager.drawParticles(g, true);
        }
        
        if ((layers & 0x10) != 0) {
            FontManager.drawSprite(20, (-FontManager.frameInfo[20][3] >> 1) + FontManager.frameInfo[19][5], 0, 0, 0);
            FontManager.drawSprite(19, (FontManager.frameInfo[20][3] >> 1) + FontManager.frameInfo[19][3] - FontManager.frameInfo[19][5], 0, 0, 2);
            if ((layers & 8) != 0) {
                FontManager.drawSprite(3, 40, 54, 0, konamiEntered ? 3 : 0);
            }
        }
        
        if ((layers & 0x20) != 0) {
            int start = 60 - FontManager.frameInfo[19][5];
            int end = 180 + FontManager.frameInfo[19][5];
            // Tiles sprite 20 from start to end. The last tile is shifted left so it ends exactly
            // at end. Example: start 50, end 190, tile 32 gives x of 50, 82, 114, 146 and 178; the
            // last is moved by -20 to 158.
            for (int x = start; x < end; x += FontManager.frameInfo[20][3]) {
                int shift = 0;
                if (x + FontManager.frameInfo[20][3] > end) {
                    shift = -(x + FontManager.frameInfo[20][3] - end);
                }
                FontManager.drawSprite(20, x + shift, 0, 0, 0);
            }
            FontManager.drawSprite(19, 60 - FontManager.frameInfo[19][3] + FontManager.frameInfo[19][5], 0, 0, 0);
            FontManager.drawSprite(19, 180 + FontManager.frameInfo[19][3] - FontManager.frameInfo[19][5], 0, 0, 2);
            if ((layers & 8) != 0) {
                // In state 61, or while GameScreen.buttonCooldown is 1, the loaded logo image is
                // drawn instead of sprite 2.
                if (GameLoop.currentState != 61 && GameScreen.buttonCooldown != 1) {
                    FontManager.drawSprite(2, 120, panelTopY - 15, 0, konamiEntered ? 3 : 0);
                } else {
                    g.drawImage(logoImage, 120, 32, 3);
                }
            }
        }
        
        if ((layers & 0x40) != 0) {
            int phase = GameLoop.frameCount * 2 % 200;
            // With the phase running over even values 0 to 198, the alpha falls from 255 to 157,
            // jumps to 155 at phase 100 and rises to 253, so it repeats every 100 frames.
            int alpha = phase < 100 ? 255 - phase : 55 + phase;
            FontManager.fillAlphaRect(g, 60 - FontManager.frameInfo[19][5], 0, 120 + (FontManager.frameInfo[19][5] << 1), 432, 1852825, alpha);
            FontManager.drawSprite(19, 60 - FontManager.frameInfo[19][3] + FontManager.frameInfo[19][5], 0, 0, 0);
            FontManager.drawSprite(19, 180 + FontManager.frameInfo[19][3] - FontManager.frameInfo[19][5], 0, 0, 2);
            if ((layers & 8) != 0) {
                // This is the last layer, so returning after the logo skips nothing.
                if (GameLoop.currentState == 61 || GameScreen.buttonCooldown == 1) {
                    g.drawImage(logoImage, 120, 32, 3);
                    return;
                }
                FontManager.drawSprite(2, 120, panelTopY - 15, 0, konamiEntered ? 3 : 0);
            }
        }
    }

    /**
     * Draws the current state. Cases that break rather than return share the tail: background 74
     * (64 + 8 + 2), the heading box and the list. Paged screens draw their own layers and return.
     */
    public static void paint(Graphics g) {
        switch (GameLoop.currentState) {
            case 59: {
                // Example: stateFrames 45 gives index 1; anything from 60 up is clamped to 2, the
                // last entry.
                int index = GameLoop.stateFrames;
                index = index / 30;
                
                if (index >= splashColors.length) {
                    index = splashColors.length - 1;
                }
                
                g.setColor(splashColors[index]);
                g.fillRect(0, 0, 240, 432);
                
                // Only the middle entry is centred on the screen; the first and last sprites are
                // drawn at the top-left corner.
                if (index < splashColors.length - 1 && index != 0) {
                    FontManager.drawSprite(splashSprites[index], 120, 216, 0, 0);
                    return;
                }
                FontManager.drawSprite(splashSprites[index], 0, 0, 0, 0);
                return;
            }
            
            case 60:
            case 61:
                // 41 = 32 + 8 + 1: gradient, wide frame and emblem behind the list.
                drawBackground(g, 41);
                drawMessageBox(g);
                ReelPicker.paint(g);
                GameLoop.updateSoftKeys(9, -1);
                return;
                
            case 62:
                // Painting the main menu resets both page cursors, then falls through to the
                // shared list drawing.
                currentWordIndex = 0;
                helpPage = 0;
                break;
            
            case 63:
            case 64:
            case 68:
            case 69:
            case 71:
            case 73:
            case 75:
            case 82:
                break;
                
            case 66: {
                drawBackground(g, 29);
                
                int yPos = creditsY;
                for (int i = 0; i < levelWords[currentWordIndex].length; i++) {
                    FontManager.drawString(g, 0, GameLoop.versionedStrings[levelWords[currentWordIndex][i]], 
                        120 + (FontManager.frameInfo[20][3] >> 2), yPos, 2, 17, -1);
                    yPos += FontManager.fontHeights[0];
                }
                
                // Shows the page counter, for example "2/3" on the second of three pages.
                String counter = currentWordIndex + 1 + "/" + levelWords.length;
                FontManager.drawString(g, 0, counter, 120, 431, 2, 64, -1);
                
                if (konamiEntered) {
                    FontManager.drawString(g, 1, "CHEAT OK!!!", 1, 1, 1, 20, -1);
                }
                
                // The arrow positions are assigned before the blink test, so handleInput's hit
                // boxes stay valid on frames where the arrows are hidden; the arrows show on 3 of
                // every 4 frames.
                arrowLeftX = 90;
                arrowLeftY = 432 - (FontManager.spriteHeights[0] >> 1);
                if (currentWordIndex > 0 && (GameLoop.frameCount & 3) >= 1) {
                    FontManager.drawSprite(16, arrowLeftX + 15, arrowLeftY, 0, 0);
                }
                
                arrowRightX = 150;
                arrowRightY = 432 - (FontManager.spriteHeights[0] >> 1);
                if (currentWordIndex < levelWords.length - 1 && (GameLoop.frameCount & 3) >= 1) {
                    FontManager.drawSprite(17, arrowRightX + 5, arrowRightY, 0, 0);
                }
                
                GameLoop.updateSoftKeys(-1, 10);
                return;
            }
                
            case 67: {
                drawBackground(g, 29);
                
                // Uses the same strings, shades and width as the wrapText call that set helpY, so
                // the drawn block matches the centring computed there.
                FontManager.drawTextBlock(g, helpPages[helpPage], GameLoop.versionedStrings, 
                    helpShades[helpPage], FontManager.frameInfo[20][3] - 1, helpY, 
                    240 - FontManager.frameInfo[20][3] - 10, 0, 2, helpLineHeight, 20, -1, false, true);
                
                String pageText = helpPage + 1 + "/" + helpPages.length;
                FontManager.drawString(g, 0, pageText, 120, 431, 2, 65, -1);
                
                arrowLeftX = 90;
                arrowLeftY = 432 - (FontManager.spriteHeights[0] >> 1);
                if (helpPage > 0 && (GameLoop.frameCount & 3) >= 1) {
                    FontManager.drawSprite(16, arrowLeftX, arrowLeftY, 0, 0);
                }
                
                arrowRightX = 150;
                arrowRightY = 432 - (FontManager.spriteHeights[0] >> 1);
                if (helpPage < helpPageCount - 1 && (GameLoop.frameCount & 3) >= 1) {
                    FontManager.drawSprite(17, arrowRightX, arrowRightY, 0, 0);
                }
                
                GameLoop.updateSoftKeys(-1, 10);
                return;
            }
            
            case 70: {
                drawBackground(g, 5);
                
                if (GameScreen.slotCount > 1) {
                    for (int slotIdx = 0; slotIdx < GameScreen.slotCount; slotIdx++) {
                        // Spreads the slots evenly. Example: two slots give 180 / 3 + 4 = 64, so x
                        // is 120 and 184; four slots give x of 96, 136, 176 and 216.
                        int xPos = 56 + ((180 / (GameScreen.slotCount + 1)) + 4) * (slotIdx + 1);
                        
                        // A slot shows "?" when its character is not yet fixed: it is the current
                        // or a later player, no final wipe is running (editTimer under 100), and
                        // the current player is still in the character phase.
                        if (slotIdx >= currentPlayer && 
                            (!GameLoop.wipeOpening || editTimer >= 100) && 
                            (slotIdx != currentPlayer || isEditing)) {
                            FontManager.drawString(g, 2, "?", xPos + 1, wordListY + 1, 0, 3, -1);
                        } else {
                            FontManager.drawSpriteScaled(21 + GameScreen.resultsArray[slotIdx], xPos + 1, 
                                wordListY + 1, 128, 128, 255, 0);
                        }
                        
                        g.setColor(150, 150, 150);
                        if (slotIdx == currentPlayer && GameLoop.frameCount % 10 < 5) {
                            g.setColor(255, 255, 255);
                        }
                        
                        g.drawRect(xPos - (cellSize >> 2), wordListY - (cellSize >> 2), 
                            cellSize >> 1, cellSize >> 1);
                        
                        // Names are shown for finished players, and for all players during the
                        // final wipe that starts the level.
                        if (slotIdx < currentPlayer || (GameLoop.wipeOpening && editTimer < 100)) {
                            FontManager.drawString(g, 0, wordHistory[slotIdx], xPos, 
                                wordListY + (cellSize >> 2) + 3, 1, 17, -1);
                        }
                    }
                }
                
                int submitRow = 166;
                drawShadowBar(g, 135, submitRow, cellSize);
                FontManager.drawSprite(21 + GameScreen.resultsArray[currentPlayer], 135, submitRow, 0, 0);
                
                // The selectors blink during the confirm countdown because they are skipped on odd
                // editTimer values. The slide offset moves one pixel per drawn frame toward 0.
                if (isEditing && (editTimer & 1) == 0) {
                    int leftSlide = 0;
                    int rightSlide = 0;
                    
                    if (slideOffset < 0) {
                        leftSlide = slideOffset;
                        slideOffset++;
                    }
                    if (slideOffset > 0) {
                        rightSlide = slideOffset;
                        slideOffset--;
                    }
                    
                    ReelPicker.drawSelector(g, 135, submitRow - (cellSize >> 1) - 27 + leftSlide, 
                        cellSize - (cellSize >> 2) - leftSlide, 2);
                    ReelPicker.drawSelector(g, 135, submitRow + (cellSize >> 1) + 27 + rightSlide, 
                        cellSize - (cellSize >> 2) + rightSlide, 3);
                }
                
                // In the letter phase, a black band with grey rules covers the lower area, and a
                // labelled panel sits above the letters.
                if (!isEditing) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, gridY - 25, 240, gridHeight + 60);
                    g.setColor(150, 150, 150);
                    g.fillRect(0, gridY - 1 - 25, 240, 1);
                    g.fillRect(0, gridY + gridHeight + 30, 240, 1);
                    
                    drawPanel(g, 135, gridY - 30, 144, FontManager.fontHeights[1], GameLoop.firstStrings[17]);
                }
                
                // Letters sit 39 pixels apart from x 77 and blink on odd editTimer values while a
                // name confirm counts down.
                for (int i = 0; i < 4; i++) {
                    if (isEditing || (editTimer & 1) != 1) {
                        FontManager.drawString(g, 2, alphabet[letterSelections[i]], 77 + i * 39, 
                            letterRowY, 0, 3, -1);
                        
                        // paint also handles taps here: a hit on a letter moves selectedIndex, and
                        // in the letter phase hits 35 pixels above or below it set the tap flags
                        // that handleInput consumes.
                        if (GameCanvas.isPointerIn(65 + i * 39 - 5, letterRowY - 12, 89 + i * 39 + 5, letterRowY + (FontManager.fontHeights[2] >> 1), true)) {
                            selectedIndex = i;
                        }
                        
                        if (!isEditing) {
                            if (GameCanvas.isPointerIn(77 + i * 39 - 1 - 12, letterRowY - (FontManager.fontHeights[2] >> 1) - 35, 
                                77 + i * 39 - 1 - 12 + 23, letterRowY - (FontManager.fontHeights[2] >> 1) - 35 + 35, true)) {
                                selectedIndex = i;
                                letterUpTapped = true;
                            }
                            if (GameCanvas.isPointerIn(77 + i * 39 - 1 - 12, letterRowY - 1 + (FontManager.fontHeights[2] >> 1), 
                                77 + i * 39 - 1 - 12 + 23, letterRowY - 1 + (FontManager.fontHeights[2] >> 1) + 35, true)) {
                                selectedIndex = i;
                                letterDownTapped = true;
                            }
                            
                            FontManager.drawSprite(201, 77 + i * 39 - 1 - 12, letterRowY - (FontManager.fontHeights[2] >> 1) - 35, 0, 0);
                            FontManager.drawSprite(201, 77 + i * 39 - 1 - 12, letterRowY - 1 + (FontManager.fontHeights[2] >> 1), 0, 1);
                        }
                    }
                }
                
                // Layers 16 and 8 are drawn after the letters, so the frame and emblem sit on top.
                drawBackground(g, 24);
                
                // When the name is blocked, a notice from firstStrings[72] is shown and the left
                // soft key is dropped.
                if (!hasInput && !isEditing) {
                    GameLoop.updateSoftKeys(-1, 10);
                    FontManager.drawString(g, 0, GameLoop.firstStrings[72], 144, gridY + gridHeight + FontManager.fontHeights[0], 1, 3, -1);
                    return;
                }
                GameLoop.updateSoftKeys(12, 10);
                return;
            }
            
            case 76: {
                // Row offset 8 picks the second row set in the cell tables and in
                // GameScreen.roundTypeNames.
                byte offset = (byte)(alternateSet ? 8 : 0);
                drawBackground(g, 3);
                FontManager.drawString(g, 2, GameLoop.firstStrings[34], 120, headerY - 1, 0, 65, -1);
                
                String name = "-" + GameLoop.firstStrings[alternateSet ? 1 : 0] + "-";
                FontManager.drawString(g, 0, name, 120, headerY + 1, 1, 17, -1);
                
                GameScreen.drawSplitFrame(g, 15, row1Y, 210, rowHeight);
                FontManager.drawSprite(152 + currentFrameIndex + (alternateSet ? 2 : 0), 30 + (rowHeight >> 1), 
                    row1Y + (rowHeight >> 1), 0, 0);
                
                String desc = GameLoop.langStrings[GameScreen.roundTypeNames[currentFrameIndex + offset][0]] + 
                    " " + GameLoop.langStrings[GameScreen.roundTypeNames[currentFrameIndex + offset][1]];
                FontManager.drawString(g, 0, desc, 209, row1Y + (rowHeight >> 1), 1, 10, -1);
                
                if ((GameLoop.frameCount & 3) >= 1) {
                    arrowLeftX = 26;
                    arrowLeftY = row1Y + (rowHeight >> 1);
                    arrowRightX = 214;
                    arrowRightY = row1Y + (rowHeight >> 1);
                    FontManager.drawSprite(16, arrowLeftX, arrowLeftY, 0, 0);
                    FontManager.drawSprite(17, arrowRightX, arrowRightY, 0, 0);
                }
                
                GameScreen.drawSplitFrame(g, 15, row2Y, 210, row2Height);
                
                // Shrinks the cell when it is taller than the line allows. Example: cellSize2 40
                // with a 30-pixel limit gives scale 256 * 30 / 40 = 192, and the sprite is drawn
                // scaled.
                int displaySize = cellSize2;
                int scale = 256;
                int maxSize = rowCellHeight - 13;
                
                if (displaySize > maxSize) {
                    scale = (256 * maxSize) / displaySize;
                    displaySize = maxSize;
                }
                
                for (int i = 0; i < 3; i++) {
                    // Even lines slide right by animIndex and odd lines slide left, meeting at 0
                    // as handleInput decays it.
                    int slide = (i & 1) == 0 ? animIndex : -animIndex;
                    int yPos = row2Y + i * rowCellHeight + (rowCellHeight >> 1);
                    
                    FontManager.drawString(g, 1, String.valueOf(cellValue[currentFrameIndex + offset][i]), 
                        210 + slide, yPos, 0, 10, -1);
                    
                    FontManager.drawString(g, 1, cellText[currentFrameIndex + offset][i], 
                        30 + slide + displaySize + 4, yPos, 0, 6, -1);
                    
                    FontManager.drawGradientBox(g, 30 + slide, yPos - (displaySize >> 1), displaySize, displaySize,
                        48, 0, 160, 16, 8, 80, 8);
                    
                    if (cellPhrase[currentFrameIndex + offset][i] != -1) {
                        if (scale == 256) {
                            FontManager.drawSprite(27 + cellPhrase[currentFrameIndex + offset][i], 
                                30 + slide + (displaySize >> 1), yPos, 0, 0);
                        } else {
                            FontManager.drawSpriteScaled(27 + cellPhrase[currentFrameIndex + offset][i], 
                                30 + slide + (displaySize >> 1), yPos, scale, scale, 255, 0);
                        }
                    }
                    
                    g.setColor(255, 255, 255);
                    g.drawRect(30 + slide, yPos - (displaySize >> 1), displaySize - 1, displaySize - 1);
                }
                
                GameLoop.updateSoftKeys(-1, 10);
                return;
            }
            
            case 77: {
                drawBackground(g, 5);
                FontManager.drawString(g, 2, GameLoop.firstStrings[49], 120, headerY - 1, 0, 65, -1);
                GameScreen.drawSplitFrame(g, 15, 54, 210, 324);
                
                int i = 0;
                while (i < 2) {
                    int yPos = i == 0 ? 54 + FontManager.fontHeights[0] : 216;
                    
                    // Page p shows strings 51 + 2p and 52 + 2p with awardsWon flags 2p and 2p + 1
                    // and descriptions 10 higher. Example: page 2 shows strings 55 and 56 with
                    // descriptions 65 and 66.
                    short name = (short) (51 + i + awardsPage * 2);
                    FontManager.drawString(g, 0, GameLoop.firstStrings[name], 30, yPos, 2, 518, -1);
                    
                    if (awardsWon[name - 51]) {
                        String answered = GameLoop.firstStrings[71];
                        FontManager.drawString(g, 0, answered, 210, yPos, 2, 10, -1);
                    }
                    
                    short descStr = (short)(name + 10);
                    short[] descIndex = { descStr };
                    FontManager.drawTextBlock(g, descIndex, GameLoop.firstStrings, null, 30, yPos + FontManager.fontHeights[1], 
                        180, 0, 2, lineHeight, 6, -1, false, true);
                    
                    i++;
                }
                
                int footerY = 378 - FontManager.fontHeights[0];
                // The arrows are spaced by the width of four W characters around the page counter.
                int markerWidth = FontManager.stringWidth(0, "WWWW", 2);
                String pages = awardsPage + 1 + "/" + 5;
                FontManager.drawString(g, 0, pages, 120, footerY, 2, 3, -1);
                
                if ((GameLoop.frameCount & 3) >= 1) {
                    arrowLeftX = 120 - (markerWidth >> 1);
                    arrowLeftY = footerY;
                    arrowRightX = 120 + (markerWidth >> 1);
                    arrowRightY = footerY;
                    FontManager.drawSprite(16, arrowLeftX, arrowLeftY, 0, 0);
                    FontManager.drawSprite(17, arrowRightX, arrowRightY, 0, 0);
                }
                
                GameLoop.updateSoftKeys(-1, 10);
                return;
            }
            
            case 78:
            case 79:
            case 80: {
                // This matches the enterScreen case that skips straight to state 81, so nothing is
                // drawn for that frame.
                if (ConfigManager.promoType == 1 && ConfigManager.promoStyle == 0) {
                    return;
                }
                
                drawBackground(g, 6);
                // Anchors the wrapped promo text above the bottom, one font line per wrapped line
                // plus one spare. With an image, the text starts below it at 324 plus one line
                // instead.
                int yBase = 432 - FontManager.fontHeights[0] * (FontManager.wrappedLineCount + 1);
                
                if (ConfigManager.promoType == 1) {
                    if (ConfigManager.promoHasImage) {
                        FontManager.drawSprite(200, 0, 216 - ((Image) FontManager.resources[57][0]).getHeight() / 2, 0, 0);
                        yBase = 324 + FontManager.fontHeights[0];
                    }
                    FontManager.drawTextBlock(g, new short[]{0}, ConfigManager.promoTexts, null, 120, yBase, 228, 
                        0, 2, FontManager.fontHeights[0], 3, -1, false, true);
                } else {
                    // Promo page images are sprites 197 onward, centred vertically by the height
                    // of resources[57 + scrollOffset]; the counter shows page/count, for example
                    // "1/3".
                    FontManager.drawSprite(197 + scrollOffset, 0, 216 - ((Image) FontManager.resources[57 + scrollOffset][0]).getHeight() / 2, 0, 0);
                    int footerY = 432 - FontManager.spriteHeights[0] + 1;
                    String scroll = scrollOffset + 1 + "/" + (scrollMax + 1);
                    
                    FontManager.drawString(g, 0, scroll, 120, footerY, 2, 3, -1);
                    arrowLeftX = 90;
                    arrowLeftY = footerY;
                    if (scrollOffset > 0 && (GameLoop.frameCount & 3) >= 1) {
                        FontManager.drawSprite(16, arrowLeftX, arrowLeftY, 0, 0);
                    }
                    
                    arrowRightX = 150;
                    arrowRightY = footerY;
                    if (scrollOffset < scrollMax && (GameLoop.frameCount & 3) >= 1) {
                        FontManager.drawSprite(17, arrowRightX, arrowRightY, 0, 0);
                    }
                }
                
                GameScreen.drawSplitFrame(g, 15, 3, 210, FontManager.fontHeights[0]);
                FontManager.drawString(g, 0, ConfigManager.promoTexts[1], 120, (FontManager.fontHeights[0] >> 1) + 3, 2, 3, -1);
                
                if (ConfigManager.promoPlacement == 1) {
                    if (ConfigManager.promoStyle == 1) {
                        GameLoop.updateSoftKeys(-1, 10);
                        return;
                    }
                    GameLoop.updateSoftKeys(9, 10);
                    return;
                }
                GameLoop.updateSoftKeys(9, -1);
                return;
            }
            
            case 81: {
                if (!GameLoop.gameStarted) {
                    drawBackground(g, 6);
                    GameScreen.drawSplitFrame(g, 15, 3, 210, FontManager.fontHeights[0]);
                    FontManager.drawString(g, 0, ConfigManager.promoTexts[1], 120, (FontManager.fontHeights[0] >> 1) + 3, 2, 3, -1);
                    GameScreen.drawSplitFrame(g, -5, FontManager.fontHeights[0] << 1, 250, FontManager.fontHeights[0] * (FontManager.wrappedLineCount + 1));
                    
                    short[] columns = { 0 };
                    // promoLinkMode 0 also draws string 2 under string 0.
                    if (ConfigManager.promoLinkMode == 0) {
                        columns = new short[]{ 0, 2 };
                    }
                    
                    FontManager.drawTextBlock(g, columns, ConfigManager.promoTexts, null, 120, FontManager.fontHeights[0] * 3, 200, 0, 1, FontManager.fontHeights[0], 3, -1, false, true);
                    ReelPicker.paint(g);
                    
                    if (ConfigManager.promoPlacement == 1) {
                        GameLoop.updateSoftKeys(9, 10);
                        return;
                    }
                    GameLoop.updateSoftKeys(9, -1);
                    return;
                }
                
                // After gameStarted, the list is replaced by the logo and three lines from
                // GameLoop.endMessages under the promo text.
                drawBackground(g, 1);
                
                if (GameCanvas.logoImage != null) {
                    g.drawImage(GameCanvas.logoImage, 120 - GameCanvas.logoImage.getWidth() / 2, 0, 0);
                }
                
                GameScreen.drawSplitFrame(g, -5, (FontManager.fontHeights[0] << 1) + FontManager.fontHeights[0] * 4, 250, FontManager.fontHeights[0] * 9);
                
                short[] cols = { 0 };
                if (ConfigManager.promoLinkMode == 0) {
                    cols = new short[]{ 0, 2 };
                }
                
                FontManager.drawTextBlock(g, cols, ConfigManager.promoTexts, null, 120, FontManager.fontHeights[0] * 7, 200, 0, 1, FontManager.fontHeights[0], 3, -1, false, true);
                FontManager.drawString(g, 0, GameLoop.endMessages[5], 120, 216, 2, 3, -1);
                FontManager.drawString(g, 0, GameLoop.endMessages[3], 120, 216 + FontManager.fontHeights[0], 2, 3, -1);
                FontManager.drawString(g, 0, GameLoop.endMessages[6], 120, 216 + FontManager.fontHeights[0] * 2, 2, 3, -1);
                
                if (ConfigManager.promoPlacement == 1) {
                    GameLoop.updateSoftKeys(9, 10);
                    return;
                }
                GameLoop.updateSoftKeys(9, -1);
                return;
            }
            
            case 83: {
                drawBackground(g, 29);
                // When the round type is locked, 256 is OR'd into the anchor flags of the name
                // text, and the locked notice and single soft key are shown.
                int isLocked = 0;
                
                if (!entryUnlocked[GameScreen.roundType]) {
                    isLocked = 256;
                }
                
                g.setColor(0, 0, 0);
                g.fillRect(0, panelY, 240, panelHeight);
                g.setColor(150, 150, 150);
                g.fillRect(0, panelY - 1, 240, 1);
                g.fillRect(0, panelY + panelHeight, 240, 1);
                
                drawPanel(g, 120, panelY, 210, FontManager.fontHeights[1], GameLoop.firstStrings[42]);
                
                String text = GameLoop.langStrings[GameScreen.roundTypeNames[GameScreen.roundType][0]] + 
                    " " + GameLoop.langStrings[GameScreen.roundTypeNames[GameScreen.roundType][1]];
                FontManager.drawString(g, 1, text, 120, 216, 0, 3 | isLocked, -1);
                
                if ((GameLoop.frameCount & 3) >= 1) {
                    // The arrows sit 15 pixels outside the measured width of the round name, so
                    // the tap boxes in handleInput follow the text length.
                    arrowLeftX = 120 - (FontManager.stringWidth(1, text, 0) >> 1) - 15;
                    arrowLeftY = 216;
                    arrowRightX = 120 + (FontManager.stringWidth(1, text, 0) >> 1) + 15;
                    arrowRightY = 216;
                    FontManager.drawSprite(16, arrowLeftX, arrowLeftY, 0, 0);
                    FontManager.drawSprite(17, arrowRightX, arrowRightY, 0, 0);
                }
                
                if (!entryUnlocked[GameScreen.roundType]) {
                    FontManager.drawString(g, 0, GameLoop.firstStrings[44], 237, panelY + panelHeight - 2, 2, 72, -1);
                }
                
                if (entryUnlocked[GameScreen.roundType]) {
                    GameLoop.updateSoftKeys(9, 10);
                    return;
                }
                GameLoop.updateSoftKeys(-1, 10);
                return;
            }
            
            case 84: {
                drawBackground(g, 29);
                
                int i = 0;
                // Reveals one line per frame of bonusTimer: line i appears once bonusTimer exceeds
                // i, each on its own font-0 row.
                while (i < levelWords[bonusPage].length && bonusTimer > i) {
                    String word = GameLoop.versionedStrings[levelWords[bonusPage][i]];
                    int yPos = (i + 1) * FontManager.fontHeights[0];
                    FontManager.drawString(g, 0, word, 85, yPos, 2, 80, -1);
                    i++;
                }
                
                GameLoop.updateSoftKeys(12, 10);
                return;
            }
            
            case 85:
                drawBackground(g, 45);
                ReelPicker.paint(g);
                GameLoop.updateSoftKeys(9, -1);
                return;
                
            default:
                return;
        }
        
        // Shared tail for list states: soft key 10 is shown for every list but the main menu.
        drawBackground(g, 74);
        drawMessageBox(g);
        ReelPicker.paint(g);
        if (GameLoop.currentState == 62) {
            GameLoop.updateSoftKeys(9, -1);
            return;
        }
        GameLoop.updateSoftKeys(9, 10);
    }

    /**
     * Draws a band of the given width centred on (x, y), with the label centred on it. Under the
     * fill, outer rules one pixel beyond the band's top and bottom carry the gradient.
     */
    private static void drawPanel(Graphics g, int x, int y, int width, int height, String label) {
        int color1 = 9868950;
        int color2 = 1052688;
        
        int posX = x - (width / 2);
        int posY = y - (height / 2);
        
        // Outer border
        g.setColor(color1);
        // The border fill is 3 pixels taller on each side than the content height; the inner
        // rounded fill is inset 12 pixels on each side.
        g.fillRect(posX, posY - 3, width, height + 6);
        
        // Inner fill
        g.setColor(color2);
        g.fillRoundRect(posX + 12, posY, width - 24, height, 3, 3);
        g.fillRect(posX + 1, posY - 3 - 1, width - 2, 1);
        g.fillRect(posX + 1, posY + 3 + height, width - 2, 1);
        
        // Gradient decoration
        for (int i = 0; i < 19; i++) {
            // Draws 19 segments, each width / 20 wide, blending with weights 0 to 216 in steps of
            // 12. The top rule runs from the left and the bottom rule from the right. Example:
            // width 210 gives segments 10 pixels wide.
            g.setColor(FontManager.blendColor(color1, color2, i * 12));
            g.fillRect(posX + 1 + (width / 20) * i, posY - 3 - 1, width / 20, 1);
            g.fillRect(posX + width - 1 - (width / 20) * (i + 1), posY + 3 + height, width / 20, 1);
        }
        
        // Label text
        if (label != null) {
            FontManager.drawString(g, 1, label, x, y + 1, 0, 3, -1);
        }
    }

    /**
     * Draws the boxed wrapped heading if messageLines[0] is set, else the single-line title. It
     * uses FontManager.wrappedLineCount, so the heading must have been the most recent wrapText
     * call.
     */
    private static void drawMessageBox(Graphics g) {
        if (messageLines[0] != null) {
            g.setColor(55, 40, 75);
            g.fillRect(0, messageY, 240, messageHeight);
            g.setColor(128, 100, 167);
            g.fillRect(0, messageY, 240, 1);
            g.fillRect(0, messageY + messageHeight - 1, 240, 1);
            
            // Centres the lines in the box. Example: messageY 100, lineHeight 14, messageHeight 30
            // and two lines give 100 + 22 - 14 = 108.
            int textY = messageY + (lineHeight + messageHeight >> 1) - (lineHeight * FontManager.wrappedLineCount) / 2;
            FontManager.drawTextBlock(g, messageWidths, messageLines, null, 120, textY, 230, 1, 0, lineHeight, 3, -1, false, true);
        } else if (currentMessage != null) {
            FontManager.drawString(g, 2, currentMessage, 120, messageY + (messageHeight >> 1), 2, 3, -1);
        }
    }

    /**
     * Draws a light square 10 percent larger than size, with a one-pixel grey outline, then ten
     * grey stripes from 140 down to 68 inside size. Example: size 60 gives a 66-pixel square and
     * 7-pixel stripes that overlap by one row.
     */
    private static void drawShadowBar(Graphics g, int x, int y, int size) {
        int shadowOffset = size / 10;
        g.setColor(200, 200, 200);
        g.fillRect(x - (size + shadowOffset >> 1), y - (size + shadowOffset >> 1), 
            (size + shadowOffset), (size + shadowOffset));
        
        g.setColor(150, 150, 150);
        g.fillRect(x - (size + shadowOffset >> 1) - 1, y - (size + shadowOffset >> 1), 1, (size + shadowOffset));
        g.fillRect(x + (size + shadowOffset >> 1) + 0, y - (size + shadowOffset >> 1), 1, (size + shadowOffset));
        g.fillRect(x - (size + shadowOffset >> 1), y - (size + shadowOffset >> 1) - 1, (size + shadowOffset), 1);
        g.fillRect(x - (size + shadowOffset >> 1), y + (size + shadowOffset >> 1), (size + shadowOffset), 1);
        
        for (int i = 0; i < 10; i++) {
            int grayValue = 140 - (i << 3);
            g.setColor(grayValue, grayValue, grayValue);
            g.fillRect(x - (size >> 1), y - (size >> 1) + size * i / 10, size, size / 10 + 1);
        }
    }
    // endregion

    // region Helper Methods
    private static void unlockAll() {
        // Unlocks every round type, writes record 1, and sets konamiEntered, which stops further
        // checks in state 66 and changes the emblem frame.
        for (int i = 0; i < entryUnlocked.length; i++) {
            entryUnlocked[i] = true;
        }
        ConfigManager.saveRecord(1);
        konamiEntered = true;
    }

    /**
     * Keeps the right music playing: listed menu states need track 1 and state 70 needs track 2.
     * If that player slot is null, playback is stopped and the track started. Other states are
     * left alone.
     */
    private static void ensureAssets() {
        switch (GameLoop.currentState) {
            case 62:
            case 63:
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
            case 71:
            case 73:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
                if (AudioManager.players[1] == null) {
                    AudioManager.stop();
                    AudioManager.play((byte)1, 0);
                }
                break;
            case 70:
                if (AudioManager.players[2] == null) {
                    AudioManager.stop();
                    AudioManager.play((byte)2, 0);
                }
                break;
            default:
                break;
        }
    }
    // endregion
}

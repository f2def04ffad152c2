/*
 * Checks ConfigManager against the packaged resources and the shipped JAD. String sections land in
 * GameLoop's three string arrays, and a question bank loads into an array the caller supplies.
 * Records 1 and 2 write menu and canvas settings and read them back. The promotion settings decide
 * the extra menu pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Strings, records, the promotion settings of the shipped JAD and the "more games" pages. */
public class ConfigManagerTest
{
	@Test
	public void stringSectionsLoadAtTheirOffsets() throws Exception
	{
		GameHarness.start();
		assertEquals("Warm", GameLoop.langStrings[0]);
		assertEquals("Round", GameLoop.langStrings[16]);
		assertEquals("Single Player", GameLoop.firstStrings[0]);
		assertEquals("That name is taken", GameLoop.firstStrings[72]);
		assertEquals("QUIZ TIME", GameLoop.versionedStrings[0]);
		assertEquals("Version 1.0.0", GameLoop.versionedStrings[3]);
		// The array is far larger than the bank; bank[30] staying null shows that loading stops at
		// the end of the section without filling the rest.
		String[] bank = new String[500];
		ConfigManager.loadStrings(3, bank, null);
		assertEquals("What is the capital city of Australia?", bank[0]);
		assertEquals("Canberra", bank[1]);
		assertNull(bank[30]);
	}

	@Test
	public void recordsReadBackWhatWasWritten() throws Exception
	{
		GameHarness.start();
		MenuScreen.entryUnlocked[5] = true;
		MenuScreen.cellText[9][1] = "ZED";
		MenuScreen.cellValue[9][1] = 1234;
		MenuScreen.cellPhrase[9][1] = 4;
		MenuScreen.awardsWon[7] = true;
		GameCanvas.vibraEnabled = false;
		// Both records are saved because the checked fields are spread across them; which record
		// holds which field is not tested here.
		ConfigManager.saveRecord(1);
		ConfigManager.saveRecord(2);
		// Each field is reset between save and load, so every assertion below proves its value
		// came back from the record and not from memory.
		MenuScreen.entryUnlocked[5] = false;
		MenuScreen.cellText[9][1] = "";
		MenuScreen.cellValue[9][1] = 0;
		MenuScreen.cellPhrase[9][1] = 0;
		MenuScreen.awardsWon[7] = false;
		GameCanvas.vibraEnabled = true;
		ConfigManager.loadRecord(1);
		ConfigManager.loadRecord(2);
		assertTrue(MenuScreen.entryUnlocked[5]);
		assertEquals("ZED", MenuScreen.cellText[9][1]);
		assertEquals(1234, MenuScreen.cellValue[9][1]);
		assertEquals(4, MenuScreen.cellPhrase[9][1]);
		assertTrue(MenuScreen.awardsWon[7]);
		assertFalse(GameCanvas.vibraEnabled);
	}

	@Test
	public void moreGamesLeadsThroughItsPagesToTheOffer() throws Exception
	{
		GameHarness.toMenu();
		assertEquals(2, ConfigManager.promoType);
		assertEquals(1, ConfigManager.promoPlacement);
		assertEquals("More Games", ConfigManager.promoTexts[1]);
		assertEquals("http://localhost/full-game", ConfigManager.promoLinks[3]);
		GameHarness.openMenuItem(79);
		// Two RIGHT presses take the page index from 0 to 2, where FIRE opens state 81.
		GameHarness.press(GameHarness.RIGHT, GameHarness.RIGHT);
		GameHarness.waitFor(() -> MenuScreen.scrollOffset == 2);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(81);
		// The left soft key leaves state 81 unchanged, while the right one goes back to 62, the
		// state toMenu ends in.
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(81, GameLoop.currentState);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitState(62);
	}
}

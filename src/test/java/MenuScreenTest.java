/*
 * Walks the main menu and its sub-screens with GameHarness key and touch input. After each step it
 * checks fields of MenuScreen, ReelPicker and GameScreen. Every test begins with toMenu, which
 * starts the shared game only once and afterwards resets the selection and requests state 62
 * directly. enterCheatCode is also used by CheatTest, which starts with Cheat: true and expects
 * the same input to unlock every entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu screens: the carousel, play modes, help and about pages, the hall of fame. */
public class MenuScreenTest
{
	/**
	 * The sequence is UP, DOWN, LEFT and the digit 0, passed as its char code; enterCheatCode
	 * presses the whole sequence three times.
	 */
	static final int[]	CHEAT_CODE	= { GameHarness.UP, GameHarness.DOWN, GameHarness.LEFT, '0' };

	static void enterCheatCode() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			GameHarness.press(CHEAT_CODE);
		}
	}

	@Test
	public void mainMenuOpensEachScreen() throws Exception
	{
		// These are in carousel order, since entry i of currentStates must lead to screens[i]. The
		// menu is reopened each time, so openMenuItem turns from entry 0.
		int[] screens = { 82, 75, 63, 67, 66, 64, 79 };
		for (int i = 0; i < screens.length; i++)
		{
			GameHarness.toMenu();
			assertEquals(screens[i], MenuScreen.currentStates[i]);
			GameHarness.openMenuItem(screens[i]);
		}
	}

	@Test
	public void playOffersThreeModesAndThePlayerCounts() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(82);
		// Three modes are offered; DOWN then FIRE picks the second mode, which sets gameMode 2 and
		// leads to the player-count list.
		assertEquals(3, ReelPicker.itemCount);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(68);
		assertEquals(2, GameScreen.gameMode);
		assertEquals(3, ReelPicker.itemCount);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(69);
		assertEquals(3, GameScreen.slotCount);
		GameHarness.toMenu();
		GameHarness.openMenuItem(82);
		// The third mode leads to state 83 and sets gameMode 1.
		GameHarness.press(GameHarness.DOWN, GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(83);
		assertEquals(1, GameScreen.gameMode);
	}

	@Test
	public void helpAndAboutTurnTheirPages() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(67);
		GameHarness.waitFor(() -> FontManager.particles[0][6] > 0);
		// LEFT on the first page keeps helpPage at 0. Pressing RIGHT helpPageCount times is one
		// press more than the last page needs, so ending on helpPageCount - 1 shows the pages stop
		// there rather than wrap.
		GameHarness.press(GameHarness.LEFT);
		assertEquals(0, MenuScreen.helpPage);
		for (int i = 0; i < MenuScreen.helpPageCount; i++)
		{
			GameHarness.press(GameHarness.RIGHT);
		}
		GameHarness.waitFor(() -> MenuScreen.helpPage == MenuScreen.helpPageCount - 1);
		GameHarness.toMenu();
		GameHarness.openMenuItem(66);
		assertEquals(3, MenuScreen.levelWords[0][4]);
		assertEquals("Version 1.0.0", GameLoop.versionedStrings[3]);
		// Two RIGHT presses move currentWordIndex from 0 to 2, and one LEFT brings it back to 1.
		GameHarness.press(GameHarness.RIGHT, GameHarness.RIGHT);
		GameHarness.waitFor(() -> MenuScreen.currentWordIndex == 2);
		GameHarness.press(GameHarness.LEFT);
		GameHarness.waitFor(() -> MenuScreen.currentWordIndex == 1);
		// This game was started without Cheat: true in the JAD, so the code leaves konamiEntered
		// false.
		enterCheatCode();
		assertFalse(MenuScreen.konamiEntered);
	}

	@Test
	public void hallOfFameOffersBothTableSetsAndTheAwards() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(75);
		// The first item opens state 76 with alternateSet false; the second item opens the same
		// state with it true.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(76);
		assertFalse(MenuScreen.alternateSet);
		// The arrows are tapped at the coordinates MenuScreen exposes, turning the frame index to
		// 1 and back to 0.
		GameHarness.touch(MenuScreen.arrowRightX, MenuScreen.arrowRightY);
		GameHarness.waitFor(() -> MenuScreen.currentFrameIndex == 1);
		GameHarness.touch(MenuScreen.arrowLeftX, MenuScreen.arrowLeftY);
		GameHarness.waitFor(() -> MenuScreen.currentFrameIndex == 0);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitState(75);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(76);
		assertTrue(MenuScreen.alternateSet);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitState(75);
		// The third item opens state 77, where RIGHT turns awardsPage from 0 to 1.
		GameHarness.press(GameHarness.DOWN, GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(77);
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.waitFor(() -> MenuScreen.awardsPage == 1);
	}
}

/*
 * Plays a four-round single-player game from end to end. It enters a name, scores one right answer
 * by key and one wrong answer by touch, leaves through the pause, and continues the saved game
 * from the menu. It then finishes the remaining rounds and steps through the closing pages back to
 * the main menu. Score checks use the first round's type row, where index 0 is the question count,
 * 2 the reward and 3 the penalty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A full game for one player: name and character, answers by key and touch, save and continue, the end. */
public class SinglePlayerGameTest
{
	@Test
	public void fullGameSavesContinuesAndEndsInTheCredits() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(82);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(69);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(70);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.press(GameHarness.UP, GameHarness.FIRE);
		GameHarness.waitGameState(0);
		assertEquals("A", GameScreen.names[0]);
		assertEquals(1, GameScreen.resultsArray[0]);
		assertEquals(4, GameScreen.roundCount);
		int[] type = GameScreen.roundTypes[GameScreen.rounds[0]];

		GameHarness.press(GameHarness.FIRE);
		GameHarness.answer(true);
		GameHarness.waitGameState(12);
		assertEquals(type[2], GameScreen.roundScores[0]);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(11);
		// Answer buttons sit 48 pixels apart from y 168, and (rightAnswer + 2) % 4 always picks
		// another button; for example, right answer 1 taps button 3 at y 312.
		GameHarness.touch(120, 168 + (GameScreen.rightAnswer + 2) % 4 * 48);
		GameHarness.waitGameState(12);
		assertEquals(type[2] - type[3], GameScreen.roundScores[0]);
		assertEquals(2, GameScreen.result);
		GameHarness.finishRound(true);
		// Every question is right but one. For example, 5 questions at a reward of 100 with a
		// penalty of 50 give 100 * 4 - 50 = 350.
		int total = type[2] * (type[0] - 1) - type[3];
		assertEquals(total, GameScreen.totals[0]);
		assertTrue(MenuScreen.entryUnlocked[GameScreen.rounds[0]]);
		assertTrue(MenuScreen.singlePlayerSaved);

		// RIGHT_SOFT opens the pause (mode 1) and pressed again leaves to the menu. Because of the
		// save, Play now leads to state 71 instead of 69, and FIRE there resumes at round index 1
		// with the same total and name.
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitFor(() -> GameScreen.mode == 1);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitState(62);
		GameHarness.openMenuItem(82);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(71);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(0);
		assertEquals(1, GameScreen.roundIndex);
		assertEquals(total, GameScreen.totals[0]);
		assertEquals("A", GameScreen.names[0]);

		for (int r = 1; r < 4; r++)
		{
			GameHarness.playRound();
			GameHarness.press(GameHarness.FIRE);
		}
		GameHarness.waitGameState(51);
		assertTrue(MenuScreen.awardsWon[0]);
		assertTrue(MenuScreen.awardsWon[9]);
		assertFalse(MenuScreen.awardsWon[1]);
		// Finishing the game clears the save flag set after the first round.
		assertFalse(MenuScreen.singlePlayerSaved);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(84);
		// One FIRE for each of the wordCount pages takes state 84 back to the menu.
		for (int page = 0; page < MenuScreen.wordCount; page++)
		{
			GameHarness.press(GameHarness.FIRE);
		}
		GameHarness.waitState(62);
	}
}

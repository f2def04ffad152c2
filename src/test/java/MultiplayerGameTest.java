/*
 * Plays a whole three-player game by key input. It picks the mode and player count and enters a
 * name and character for each player. It then plays four rounds in which players buzz with digit
 * keys. Finally it checks the winner, the awards and the hall-of-fame cell the game leaves. Rounds
 * after the first go through GameHarness.playRound, where key 1 buzzes and every answer is right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Three players: names and characters, the buzzers, and the winner. */
public class MultiplayerGameTest
{
	@Test
	public void threePlayersBuzzAnswerAndOneWins() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(82);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(68);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(69);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(70);
		GameHarness.press(GameHarness.FIRE);
		Thread.sleep(700);
		// UP then FIRE enters the letter A for the first name; the wait on wordHistory[0] confirms
		// it landed before the next entry starts.
		GameHarness.press(GameHarness.UP, GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.waitFor(() -> "A".equals(MenuScreen.wordHistory[0]));
		GameHarness.press(GameHarness.UP, GameHarness.UP, GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.waitFor(() -> GameScreen.resultsArray[1] == 5);
		GameHarness.press(GameHarness.UP, GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.waitFor(() -> !MenuScreen.hasInput && (MenuScreen.currentPlayer == 1));
		GameHarness.press(GameHarness.UP, GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.press(GameHarness.FIRE);
		Thread.sleep(700);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(0);
		assertEquals("B", GameScreen.names[1]);
		assertEquals("P3", GameScreen.names[2]);
		// Index 2 of the type row is the reward for a right answer and index 3 the penalty for a
		// wrong one, as the score checks below use them.
		int[] type = GameScreen.roundTypes[GameScreen.rounds[0]];

		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(24);
		// Key 3 buzzes for the player at index 1: a wrong answer costs -type[3] and returns to the
		// buzzer state 24.
		GameHarness.press('3');
		GameHarness.answer(false);
		GameHarness.waitGameState(24);
		assertEquals(-type[3], GameScreen.roundScores[1]);
		// The same key pressed again is refused for this question, so the state stays at 24 until
		// key 7 buzzes for index 2.
		GameHarness.press('3');
		assertEquals(24, GameLoop.currentState);
		GameHarness.press('7');
		GameHarness.answer(true);
		GameHarness.waitGameState(12);
		assertEquals(type[2], GameScreen.roundScores[2]);
		// The rest of the round, and the three rounds after it, are answered right after key 1
		// buzzes for index 0. That is why winner is 0, awardsWon[1] is set and awardsWon[2] is
		// not.
		GameHarness.finishRound(true);
		GameHarness.press(GameHarness.FIRE);
		for (int r = 1; r < 4; r++)
		{
			GameHarness.playRound();
			GameHarness.press(GameHarness.FIRE);
		}
		GameHarness.waitGameState(51);
		assertEquals(0, GameScreen.winner);
		assertTrue(MenuScreen.awardsWon[1]);
		assertFalse(MenuScreen.awardsWon[2]);
		// The winner's name lands in the top cell of row 8 plus the last round's type.
		assertEquals("A", MenuScreen.cellText[8 + GameScreen.rounds[3]][0]);
	}
}

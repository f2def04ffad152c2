/*
 * Plays single rounds from the third play mode, which lists round types and refuses locked ones.
 * startRound unlocks a type by setting its flag, turns the picker left once per type index, starts
 * the round and checks that a one-round game was set up. The tests check the answer clock running
 * out, and that only a score above the table's third place enters it. They also check that both
 * the pause and hideNotify shift clockStart forward by the time spent paused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A single round of an unlocked type, the clock, the pause and the hall-of-fame table. */
public class SingleRoundTest
{
	/** Plays a single round of type, unlocked as a full game would have unlocked it. */
	private static void startRound(final int type) throws Exception
	{
		GameHarness.toMenu();
		// The flag stays set afterwards, so later tests in the same JVM see this type unlocked.
		MenuScreen.entryUnlocked[type] = true;
		GameHarness.openMenuItem(82);
		GameHarness.press(GameHarness.DOWN, GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(83);
		// The picker starts at type 0 and each LEFT moves on one type; type 4, for example, takes
		// four presses.
		for (int t = 0; t < type; t++)
		{
			GameHarness.press(GameHarness.LEFT);
		}
		GameHarness.waitFor(() -> GameScreen.roundType == type);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(0);
		assertEquals(1, GameScreen.roundCount);
		assertEquals(type, GameScreen.rounds[0]);
		GameHarness.press(GameHarness.FIRE);
	}

	@Test
	public void lockedTypeRefusesAndTheTableTakesOnlyScoresAboveThird() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.openMenuItem(82);
		GameHarness.press(GameHarness.DOWN, GameHarness.DOWN, GameHarness.FIRE);
		GameHarness.waitState(83);
		GameHarness.press(GameHarness.FIRE);
		// FIRE on a locked type is refused, so half a second later the state is still 83.
		Thread.sleep(500);
		assertEquals(83, GameLoop.currentState);

		// Row 4 is seeded with 300, 200 and 0, so the two scores below fall on either side of
		// third place.
		int[] values = { 300, 200, 0 };
		for (int r = 0; r < 3; r++)
		{
			MenuScreen.cellText[4][r] = "T" + r;
			MenuScreen.cellValue[4][r] = values[r];
		}
		startRound(4);
		GameHarness.answer(true);
		GameHarness.waitGameState(12);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(11);
		// Sleeping the type's clock length, roundTypes[4][1] seconds, lets the question time out:
		// result is 0 and the score stays at the 200 the first right answer earned.
		Thread.sleep(GameScreen.roundTypes[4][1] * 1000);
		GameHarness.waitGameState(12);
		assertEquals(0, GameScreen.result);
		assertEquals(200, GameScreen.roundScores[0]);
		GameHarness.finishRound(false);
		// All-wrong answers bring the score down to 0, which only equals third place, so the table
		// keeps T2.
		assertEquals(0, GameScreen.roundScores[0]);
		assertEquals("T2", MenuScreen.cellText[4][2]);
		assertFalse(MenuScreen.awardsWon[8]);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitGameState(51);
		assertFalse(MenuScreen.singlePlayerSaved);

		startRound(4);
		GameHarness.finishRound(true);
		// All right gives 1200, six answers at 200 each, which takes first place and pushes T0 and
		// T1 down a row, dropping T2.
		assertEquals(1200, MenuScreen.cellValue[4][0]);
		assertEquals("T0", MenuScreen.cellText[4][1]);
		assertEquals("T1", MenuScreen.cellText[4][2]);
		assertTrue(MenuScreen.awardsWon[8]);
		assertTrue(MenuScreen.awardsWon[3]);
	}

	@Test
	public void pauseFreezesTheQuestionClock() throws Exception
	{
		startRound(5);
		GameHarness.waitGameState(11);
		// clockStart moves forward by the paused time, so the question keeps its remaining time; a
		// rise of at least 1000 ms matches the 1 s sleep.
		long clock = GameScreen.clockStart;
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitFor(() -> GameScreen.mode == 1);
		Thread.sleep(1000);
		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.waitFor(() -> GameScreen.mode == 0);
		assertTrue(GameScreen.clockStart - clock >= 1000);

		clock = GameScreen.clockStart;
		// hideNotify opens the pause by itself, as a device interruption would; after showNotify
		// the left soft key still has to resume play.
		GameCanvas.instance.hideNotify();
		assertEquals(1, GameScreen.mode);
		Thread.sleep(1000);
		GameCanvas.instance.showNotify();
		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.waitFor(() -> GameScreen.mode == 0);
		assertTrue(GameScreen.clockStart - clock >= 1000);
		assertEquals(11, GameLoop.currentState);
	}
}

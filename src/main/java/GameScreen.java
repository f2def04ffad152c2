/*
 * Runs the quiz that GameLoop drives through its states. resetLevel must run first: it loads the
 * ten question banks, then either restores a saved game or picks four distinct random round types,
 * and everything after reads rounds[roundIndex]. Each frame, update reads and clears keys and
 * pointer hits, changes the static question, clock and score fields, and moves on with
 * GameLoop.requestState. init does the setup of a new state from currentState, such as clearing
 * round scores, scoring a round or ending the game. paint draws the current state from the same
 * static fields.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The quiz, GameLoop's states below 59: 0 the round intro, 11 a question for one player, 24 a
 * question open to the buzzers, 26 the player who buzzed answers, 12 the answer shown, 40 the
 * round scores and 51 the final scores. Mode 1 is the pause.
 */
public final class GameScreen
{
	public static int		mode;
	public static boolean	loaded;
	/**
	 * Holds the clock time at which the pause began, not a span; paint freezes the countdown at
	 * it.
	 */
	public static long		pauseElapsed;
	/**
	 * Players in this game; the lockedOut bits and the buzzer zones are checked against it.
	 */
	public static int		slotCount = 1;
	/**
	 * One byte per player that is saved with the game, copied into the hall of fame and added to
	 * sprite 27 to pick the player's icon.
	 */
	public static int[]		resultsArray = new int[4];
	/**
	 * 1 plays one round of roundType and is never saved; 2 uses the multiplayer save slot; any
	 * other value uses the single-player slot.
	 */
	public static int		gameMode;
	public static byte		roundType;
	public static int		buttonCooldown;
	public static int		consoleIndex;
	/** langStrings ids of each round type's name; rows 8-15 name the multiplayer tables. */
	public static final byte[][]	roundTypeNames =
			{ { 0, 8 }, { 1, 9 }, { 2, 10 }, { 3, 11 }, { 4, 12 }, { 5, 13 }, { 6, 14 }, { 7, 15 }, { 0, 8 }, { 1, 9 },
					{ 2, 10 }, { 3, 11 }, { 4, 12 }, { 5, 13 }, { 6, 14 }, { 7, 15 } };
	/** Per round type: questions, seconds a question, points for a right answer, points lost for a wrong one. */
	public static final int[][]		roundTypes =
			{ { 5, 15, 100, 0 }, { 6, 6, 100, 0 }, { 4, 15, 300, 200 }, { 5, 12, 150, 50 }, { 6, 4, 200, 50 },
					{ 4, 25, 150, 100 }, { 5, 10, 250, 100 }, { 6, 10, 200, 150 } };
	/** Key bits of the buzzers of players 1-4: the keys 1, 3, 7 and 9. */
	public static final byte[]		buzzerKeys = { 10, 12, 16, 18 };
	/** Time the player who buzzed has to answer. */
	public static final int			ANSWER_MS = 5000;
	/** Saved games of one player (0) and of several (1). */
	public static byte[][]	savedGames = { {}, {} };
	public static String[]	names = new String[4];
	public static int[]		totals = new int[4];
	public static int[]		roundScores = new int[4];
	public static int[]		roundRight = new int[4];
	/**
	 * Cleared only in resetLevel, so a streak runs on across rounds but not across a saved game.
	 */
	public static int[]		streaks = new int[4];
	public static int[]		rounds = new int[4];
	public static int		roundCount = 1;
	public static int		roundIndex;
	public static int		questionNumber;
	public static boolean	continued;
	/**
	 * One flag per question in each of the ten banks, so a question is asked at most once in a
	 * game.
	 */
	public static boolean[][]	asked;
	public static String	question;
	public static String[]	answers = new String[4];
	public static int		rightAnswer;
	public static int		chosen;
	public static int		cursor;
	public static int		buzzer;
	/**
	 * Bit p set once player p has answered this question wrongly.
	 */
	public static int		lockedOut;
	public static long		clockStart;
	public static long		answerStart;
	/**
	 * Frames spent showing the answer.
	 */
	public static int		timer;
	/** What the shown answer was: 0 time up, 1 right, 2 wrong. */
	public static int		result;
	public static int		winner;

	/**
	 * Starts a game of gameMode with slotCount players, or continues the saved one when
	 * MenuScreen.continueSaved is set.
	 */
	public static void resetLevel()
	{
		for (int k = 0; k < 10; k++)
		{
			ConfigManager.loadStrings(3 + k, GameLoop.pageStrings[k], null);
		}
		asked = new boolean[10][100];
		// loadGame runs only when a saved game is wanted, and a failed read starts a new game
		// instead.
		continued = (gameMode != 1) && MenuScreen.continueSaved && loadGame();
		if (!continued)
		{
			// The first four of eight shuffled types become the rounds, so no type repeats within
			// a game.
			int[] order = { 0, 1, 2, 3, 4, 5, 6, 7 };
			shuffle(order);
			roundCount = gameMode == 1 ? 1 : 4;
			for (int r = 0; r < 4; r++)
			{
				rounds[r] = gameMode == 1 ? roundType : order[r];
				String name = MenuScreen.wordHistory[r];
				// A missing or empty entered name falls back to the default name langStrings[35 +
				// r].
				names[r] = (name == null) || (name.length() == 0) ? GameLoop.langStrings[35 + r] : name;
				totals[r] = 0;
			}
			roundIndex = 0;
		}
		// Runs on both paths because streaks are not part of the save.
		for (int p = 0; p < 4; p++)
		{
			streaks[p] = 0;
		}
		loaded = true;
		mode = 0;
		GameLoop.requestState(0);
	}

	private static void shuffle(int[] values)
	{
		for (int i = values.length - 1; i > 0; i--)
		{
			// Fisher-Yates from the end: each position i swaps with an index drawn by
			// randomBelow(i + 1).
			int j = GameCanvas.randomBelow(i + 1);
			int swap = values[i];
			values[i] = values[j];
			values[j] = swap;
		}
	}

	private static boolean loadGame()
	{
		try
		{
			// Reads exactly the layout that saveGame writes. The default empty save throws on the
			// first read, and that makes the method return false.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(savedGames[gameMode == 2 ? 1 : 0]));
			slotCount = in.readByte();
			roundCount = in.readByte();
			roundIndex = in.readByte();
			for (int p = 0; p < 4; p++)
			{
				rounds[p] = in.readByte();
				names[p] = in.readUTF();
				resultsArray[p] = in.readByte();
				totals[p] = in.readInt();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Saves the game to go on at the next round.
	 */
	private static void saveGame()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(slotCount);
			out.writeByte(roundCount);
			// The next round is stored, so a continued game starts at the round after the one that
			// was saved.
			out.writeByte(roundIndex + 1);
			for (int p = 0; p < 4; p++)
			{
				out.writeByte(rounds[p]);
				out.writeUTF(names[p]);
				out.writeByte(resultsArray[p]);
				out.writeInt(totals[p]);
			}
			savedGames[gameMode == 2 ? 1 : 0] = bytes.toByteArray();
		}
		catch (Exception e)
		{
		}
		if (gameMode == 2)
		{
			MenuScreen.multiplayerSaved = true;
		}
		else
		{
			MenuScreen.singlePlayerSaved = true;
		}
		// Record 0 holds both save flags and both saved games, so the flag set above is written
		// together with the bytes.
		ConfigManager.saveRecord(0);
	}

	/**
	 * Draws a question from a random bank that this game has not asked yet and shuffles its
	 * answers.
	 */
	private static void nextQuestion()
	{
		int bank;
		int q;
		String[] lines;
		do
		{
			bank = GameCanvas.randomBelow(10);
			lines = GameLoop.pageStrings[bank];
			// A bank is five lines per question: the question, the right answer, then three wrong
			// answers. Counting up to the first null gives the questions loaded, for example 23
			// lines make 23 / 5 = 4 questions.
			int count = 0;
			while ((count < lines.length) && (lines[count] != null))
			{
				count++;
			}
			q = GameCanvas.randomBelow(count / 5);
		}
		while (asked[bank][q]);
		asked[bank][q] = true;
		question = lines[q * 5];
		int[] order = { 1, 2, 3, 4 };
		// After the shuffle, the right answer is the slot where line offset 1 landed. For order
		// {3, 1, 4, 2}, answers[1] is the right one, so rightAnswer is 1.
		shuffle(order);
		for (int i = 0; i < 4; i++)
		{
			answers[i] = lines[q * 5 + order[i]];
			if (order[i] == 1)
			{
				rightAnswer = i;
			}
		}
		questionNumber++;
		chosen = -1;
		cursor = 0;
		buzzer = -1;
		lockedOut = 0;
		// Starts the question clock that both the solo countdown and the buzzer countdown measure.
		clockStart = System.currentTimeMillis();
		GameLoop.requestState(slotCount > 1 ? 24 : 11);
	}

	/**
	 * Player p gives answer a (-1 for none). A wrong one loses points and locks the player out of
	 * this question; the answer shows once it is right or nobody is left.
	 */
	private static void answerQuestion(int p, int a)
	{
		int[] type = roundTypes[rounds[roundIndex]];
		chosen = a;
		// Passing -1 for a timeout never matches, because rightAnswer is always 0 to 3.
		if (a == rightAnswer)
		{
			roundScores[p] += type[2];
			roundRight[p]++;
			streaks[p]++;
			if (streaks[p] >= 10)
			{
				award(4);
			}
			// Award 6 is measured from when the question appeared, not from the buzz.
			if (System.currentTimeMillis() - clockStart < 2000)
			{
				award(6);
			}
			result = 1;
			GameLoop.requestState(12);
			return;
		}
		roundScores[p] -= type[3];
		streaks[p] = 0;
		lockedOut |= 1 << p;
		result = 2;
		// The answer shows once every player is locked out: with 3 players the mask is 0b111 = 7.
		// Otherwise buzzing reopens while the question clock keeps running.
		GameLoop.requestState(lockedOut == (1 << slotCount) - 1 ? 12 : 24);
	}

	private static void award(int k)
	{
		MenuScreen.awardsWon[k] = true;
	}

	/**
	 * Round scores into the totals and the hall of fame; a full game unlocks the type and is saved.
	 */
	private static void endRound()
	{
		int type = rounds[roundIndex];
		for (int p = 0; p < slotCount; p++)
		{
			totals[p] += roundScores[p];
			// Multiplayer rounds go to tables 8 to 15, solo rounds to tables 0 to 7.
			enterTable((slotCount > 1 ? 8 : 0) + type, p);
			// Award 3 is for answering every question of the round correctly.
			if (roundRight[p] == roundTypes[type][0])
			{
				award(3);
			}
		}
		if (gameMode != 1)
		{
			MenuScreen.entryUnlocked[type] = true;
			boolean all = true;
			for (int t = 0; t < 8; t++)
			{
				all &= MenuScreen.entryUnlocked[t];
			}
			if (all)
			{
				award(7);
			}
			// A save is kept only while more rounds remain; the last round leaves it for endGame
			// to clear.
			if (roundIndex + 1 < roundCount)
			{
				saveGame();
			}
		}
		ConfigManager.saveRecord(1);
	}

	/**
	 * Player p's round score takes its place in table t when it beats the third place.
	 */
	private static void enterTable(int t, int p)
	{
		for (int rank = 0; rank < 3; rank++)
		{
			// Tables are top-three lists in descending order. A score must be strictly higher to
			// enter, so a tie stays behind the older entry. For 500, 300, 200 and a score of 400:
			// rank 1, 300 moves to third place, 200 drops out.
			if (roundScores[p] > MenuScreen.cellValue[t][rank])
			{
				for (int r = 2; r > rank; r--)
				{
					MenuScreen.cellText[t][r] = MenuScreen.cellText[t][r - 1];
					MenuScreen.cellValue[t][r] = MenuScreen.cellValue[t][r - 1];
					MenuScreen.cellPhrase[t][r] = MenuScreen.cellPhrase[t][r - 1];
				}
				MenuScreen.cellText[t][rank] = names[p];
				MenuScreen.cellValue[t][rank] = roundScores[p];
				MenuScreen.cellPhrase[t][rank] = resultsArray[p];
				if (rank == 0)
				{
					award(8);
				}
				return;
			}
		}
	}

	/**
	 * The winner (-1 for a draw), the awards of a finished game, and the save of this mode cleared.
	 */
	private static void endGame()
	{
		int best = 0;
		// The first player with the highest total wins; any other player with the same total makes
		// it a draw. With one player the winner is always player 0.
		for (int p = 1; p < slotCount; p++)
		{
			if (totals[p] > totals[best])
			{
				best = p;
			}
		}
		winner = best;
		for (int p = 0; p < slotCount; p++)
		{
			if ((p != best) && (totals[p] == totals[best]))
			{
				winner = -1;
			}
		}
		award(slotCount > 1 ? 1 : 0);
		if ((slotCount == 4) && (winner >= 0))
		{
			award(2);
		}
		if (totals[best] >= 1000)
		{
			award(5);
		}
		if (continued)
		{
			award(9);
		}
		// A gameMode 1 game has no save, so no flag is cleared for it.
		if (gameMode == 2)
		{
			MenuScreen.multiplayerSaved = false;
		}
		else if (gameMode == 0)
		{
			MenuScreen.singlePlayerSaved = false;
		}
		ConfigManager.saveRecord(0);
		ConfigManager.saveRecord(1);
	}

	/**
	 * Mode 1 pauses; going back to 0 moves the clocks on by the time paused.
	 */
	public static void setMode(int newMode)
	{
		long now = System.currentTimeMillis();
		if ((newMode == 1) && (mode == 0))
		{
			// Only a change from 0 to 1 or from 1 to 0 touches the clocks.
			pauseElapsed = now;
		}
		else if ((newMode == 0) && (mode == 1))
		{
			// Shifting both start times by the length of the pause keeps the time left unchanged.
			// A pause from 10000 to 13000 moves clockStart from 4000 to 7000, so 6 s still count
			// as elapsed.
			clockStart += now - pauseElapsed;
			answerStart += now - pauseElapsed;
		}
		mode = newMode;
	}

	public static void init()
	{
		switch (GameLoop.currentState)
		{
			case 0:
				GameLoop.wipeClosing = true;
				questionNumber = 0;
				for (int p = 0; p < 4; p++)
				{
					roundScores[p] = 0;
					roundRight[p] = 0;
				}
				break;
			case 12:
				timer = 0;
				break;
			case 40:
				endRound();
				break;
			case 51:
				endGame();
				break;
			default:
				break;
		}
	}

	public static void update()
	{
		if (mode == 1)
		{
			if (GameCanvas.testAndClearKey((byte) 5, true))
			{
				setMode(0);
			}
			else if (GameCanvas.testAndClearKey((byte) 6, true))
			{
				// Set directly without setMode because the game is being left, so the clocks no
				// longer matter.
				mode = 0;
				loaded = false;
				GameLoop.requestState(65);
			}
			return;
		}
		if (GameCanvas.testAndClearKey((byte) 6, true))
		{
			setMode(1);
			return;
		}
		long now = System.currentTimeMillis();
		int[] type = roundTypes[rounds[roundIndex]];
		// Short-circuit evaluation means that once one of keys 4, 5 or 14 is found, the others are
		// neither tested nor cleared this frame.
		boolean select = GameCanvas.testAndClearKey((byte) 4, true) || GameCanvas.testAndClearKey((byte) 5, true)
				|| GameCanvas.testAndClearKey((byte) 14, true);
		switch (GameLoop.currentState)
		{
			case 0:
				if (select || GameCanvas.isPointerIn(0, 0, 240, 400, true))
				{
					nextQuestion();
				}
				break;
			case 11:
			case 26:
				// A solo question is answered by player 0; a buzzed question is answered by the
				// player who buzzed.
				int player = GameLoop.currentState == 26 ? buzzer : 0;
				int answer = -1;
				for (int i = 0; i < 4; i++)
				{
					// The pointer rows match the answer boxes that paint draws at 148 + i * 48,
					// each 40 pixels high. If several hits occur, the highest index wins.
					if (GameCanvas.testAndClearKey((byte) (10 + i), true)
							|| GameCanvas.isPointerIn(16, 148 + i * 48, 224, 188 + i * 48, true))
					{
						answer = i;
					}
				}
				if (GameCanvas.testAndClearKey((byte) 0, true))
				{
					// Adding 3 modulo 4 moves up one with wrap-around: 0 becomes 3.
					cursor = (cursor + 3) % 4;
				}
				else if (GameCanvas.testAndClearKey((byte) 1, true))
				{
					cursor = (cursor + 1) % 4;
				}
				if (select)
				{
					answer = cursor;
				}
				if (answer >= 0)
				{
					answerQuestion(player, answer);
				}
				else if (GameLoop.currentState == 26 ? now - answerStart >= ANSWER_MS : now - clockStart >= type[1] * 1000)
				{
					if (GameLoop.currentState == 26)
					{
						// A buzzed player who runs out of time is scored as wrong and locked out.
						answerQuestion(player, -1);
					}
					else
					{
						streaks[0] = 0;
						result = 0;
						GameLoop.requestState(12);
					}
				}
				break;
			case 24:
				// Lower-numbered players are checked first, so a buzz by player 0 wins a tie
				// within the same frame. The touch zones are 60-pixel columns along the bottom.
				for (int p = 0; p < slotCount; p++)
				{
					if (((lockedOut & 1 << p) == 0) && (GameCanvas.testAndClearKey(buzzerKeys[p], true)
							|| GameCanvas.isPointerIn(p * 60, 344, p * 60 + 59, 400, true)))
					{
						buzzer = p;
						cursor = 0;
						answerStart = now;
						GameLoop.requestState(26);
						return;
					}
				}
				if (now - clockStart >= type[1] * 1000)
				{
					result = 0;
					GameLoop.requestState(12);
				}
				break;
			case 12:
				timer++;
				// The answer stays up until select or a tap, or at most 31 frames.
				if (select || (timer > 30) || GameCanvas.isPointerIn(0, 0, 240, 400, true))
				{
					if (questionNumber < type[0])
					{
						nextQuestion();
					}
					else
					{
						GameLoop.requestState(40);
					}
				}
				break;
			case 40:
				if (select || GameCanvas.isPointerIn(0, 0, 240, 400, true))
				{
					if (roundIndex + 1 < roundCount)
					{
						roundIndex++;
						GameLoop.requestState(0);
					}
					else
					{
						GameLoop.requestState(51);
					}
				}
				break;
			case 51:
				if (select || GameCanvas.isPointerIn(0, 0, 240, 400, true))
				{
					loaded = false;
					GameLoop.requestState(65);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A two-tone box behind text, x and y its top left corner.
	 */
	public static void drawSplitFrame(Graphics g, int x, int y, int w, int h)
	{
		g.setColor(0x182050);
		g.fillRect(x, y, w, h >> 1);
		g.setColor(0x0C1030);
		// The bottom half takes the remaining rows, so an odd h is still filled completely.
		g.fillRect(x, y + (h >> 1), w, h - (h >> 1));
		g.setColor(0x8090D0);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void paint(Graphics g)
	{
		String[] lang = GameLoop.langStrings;
		int state = GameLoop.currentState;
		int[] type = roundTypes[rounds[roundIndex]];
		byte[] name = roundTypeNames[rounds[roundIndex]];
		MenuScreen.drawBackground(g, 1);
		if (state == 0)
		{
			drawSplitFrame(g, -5, 130, 250, 140);
			// Anchor 3 is HCENTER | VCENTER; 515 adds the highlight shade (2 << 8) to it.
			FontManager.drawString(g, 2, lang[16] + " " + (roundIndex + 1) + "/" + roundCount, 120, 150, 2, 3, -1);
			FontManager.drawString(g, 1, lang[name[0]] + " " + lang[name[1]], 120, 180, 1, 515, -1);
			FontManager.drawString(g, 0, type[0] + " " + lang[17] + ", " + type[1] + " " + lang[18], 120, 210, 1, 3, -1);
			FontManager.drawString(g, 0, lang[19] + " +" + type[2] + "   " + lang[20] + " -" + type[3], 120, 230, 1, 3, -1);
			if (slotCount > 1)
			{
				FontManager.drawString(g, 0, lang[25], 120, 250, 1, 3, -1);
			}
		}
		else if ((state == 40) || (state == 51))
		{
			drawSplitFrame(g, -5, 60, 250, 60 + slotCount * 40);
			FontManager.drawString(g, 2, lang[state == 40 ? 27 : 29], 120, 80, 2, 3, -1);
			// Anchor 10 is RIGHT | VCENTER, so the numbers align to the right at x 220.
			FontManager.drawString(g, 0, lang[28], 220, 100, 1, 10, -1);
			for (int p = 0; p < slotCount; p++)
			{
				int y = 130 + p * 40;
				FontManager.drawSprite(27 + resultsArray[p], 30, y, 0, 0);
				FontManager.drawString(g, 1, names[p], 56, y, 1, 6 | ((state == 51) && (p == winner) ? 512 : 0), -1);
				if (state == 40)
				{
					FontManager.drawString(g, 0, (roundScores[p] < 0 ? "" : "+") + roundScores[p], 160, y, 1, 10, -1);
				}
				FontManager.drawString(g, 1, String.valueOf(totals[p]), 220, y, 1, 10, -1);
			}
			if ((state == 51) && (slotCount > 1))
			{
				FontManager.drawString(g, 2, winner >= 0 ? names[winner] + " " + lang[30] : lang[31], 120,
						130 + slotCount * 40, 2, 515, -1);
			}
		}
		else
		{
			// While paused, the countdown is drawn as it stood when the pause began.
			long now = mode == 1 ? pauseElapsed : System.currentTimeMillis();
			long left = state == 26 ? ANSWER_MS - (now - answerStart) : type[1] * 1000 - (now - clockStart);
			int span = state == 26 ? ANSWER_MS : type[1] * 1000;
			if ((state == 12) || (left < 0))
			{
				left = 0;
			}
			FontManager.drawString(g, 0, lang[16] + " " + (roundIndex + 1) + "/" + roundCount + "   " + questionNumber
					+ "/" + type[0], 4, 2, 1, 20, -1);
			if (slotCount == 1)
			{
				FontManager.drawString(g, 0, String.valueOf(totals[0] + roundScores[0]), 236, 2, 1, 24, -1);
			}
			// The bar turns red in the last quarter: with a span of 15000 and 3000 ms left, 3000 *
			// 4 = 12000 < 15000.
			g.setColor(left * 4 < span ? 0xE04020 : 0x40C040);
			g.fillRect(0, 20, (int) (240 * left / span), 6);
			drawSplitFrame(g, -5, 30, 250, 110);
			FontManager.drawTextBlock(g, new short[] { 0 }, new String[] { question }, null, 120, 40, 224, 1, 1,
					FontManager.fontHeights[1], 17, -1, false, true);
			for (int i = 0; i < 4; i++)
			{
				int y = 148 + i * 48;
				int color = 0x203070;
				// The right answer shows green, the wrong choice red, and the cursor blue only
				// while an answer can still be given.
				if ((state == 12) && (i == rightAnswer))
				{
					color = 0x208030;
				}
				else if ((state == 12) && (i == chosen))
				{
					color = 0xA02020;
				}
				else if ((i == cursor) && ((state == 11) || (state == 26)))
				{
					color = 0x4060C0;
				}
				g.setColor(color);
				g.fillRoundRect(16, y, 208, 40, 10, 10);
				g.setColor(0x8090D0);
				g.drawRoundRect(16, y, 207, 39, 10, 10);
				FontManager.drawString(g, 1, (i + 1) + "   " + answers[i], 28, y + 20, 1, 6, -1);
			}
			String line = null;
			if (state == 12)
			{
				// langStrings 21, 22 and 23 are the time-up, right and wrong texts, indexed by
				// result.
				line = lang[21 + result] + (result == 1 ? " +" + type[2] : "");
				// Only a result of 1 or 2 has a buzzer who answered, so a timeout shows no name.
				if ((slotCount > 1) && (result != 0))
				{
					line = names[buzzer] + ": " + line;
				}
			}
			else if (state == 26)
			{
				line = names[buzzer] + " " + lang[24];
			}
			if (line != null)
			{
				FontManager.drawString(g, 1, line, 120, 341, 2, 515, -1);
			}
			// The loop condition includes slotCount > 1, so a solo game draws no player strip.
			for (int p = 0; (slotCount > 1) && (p < slotCount); p++)
			{
				int x = 30 + p * 60;
				// A locked-out player is drawn dim (1 << 8); the player who buzzed is highlighted
				// (2 << 8).
				int shade = (lockedOut & 1 << p) != 0 ? 256 : (p == buzzer ? 512 : 0);
				FontManager.drawSprite(27 + resultsArray[p], x, 368, 0, 0);
				FontManager.drawString(g, 0, "1379".charAt(p) + " " + names[p], x, 386, 1, 17 | shade, -1);
				FontManager.drawString(g, 0, String.valueOf(totals[p] + roundScores[p]), x, 399, 1, 17 | shade, -1);
			}
		}
		if (mode == 1)
		{
			// Covers the screen with black at alpha 200 so the pause box stands out over the
			// frozen question.
			FontManager.fillAlphaRect(g, 0, 0, 240, 432, 0, 200);
			drawSplitFrame(g, -5, 170, 250, 80);
			FontManager.drawString(g, 2, lang[32], 120, 190, 2, 3, -1);
			FontManager.drawString(g, 0, lang[33], 120, 215, 1, 3, -1);
			FontManager.drawString(g, 0, lang[34], 120, 232, 1, 3, -1);
		}
		GameLoop.updateSoftKeys(9, 10);
	}
}

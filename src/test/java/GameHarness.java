import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in headless MicroEmulator, with the shipped JAD and
 * any extra properties, and presses keys as the device would.
 */
final class GameHarness
{
	static final int	UP			= -1;
	static final int	DOWN		= -2;
	static final int	LEFT		= -3;
	static final int	RIGHT		= -4;
	static final int	FIRE		= -5;
	static final int	LEFT_SOFT	= -6;
	static final int	RIGHT_SOFT	= -7;

	private static boolean	started;

	static void start() throws Exception
	{
		start(null);
	}

	/**
	 * Starts with the shipped JAD less the properties that begin with withoutPrefix, plus the
	 * extra property lines.
	 */
	static synchronized void start(String withoutPrefix, String... extraProperties) throws Exception
	{
		if (started)
		{
			return;
		}
		started = true;
		File jad = File.createTempFile("Buzz", ".jad");
		jad.deleteOnExit();
		InputStream in = GameHarness.class.getResourceAsStream("/Buzz.jad");
		StringBuffer text = new StringBuffer();
		StringBuffer line = new StringBuffer();
		for (int c = in.read(); c >= 0; c = in.read())
		{
			line.append((char) c);
			if (c == '\n')
			{
				if ((withoutPrefix == null) || !line.toString().startsWith(withoutPrefix))
				{
					text.append(line);
				}
				line.setLength(0);
			}
		}
		in.close();
		for (int i = 0; i < extraProperties.length; i++)
		{
			text.append(extraProperties[i]).append('\n');
		}
		FileWriter out = new FileWriter(jad);
		out.write(text.toString());
		out.close();
		// The host's first MIDI open loads its synthesizer and sound bank, which is slow on a busy
		// machine: done here, it stays out of the game's frames, where a 3 s gap is an interruption.
		try
		{
			Sequencer sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.close();
		}
		catch (MidiUnavailableException e)
		{
		}
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "432", "Buzz",
				"--propertiesjad", jad.getAbsolutePath() });
		waitFor(new Condition()
		{
			public boolean holds()
			{
				return GameLoop.firstPaintDone && (GameLoop.currentState == 59);
			}
		});
	}

	/** Passes the trial screens: OK, then the right soft key. */
	static void passTrial() throws Exception
	{
		press(LEFT_SOFT);
		press(RIGHT_SOFT);
	}

	/** Starts the game if needed, passes the trial and the sound question (yes), and shows the main menu. */
	static void toMenu() throws Exception
	{
		start();
		if (!GameLoop.gameStarted)
		{
			passTrial();
			waitState(60);
			press(FIRE);
		}
		else
		{
			MenuScreen.selectedEntry = 0;
			GameLoop.requestState(62);
		}
		waitState(62);
	}

	/** Turns the main menu to the item that leads to state and selects it. */
	static void openMenuItem(int state) throws Exception
	{
		for (int i = 0; (i < 8) && (MenuScreen.currentStates[ReelPicker.selected] != state); i++)
		{
			press(RIGHT);
			Thread.sleep(300);
		}
		press(FIRE);
		waitState(state);
	}

	/** Presses the keys one after another, each held for a few frames. */
	static void press(int... keys) throws Exception
	{
		for (int i = 0; i < keys.length; i++)
		{
			press(keys[i]);
		}
	}

	static void press(int key) throws Exception
	{
		GameCanvas.instance.keyPressed(key);
		Thread.sleep(200);
		GameCanvas.instance.keyReleased(key);
		Thread.sleep(250);
	}

	static void touch(int x, int y) throws Exception
	{
		GameCanvas.instance.pointerPressed(x, y);
		Thread.sleep(200);
		GameCanvas.instance.pointerReleased(x, y);
		Thread.sleep(100);
	}

	/** Waits for the state and for its screen to settle. */
	static void waitState(final int state) throws Exception
	{
		waitFor(new Condition()
		{
			public boolean holds()
			{
				return (GameLoop.currentState == state) && !GameLoop.stateChangeRequested;
			}
		});
		Thread.sleep(800);
	}

	/** Waits until the game shows one of the states and returns it. */
	static int waitGameState(final int... states) throws Exception
	{
		final int[] found = { -1 };
		waitFor(new Condition()
		{
			public boolean holds()
			{
				for (int i = 0; i < states.length; i++)
				{
					if ((GameLoop.currentState == states[i]) && !GameLoop.stateChangeRequested)
					{
						found[0] = states[i];
					}
				}
				return found[0] >= 0;
			}
		});
		Thread.sleep(100);
		return found[0];
	}

	/** Presses the digit key of the right answer, or of a wrong one. */
	static void answer(boolean right) throws Exception
	{
		waitGameState(11, 26);
		press('1' + (right ? GameScreen.rightAnswer : (GameScreen.rightAnswer + 1) % 4));
	}

	/** From a round's intro to its scores: player 1 buzzes when several play, and every answer is right. */
	static void playRound() throws Exception
	{
		waitGameState(0);
		press(FIRE);
		finishRound(true);
	}

	/** Answers the round's open questions, all right or all wrong, until its scores show; player 1 buzzes when several play. */
	static void finishRound(boolean right) throws Exception
	{
		for (int state = waitGameState(11, 24, 26, 12, 40); state != 40; state = waitGameState(11, 24, 26, 12, 40))
		{
			if (state == 24)
			{
				press('1');
			}
			else if (state == 12)
			{
				press(FIRE);
			}
			else
			{
				answer(right);
			}
		}
	}

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out in state " + GameLoop.currentState);
			}
			Thread.sleep(20);
		}
	}

	interface Condition
	{
		boolean holds();
	}
}

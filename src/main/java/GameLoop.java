/*
 * Runs the game thread: it loads the font, audio, string tables and application properties, then
 * loops until exitRequested, stepping one frame and forcing a repaint on each pass. Each frame
 * first applies any requested state change, then updates MenuScreen for states 59 and above or
 * GameScreen below that, then updates audio. The loop paces itself to frameDelayMs, and when it
 * falls behind it counts several frame steps so tick counters catch up. Its static flags are
 * shared with GameCanvas, which reads them to choose what to paint and how keys behave.
 * paintTransition draws the loading overlay, the current screen and a column wipe driven by
 * wipeStep.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameLoop
	implements Runnable
{
	public static int		currentState;
	public static int		nextState;
	public static int		previousState;
	public static int		stateTicks;
	public static int		stateFrames;
	public static boolean	stateChangeRequested;
	public static boolean	transitioning = true;
	public static int		frameCount;
	/**
	 * The number of frame periods the last pass covered. It is at least 1 and is added to
	 * stateTicks.
	 */
	public static int		frameSteps;
	public static long		currentTime;
	/**
	 * The scheduled start of the current frame. It is advanced by whole frame periods rather than
	 * set to the clock, so pacing does not drift.
	 */
	public static long	lastFrameTime;
	public static int fps = 30;
	public static int		frameDelayMs = 1000 / fps;
	public static Display	display;
	public static boolean	watchdogEnabled = false;
	public static boolean	paused;
	public static boolean	started;
	public static boolean	exitRequested = false;
	public static String languageProp = null;
	public static int languageIndex = 0;
	/**
	 * The first three sizes belong to the three string arrays below. The other ten size the
	 * entries of pageStrings in run, in the same order as resourcePaths.
	 */
	public static final int[] arraySizes =
			{ 142, 73, 72, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500 };
	public static String[] resourcePaths =
			{ "/lng", "/lng", "/lng", "/q0", "/q1", "/q2", "/q3", "/q4", "/q5", "/q6", "/q7",
					"/q8", "/q9" };
	public static String[] langStrings = new String[arraySizes[0]];
	public static String[] firstStrings = new String[arraySizes[1]];
	public static String[] versionedStrings = new String[arraySizes[2]];
	public static String[][] pageStrings = new String[10][];
	public static String cheatProperty = "";
	public static boolean cheatEnabled = false;
	public static int softKeyLeft = -1;
	public static int softKeyRight = -1;
	public static boolean wipeClosing;
	public static boolean wipeOpening;
	public static boolean wipeDone;
	public static int wipeStep;
	public static boolean finished = false;
	public static String[] endMessages = new String[7];
	public static long previousFrameTime = 0L;
	public static long frameElapsed = 0L;
	public static long frameNowTime = 0L;
	public static boolean gameStarted = false;
	public static boolean infoShown = false;
	public static boolean firstPaintDone = false;

	public GameLoop()
	{
		// Creating the canvas here sets GameCanvas.instance before any key or pointer method can
		// lock on it.
		System.gc();
		paused = false;
		frameCount = 0;
		started = false;
		System.gc();
		new GameCanvas();
	}

	public static void startDisplay()
	{
		System.gc();
		if (!started)
		{
			started = true;
			display = Display.getDisplay(Buzz.midlet);
			display.numColors();
			System.getProperty("microedition.platform");
			System.getProperty("supports.mixing");
			display.setCurrent(GameCanvas.instance);
			System.gc();
		}
		else
		{
			resume();
		}
	}

	public static void quit()
	{
		try
		{
			AudioManager.stop();
			Buzz.midlet.destroyApp(true);
			Buzz.midlet.notifyDestroyed();
			Buzz.gameThread = null;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Integer division: 15 fps gives 66 ms, and 0 would throw ArithmeticException.
	 */
	public static void setFrameRate(int fpsValue)
	{
		fps = fpsValue;
		frameDelayMs = 1000 / fps;
	}

	public final void run()
	{
		System.gc();
		// Page arrays k take sizes arraySizes[k + 3], so each of the ten gets 500 slots.
		for (int k = 0; k < 10; k++)
		{
			pageStrings[k] = new String[arraySizes[k + 3]];
		}
		System.gc();
		FontManager.init();
		FontManager.load();
		FontManager.start();
		frameSteps = 1;
		lastFrameTime = System.currentTimeMillis();
		setFrameRate(15);
		AudioManager.init();
		ConfigManager.loadStrings(0,langStrings,null);
		ConfigManager.loadStrings(1,firstStrings,null);
		ConfigManager.loadStrings(2,versionedStrings,null);
		// An absent MIDlet-Version is appended as the text "null".
		versionedStrings[3] += Buzz.midlet.getAppProperty("MIDlet-Version");
		languageProp = Buzz.midlet.getAppProperty("Language");
		if (languageProp != null)
		{
			languageIndex = Integer.parseInt(languageProp);
		}
		cheatProperty = Buzz.midlet.getAppProperty("Cheat");
		if (cheatProperty != null)
		{
			// Only these three spellings turn the cheat on; any other value turns it off.
			if ((cheatProperty.equals("true")) || (cheatProperty.equals("TRUE")) || (cheatProperty.equals("True")))
			{
				cheatEnabled = true;
			}
			else
			{
				cheatEnabled = false;
			}
		}
		ConfigManager.loadConfig(3);
		if (Buzz.midlet.getAppProperty("Demo-End") != null)
		{
			endMessages[0] = Buzz.midlet.getAppProperty("Demo-End");
		}
		if (Buzz.midlet.getAppProperty("Demo-End1") != null)
		{
			endMessages[1] = Buzz.midlet.getAppProperty("Demo-End1");
		}
		if (Buzz.midlet.getAppProperty("Demo_Finish") != null)
		{
			endMessages[2] = Buzz.midlet.getAppProperty("Demo_Finish");
		}
		if (Buzz.midlet.getAppProperty("Get-It1") != null)
		{
			endMessages[3] = Buzz.midlet.getAppProperty("Get-It1");
		}
		if (Buzz.midlet.getAppProperty("Expiry-message") != null)
		{
			endMessages[4] = Buzz.midlet.getAppProperty("Expiry-message");
			// every '%' in the message is replaced by the launch value
			StringBuffer str = new StringBuffer();
			for(int i = 0; i < endMessages[4].length();i++)
			{
				// The value used is the one before the decrement below, so a launch value of 3
				// prints "3".
				if(endMessages[4].charAt(i)=='%')
					str.append(ConfigManager.launchValue);
				else
					str.append(endMessages[4].charAt(i));
			}
			endMessages[4] = str.toString();
		}
		if (Buzz.midlet.getAppProperty("Get-It") != null)
		{
			endMessages[5] = Buzz.midlet.getAppProperty("Get-It");
		}
		if (Buzz.midlet.getAppProperty("Get-It2") != null)
		{
			endMessages[6] = Buzz.midlet.getAppProperty("Get-It2");
		}
		// A value of 0 becomes -1 here, which makes GameCanvas show the end screen and block play.
		ConfigManager.launchValue-=1;
		System.out.println("MiscUtils.Launch_value: "+ConfigManager.launchValue);
		ConfigManager.setState(3);
		// State 59 is a menu state, and updateFrame enters it on the first pass.
		requestState(59);
		while (!exitRequested)
		{
			if (!paused)
			{
				try
				{
					frameNowTime = System.currentTimeMillis();
					if (previousFrameTime != 0L)
					{
						// a long gap between frames is handled like an interruption
						frameElapsed = frameNowTime-previousFrameTime;
						if(frameElapsed>3000)
						{
							// Calling hide then show pauses audio and the game, then clears the
							// paused flag and the keys, as a real interruption would.
							GameCanvas.instance.hideNotify();
							GameCanvas.instance.showNotify();
						}
					}
					previousFrameTime = frameNowTime;
					updateFrame();
				}
				catch (Exception e)
				{
				}
				frameCount += 1;
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();
			}
			currentTime = System.currentTimeMillis();
			// When more than 1500 ms behind and the watchdog is on, the loop pauses instead of
			// catching up.
			if (currentTime - lastFrameTime > 1500L && watchdogEnabled)
			{
				frameSteps = 1;
				pause();
			}
			// E.g. with 66 ms frames and 150 ms elapsed, this gives 2 steps, and lastFrameTime
			// moves ahead 132 ms below.
			frameSteps = (int) ((currentTime - lastFrameTime) / frameDelayMs);
			if (frameSteps <= 0)
			{
				frameSteps = 1;
				// Ahead of schedule, the loop yields until one full period has passed since
				// lastFrameTime.
				while (System.currentTimeMillis() - lastFrameTime < frameDelayMs)
				{
					Thread.yield();
				}
			}

			try
			{
				Thread.sleep(5L);
			}
			catch (InterruptedException e)
			{
			}
			lastFrameTime += (frameDelayMs * frameSteps);
		}
		quit();
		Buzz.gameThread = null;
	}

	public static void pause()
	{
		paused = true;
		long startTime = System.currentTimeMillis();
		// Waits at most 1500 ms, in 150 ms sleeps, for audio to go idle before stopping it.
		while(AudioManager.busy && (System.currentTimeMillis()-startTime)<1500)
		{
			try
			{
				Thread.sleep(150);
			}
			catch(Exception ex)
			{
			}
		}
		AudioManager.stop();
		if ((GameScreen.loaded) && (GameScreen.mode == 0))
		{
			GameScreen.setMode(1);
			if ((currentState == 11) || (currentState == 26) || (currentState == 24))
			{
				GameScreen.pauseElapsed = System.currentTimeMillis() - frameElapsed;
			}
		}
		// Menu states above 59, other than 85, are sent to state 85.
		if ((currentState > 59) && (currentState != 85))
		{
			requestState(85);
		}
	}

	public static void resume()
	{
		paused = false;
	}

	public static void requestState(int state)
	{
		nextState = state;
		stateChangeRequested = true;
	}

	/**
	 * Sets transitioning while the new screen initialises, so paintTransition skips painting
	 * half-built state. It is cleared even if init throws, and keys from the old state are then
	 * dropped.
	 */
	private static void changeState(int state)
	{
		// Only the opening wipe flags are reset; wipeClosing carries over into the new state.
		wipeStep = 0;
		wipeOpening = false;
		wipeDone = false;
		try
		{
			System.gc();
			transitioning = true;
			previousState = currentState;
			nextState = state;
			currentState = state;
			stateFrames = 0;
			stateTicks = 0;
			stateChangeRequested = false;
			System.gc();
			if (state >= 59)
			{
				MenuScreen.enterScreen();
			}
			else
			{
				GameScreen.init();
			}
		}
		catch (Exception e)
		{
		}
		transitioning = false;
		GameCanvas.resetKeys();
	}

	private static void updateFrame()
	{
		if ((stateChangeRequested) || (currentState != nextState))
		{
			changeState(nextState);
			// Restarting the schedule here keeps the time spent in init from being counted as
			// frames to catch up.
			lastFrameTime = System.currentTimeMillis();
		}
		if (currentState >= 59)
		{
			MenuScreen.handleInput();
		}
		else
		{
			GameScreen.update();
		}
		AudioManager.update();
		stateTicks += frameSteps;
		if (gameStarted)
		{
			// stateFrames counts passes only after the game has started, while stateTicks counts
			// frame steps always.
			stateFrames += 1;
		}
	}

	public static void updateSoftKeys(int left, int right)
	{
		// && binds tighter than ||, so mode 1 draws the soft keys even during a wipe or the
		// loading overlay.
		if ((!wipeClosing) && (!wipeOpening) && (!wipeDone)
				&& (!FontManager.active)|| (GameScreen.mode == 1))
		{
			if (left != -1)
			{
				FontManager.drawSprite(left, 2, 430, 0, 0);
			}
			if (right != -1)
			{
				FontManager.drawSprite(right, 238, 430, 0, 0);
			}
		}
	}

	public static void paintTransition(Graphics graphics)
	{
		if(ConfigManager.skipPaint)
			return;
		if (FontManager.active)
		{
			// The dimming layer is drawn only on the first overlay frame, so it does not darken
			// further each frame.
			if (FontManager.frameTick == 0)
			{
				FontManager.fillAlphaRect(graphics, 0, 0, 240, 432, 0, 180);
			}
			// loading progress as an arc angle
			int i = FontManager.progress * 360 / FontManager.total;
			if (currentState == 59)
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 432);
			}
			graphics.setColor(0);
			graphics.fillRect(0, 360, 240, 54);
			graphics.setColor(16777215);
			graphics.fillRect(0, 360, 240, 1);
			graphics.fillRect(0, 414, 240, 1);
			graphics.fillArc(180, 372, 30, 30, 90, i);
			graphics.drawRoundRect(178, 370, 33, 33, 33, 33);
			graphics.setColor(0);
			graphics.fillRoundRect(188, 380, 14, 14, 14, 14);
			FontManager.drawString(graphics, 1, i*100/360 + "%", 176, 387, 0, 10, -1);
			FontManager.frameTick++;
		}
		if (transitioning)
		{
			return;
		}
		// The very first call only marks the first paint. GameCanvas waits for this flag before
		// choosing screens or taking keys.
		if (!firstPaintDone)
		{
			firstPaintDone = true;
			return;
		}
		if (currentState >= 59)
		{
			MenuScreen.paint(graphics);
		}
		else
		{
			GameScreen.paint(graphics);
		}
		// Paused mode and state 85 are never wiped.
		if ((GameScreen.mode == 1) || (currentState == 85))
		{
			return;
		}
		if (wipeClosing)
		{
			// eight 30px columns shrink away one after another
			int a = 0;
			for (int k = 0; k < 8; k++)
			{
				// Column k is drawn while k + 4 > wipeStep, at full black while k > wipeStep. E.g.
				// wipeStep 2, k 1: l = 150 and m = 4500 >> 8 = 17, so an 18-wide bar starts 6
				// pixels into the column.
				if (k + 4 > wipeStep)
				{
					int l ;
					if(k>wipeStep)
					{
						l = 255;
					}
					else
					{
						l = 50 * (4 - (wipeStep - k));
					}
					if (l == 255)
					{
						graphics.setColor(0);
						graphics.fillRect(a,0, 30, 432);
					}
					else if (l > 0)
					{
						int m = l * 30 >> 8;
						graphics.setColor(0);
						graphics.fillRect(a+ (30 - m >> 1), 0, m + 1, 432);
					}
				}
				a+=30;
			}
			wipeStep+= 1;
			// At step 11, every column has passed its k + 4 limit, so the wipe ends after 12
			// frames.
			if (wipeStep >= 12)
			{
				wipeClosing = false;
				wipeStep = 0;
			}
			
		}
		else
		{
			if (wipeOpening)
			{
				// eight 30px columns grow until the screen is black
				int a = 0;
				for (int k = 0; k < 8; k++)
				{
					// Column k starts once wipeStep passes k and is full black once wipeStep
					// exceeds k + 4. E.g. wipeStep 3, k 0: l = 150 and m = 17.
					if (k < wipeStep)
					{
						int l;
						if (wipeStep > k + 4)
						{
							l = 255;
						}
						else
						{
							l = 50 * (wipeStep - k);
						}
						if (l == 255)
						{
							graphics.setColor(0);
							graphics.fillRect(a, 0, 30, 432);
						}
						else if (l > 0)
						{
							int m = l * 30 >> 8;
							graphics.setColor(0);
							graphics.fillRect(a + (30 - m >> 1), 0, m, 432);
						}
					}
					a +=30;
				}
				wipeStep += 1;
				// By step 13, all eight columns are full black. wipeOpening stays set here, and
				// wipeStep keeps rising.
				if (wipeStep > 12)
				{
					wipeDone = true;
				}
			}
		}
	}
}

/*
 * A full-screen canvas that turns key presses and touches into a bit mask in keyState, which game
 * code polls through testAndClearKey. Before normal play, paint and keyPressed read the GameLoop
 * and ConfigManager flags to choose among the end, expiry and demo-finish screens and to act on
 * their soft keys. Once a screen has been chosen, painting is handed to GameLoop.paintTransition.
 * Touches in the bottom corners are forwarded as soft-key events, and any other touch is kept in
 * pointerX, pointerY and pointerHeld for isPointerIn. The class also holds the shared random
 * source and the vibration switch.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
	extends Canvas
{
	/**
	 * Set by the constructor; resetKeys and testAndClearKey lock on it, so they may only run after
	 * a GameCanvas exists.
	 */
	public static GameCanvas instance = null;
	public static boolean vibraEnabled = true;
	public static boolean vibraSupported = false;
	/**
	 * Seeded with 0, so every run draws the same sequence of numbers.
	 */
	public static Random random = new Random(0L);
	public static Image logoImage = null;
	/**
	 * Bits 0 to 4 are the up, down, left, right and fire actions, bit 5 is key -6, bit 6 is key
	 * -7, bit 7 is pound, bit 8 is star, and bits 9 to 18 are the digits.
	 */
	public static int keyState;
	/**
	 * Set only by a fresh press and cleared by a hit in isPointerIn, so one touch can trigger at
	 * most one check that asks for it.
	 */
	public static boolean pointerHeld;
	/**
	 * -1 in both coordinates means no touch is being tracked.
	 */
	public static int pointerX = -1;
	public static int pointerY = -1;

	/**
	 * For a positive max, the result lies in 0..max-1, e.g. 7 gives 0 to 6; a max of 0 throws
	 * ArithmeticException.
	 */
	public static int randomBelow(int max)
	{
		return Math.abs(random.nextInt() % max);
	}

	public static int randomModulo(int modulo)
	{
		if (modulo < 0)
		{
			// With a negative modulo, the sign of nextInt is kept, so -5 yields a value from -4 to
			// 4.
			return random.nextInt() % -modulo;
		}
		return Math.abs(random.nextInt()) % modulo;
	}

	public GameCanvas()
	{
		instance = this;
		setFullScreenMode(true);
	}

	/**
	 * FontManager paints first. Before gameStarted, one of three screens is chosen: the end screen
	 * when launchValue is -1 or less, then the expiry message until infoShown, then the demo
	 * finish screen. Only after that does the normal game paint run.
	 */
	public final void paint(Graphics g)
	{
		try
		{
			FontManager.paint(g);
			// The logo is loaded on the first paint and then reused by every screen that draws it.
			if (logoImage == null)
			{
				logoImage = Image.createImage("/BUZZ_logo_small.png");
			}
			try
			{
				if (GameLoop.firstPaintDone)
				{
					if (!GameLoop.gameStarted)
					{
						if (ConfigManager.launchValue <= -1)
						{
							MenuScreen.drawBackground(g, 1);
							if (logoImage != null)
							{
								// 120 is the horizontal centre of the 240-pixel-wide layout used
								// throughout.
								g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 0, 0);
							}
							// The frame top is 9 units (2 + 7). With unit[0] at 10, the frame
							// starts at y 90 and is 60 high.
							GameScreen.drawSplitFrame(g, -5,
									(FontManager.unit[0] << 1) + FontManager.unit[0] * 7, 250,
									FontManager.unit[0] * 6);
							FontManager.drawString(g, 0, GameLoop.endMessages[0], 120, 186, 2, 3, -1);
							FontManager.drawString(g, 0, GameLoop.endMessages[5], 120, 206, 2, 3, -1);
							FontManager.drawString(g, 0, GameLoop.endMessages[3], 120, 226, 2, 3, -1);
							FontManager.drawString(g, 0, GameLoop.endMessages[6], 120, 246, 2, 3, -1);
							// Soft-key sprites 9 and 11 are drawn by updateSoftKeys at the bottom
							// corners, matching the -6 and -7 handling in keyPressed.
							GameLoop.softKeyLeft = 9;
							GameLoop.softKeyRight = 11;
							GameLoop.updateSoftKeys(GameLoop.softKeyLeft,GameLoop.softKeyRight);
							// Returning here keeps paintTransition from drawing over the end
							// screen.
							return;
						}

						if (!GameLoop.infoShown)
						{
							MenuScreen.drawBackground(g, 1);
							try
							{
								if (logoImage != null)
								{
									g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 0, 0);
								}
								GameScreen.drawSplitFrame(g, -5,
										(FontManager.unit[0] << 1) + FontManager.unit[0] * 7, 250,
										FontManager.unit[0] * 4);
								FontManager.drawString(g, 0, GameLoop.endMessages[4], 120, 196, 2, 3, -1);
							}
							catch (Exception e)
							{
							}
							GameLoop.softKeyLeft = 9;
							// -1 leaves the right corner empty, since this screen only takes the
							// left soft key.
							GameLoop.softKeyRight = -1;
							GameLoop.updateSoftKeys(GameLoop.softKeyLeft,GameLoop.softKeyRight);
							return;
						}
						MenuScreen.drawBackground(g, 1);
						if (logoImage != null)
						{
							g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 0, 0);
						}
						GameScreen.drawSplitFrame(g, -5, (FontManager.unit[0] << 1) + FontManager.unit[0] * 7, 250, FontManager.unit[0] * 6);
						FontManager.drawString(g, 0, GameLoop.endMessages[2], 120, 186, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[5], 120, 206, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[3], 120, 226, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[6], 120, 246, 2, 3, -1);
						GameLoop.softKeyLeft = 9;
						GameLoop.softKeyRight = 11;
						GameLoop.updateSoftKeys(GameLoop.softKeyLeft,GameLoop.softKeyRight);
						return;
					}
					if (GameLoop.finished)
					{
						MenuScreen.drawBackground(g, 1);
						if (logoImage != null)
						{
							g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 0, 0);
						}
						GameScreen.drawSplitFrame(g, -5, (FontManager.unit[0] << 1) + FontManager.unit[0] * 7, 250, FontManager.unit[0] * 6);
						FontManager.drawString(g, 0, GameLoop.endMessages[1], 120, 186, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[5], 120, 206, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[3], 120, 226, 2, 3, -1);
						FontManager.drawString(g, 0, GameLoop.endMessages[6], 120, 246, 2, 3, -1);
						GameLoop.softKeyLeft = 9;
						GameLoop.softKeyRight = 11;
						GameLoop.updateSoftKeys(GameLoop.softKeyLeft,GameLoop.softKeyRight);
						return;
					}
				}
				// Reached before the first paint is done, or during normal play once the game has
				// started and has not finished.
				GameLoop.paintTransition(g);
			}
			catch (Exception e)
			{
			}
			// On its first call, paintTransition only sets firstPaintDone, so the end screen can
			// still be due after it returns.
			if ((GameLoop.firstPaintDone) && (GameLoop.finished))
			{
				MenuScreen.drawBackground(g, 1);
				if (logoImage != null)
				{
					g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 0, 0);
				}
				GameScreen.drawSplitFrame(g, -5, (FontManager.unit[0] << 1) + FontManager.unit[0] * 7, 250, FontManager.unit[0] * 6);
				FontManager.drawString(g, 0, GameLoop.endMessages[1], 120, 186, 2, 3, -1);
				FontManager.drawString(g, 0, GameLoop.endMessages[5], 120, 206, 2, 3, -1);
				FontManager.drawString(g, 0, GameLoop.endMessages[3], 120, 226, 2, 3, -1);
				FontManager.drawString(g, 0, GameLoop.endMessages[6], 120, 246, 2, 3, -1);
				GameLoop.softKeyLeft = 9;
				GameLoop.softKeyRight = 11;
				GameLoop.updateSoftKeys(GameLoop.softKeyLeft,GameLoop.softKeyRight);
				return;
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void resetKeys()
	{
		synchronized (instance)
		{
			keyState = 0;
		}
	}

	/**
	 * Synchronized on the canvas, as testAndClearKey is, so a poll never interleaves with a bit
	 * being set.
	 */
	public final synchronized void keyPressed(int key)
	{
		if (!GameLoop.firstPaintDone)
			return;

		if (!GameLoop.gameStarted)
		{
			if(ConfigManager.launchValue<=-1)
			{
				// On the end screen and the demo-finish screen, -6 and -5 go to config state
				// optionIds[3], while -7 either ends the loop or starts the game.
				if ((key == -6) || (key == -5))
					ConfigManager.setState(ConfigManager.optionIds[3]);
				if ((key == -7))
					GameLoop.exitRequested = true;
			}
			else if(!GameLoop.infoShown)
			{
				if ((key == -6) || (key == -5))
					GameLoop.infoShown = true;
			}
			else
			{
				if ((key == -6) || (key == -5))
					ConfigManager.setState(ConfigManager.optionIds[3]);
				if ((key == -7))
					GameLoop.gameStarted = true;
			}
			return;
		}
		if (GameLoop.finished)
		{
			if ((key == -6) || (key == -5))
				ConfigManager.setState(ConfigManager.optionIds[3]);
			if ((key == -7))
			{
				GameLoop.exitRequested = true;
				GameLoop.transitioning = true;
			}
			return;
		}
		int gameAction = 0;
		try
		{
			// getGameAction throws for key codes the device does not know, which leaves 0, a value
			// that matches no action constant.
			gameAction = getGameAction(key);
		}
		catch (Exception e)
		{
		}
		// digit keys and their QWERTY letters map to bits 9..18
		if ((key == KEY_NUM0) || (key == 109))
		{
			keyState |= 0x200;
		}
		else if ((key == KEY_NUM1) || (key == 114))
		{
			keyState |= 0x400;
		}
		else if ((key == KEY_NUM2) || (key == 116))
		{
			keyState |= 0x800;
		}
		else if ((key == KEY_NUM3) || (key == 121))
		{
			keyState |= 0x1000;
		}
		else if ((key == KEY_NUM4) || (key == 102))
		{
			keyState |= 0x2000;
		}
		else if ((key == KEY_NUM5) || (key == 103))
		{
			keyState |= 0x4000;
		}
		else if ((key == KEY_NUM6) || (key == 104))
		{
			keyState |= 0x8000;
		}
		else if ((key == KEY_NUM7) || (key == 118))
		{
			keyState |= 0x10000;
		}
		else if ((key == KEY_NUM8) || (key == 98))
		{
			keyState |= 0x20000;
		}
		else if ((key == KEY_NUM9) || (key == 110))
		{
			keyState |= 0x40000;
		}
		else if (gameAction == UP)
		{
			// The digits are tested before the game actions, so a digit key that the device also
			// maps to an action sets only its digit bit.
			keyState |= 0x1;
		}
		else if (key == -6)
		{
			keyState |= 0x20;
		}
		else if (key == -7)
		{
			keyState |= 0x40;
		}
		else if (key == KEY_POUND)
		{
			keyState |= 0x80;
		}
		else if (key == KEY_STAR)
		{
			keyState |= 0x100;
		}
		else if (gameAction == DOWN)
		{
			keyState |= 0x2;
		}
		else if (gameAction == LEFT)
		{
			keyState |= 0x4;
		}
		else if (gameAction == RIGHT)
		{
			keyState |= 0x8;
		}
		else if (gameAction == FIRE)
		{
			keyState |= 0x10;
		}
	}

	/**
	 * Releases are ignored until the expiry notice has been dismissed and again once the game has
	 * finished.
	 */
	public final synchronized void keyReleased(int key)
	{
		if (!GameLoop.firstPaintDone)
		{
			return ;
		}
		if (!GameLoop.infoShown)
		{
			return ;
		}
		if (GameLoop.finished)
		{
			return ;
		}
		int gameAction = -1;
		try
		{
			gameAction = getGameAction(key);
		}
		catch (Exception e)
		{
		}
		if ((key == KEY_NUM0) || (key == 109))
		{
			// Each mask clears the bit set by the matching press; 0xFFFFFDFF drops bit 9, 0x200.
			keyState &= 0xFFFFFDFF;
		}
		else if ((key == KEY_NUM1) || (key == 114))
		{
			keyState &= 0xFFFFFBFF;
		}
		else if ((key == KEY_NUM2) || (key == 116))
		{
			keyState &= 0xFFFFF7FF;
		}
		else if ((key == KEY_NUM3) || (key == 121))
		{
			keyState &= 0xFFFFEFFF;
		}
		else if ((key == KEY_NUM4) || (key == 102))
		{
			keyState &= 0xFFFFDFFF;
		}
		else if ((key == KEY_NUM5) || (key == 103))
		{
			keyState &= 0xFFFFBFFF;
		}
		else if ((key == KEY_NUM6) || (key == 104))
		{
			keyState &= 0xFFFF7FFF;
		}
		else if ((key == KEY_NUM7) || (key == 118))
		{
			keyState &= 0xFFFEFFFF;
		}
		else if ((key == KEY_NUM8) || (key == 98))
		{
			keyState &= 0xFFFDFFFF;
		}
		else if ((key == KEY_NUM9) || (key == 110))
		{
			keyState &= 0xFFFBFFFF;
		}
		else if (key == -6)
		{
			keyState &= 0xFFFFFFDF;
		}
		else if (key == -7)
		{
			keyState &= 0xFFFFFFBF;
		}
		else if (key == KEY_POUND)
		{
			keyState &= 0xFFFFFF7F;
		}
		else if (key == KEY_STAR)
		{
			keyState &= 0xFFFFFEFF;
		}
		else if (gameAction == UP)
		{
			keyState &= 0xFFFFFFFE;
		}
		else if (gameAction == DOWN)
		{
			keyState &= 0xFFFFFFFD;
		}
		else if (gameAction == LEFT)
		{
			keyState &= 0xFFFFFFFB;
		}
		else if (gameAction == RIGHT)
		{
			keyState &= 0xFFFFFFF7;
		}
		else if (gameAction == FIRE)
		{
			keyState &= 0xFFFFFFEF;
		}
	}

	/**
	 * index is the bit number. For example, 9 tests 0x200, the '0' key. XOR clears the bit because
	 * it is known to be set. The key handlers run on the event thread and hold the canvas's lock,
	 * as this does, so that no press or release is lost.
	 */
	public static boolean testAndClearKey(byte index, boolean clear)
	{
		synchronized (instance)
		{
			// Shift binds tighter than &, so this tests exactly bit index. With clear false the
			// bit stays set, and later calls still see the key held.
			boolean result = (keyState & 0x1 << index) != 0;
			if ((result) && (clear))
			{
				keyState ^= 0x1 << index;
			}
			return result;
		}
	}

	public final void hideNotify()
	{
		// The loop pauses, which stops audio and may switch the game to its pause mode.
		GameLoop.pause();
	}

	public final void showNotify()
	{
		GameLoop.resume();
		// Clears every key bit, so no key held before the canvas was hidden stays set.
		resetKeys();
	}

	public static void checkVibrate()
	{
		// Display.vibrate(0) returns false when the device cannot vibrate, and vibrate only acts
		// after this has found support.
		vibraSupported = GameLoop.display.vibrate(0);
	}

	public static void vibrate(int duration)
	{
		try
		{
			if ((vibraSupported) && (vibraEnabled))
			{
				GameLoop.display.vibrate(duration);
			}
		}
		catch (Exception e)
		{
		}
	}

	public final void pointerPressed(int x, int y)
	{
		// soft key areas only react while no wipe or loading screen is showing
		if ((!GameLoop.wipeClosing && !GameLoop.wipeOpening && !GameLoop.wipeDone && !FontManager.active)
				|| (GameScreen.mode == 1))
		{
			if (x>=0&&x<=40&&y>=402&&y<=432)
			{
				keyPressed(-6);
				return;
			}
			else if (x>=200&&x<=240&&y>=402&&y<=432)
			{
				// In mode 1, only the left corner acts as a soft key.
				if(GameScreen.mode == 1)
					return;
				keyPressed(-7);
				return;
			}
		}
		// pointerHeld is armed only on a fresh touch. Later presses before a release just move the
		// coordinates.
		if(pointerX==-1)
		{
			pointerHeld = true;
		}
			pointerX = x;
			pointerY = y;
	}

	public final void pointerReleased(int x, int y)
	{
		// The release areas reach 10 pixels higher than the press areas. A release there sends the
		// key release and returns before the pointer reset below.
		if (x>=0&&x<=40&&y>=392&&y<=432)
		{
			keyReleased(-6);
			return;
		}
		else if (x>=200&&x<=240&&y>=392&&y<=432)
		{
			if(GameScreen.mode == 1)
				return;
			keyReleased(-7);
			return;
		}
		// Clearing pointerX to -1 lets the next press arm pointerHeld again.
		pointerX = -1;
		pointerY = -1;
		pointerHeld = false;
	}

	/**
	 * Bounds are inclusive. With flag true, a touch at (120,300) makes
	 * isPointerIn(100,280,140,320,true) return true once, and then false until a new press.
	 */
	public static boolean isPointerIn(int leftX, int topY, int rightX, int bottomY, boolean flag)
	{
		if ((flag) && (!pointerHeld))
		{
			return false;
		}
		if ((pointerX >= leftX) && (pointerX <= rightX)
				&& (pointerY >= topY) && (pointerY <= bottomY))
		{
			pointerHeld = false;
			return true;
		}
		return false;
	}
}

/*
 * Exercises FontManager's text measuring, wrapping, drawing and image-loading queue. It also
 * paints each menu state through the same three calls the canvas makes. Drawing checks read pixels
 * back from an off-screen Image. litColumns paints text white on black and reports the span of lit
 * columns, so results compare by position rather than by exact glyph shapes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Text, wrapping, the loading queue and the screens painted as the canvas paints them. */
public class FontManagerTest
{
	/**
	 * Returns a row-major array, so pixel (x, y) is at y * width + x; the blank-screen check
	 * relies on this indexing.
	 */
	private static int[] pixels(Image image)
	{
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** Draws text in white on black and returns the leftmost and rightmost lit columns. */
	private static int[] litColumns(String text, int x, int anchor, int limit)
	{
		// The 240-pixel width must match the i % 240 column arithmetic below.
		Image image = Image.createImage(240, 40);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 40);
		FontManager.drawString(g, 1, text, x, 20, 0, anchor, limit);
		int[] rgb = pixels(image);
		// Starts with an inverted span {240, -1}, so text that lights nothing returns it
		// unchanged.
		int[] span = { 240, -1 };
		for (int i = 0; i < rgb.length; i++)
		{
			// The alpha byte is masked off because getRGB reports opaque black as 0xFF000000, not
			// 0.
			if ((rgb[i] & 0xFFFFFF) != 0)
			{
				span[0] = Math.min(span[0], i % 240);
				span[1] = Math.max(span[1], i % 240);
			}
		}
		return span;
	}

	@Test
	public void wrapTextBreaksAtTheWidth() throws Exception
	{
		GameHarness.start();
		String[] table = { "aa aa aa", "x", "longword" };
		// fits is exactly the width of "aa aa". At that width "aa aa aa" breaks into two lines,
		// and one pixel narrower it breaks into three.
		int fits = FontManager.stringWidth(0, "aa aa", 0);
		assertEquals(2, FontManager.wrapText(new short[] { 0 }, table, null, fits, 0, 0));
		assertEquals(3, FontManager.wrapText(new short[] { 0 }, table, null, fits - 1, 0, 0));
		// wrappedLineCount keeps the count from the most recent wrapText call.
		assertEquals(3, FontManager.wrappedLineCount);
		// Two entries give 3 lines, so the second string starts a line of its own: "x" adds one
		// line to the first entry's two.
		assertEquals(3, FontManager.wrapText(new short[] { 0, 1 }, table, null, fits, 0, 0));
		// A word wider than the 5-pixel width is not split and still takes exactly one line.
		assertEquals(1, FontManager.wrapText(new short[] { 2 }, table, null, 5, 0, 0));
	}

	@Test
	public void drawStringLimitAndAnchors() throws Exception
	{
		GameHarness.start();
		// A limit of 3 must light the same columns as drawing "Hel" with no limit (-1).
		assertArrayEquals(litColumns("Hel", 10, Graphics.LEFT | Graphics.TOP, -1),
				litColumns("Hello", 10, Graphics.LEFT | Graphics.TOP, 3));
		// With RIGHT the text ends at x, so its last lit column falls between 195 and 200.
		int[] right = litColumns("Hello", 200, Graphics.RIGHT | Graphics.TOP, -1);
		assertTrue(right[1] <= 200);
		assertTrue(right[1] >= 195);
		// Centred text has the middle of its lit span within 2 pixels of x 120.
		int[] centred = litColumns("Hello", 120, Graphics.HCENTER | Graphics.VCENTER, -1);
		assertTrue(Math.abs((centred[0] + centred[1]) / 2 - 120) <= 2);
	}

	@Test
	public void loadingCountsEveryQueuedImage() throws Exception
	{
		GameHarness.start();
		// The whole PNG is read into a byte array and queued as raw data into slot 2, beside two
		// images queued by index.
		InputStream in = getClass().getResourceAsStream("/3.png");
		byte[] data = new byte[in.available()];
		in.read(data);
		in.close();
		FontManager.beginLoading();
		FontManager.queueImage(0);
		FontManager.queueImage(1);
		FontManager.queueImageData(2, data);
		FontManager.finishLoading();
		// When finishLoading returns, progress has reached total, counting raw data as well as
		// indexed images, and active is cleared.
		assertEquals(3, FontManager.total);
		assertEquals(3, FontManager.progress);
		assertFalse(FontManager.active);
		assertNotNull(FontManager.resources[2][0]);
		// With retainImages false, slot 0, which is not queued this time, is released, while the
		// queued slot 1 is present after loading.
		FontManager.retainImages = false;
		FontManager.queueImage(1);
		FontManager.finishLoading();
		FontManager.retainImages = true;
		assertNull(FontManager.resources[0][0]);
		assertNotNull(FontManager.resources[1][0]);
	}

	@Test
	public void menuScreensPaintThroughTheCanvas() throws Exception
	{
		GameHarness.toMenu();
		int[] states = { 62, 63, 66, 67, 75, 76, 77, 79, 81, 82, 83, 68, 64 };
		for (int i = 0; i < states.length; i++)
		{
			GameLoop.requestState(states[i]);
			GameHarness.waitState(states[i]);
			// The loop is paused and given 100 ms to stop updating, so the test paints on its own
			// thread without the screen changing underneath.
			GameLoop.paused = true;
			Thread.sleep(100);
			// The image is 240 by 432, the device size the harness gives the emulator.
			Image image = Image.createImage(240, 432);
			Graphics g = image.getGraphics();
			GameCanvas.instance.paint(g);
			FontManager.paint(g);
			GameLoop.paintTransition(g);
			GameLoop.paused = false;
			int[] rgb = pixels(image);
			// A screen counts as blank only when both pairs of distant pixels match: the left edge
			// against the bottom centre, and the top centre against the middle centre.
			assertFalse("state " + states[i] + " is blank", rgb[120 * 240 + 5] == rgb[416 * 240 + 120]
					&& rgb[10 * 240 + 120] == rgb[216 * 240 + 120]);
		}
	}
}

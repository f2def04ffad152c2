import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fonts, text, sprites, the image loading screen and the effects the screens draw. A sprite id
 * names its first frame in frameInfo, whose rows are {image, x, y, width, height, anchorX,
 * anchorY}. Anchors carry a shade in their second byte: 0 normal, 1 dim, 2 highlight.
 */
public final class FontManager
{
	public static Graphics	graphics;
	public static int[]		unit = { 20 };
	public static Font[]	fonts = new Font[4];
	public static int[]		fontHeights = new int[4];
	public static int[][]	frameInfo = new int[202][];
	public static int[]		spriteHeights = new int[202];
	public static Object[][]	resources = new Object[63][1];
	public static int[]		sineTable = new int[512];
	public static boolean	active;
	public static int		progress;
	public static int		total;
	public static int		frameTick;
	public static boolean	retainImages = true;
	public static int		wrappedLineCount;
	public static Vector	queue = new Vector();
	public static int[][]	particles = new int[64][9];
	public static final int[]	shades = { 0xFFFFFF, 0x909090, 0xFFD800, 0xFFFFFF };
	/**
	 * first sprite, last sprite, image, width, height, anchorX, anchorY. Frame 41 is the
	 * background tile that sprite 18 draws.
	 */
	public static final short[][]	sprites =
			{ { 0, 0, 0, 240, 24, 0, 24 }, { 1, 1, 1, 40, 40, 20, 20 }, { 2, 2, 2, 200, 60, 100, 30 },
					{ 3, 3, 3, 40, 40, 20, 20 }, { 4, 4, 6, 240, 432, 0, 0 }, { 5, 5, 6, 160, 160, 80, 80 },
					{ 6, 6, 7, 240, 432, 0, 0 }, { 9, 9, 8, 48, 20, 0, 20 }, { 12, 12, 8, 48, 20, 0, 20 },
					{ 10, 11, 9, 48, 20, 48, 20 }, { 16, 17, 10, 12, 16, 6, 8 }, { 41, 41, 4, 240, 216, 0, 0 },
					{ 19, 19, 5, 10, 432, 5, 0 }, { 20, 20, 5, 20, 432, 0, 0 }, { 21, 26, 12, 64, 64, 32, 32 },
					{ 27, 32, 13, 32, 32, 16, 16 }, { 33, 39, 11, 64, 64, 32, 32 },
					{ 152, 161, 15, 40, 40, 20, 20 }, { 197, 197, 57, 240, 300, 0, 0 },
					{ 198, 198, 58, 240, 300, 0, 0 }, { 199, 199, 59, 240, 300, 0, 0 },
					{ 200, 200, 60, 240, 300, 0, 0 }, { 201, 201, 10, 23, 35, 0, 0 } };

	public static void paint(Graphics g)
	{
		graphics = g;
	}

	public static void init()
	{
		int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_LARGE };
		for (int i = 0; i < 4; i++)
		{
			fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, i == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD, sizes[i]);
			fontHeights[i] = fonts[i].getHeight();
		}
	}

	public static void load()
	{
		for (int f = 0; f < frameInfo.length; f++)
		{
			frameInfo[f] = new int[7];
		}
		for (int r = 0; r < sprites.length; r++)
		{
			for (int f = sprites[r][0]; f <= sprites[r][1]; f++)
			{
				frameInfo[f] = new int[] { sprites[r][2], 0, 0, sprites[r][3], sprites[r][4], sprites[r][5],
						sprites[r][6] };
			}
		}
		for (int s = 0; s < spriteHeights.length; s++)
		{
			spriteHeights[s] = frameInfo[firstFrame(s)][4];
		}
	}

	public static void start()
	{
		for (int i = 0; i < 512; i++)
		{
			sineTable[i] = (int) (Math.sin(i * Math.PI / 256) * 65536);
		}
		for (int i = 0; i < particles.length; i++)
		{
			particles[i][6] = 0;
		}
	}

	private static int firstFrame(int id)
	{
		return id == 18 ? 41 : id;
	}

	public static int stringWidth(int font, String text, int style)
	{
		return fonts[font].stringWidth(text) + (style == 2 ? 2 : style);
	}

	/**
	 * style 0 is plain, 1 shadowed, 2 outlined. The anchor's low byte is a Graphics anchor, VCENTER
	 * included; limit is how many characters show, -1 for all.
	 */
	public static void drawString(Graphics g, int font, String text, int x, int y, int style, int anchor, int limit)
	{
		if (text == null)
		{
			return;
		}
		if ((limit >= 0) && (limit < text.length()))
		{
			text = text.substring(0, limit);
		}
		Font f = fonts[font];
		int a = anchor & 0xFF;
		int w = stringWidth(font, text, style);
		if ((a & Graphics.HCENTER) != 0)
		{
			x -= w >> 1;
		}
		else if ((a & Graphics.RIGHT) != 0)
		{
			x -= w;
		}
		if ((a & Graphics.VCENTER) != 0)
		{
			y -= f.getHeight() >> 1;
		}
		else if ((a & Graphics.BOTTOM) != 0)
		{
			y -= f.getHeight();
		}
		else if ((a & Graphics.BASELINE) != 0)
		{
			y -= f.getBaselinePosition();
		}
		g.setFont(f);
		g.setColor(0);
		if (style == 1)
		{
			g.drawString(text, x + 1, y + 1, 20);
		}
		else if (style == 2)
		{
			x++;
			g.drawString(text, x - 1, y, 20);
			g.drawString(text, x + 1, y, 20);
			g.drawString(text, x, y - 1, 20);
			g.drawString(text, x, y + 1, 20);
		}
		g.setColor(shades[(anchor >> 8) & 3]);
		g.drawString(text, x, y, 20);
	}

	/**
	 * Greedy word wrap of one paragraph to width pixels.
	 */
	private static Vector wrap(String text, int font, int style, int width)
	{
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf(' ', start);
			if (end < 0)
			{
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if ((line.length() > 0) && (stringWidth(font, joined, style) > width))
			{
				lines.addElement(line);
				joined = word;
			}
			line = joined;
			start = end + 1;
		}
		lines.addElement(line);
		return lines;
	}

	/**
	 * Counts the lines that the paragraphs table[ids[i]] take at width, and keeps the count in
	 * wrappedLineCount.
	 */
	public static byte wrapText(short[] ids, String[] table, byte[] hints, int width, int font, int style)
	{
		int count = 0;
		for (int i = 0; i < ids.length; i++)
		{
			count += wrap(table[ids[i]], font, style, width).size();
		}
		wrappedLineCount = count;
		return (byte) count;
	}

	/**
	 * Draws the paragraphs table[ids[i]] wrapped to width, one line every lineHeight pixels, each
	 * in the shade hints[i] (normal when hints is null). The last two arguments are false and true
	 * at every caller and change nothing.
	 */
	public static void drawTextBlock(Graphics g, short[] ids, String[] table, byte[] hints, int x, int y, int width,
			int font, int style, int lineHeight, int anchor, int limit, boolean first, boolean second)
	{
		for (int i = 0; i < ids.length; i++)
		{
			int shade = hints == null ? 0 : hints[i];
			Vector lines = wrap(table[ids[i]], font, style, width);
			for (int l = 0; l < lines.size(); l++)
			{
				drawString(g, font, (String) lines.elementAt(l), x, y, style, anchor | (shade << 8), limit);
				y += lineHeight;
			}
		}
	}

	/**
	 * transform is a Sprite TRANS_ value: 2 mirrors, 1 flips, 3 turns by 180 degrees, each within
	 * the box that the frame's anchor places.
	 */
	public static void drawSprite(int id, int x, int y, int frame, int transform)
	{
		int[] f = frameInfo[firstFrame(id) + frame];
		Image image = (Image) resources[f[0]][0];
		if ((image == null) || (f[3] == 0))
		{
			return;
		}
		graphics.drawRegion(image, f[1], f[2], f[3], f[4], transform, x - f[5], y - f[6], 20);
	}

	/**
	 * Scales are in 1/256 (128 is half size); alpha 255 or more is opaque.
	 */
	public static void drawSpriteScaled(int id, int x, int y, int scaleX, int scaleY, int alpha, int transform)
	{
		int[] f = frameInfo[firstFrame(id)];
		Image image = (Image) resources[f[0]][0];
		int w = f[3];
		int h = f[4];
		int dw = w * scaleX >> 8;
		int dh = h * scaleY >> 8;
		if ((image == null) || (dw <= 0) || (dh <= 0))
		{
			return;
		}
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, f[1], f[2], w, h);
		int[] scaled = new int[dw * dh];
		for (int j = 0; j < dh; j++)
		{
			for (int i = 0; i < dw; i++)
			{
				int p = source[j * h / dh * w + ((transform & 2) != 0 ? dw - 1 - i : i) * w / dw];
				if (alpha < 255)
				{
					p = ((p >>> 24) * alpha >> 8) << 24 | (p & 0xFFFFFF);
				}
				scaled[j * dw + i] = p;
			}
		}
		graphics.drawRGB(scaled, 0, dw, x - (f[5] * scaleX >> 8), y - (f[6] * scaleY >> 8), dw, dh, true);
	}

	public static void beginLoading()
	{
		queue.removeAllElements();
	}

	public static void queueImage(int id)
	{
		queueImageData(id, null);
	}

	/**
	 * The image is made from data when data holds any bytes, else from its resource.
	 */
	public static void queueImageData(int id, byte[] data)
	{
		queue.addElement(new Object[] { new Integer(id), data });
	}

	/**
	 * Loads the queue while the loading screen counts progress of total. Without retainImages the
	 * images loaded before are dropped first.
	 */
	public static void finishLoading()
	{
		if (!retainImages)
		{
			for (int i = 0; i < resources.length; i++)
			{
				resources[i][0] = null;
			}
		}
		total = queue.size();
		progress = 0;
		frameTick = 0;
		active = total > 0;
		for (int i = 0; i < total; i++)
		{
			Object[] entry = (Object[]) queue.elementAt(i);
			int id = ((Integer) entry[0]).intValue();
			byte[] data = (byte[]) entry[1];
			try
			{
				if ((data != null) && (data.length > 0))
				{
					resources[id][0] = Image.createImage(data, 0, data.length);
				}
				else
				{
					resources[id][0] = Image.createImage("/" + id + ".png");
				}
			}
			catch (Exception e)
			{
			}
			progress++;
			if (GameCanvas.instance != null)
			{
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();
			}
		}
		queue.removeAllElements();
		active = false;
	}

	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int rgb, int alpha)
	{
		if ((w <= 0) || (h <= 0))
		{
			return;
		}
		int[] row = new int[w];
		for (int i = 0; i < w; i++)
		{
			row[i] = alpha << 24 | (rgb & 0xFFFFFF);
		}
		g.drawRGB(row, 0, 0, x, y, w, h, true);
	}

	/**
	 * t runs from 0 (c1) to 255 (c2).
	 */
	public static int blendColor(int c1, int c2, int t)
	{
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8)
		{
			int a = c1 >> shift & 0xFF;
			int b = c2 >> shift & 0xFF;
			result |= (a + ((b - a) * t >> 8)) << shift;
		}
		return result;
	}

	public static void drawGradientBox(Graphics g, int x, int y, int w, int h, int r1, int g1, int b1, int r2, int g2,
			int b2, int steps)
	{
		for (int i = 0; i < steps; i++)
		{
			int top = y + h * i / steps;
			g.setColor(r1 + (r2 - r1) * i / steps, g1 + (g2 - g1) * i / steps, b1 + (b2 - b1) * i / steps);
			g.fillRect(x, top, w, y + h * (i + 1) / steps - top);
		}
	}

	/**
	 * Positions and speeds are 16.16 fixed point; each frame the speed loses ax, ay. A full pool
	 * drops the particle.
	 */
	public static void spawnParticle(int x, int y, int vx, int vy, int ax, int ay, int life, int rgb, int kind)
	{
		for (int i = 0; i < particles.length; i++)
		{
			if (particles[i][6] <= 0)
			{
				int[] p = particles[i];
				p[0] = x;
				p[1] = y;
				p[2] = vx;
				p[3] = vy;
				p[4] = ax;
				p[5] = ay;
				p[6] = life;
				p[7] = rgb;
				p[8] = kind;
				return;
			}
		}
	}

	public static void drawParticles(Graphics g, boolean move)
	{
		for (int i = 0; i < particles.length; i++)
		{
			int[] p = particles[i];
			if (p[6] > 0)
			{
				g.setColor(p[7]);
				g.fillRect(p[0] >> 16, p[1] >> 16, p[8] + 1, p[8] + 1);
				if (move)
				{
					p[0] += p[2];
					p[1] += p[3];
					p[2] -= p[4];
					p[3] -= p[5];
					p[6]--;
				}
			}
		}
	}
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Strings, the record store, the trial count and the promotion settings. Record 0 holds the saved
 * games, 1 the progress (unlocks, hall of fame, awards), 2 the vibration setting and 3 the
 * launches left.
 */
public final class ConfigManager
{
	/** Launches a new record store starts with. */
	public static final int		TRIAL_LAUNCHES = 10;
	/** The promotion screens: after the sound question, from the menu, on quitting, the offer. */
	public static final int[]	optionIds = { 78, 79, 80, 81 };
	public static int			launchValue;
	public static boolean		skipPaint = false;
	public static int			promoType;
	public static int			promoStyle;
	public static int			promoPlacement;
	public static int			promoLinkMode;
	public static boolean		promoHasImage;
	public static String[]		promoTexts = { "", "", "" };
	public static String[]		promoLinks = new String[4];
	public static RecordStore	store;

	/**
	 * Fills into from the resource resourcePaths[id] (or path), one UTF-8 line a string. Sections
	 * that share a file follow one another with the sizes of arraySizes.
	 */
	public static void loadStrings(int id, String[] into, String path)
	{
		int skip = 0;
		for (int i = 0; i < id; i++)
		{
			if (GameLoop.resourcePaths[i].equals(GameLoop.resourcePaths[id]))
			{
				skip += GameLoop.arraySizes[i];
			}
		}
		try
		{
			InputStream in = ConfigManager.class.getResourceAsStream(path != null ? path : GameLoop.resourcePaths[id]);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
			{
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			for (int line = 0; (start < text.length()) && (line - skip < into.length); line++)
			{
				int end = text.indexOf('\n', start);
				if (end < 0)
				{
					end = text.length();
				}
				if (line >= skip)
				{
					String value = text.substring(start, end);
					into[line - skip] = value.endsWith("\r") ? value.substring(0, value.length() - 1) : value;
				}
				start = end + 1;
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void open()
	{
		try
		{
			if (store == null)
			{
				store = RecordStore.openRecordStore("Buzz", true);
			}
			while (store.getNumRecords() < 4)
			{
				store.addRecord(null, 0, 0);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Reads record n; an empty record leaves the values as they are.
	 */
	public static void loadRecord(int n)
	{
		try
		{
			open();
			byte[] data = store.getRecord(n + 1);
			if ((data == null) || (data.length == 0))
			{
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (n == 0)
			{
				MenuScreen.singlePlayerSaved = in.readBoolean();
				MenuScreen.multiplayerSaved = in.readBoolean();
				for (int m = 0; m < 2; m++)
				{
					GameScreen.savedGames[m] = new byte[in.readShort()];
					in.readFully(GameScreen.savedGames[m]);
				}
			}
			else if (n == 1)
			{
				for (int i = 0; i < 8; i++)
				{
					MenuScreen.entryUnlocked[i] = in.readBoolean();
				}
				for (int t = 0; t < 16; t++)
				{
					for (int r = 0; r < 3; r++)
					{
						MenuScreen.cellText[t][r] = in.readUTF();
						MenuScreen.cellValue[t][r] = in.readInt();
						MenuScreen.cellPhrase[t][r] = in.readByte();
					}
				}
				for (int i = 0; i < 10; i++)
				{
					MenuScreen.awardsWon[i] = in.readBoolean();
				}
			}
			else if (n == 2)
			{
				GameCanvas.vibraEnabled = in.readBoolean();
			}
			else
			{
				launchValue = in.readInt();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void saveRecord(int n)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (n == 0)
			{
				out.writeBoolean(MenuScreen.singlePlayerSaved);
				out.writeBoolean(MenuScreen.multiplayerSaved);
				for (int m = 0; m < 2; m++)
				{
					out.writeShort(GameScreen.savedGames[m].length);
					out.write(GameScreen.savedGames[m]);
				}
			}
			else if (n == 1)
			{
				for (int i = 0; i < 8; i++)
				{
					out.writeBoolean(MenuScreen.entryUnlocked[i]);
				}
				for (int t = 0; t < 16; t++)
				{
					for (int r = 0; r < 3; r++)
					{
						out.writeUTF(MenuScreen.cellText[t][r]);
						out.writeInt(MenuScreen.cellValue[t][r]);
						out.writeByte(MenuScreen.cellPhrase[t][r]);
					}
				}
				for (int i = 0; i < 10; i++)
				{
					out.writeBoolean(MenuScreen.awardsWon[i]);
				}
			}
			else if (n == 2)
			{
				out.writeBoolean(GameCanvas.vibraEnabled);
			}
			else
			{
				out.writeInt(launchValue);
			}
			byte[] data = bytes.toByteArray();
			open();
			store.setRecord(n + 1, data, 0, data.length);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Reads the launches left from the trial record; a new store starts with TRIAL_LAUNCHES.
	 */
	public static void loadConfig(int n)
	{
		launchValue = TRIAL_LAUNCHES;
		loadRecord(n);
	}

	/**
	 * A record number stores that record; the offer screen's id opens its full-game link.
	 */
	public static void setState(int id)
	{
		if (id == optionIds[3])
		{
			openLink(promoLinks[3]);
		}
		else
		{
			saveRecord(id);
		}
	}

	private static int intSetting(String name)
	{
		try
		{
			return Integer.parseInt(Buzz.midlet.getAppProperty(name).trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The promotion settings of the application properties; none set means no promotion.
	 */
	public static void readSettings()
	{
		promoType = intSetting("Promo-Type");
		promoStyle = intSetting("Promo-Style");
		promoPlacement = intSetting("Promo-Placement");
		promoLinkMode = intSetting("Promo-Link-Mode");
		promoHasImage = "true".equals(Buzz.midlet.getAppProperty("Promo-Image"));
		for (int i = 0; i < 4; i++)
		{
			if (i < 3)
			{
				String text = Buzz.midlet.getAppProperty("Promo-Text" + i);
				promoTexts[i] = text == null ? "" : text;
			}
			promoLinks[i] = Buzz.midlet.getAppProperty("Promo-Link" + i);
		}
	}

	/**
	 * Asks the host to open url.
	 */
	public static void openLink(String url)
	{
		try
		{
			Buzz.midlet.platformRequest(url);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes s to the console.
	 */
	public static void submitString(String s)
	{
		System.out.println(s);
	}
}

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music: track n is the resource /n.mid, 1 the menu music and 2 the name-entry music. players[n]
 * holds track n's Player while it plays.
 */
public final class AudioManager
{
	public static Player[]		players = new Player[3];
	public static boolean		busy;
	public static boolean		soundEnabled;
	public static int			volume;
	public static final int[]	volumeLevels = { 0, 25, 50, 75, 100 };

	public static void init()
	{
		players = new Player[3];
		busy = false;
	}

	/**
	 * Plays track loops times, endlessly for 0. Nothing plays while sound is off, and a host that
	 * cannot play leaves players[track] empty.
	 */
	public static void play(int track, int loops)
	{
		if ((!soundEnabled) || (players[track] != null))
		{
			return;
		}
		busy = true;
		try
		{
			Player player = Manager.createPlayer(AudioManager.class.getResourceAsStream("/" + track + ".mid"), "audio/midi");
			player.realize();
			player.setLoopCount(loops == 0 ? -1 : loops);
			player.prefetch();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(volumeLevels[volume]);
			}
			player.start();
			players[track] = player;
		}
		catch (Exception e)
		{
		}
		busy = false;
	}

	public static void stop()
	{
		busy = true;
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				try
				{
					players[i].stop();
					players[i].close();
				}
				catch (Exception e)
				{
				}
				players[i] = null;
			}
		}
		busy = false;
	}

	/**
	 * Once a frame: a track that has played to its end is closed.
	 */
	public static void update()
	{
		for (int i = 0; i < players.length; i++)
		{
			Player player = players[i];
			if ((player != null) && (player.getState() != Player.STARTED))
			{
				player.close();
				players[i] = null;
			}
		}
	}
}

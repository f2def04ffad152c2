import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. The first start creates the game loop and its thread; a start after
 * a pause resumes it.
 */
public final class Buzz
	extends MIDlet
{
	public static Buzz		midlet;
	public static Thread	gameThread;

	protected final void startApp()
	{
		if (midlet == null)
		{
			midlet = this;
			GameLoop loop = new GameLoop();
			GameLoop.startDisplay();
			gameThread = new Thread(loop);
			gameThread.start();
		}
		else
		{
			GameLoop.startDisplay();
		}
	}

	protected final void pauseApp()
	{
		GameLoop.pause();
	}

	public final void destroyApp(boolean unconditional)
	{
		AudioManager.stop();
	}
}

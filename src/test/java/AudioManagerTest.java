/*
 * Drives the running game through GameHarness and checks AudioManager's player slots. Menu music
 * sits in slot 1 and stops and restarts with the sound setting, and name entry swaps slot 1 for
 * slot 2. A play call with sound off creates no player, and GameLoop.pause waits on the busy flag
 * before it stops playback. The game is started once per JVM and shared, so each test either
 * returns to the menu through toMenu or sets soundEnabled and the players itself.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu and name-entry music, and the pause that waits for it. */
public class AudioManagerTest
{
	@Test
	public void optionsStopAndStartTheMenuMusic() throws Exception
	{
		GameHarness.toMenu();
		// Music starts after the menu is shown, so it is polled for rather than asserted at once.
		GameHarness.waitFor(() -> AudioManager.players[1] != null);
		GameHarness.openMenuItem(63);
		GameHarness.press(GameHarness.FIRE);
		// The first FIRE turns sound off and releases slot 1 entirely; the second turns it on and
		// creates a new player.
		GameHarness.waitFor(() -> !AudioManager.soundEnabled && (AudioManager.players[1] == null));
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> AudioManager.soundEnabled && (AudioManager.players[1] != null));
	}

	@Test
	public void nameEntrySwitchesToItsTrack() throws Exception
	{
		GameHarness.toMenu();
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(82);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(69);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(70);
		GameHarness.waitFor(() -> (AudioManager.players[1] == null) && (AudioManager.players[2] != null));
	}

	@Test
	public void silentPlayAndStopLeaveNoPlayer() throws Exception
	{
		GameHarness.start();
		// stop clears whatever earlier tests left playing, so each null check below reflects only
		// this test's calls.
		AudioManager.stop();
		AudioManager.soundEnabled = false;
		AudioManager.play(1, 0);
		assertNull(AudioManager.players[1]);
		AudioManager.soundEnabled = true;
		AudioManager.play(2, 0);
		assertNotNull(AudioManager.players[2]);
		AudioManager.stop();
		assertNull(AudioManager.players[2]);
	}

	@Test
	public void pauseWaitsBrieflyForTheMusicThenStopsIt() throws Exception
	{
		GameHarness.start();
		AudioManager.soundEnabled = true;
		AudioManager.play(1, 0);
		// busy is set by hand and nothing here clears it, so pause runs out its wait; the 1400 to
		// 3000 ms window shows that wait is bounded.
		AudioManager.busy = true;
		long start = System.currentTimeMillis();
		GameLoop.pause();
		long waited = System.currentTimeMillis() - start;
		GameLoop.resume();
		assertTrue("waited " + waited, (waited >= 1400) && (waited < 3000));
		assertTrue(!AudioManager.busy);
		assertNull(AudioManager.players[1]);
	}
}

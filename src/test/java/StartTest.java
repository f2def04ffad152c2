import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: the trial screen with the launches left, then the splash, the sound question and the menu. */
public class StartTest
{
	@Test
	public void startShowsLaunchesLeftThenLeadsToTheMenu() throws Exception
	{
		GameHarness.start();
		assertEquals("Launches left: 10", GameLoop.endMessages[4]);
		assertEquals(9, ConfigManager.launchValue);
		GameHarness.passTrial();
		assertTrue(GameLoop.gameStarted);
		GameHarness.waitState(60);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitState(62);
		assertTrue(AudioManager.soundEnabled);
		assertNotNull(AudioManager.players[1]);
		assertEquals(7, ReelPicker.itemCount);
	}
}

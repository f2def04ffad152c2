import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trial: each start counts one launch down in the record store, and an expired one stays on its end screen. */
public class TrialTest
{
	@Test
	public void startCountsDownAndExpiredTrialOnlyLeaves() throws Exception
	{
		GameHarness.start();
		ConfigManager.loadConfig(3);
		assertEquals(9, ConfigManager.launchValue);
		ConfigManager.launchValue = -1;
		ConfigManager.setState(3);
		ConfigManager.loadConfig(3);
		assertEquals(-1, ConfigManager.launchValue);
		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertFalse(GameLoop.infoShown);
		assertFalse(GameLoop.gameStarted);
		assertTrue(GameLoop.exitRequested);
		assertEquals(59, GameLoop.currentState);
	}
}

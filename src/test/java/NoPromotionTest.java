import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Without promotion settings there is no promotion: no "more games" item, and quitting ends at once. */
public class NoPromotionTest
{
	@Test
	public void absentSettingsMeanNoPromotionAndQuitEnds() throws Exception
	{
		GameHarness.start("Promo-");
		GameHarness.toMenu();
		assertEquals(0, ConfigManager.promoType);
		assertEquals(0, ConfigManager.promoPlacement);
		assertNull(ConfigManager.promoLinks[3]);
		assertEquals(6, ReelPicker.itemCount);
		GameHarness.openMenuItem(64);
		GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
		Thread.sleep(500);
		assertTrue(GameLoop.finished);
		assertEquals(64, GameLoop.currentState);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertTrue(GameLoop.exitRequested);
	}
}

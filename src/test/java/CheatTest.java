import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With Cheat: true in the JAD, the code entered in about unlocks every round type. */
public class CheatTest
{
	@Test
	public void cheatCodeInAboutUnlocksEveryRoundType() throws Exception
	{
		GameHarness.start(null, "Cheat: true");
		GameHarness.toMenu();
		GameHarness.openMenuItem(66);
		MenuScreenTest.enterCheatCode();
		assertTrue(MenuScreen.konamiEntered);
		for (int t = 0; t < 8; t++)
		{
			assertTrue(MenuScreen.entryUnlocked[t]);
		}
	}
}

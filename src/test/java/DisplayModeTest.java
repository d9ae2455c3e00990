/*
 * Checks that on a 320 by 240 display the game sets skipRender and stays on screen state 0 after
 * SELECT and FIRE taps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DisplayModeTest {

	@Test
	public void aDisplayWiderThan240ShowsOnlyTheNoticeAndIgnoresKeys() throws Exception {
		GameScreen screen = Emulator.start("--resizableDevice", "320", "240");
		assertEquals(320, screen.getWidth());
		Emulator.waitFor(() -> GameScreen.skipRender);
		Emulator.tap(Emulator.SELECT);
		Emulator.tap(Emulator.FIRE);
		Emulator.idle(500);
		assertEquals(0, GameScreen.screenState);
		assertTrue(GameScreen.skipRender);
	}
}

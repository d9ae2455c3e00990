/*
 * Checks that menu selection wraps between 0 and 6. Each of the seven entries opens its screen,
 * and back returns to state 5 with the selection reset to 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void cursorWrapsAndEachEntryOpensItsScreenAndBackReturns() throws Exception {
		Emulator.toMainMenu();
		Emulator.tap(Emulator.UP);
		Emulator.waitFor(() -> GameScreen.menuSelection == 6);
		Emulator.tap(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.menuSelection == 0);
		// A tap moves the cursor once, however many frames follow.
		Emulator.idle(300);
		assertEquals(0, GameScreen.menuSelection);
		// Entries 0 to 6 map to these states in order.
		int[] screens = { 7, 39, 10, 11, 13, 12, 14 };
		for (int entry = 0; entry < screens.length; entry++) {
			Emulator.moveTo(entry);
			Emulator.tap(Emulator.SELECT);
			Emulator.waitForScreen(screens[entry]);
			Emulator.tap(Emulator.BACK);
			Emulator.waitForScreen(5);
			assertEquals(0, GameScreen.menuSelection);
		}
	}
}

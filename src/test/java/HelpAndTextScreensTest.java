/*
 * Walks the help menu (state 39) and the two text screens reached from main menu entries 4 and 5.
 * Each screen is checked for scrolling where it applies and for back, which leads to the screen it
 * came from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAndTextScreensTest {

	private static void choose(int selection) {
		Emulator.moveTo(selection);
		Emulator.tap(Emulator.SELECT);
	}

	/** Holding down scrolls on after the repeat delay; up scrolls back. */
	private static void scrollsDownAndBackUp() throws Exception {
		Emulator.hold(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.scrollIndex > 1);
		Emulator.release(Emulator.DOWN);
		Emulator.tap(Emulator.UP);
		Emulator.waitFor(() -> GameScreen.scrollIndex == 1);
	}

	@Test
	public void helpOpensThePictureTheHowToAndTheEnemyGuideAndGoesBack() throws Exception {
		Emulator.toMainMenu();
		choose(1);
		Emulator.waitForScreen(39);
		// Help entries 0, 1 and 2 lead to states 40, 41 and 42. Only 41 and 42 get the scroll
		// check, and back to 39 resets the selection to 0.
		int[] screens = { 40, 41, 42 };
		for (int entry = 0; entry < 3; entry++) {
			choose(entry);
			Emulator.waitForScreen(screens[entry]);
			if (entry > 0) {
				scrollsDownAndBackUp();
			}
			Emulator.tap(Emulator.BACK);
			Emulator.waitForScreen(39);
			assertEquals(0, GameScreen.menuSelection);
		}
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(5);
	}

	@Test
	public void theTwoTextScreensScrollAndGoBack() throws Exception {
		Emulator.toMainMenu();
		choose(4);
		Emulator.waitForScreen(13);
		scrollsDownAndBackUp();
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(5);
		choose(5);
		Emulator.waitForScreen(12);
		scrollsDownAndBackUp();
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(5);
		// Leaving the text screens resets titleTextIndex to -1.
		assertTrue(GameScreen.titleTextIndex == -1);
	}
}

/*
 * Checks the pause menu (state 15), entered by back during play or by the platform pausing the
 * midlet. Its three entries continue, toggle music and leave for state 5.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

	@Test
	public void backPausesAndThePauseMenuContinuesTogglesMusicAndLeaves() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(15);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(18);
		// The frame count is read so the test can see play advance by more than 5 frames after
		// continuing.
		int frame = screen.frameCounter;
		Emulator.waitFor(() -> screen.frameCounter > frame + 5);
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(15);
		assertTrue(GameScreen.musicEnabled);
		Emulator.tap(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.menuSelection == 1);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitFor(() -> !GameScreen.musicEnabled);
		Emulator.tap(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.menuSelection == 2);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(5);
	}

	@Test
	public void pausingTheMidletPausesARunningGame() throws Exception {
		Emulator.toPlay(0);
		// Calls pauseApp through MIDletBridge directly, as the platform would on a pause.
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		Emulator.waitForScreen(15);
		assertFalse(GameScreen.screenState == 18);
	}
}

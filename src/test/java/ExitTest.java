
/*
 * Checks menu entry 6, reached by pressing up from the top entry, which leads to state 14. Back on
 * state 14 returns to state 5. Select on it replaces the current midlet and stops the GameScreen
 * loop.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void backOnTheExitQuestionReturnsAndSelectQuits() throws Exception {
		Emulator.toMainMenu();
		Emulator.tap(Emulator.UP);
		Emulator.waitFor(() -> GameScreen.menuSelection == 6);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(14);
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(5);
		Emulator.tap(Emulator.UP);
		Emulator.waitFor(() -> GameScreen.menuSelection == 6);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(14);
		// Captured before quitting, so its running flag can still be read after the current midlet
		// has changed.
		GameScreen screen = Emulator.screen();
		Emulator.tap(Emulator.SELECT);
		Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		Emulator.waitFor(() -> !screen.running);
	}
}

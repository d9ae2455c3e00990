import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's headless mode and plays it with the default device's keys.
 * Each test class runs in a JVM of its own, as GameScreen keeps its state in statics.
 */
public class Emulator {

	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int SELECT = -6;
	public static final int BACK = -7;
	private static final long TIMEOUT = 60000;

	/** Starts the MIDlet with an in-memory record store and waits for its first frames. */
	public static GameScreen start(String... arguments) {
		List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--quiet"));
		args.addAll(Arrays.asList(arguments));
		args.add("GameMIDlet");
		Headless.main(args.toArray(new String[0]));
		return awaitScreen();
	}

	/** Starts a new GameMIDlet on the same emulator and record store, as a player restarting it. */
	public static GameScreen restart() throws Exception {
		GameScreen old = screen();
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		synchronized (old) {
			GameScreen.screenState = 0;
		}
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return awaitScreen();
	}

	private static GameScreen awaitScreen() {
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen
				&& screen().running);
		return screen();
	}

	public static GameScreen screen() {
		return (GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/** Presses and releases a key between two frames. */
	public static void tap(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
	}

	public static void hold(int keyCode) {
		display().keyPressed(keyCode);
	}

	public static void release(int keyCode) {
		display().keyReleased(keyCode);
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for the game", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForScreen(int state) {
		waitFor(() -> GameScreen.screenState == state);
	}

	/** Lets the game run on, for checks that something does not happen. */
	public static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	/** From the start: sound on at the question, then FIRE on the press-OK screen. */
	public static GameScreen toMainMenu(String... arguments) {
		GameScreen screen = start(arguments);
		waitForScreen(2);
		tap(SELECT);
		waitForScreen(4);
		waitFor(() -> !screen.pressOkAnimating);
		tap(FIRE);
		waitForScreen(5);
		return screen;
	}
}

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

	/**
	 * Starts the MIDlet with a new in-memory record store and waits for its first frames. A game
	 * still running from an earlier test is destroyed first and GameScreen's statics that a new
	 * JVM would start with are put back.
	 */
	public static GameScreen start(String... arguments) throws Exception {
		if (MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet) {
			GameScreen old = stop();
			synchronized (old) {
				GameScreen.unlockedStages = 0;
				GameScreen.selectedStage = 0;
				GameScreen.musicEnabled = false;
			}
		}
		List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--quiet"));
		args.addAll(Arrays.asList(arguments));
		args.add("GameMIDlet");
		Headless.main(args.toArray(new String[0]));
		return awaitScreen();
	}

	/** Starts a new GameMIDlet on the same emulator and record store, as a player restarting it. */
	public static GameScreen restart() throws Exception {
		stop();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return awaitScreen();
	}

	private static GameScreen stop() throws Exception {
		GameScreen old = screen();
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		synchronized (old) {
			GameScreen.screenState = 0;
		}
		return old;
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
			assertTrue("timed out waiting for the game on screen " + GameScreen.screenState + " selection " + GameScreen.menuSelection, System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the screen, and for the frame that opened it to end. */
	public static void waitForScreen(int state) {
		waitFor(() -> GameScreen.screenState == state);
		synchronized (screen()) {
			// Frames hold the screen's lock: once it is free, the frame has ended.
		}
	}

	/** Taps down, one tap a frame, until the cursor is on selection. */
	public static void moveTo(int selection) {
		while (GameScreen.menuSelection != selection) {
			int from = GameScreen.menuSelection;
			tap(DOWN);
			waitFor(() -> GameScreen.menuSelection != from);
		}
	}

	/** Sends a gunship that hovers over the ship, waiting before its next bomb. */
	public static void gunshipOverShip(GameScreen screen) {
		synchronized (screen) {
			screen.enemyMode = 0;
			screen.resetGunship();
			screen.gunshipSprite.setX(screen.player.getX() - 3);
			screen.gunshipSprite.setY(screen.hoverY);
			screen.enemyInPosition = true;
			screen.enemyAiState = 3;
			screen.previousState = 3;
			screen.stepCounter = 0;
		}
	}

	/** Lets the game run on, for checks that something does not happen. */
	public static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	/** From the start: sound on at the question, then FIRE on the press-OK screen. */
	public static GameScreen toMainMenu(String... arguments) throws Exception {
		GameScreen screen = start(arguments);
		waitForScreen(2);
		tap(SELECT);
		waitForScreen(4);
		waitFor(() -> !screen.pressOkAnimating);
		tap(FIRE);
		waitForScreen(5);
		return screen;
	}

	/** From the main menu through story, stage grid and briefing into play of stage, 0 to 3. */
	public static GameScreen toPlay(int stage) throws Exception {
		GameScreen screen = toMainMenu();
		synchronized (screen) {
			GameScreen.unlockedStages = stage;
		}
		tap(SELECT);
		waitForScreen(7);
		tap(SELECT);
		waitForScreen(6);
		moveTo(stage);
		tap(SELECT);
		waitForScreen(8);
		tap(SELECT);
		waitForScreen(18);
		waitFor(() -> !screen.showingGo && screen.player.getSequence() == 2);
		return screen;
	}
}

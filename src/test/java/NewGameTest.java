/*
 * Follows a new game from the story screen (state 7) through the stage grid (state 6) and the
 * briefing (state 8) into play. It passes state 16 on the way to 18, and on the grid the cursor is
 * limited by unlockedStages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void storyThenStageGridThenBriefingThenPlay() throws Exception {
		GameScreen screen = Emulator.toMainMenu();
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(7);
		Emulator.tap(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.scrollIndex == 1);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(6);
		// Only stage 1 is unlocked: the cursor stays on it whichever way it moves.
		Emulator.tap(Emulator.RIGHT);
		Emulator.tap(Emulator.DOWN);
		Emulator.idle(300);
		assertEquals(0, GameScreen.menuSelection);
		// With one more stage unlocked, up from 0 moves to 1 and right returns to 0.
		synchronized (screen) {
			GameScreen.unlockedStages = 1;
		}
		Emulator.tap(Emulator.UP);
		Emulator.waitFor(() -> GameScreen.menuSelection == 1);
		Emulator.tap(Emulator.RIGHT);
		Emulator.waitFor(() -> GameScreen.menuSelection == 0);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(8);
		assertEquals(0, GameScreen.selectedStage);
		// The first stage's briefing uses titleTextIndex 83.
		assertEquals(83, GameScreen.titleTextIndex);
		Emulator.tap(Emulator.DOWN);
		Emulator.waitFor(() -> GameScreen.scrollIndex == 1);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(16);
		Emulator.waitForScreen(18);
		assertNotNull(screen.player);
		// Play is taken as running once more than 40 frames have passed and the ship shows
		// sequence 2.
		Emulator.waitFor(() -> screen.frameCounter > 40 && screen.player.getSequence() == 2);
	}
}

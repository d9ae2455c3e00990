/*
 * Ends stages by setting the kill count and pushing progress to maxProgress under the screen lock.
 * With enough kills the stage is won (state 26), its score is recorded and the next stage is
 * unlocked and saved. Five kills on stage 0 or zero health lead to state 27 instead.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelEndTest {

	/**
	 * The caller must expect a win, since this waits only for state 26.
	 */
	private static void finishWithKills(GameScreen screen, int kills) {
		synchronized (screen) {
			screen.enemiesDestroyed = kills;
			screen.progress = screen.maxProgress;
		}
		Emulator.waitForScreen(26);
	}

	@Test
	public void reachingTheEndWithTheKillGoalWinsUnlocksAndSavesTheNextStage() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		// Six kills give 600 for stage 0 and unlock stage index 1; the next test's five kills fall
		// short.
		finishWithKills(screen, 6);
		assertEquals(1, GameScreen.unlockedStages);
		assertEquals(600, GameScreen.stageScore0);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(8);
		assertEquals(1, GameScreen.selectedStage);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(18);
		// Waits until GO is gone and the ship shows sequence 2 before ending the stage, so stage 1
		// has reached play.
		Emulator.waitFor(() -> !screen.showingGo && screen.player.getSequence() == 2);
		// Eight kills on stage 1 give 800, and stage 0 keeps its 600.
		finishWithKills(screen, 8);
		assertEquals(2, GameScreen.unlockedStages);
		assertEquals(600, GameScreen.stageScore0);
		assertEquals(800, GameScreen.stageScore1);
		// A new start on the same record store reads the saved stages back.
		synchronized (screen) {
			// The statics are overwritten before the restart, so the asserted 2 and 1 can only
			// come from the record store.
			GameScreen.unlockedStages = 0;
			GameScreen.selectedStage = 3;
		}
		Emulator.restart();
		Emulator.waitForScreen(2);
		assertEquals(2, GameScreen.unlockedStages);
		assertEquals(1, GameScreen.selectedStage);
	}

	@Test
	public void tooFewKillsLoseAndSelectReturnsToTheMenu() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		synchronized (screen) {
			screen.enemiesDestroyed = 5;
			screen.progress = screen.maxProgress;
		}
		Emulator.waitForScreen(27);
		assertEquals(0, GameScreen.unlockedStages);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(5);
	}

	@Test
	public void healthGoneLoses() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		synchronized (screen) {
			screen.health = 0;
		}
		// Sequence 7 is expected on the ship before the loss screen appears.
		Emulator.waitFor(() -> screen.player.getSequence() == 7);
		Emulator.waitForScreen(27);
	}
}

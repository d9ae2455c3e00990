import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelEndTest {

	@Test
	public void reachingTheEndWithTheKillGoalWinsUnlocksAndSavesTheNextStage() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		synchronized (screen) {
			screen.enemiesDestroyed = 6;
			screen.progress = screen.maxProgress;
		}
		Emulator.waitForScreen(26);
		assertEquals(1, GameScreen.unlockedStages);
		assertEquals(600, GameScreen.stageScore0);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(8);
		assertEquals(1, GameScreen.selectedStage);
		// A new start on the same record store reads the saved stages back.
		synchronized (screen) {
			GameScreen.unlockedStages = 0;
			GameScreen.selectedStage = 3;
		}
		Emulator.restart();
		Emulator.waitForScreen(2);
		assertEquals(1, GameScreen.unlockedStages);
		assertEquals(0, GameScreen.selectedStage);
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
		Emulator.waitFor(() -> screen.player.getSequence() == 7);
		Emulator.waitForScreen(27);
	}
}

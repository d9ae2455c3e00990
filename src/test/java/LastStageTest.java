/*
 * Plays the last stage to its boss, finishes it with one lightning shot, then types a name with
 * multi-tap keys. Back during name entry deletes a letter, and the finished name and score appear
 * at the top of the table.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LastStageTest {

	@Test
	public void theBossAtFullProgressFallsToLightningThenNameEntryAndHighscores() throws Exception {
		GameScreen screen = Emulator.toPlay(3);
		synchronized (screen) {
			// Full progress brings on the boss, which the next wait sees as enemyMode 20.
			screen.progress = screen.maxProgress;
		}
		Emulator.waitFor(() -> screen.enemyMode == 20);
		synchronized (screen) {
			// Boss health is lowered to 10, so the single shot fired below is enough for bossDown.
			screen.bossHp = 10;
		}
		Emulator.tap(Canvas.KEY_NUM0);
		Emulator.waitFor(() -> screen.weaponIndex == 1);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> screen.bossDown == 1);
		Emulator.waitForScreen(33);
		// 100 + 5000 = 5100, the score later found in first place.
		assertEquals(100 + 5000, GameScreen.stageScore3);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(19);
		// Multi-tap: 2 2 gives B, then 5 commits it and types J rather than confirming.
		Emulator.tap(Canvas.KEY_NUM2);
		Emulator.waitFor(() -> "A".equals(screen.nameInput));
		Emulator.tap(Canvas.KEY_NUM2);
		Emulator.waitFor(() -> "B".equals(screen.nameInput));
		Emulator.tap(Canvas.KEY_NUM5);
		Emulator.waitFor(() -> "BJ".equals(screen.nameInput));
		assertEquals(19, GameScreen.screenState);
		// Back removes the last letter and keeps the game in state 19.
		Emulator.tap(Emulator.BACK);
		Emulator.waitFor(() -> "B".equals(screen.nameInput));
		Emulator.tap(Canvas.KEY_NUM5);
		Emulator.waitFor(() -> "BJ".equals(screen.nameInput));
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(11);
		assertEquals("BJ", screen.highscoreNames[0]);
		assertEquals(5100, screen.highscoreScores[0]);
	}
}

/*
 * Checks the five-entry highscore table, which the game keeps in highscoreScores and
 * highscoreNames. A score is injected by forcing state 33 with a stage score under the screen
 * lock. Select then leads to name entry (state 19) when the score ranks, or straight to the table
 * (state 11) when it does not. Emulator.restart shows the table is read back. The options path
 * shows that resetting it needs a confirmation.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighscoreTest {

	@Test
	public void aScoreTakesItsPlaceAmongTheFiveBestWhichSurviveARestart() throws Exception {
		GameScreen screen = Emulator.toMainMenu();
		// Forcing screenState to 33 and calling resetScreen under the lock lets the game thread
		// see the new state and its reset together.
		synchronized (screen) {
			screen.highscoreScores = new int[] { 900, 800, 700, 600, 500 };
			GameScreen.stageScore0 = 750;
			GameScreen.screenState = 33;
			screen.resetScreen();
		}
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(19);
		// One tap on 7 enters P, so the saved name is a single letter.
		Emulator.tap(Canvas.KEY_NUM7);
		Emulator.waitFor(() -> "P".equals(screen.nameInput));
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(11);
		// 750 lands third, after 800, and pushes 500 off the end.
		int[] best = { 900, 800, 750, 700, 600 };
		assertArrayEquals(best, screen.highscoreScores);
		assertEquals("P", screen.highscoreNames[2]);
		GameScreen restarted = Emulator.restart();
		Emulator.waitForScreen(2);
		assertArrayEquals(best, restarted.highscoreScores);
		assertEquals("P", restarted.highscoreNames[2]);
	}

	@Test
	public void aScoreBelowTheFiveBestShowsTheTableUnchangedAndBackReturnsToTheMenu() throws Exception {
		GameScreen screen = Emulator.toMainMenu();
		int[] best = { 900, 800, 700, 600, 500 };
		synchronized (screen) {
			// A clone keeps best unchanged as the expected value even if the game writes into its
			// own array.
			screen.highscoreScores = best.clone();
			GameScreen.stageScore0 = 400;
			GameScreen.screenState = 33;
			screen.resetScreen();
		}
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(11);
		assertArrayEquals(best, screen.highscoreScores);
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(5);
	}

	@Test
	public void theOptionsResetTheHighscoresOnlyAfterTheQuestion() throws Exception {
		GameScreen screen = Emulator.toMainMenu();
		synchronized (screen) {
			screen.highscoreScores[0] = 900;
		}
		// The first pass backs out of state 22 and checks that the top score is still 900; the
		// second pass leaves state 22 open so select can confirm the reset.
		for (int question = 0; question < 2; question++) {
			Emulator.moveTo(2);
			Emulator.tap(Emulator.SELECT);
			Emulator.waitForScreen(10);
			Emulator.moveTo(1);
			Emulator.tap(Emulator.SELECT);
			Emulator.waitForScreen(22);
			if (question == 0) {
				Emulator.tap(Emulator.BACK);
				Emulator.waitForScreen(5);
				assertEquals(900, screen.highscoreScores[0]);
			}
		}
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(11);
		// After the reset all five scores are 0 and the first name is XXXX.
		assertArrayEquals(new int[5], screen.highscoreScores);
		assertEquals("XXXX", screen.highscoreNames[0]);
	}
}

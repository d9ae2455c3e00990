/*
 * After start the game passes state 1, then reaches state 2 with titleTextIndex 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenLogoThenSoundQuestion() throws Exception {
		Emulator.start();
		Emulator.waitFor(() -> GameScreen.screenState == 1);
		Emulator.waitForScreen(2);
		assertEquals(1, GameScreen.titleTextIndex);
	}
}

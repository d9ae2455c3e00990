import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void shipMovesWithinBoundsAndWeaponsCycleAndFire() throws Exception {
		GameScreen screen = Emulator.toPlay(1);
		Emulator.hold(Emulator.LEFT);
		Emulator.waitFor(() -> screen.player.getX() == 30);
		Emulator.idle(300);
		assertEquals(30, screen.player.getX());
		Emulator.release(Emulator.LEFT);
		Emulator.hold(Canvas.KEY_NUM6);
		Emulator.waitFor(() -> screen.player.getX() == 115);
		Emulator.idle(300);
		assertEquals(115, screen.player.getX());
		Emulator.release(Canvas.KEY_NUM6);
		// Stage 2 allows rapid fire and lightning.
		Emulator.tap(Canvas.KEY_NUM0);
		Emulator.waitFor(() -> screen.weaponIndex == 1);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> screen.lightningActive);
		assertEquals(0, screen.charge1);
		Emulator.tap(Canvas.KEY_NUM0);
		Emulator.waitFor(() -> screen.weaponIndex == 0);
		Emulator.tap(Canvas.KEY_NUM5);
		Emulator.waitFor(() -> screen.rapidFireActive);
		assertTrue(GameScreen.playerShots.size() >= 2);
	}
}

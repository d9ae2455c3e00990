/*
 * Plays stages 2 and 4 to check the ship's horizontal limits, cycling weapons with key 0 and what
 * each weapon sets when fired. It also checks heal and power-up drops landing on the ship.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void shipMovesWithinBoundsAndWeaponsCycleAndFire() throws Exception {
		GameScreen screen = Emulator.toPlay(1);
		Emulator.hold(Emulator.LEFT);
		// Left stops at x 30 and key 6 stops at x 115; the 300 ms idle shows that holding longer
		// does not pass either limit.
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
		// Firing spent the charge, which refills slowly.
		assertTrue(screen.charge1 < screen.hudBadge1.getHeight());
		Emulator.tap(Canvas.KEY_NUM0);
		Emulator.waitFor(() -> screen.weaponIndex == 0);
		Emulator.tap(Canvas.KEY_NUM5);
		Emulator.waitFor(() -> screen.rapidFireActive);
	}

	private static void nextWeapon(GameScreen screen, int index) {
		Emulator.tap(Canvas.KEY_NUM0);
		Emulator.waitFor(() -> screen.weaponIndex == index);
	}

	@Test
	public void theLastStageHasAllFourWeaponsAndMissilesFindTheGunship() throws Exception {
		GameScreen screen = Emulator.toPlay(3);
		Emulator.gunshipOverShip(screen);
		// On the last stage key 0 steps through weapons 1, 2, 3 and back to 0.
		nextWeapon(screen, 1);
		nextWeapon(screen, 2);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> screen.gunshipHp < 15);
		// Weapon 2 takes 5 from the gunship's 15.
		assertEquals(10, screen.gunshipHp);
		nextWeapon(screen, 3);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> screen.shieldActive);
		nextWeapon(screen, 0);
	}

	@Test
	public void healDropsRestoreHealthAndPowerUpsDoubleTheDamage() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		// A heal drop placed on the ship raises health from 30 to 40.
		synchronized (screen) {
			screen.health = 30;
			screen.healSprite.setX(screen.player.getX());
			screen.healSprite.setY(screen.player.getY());
			screen.healFalling = true;
		}
		Emulator.waitFor(() -> !screen.healFalling);
		assertEquals(40, screen.health);
		synchronized (screen) {
			screen.powerupSprite.setX(screen.player.getX());
			screen.powerupSprite.setY(screen.player.getY());
			screen.powerupFalling = true;
		}
		// A power-up on the ship sets rageMode and then a damage multiplier of 2.
		Emulator.waitFor(() -> screen.rageMode);
		Emulator.waitFor(() -> screen.damageMultiplier == 2);
	}
}

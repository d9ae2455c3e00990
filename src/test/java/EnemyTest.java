/*
 * Drives a running game through the Emulator helpers to check what the ship loses when small
 * enemies or boss projectiles reach it, and what a gunship loses to rapid fire. Each hit scenario
 * goes through touchShip. It waits out the damage effect, then takes the GameScreen lock to empty
 * the shared static enemy list, zero progress and waveDelay and run the setup. Holding the lock
 * means the game thread cannot step between the clearing and the placing. Each expected value is
 * the previous one minus the cost of one hit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnemyTest {

	/**
	 * Puts the object where the ship is, after clearing the field: no other enemy, no spawns for a
	 * while (progress back to 0) and no attacker for 100 frames.
	 */
	private static void touchShip(GameScreen screen, Runnable add) {
		Emulator.waitFor(() -> !screen.damageEffectActive);
		synchronized (screen) {
			GameScreen.enemies.removeAllElements();
			screen.progress = 0;
			screen.waveDelay = 0;
			add.run();
		}
	}

	@Test
	public void smallEnemiesCostHealthOrShieldOnContact() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		int x = screen.player.getX();
		int y = screen.player.getY();
		touchShip(screen, () -> GameScreen.enemies.addElement(new Enemy(x, y, 0)));
		// Enemy type 0 costs 2 (40 to 38); type 2 below costs 3 (38 to 35).
		Emulator.waitFor(() -> screen.health < 40);
		assertEquals(38, screen.health);
		touchShip(screen, () -> GameScreen.enemies.addElement(new Enemy(x, y, 2)));
		Emulator.waitFor(() -> screen.health < 38);
		assertEquals(35, screen.health);
		// With shield set to 10, the type 0 hit drains the shield instead of health: 10 to 6,
		// health still 35.
		touchShip(screen, () -> {
			screen.shield = 10;
			GameScreen.enemies.addElement(new Enemy(x, y, 0));
		});
		Emulator.waitFor(() -> screen.shield < 10);
		assertEquals(6, screen.shield);
		// A type 2 hit on the remaining 6 of shield empties it and health stays 35, so the shield
		// takes the whole hit even when it runs out.
		touchShip(screen, () -> GameScreen.enemies.addElement(new Enemy(x, y, 2)));
		Emulator.waitFor(() -> screen.shield == 0);
		assertEquals(35, screen.health);
	}

	@Test
	public void theTwoRapidFireShotsTakeTenOfAGunshipsFifteen() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		Emulator.gunshipOverShip(screen);
		Emulator.tap(Emulator.FIRE);
		// 15 minus two shots of 5 leaves 5; enemyMode is expected to stay 0 afterwards.
		Emulator.waitFor(() -> screen.gunshipHp == 5);
		assertEquals(0, screen.enemyMode);
	}

	@Test
	public void bossProjectilesCostSevenForABurstAndFourteenForALaunch() throws Exception {
		GameScreen screen = Emulator.toPlay(0);
		int x = screen.player.getX();
		// Projectiles start 30 pixels above the ship; the first is placed after enemyMode is set
		// to 20 and the boss is reset, all inside touchShip's lock.
		int y = screen.player.getY() - 30;
		touchShip(screen, () -> {
			screen.enemyMode = 20;
			screen.resetBoss();
			screen.projectiles.addElement(new EnemyProjectile(screen, x, y, 1, 0));
		});
		Emulator.waitFor(() -> screen.health < 40);
		assertEquals(33, screen.health);
		touchShip(screen, () -> {
			screen.resetBoss();
			screen.projectiles.addElement(new EnemyProjectile(screen, x, y, 2, 0));
		});
		Emulator.waitFor(() -> screen.health < 33);
		// Kind 1 costs 7 (40 to 33) and kind 2 costs 14 (33 to 19).
		assertEquals(19, screen.health);
	}
}

/*
 * Checks the menu music through the SoundPlayer's channel 0 player. With sound on, the menu track
 * is started, the options toggle closes it and clears the slot, and toggling again restarts it.
 * Answering the start question with back leaves music off and no player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

	/** The player on channel 0 of the game's SoundPlayer. */
	private static Player musicPlayer() throws Exception {
		// Reflection reaches GameScreen's static soundManager (hence get(null)) and the private
		// players array of SoundPlayer.
		Field manager = GameScreen.class.getDeclaredField("soundManager");
		manager.setAccessible(true);
		Field players = SoundPlayer.class.getDeclaredField("players");
		players.setAccessible(true);
		return ((Player[]) players.get(manager.get(null)))[0];
	}

	@Test
	public void soundOnPlaysTheMenuTrackAndTheOptionsStopAndRestartIt() throws Exception {
		Emulator.toMainMenu();
		assertEquals(Player.STARTED, musicPlayer().getState());
		assertEquals(GameScreen.menuMusicId, GameScreen.currentMusic);
		Emulator.moveTo(2);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(10);
		// The old player is kept so its state can still be checked after the slot is cleared.
		Player menuTrack = musicPlayer();
		Emulator.tap(Emulator.SELECT);
		Emulator.waitFor(() -> !GameScreen.musicEnabled);
		assertEquals(Player.CLOSED, menuTrack.getState());
		assertNull(musicPlayer());
		Emulator.tap(Emulator.SELECT);
		Emulator.waitFor(() -> GameScreen.musicEnabled);
		Emulator.waitFor(() -> GameScreen.currentMusic == GameScreen.menuMusicId);
		assertEquals(Player.STARTED, musicPlayer().getState());
	}

	@Test
	public void soundOffLeavesTheMenuSilent() throws Exception {
		Emulator.start();
		Emulator.waitForScreen(2);
		// Back on state 2 leads to state 4 with music disabled.
		Emulator.tap(Emulator.BACK);
		Emulator.waitForScreen(4);
		assertFalse(GameScreen.musicEnabled);
		assertNull(musicPlayer());
	}
}

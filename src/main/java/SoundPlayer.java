/*
 * Plays registered tracks on numbered channels, with at most one MMAPI player per channel.
 * registerTrack stores a resource id and loop count under a track id. playTrack always stops its
 * channel first, so a new track replaces the old one, and a disabled player or unknown id leaves
 * the channel silent. Each stopped player is closed and dropped.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays MIDI tracks from the resources "/n.mid" with one MMAPI player a channel.
 */
public class SoundPlayer implements SoundManager {

	private Canvas canvas;
	private Player[] players;
	/**
	 * Maps each track id to {resource id, loop count}; registering an id again replaces its entry.
	 */
	private Hashtable tracks = new Hashtable();
	private boolean enabled = true;

	public SoundPlayer(Canvas canvas, int channels) {
		this.canvas = canvas;
		players = new Player[channels];
	}

	public void registerTrack(int trackId, int resourceId, int loopCount, int mode) {
		tracks.put(new Integer(trackId), new int[] { resourceId, loopCount });
	}

	/**
	 * Disabling stops every channel; while disabled, playTrack plays nothing.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			for (int channel = 0; channel < players.length; channel++) {
				stopTrack(channel);
			}
		}
	}

	public void playTrack(int channel, int trackId) {
		stopTrack(channel);
		int[] track = (int[]) tracks.get(new Integer(trackId));
		if (!enabled || track == null) {
			return;
		}
		try {
			InputStream in = canvas.getClass().getResourceAsStream("/" + track[0] + ".mid");
			Player player = Manager.createPlayer(in, "audio/midi");
			player.setLoopCount(track[1]);
			player.start();
			// The player is kept only once start has succeeded; after an IO or media failure the
			// channel stays empty.
			players[channel] = player;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public void stopTrack(int channel) {
		Player player = players[channel];
		if (player != null) {
			// The slot is cleared before stop, so the channel is empty even if stop throws, and
			// close still runs.
			players[channel] = null;
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.close();
		}
	}
}

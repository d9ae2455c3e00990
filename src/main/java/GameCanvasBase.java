import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that runs the frame loop: onStateChanged(0) once, then each frame
 * updateFrame() and a repaint whose paint calls paintScreen. Frames, paints and the show/hide
 * notifications hold the canvas lock, so they never overlap. Also keeps the key states, the
 * record store, the text table and the sequential record codec.
 */
public abstract class GameCanvasBase extends Canvas implements Runnable {

	/**
	 * Key ids: the game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8, 16 + n for digit key n,
	 * 27 the left soft key and 29 the right soft key.
	 */
	private static final int KEY_IDS = 32;
	private static final int SOFT_KEY_LEFT = -6;
	private static final int SOFT_KEY_RIGHT = -7;
	private static final String RECORD_STORE = "settings";
	public static byte[] readBuffer;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;
	private MIDlet midlet;
	/**
	 * True from the end of onStateChanged(0) until the MIDlet quits or is destroyed.
	 */
	volatile boolean running = false;
	private int frameTime;
	private int elapsedTime = 0;
	private int repeatDelay = 0;
	private boolean[] keyHeld = new boolean[KEY_IDS];
	private boolean[] keyLatched = new boolean[KEY_IDS];
	private boolean[] keyDown = new boolean[KEY_IDS];
	private long[] keyBlockedUntil = new long[KEY_IDS];
	private String[] strings;

	public GameCanvasBase(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public abstract void updateFrame();

	public abstract void paintScreen(Graphics graphics);

	/**
	 * 0 before the first frame, 1 when the canvas is hidden, 5 when it is shown again.
	 */
	public void onStateChanged(int state) {
	}

	public void run() {
		synchronized (this) {
			onStateChanged(0);
			running = true;
		}
		long lastFrame = System.currentTimeMillis();
		while (true) {
			long frameStart = System.currentTimeMillis();
			synchronized (this) {
				if (running) {
					elapsedTime = (int) (frameStart - lastFrame);
					lastFrame = frameStart;
					updateFrame();
				}
			}
			if (!running) {
				return;
			}
			repaint();
			serviceRepaints();
			long wait = frameTime - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics graphics) {
		synchronized (this) {
			if (running) {
				paintScreen(graphics);
			}
		}
	}

	protected void hideNotify() {
		synchronized (this) {
			if (running) {
				onStateChanged(1);
			}
		}
	}

	protected void showNotify() {
		synchronized (this) {
			if (running) {
				onStateChanged(5);
			}
		}
	}

	public void setFrameRate(int framesPerSecond) {
		frameTime = 1000 / framesPerSecond;
	}

	public void setRepeatDelay(int delay) {
		repeatDelay = delay;
	}

	/**
	 * Milliseconds between the start of the previous frame and this one.
	 */
	public int getElapsedTime() {
		return elapsedTime;
	}

	protected void keyPressed(int keyCode) {
		int id = keyId(keyCode);
		synchronized (keyHeld) {
			keyHeld[id] = true;
			keyLatched[id] = true;
			keyBlockedUntil[id] = 0;
		}
	}

	protected void keyReleased(int keyCode) {
		int id = keyId(keyCode);
		synchronized (keyHeld) {
			keyHeld[id] = false;
		}
	}

	/**
	 * A digit key gives only its digit id, even where the device also maps it to a game action.
	 * Unknown keys give 0, which no caller reads.
	 */
	private int keyId(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 16 + keyCode - KEY_NUM0;
		}
		if (keyCode == SOFT_KEY_LEFT) {
			return 27;
		}
		if (keyCode == SOFT_KEY_RIGHT) {
			return 29;
		}
		try {
			return getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Takes the key states for this frame: a key is down while held, and a press released before
	 * this frame still counts once. A held key that clearKeyStates forgot stays up until the
	 * repeat delay has passed.
	 */
	public void updateKeys() {
		long now = System.currentTimeMillis();
		synchronized (keyHeld) {
			for (int i = 0; i < KEY_IDS; i++) {
				keyDown[i] = keyLatched[i] || keyHeld[i] && now >= keyBlockedUntil[i];
				keyLatched[i] = false;
			}
		}
	}

	public boolean isKeyDown(byte id) {
		return keyDown[id];
	}

	/**
	 * Forgets the keys down this frame; those still held are blocked for the repeat delay, unless
	 * already blocked.
	 */
	public void clearKeyStates() {
		long now = System.currentTimeMillis();
		synchronized (keyHeld) {
			for (int i = 0; i < KEY_IDS; i++) {
				keyDown[i] = false;
				if (keyHeld[i] && keyBlockedUntil[i] <= now) {
					keyBlockedUntil[i] = now + repeatDelay;
				}
			}
		}
	}

	/**
	 * Record index n is record id n + 1 of the game's store. Returns null while the record does
	 * not exist or is empty.
	 */
	public byte[] readRecord(int index) {
		RecordStore store = null;
		byte[] data = null;
		try {
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			if (store.getNumRecords() > index && store.getRecordSize(index + 1) > 0) {
				data = store.getRecord(index + 1);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		closeStore(store);
		return data;
	}

	/**
	 * Adds empty records below index as needed, so each index keeps its record id.
	 */
	public void writeRecord(int index, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			while (store.getNumRecords() <= index) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(index + 1, data, 0, data.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		closeStore(store);
	}

	private void closeStore(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads a text table: each line "n=text" gives entry n.
	 */
	public void loadStrings(int id) {
		Vector lines = Resources.readLines(id);
		String[] table = new String[0];
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int separator = line.indexOf('=');
			int index = Integer.parseInt(line.substring(0, separator).trim());
			if (index >= table.length) {
				String[] grown = new String[index + 1];
				System.arraycopy(table, 0, grown, 0, table.length);
				table = grown;
			}
			table[index] = line.substring(separator + 1);
		}
		strings = table;
	}

	public String getString(int index) {
		return strings[index];
	}

	/**
	 * Command 3 quits the MIDlet.
	 */
	public void runCommand(int command) {
		if (command == 3) {
			midlet.notifyDestroyed();
			running = false;
		}
	}

	public static String readString() {
		int length = readInt();
		StringBuffer text = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			text.append((char) ((readBuffer[readPos] & 0xff) << 8 | readBuffer[readPos + 1] & 0xff));
			readPos += 2;
		}
		return text.toString();
	}

	public static boolean readBoolean() {
		return readBuffer[readPos++] != 0;
	}

	public static int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = value << 8 | readBuffer[readPos++] & 0xff;
		}
		return value;
	}

	public static void writeString(String text) {
		writeInt(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			writeBuffer[writePos++] = (byte) (c >> 8);
			writeBuffer[writePos++] = (byte) c;
		}
	}

	public static void writeBoolean(boolean value) {
		writeBuffer[writePos++] = (byte) (value ? 1 : 0);
	}

	public static void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			writeBuffer[writePos++] = (byte) (value >> shift);
		}
	}
}

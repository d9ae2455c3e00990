import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources by id from the jar root: image n is "/n.png"; frame list n is
 * "/n.txt" over the sheet "/n.png", and animation set n is "/n.txt". Images stay cached until
 * releaseCache, so a group of loads decodes each sheet once.
 */
public class Resources {

	private static Hashtable cache = new Hashtable();

	public static Image getImage(int id) {
		Integer key = new Integer(id);
		Image image = (Image) cache.get(key);
		if (image == null) {
			try {
				image = Image.createImage("/" + id + ".png");
			} catch (IOException e) {
				throw new IllegalArgumentException("missing image " + id);
			}
			cache.put(key, image);
		}
		return image;
	}

	/**
	 * Each line is one frame of the sheet: "x y width height", then its collision boxes, four
	 * numbers each, relative to the frame. A frame with boxes has one box set.
	 */
	public static SpriteFrame[] loadFrames(int id) {
		Image sheet = getImage(id);
		Vector lines = readLines(id);
		SpriteFrame[] frames = new SpriteFrame[lines.size()];
		for (int i = 0; i < frames.length; i++) {
			int[] numbers = parseNumbers((String) lines.elementAt(i));
			int[] boxes = new int[numbers.length - 4];
			System.arraycopy(numbers, 4, boxes, 0, boxes.length);
			frames[i] = new SpriteFrame(sheet, numbers[0], numbers[1], numbers[2], numbers[3], boxes);
		}
		return frames;
	}

	/**
	 * Lines "s frame,ms frame,ms ..." are the sequences in order, lines "l frame,x,y ..." the
	 * layers.
	 */
	public static AnimationSet loadAnimationSet(int id) {
		Vector lines = readLines(id);
		AnimationSet set = new AnimationSet();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int[] numbers = parseNumbers(line.substring(1));
			if (line.charAt(0) == 's') {
				set.sequences.addElement(numbers);
			} else {
				set.layers.addElement(numbers);
			}
		}
		return set;
	}

	public static void releaseCache() {
		cache.clear();
	}

	/**
	 * The non-empty lines of "/id.txt" that do not start with '#'.
	 */
	static Vector readLines(int id) {
		InputStream in = Resources.class.getResourceAsStream("/" + id + ".txt");
		String text;
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				data.write(buffer, 0, count);
			}
			in.close();
			text = new String(data.toByteArray(), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException("missing data " + id);
		}
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			if (line.length() > 0 && line.charAt(0) != '#') {
				lines.addElement(line);
			}
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Whole numbers separated by spaces or commas.
	 */
	private static int[] parseNumbers(String text) {
		Vector numbers = new Vector();
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (c == ' ' || c == ',') {
				if (start >= 0) {
					numbers.addElement(Integer.valueOf(text.substring(start, i)));
					start = -1;
				}
			} else if (start < 0) {
				start = i;
			}
		}
		int[] values = new int[numbers.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Integer) numbers.elementAt(i)).intValue();
		}
		return values;
	}
}

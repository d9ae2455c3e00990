import java.util.Vector;

/**
 * Numbered sequences, each a list of steps (frame index, time in ms), and layers, each a fixed
 * arrangement of frames (frame index, x, y), over the frames given by setFrames.
 */
public class AnimationSet {

	Vector sequences = new Vector();
	Vector layers = new Vector();
	SpriteFrame[] frames;

	public void setFrames(SpriteFrame[] frames) {
		this.frames = frames;
	}

	int[] getSequence(int index) {
		return (int[]) sequences.elementAt(index);
	}

	public int getLayerCount() {
		return layers.size();
	}

	public AnimationLayer getLayer(int index) {
		return new AnimationLayer(frames, (int[]) layers.elementAt(index));
	}
}

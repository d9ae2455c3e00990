import javax.microedition.lcdui.Graphics;

/**
 * A fixed arrangement of frames: triples of frame index, x and y.
 */
public class AnimationLayer {

	private SpriteFrame[] frames;
	private int[] placements;

	public AnimationLayer(SpriteFrame[] frames, int[] placements) {
		this.frames = frames;
		this.placements = placements;
	}

	public void paint(Graphics graphics) {
		for (int i = 0; i < placements.length; i += 3) {
			frames[placements[i]].paint(graphics, placements[i + 1], placements[i + 2]);
		}
	}
}

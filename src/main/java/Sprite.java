import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence of an animation set at a position. setSequence restarts the sequence;
 * advance returns false once it has played through, and the last step then stays shown.
 */
public class Sprite {

	/**
	 * The screen position that collision tests add to the frame's boxes.
	 */
	public int screenX;
	public int screenY;
	private AnimationSet set;
	private int[] steps;
	private int sequence;
	private int step;
	private int stepTime;
	private int x;
	private int y;

	public void setAnimationSet(AnimationSet set) {
		this.set = set;
		setSequence(0);
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
		steps = set.getSequence(sequence);
		step = 0;
		stepTime = 0;
	}

	public int getSequence() {
		return sequence;
	}

	public void setX(int x) {
		this.x = x;
		screenX = x;
	}

	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
		screenY = y;
	}

	public int getY() {
		return y;
	}

	private SpriteFrame currentFrame() {
		return set.frames[steps[step * 2]];
	}

	public void paint(Graphics graphics) {
		currentFrame().paint(graphics, x, y);
	}

	/**
	 * Moves the sequence on by ms. Returns true while it is still playing.
	 */
	public boolean advance(int ms) {
		stepTime += ms;
		while (stepTime >= steps[step * 2 + 1]) {
			if (step == getFrameCount() - 1) {
				stepTime = steps[step * 2 + 1];
				return false;
			}
			stepTime -= steps[step * 2 + 1];
			step++;
		}
		return true;
	}

	public int getFrameWidth(int frame) {
		return set.frames[frame].width;
	}

	public int getFrameHeight(int frame) {
		return set.frames[frame].height;
	}

	/**
	 * The step of the current sequence.
	 */
	public int getFrame() {
		return step;
	}

	public void setFrame(int step) {
		this.step = step;
		stepTime = 0;
	}

	public int getFrameCount() {
		return steps.length / 2;
	}

	public int getBoxSetCount() {
		return currentFrame().boxes.length > 0 ? 1 : 0;
	}

	/**
	 * Fills boxes with the current frame's boxes, relative to the sprite, and returns their
	 * count.
	 */
	public int getCollisionBoxes(CollisionBox[] boxes, int boxSet) {
		int[] frameBoxes = currentFrame().boxes;
		int count = frameBoxes.length / 4;
		for (int i = 0; i < count; i++) {
			boxes[i].x = frameBoxes[i * 4];
			boxes[i].y = frameBoxes[i * 4 + 1];
			boxes[i].width = frameBoxes[i * 4 + 2];
			boxes[i].height = frameBoxes[i * 4 + 3];
		}
		return count;
	}
}

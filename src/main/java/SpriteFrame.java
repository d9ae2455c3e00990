import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame: a region of a sheet image and its collision boxes (x, y, width, height each,
 * relative to the frame).
 */
public class SpriteFrame {

	Image image;
	int x;
	int y;
	int width;
	int height;
	int[] boxes;

	public SpriteFrame(Image image, int x, int y, int width, int height, int[] boxes) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.boxes = boxes;
	}

	public void paint(Graphics graphics, int left, int top) {
		graphics.drawRegion(image, x, y, width, height, 0, left, top, Graphics.LEFT | Graphics.TOP);
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * A rapid-fire shot: sequence kind of the player's bullet set, moving up the screen.
 */
public class PlayerShot {

	private static int speed = 12;
	public int posY;
	public Sprite sprite;

	public PlayerShot(int x, int y, int kind) {
		posY = y;
		sprite = new Sprite();
		sprite.setAnimationSet(GameScreen.bombSheet);
		sprite.setSequence(kind);
		sprite.setX(x);
		sprite.setY(y);
	}

	public void update() {
		posY -= speed;
		sprite.setY(posY);
	}

	public void paint(Graphics graphics) {
		sprite.paint(graphics);
	}
}

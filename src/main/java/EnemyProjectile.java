import javax.microedition.lcdui.Graphics;

/**
 * A boss projectile, kind 1 (burst) or 2 (launch), moving down by speed each update. It is
 * painted with the boss sprite GameScreen loads for its kind.
 */
public class EnemyProjectile {

	private GameScreen screen;
	private int speed;
	public int posX;
	public int posY;
	public int kind;

	public EnemyProjectile(GameScreen screen, int x, int y, int kind, int speed) {
		this.screen = screen;
		posX = x;
		posY = y;
		this.kind = kind;
		this.speed = speed;
	}

	public void update() {
		posY += speed;
	}

	public void paint(Graphics graphics) {
		Sprite sprite = kind == 1 ? GameScreen.bossBurstShotSprite : GameScreen.bossLaunchShotSprite;
		sprite.setX(posX);
		sprite.setY(posY);
		sprite.paint(graphics);
		if (!sprite.advance(screen.frameDeltaTime)) {
			sprite.setSequence(0);
		}
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * A small enemy: kind 0 plain, 1 gunner, 2 the gunner's shot. Each moves down the screen and
 * animates. The frames and animation of each kind are shared, and loaded again when next needed
 * after GameScreen.releaseLevelAssets has dropped them.
 */
public class Enemy {

	public static SpriteFrame[] plainFrames;
	public static AnimationSet plainAnimation;
	public static SpriteFrame[] gunnerFrames;
	public static AnimationSet gunnerAnimation;
	public static SpriteFrame[] shotFrames;
	public static AnimationSet shotAnimation;
	/**
	 * Pixels per update for kinds 0, 1 and 2.
	 */
	private static int[] speeds = { 4, 2, 8 };
	public int posX;
	public int posY;
	public int kind;
	public int fireTimer = 0;
	public Sprite sprite;

	public Enemy(int x, int y, int kind) {
		posX = x;
		posY = y;
		this.kind = kind;
		sprite = new Sprite();
		if (kind == 0) {
			if (plainAnimation == null) {
				plainFrames = Resources.loadFrames(13313);
				plainAnimation = Resources.loadAnimationSet(13312);
				plainAnimation.setFrames(plainFrames);
			}
			sprite.setAnimationSet(plainAnimation);
		} else if (kind == 1) {
			if (gunnerAnimation == null) {
				gunnerFrames = Resources.loadFrames(13315);
				gunnerAnimation = Resources.loadAnimationSet(13314);
				gunnerAnimation.setFrames(gunnerFrames);
			}
			sprite.setAnimationSet(gunnerAnimation);
		} else {
			if (shotAnimation == null) {
				shotFrames = Resources.loadFrames(13317);
				shotAnimation = Resources.loadAnimationSet(13316);
				shotAnimation.setFrames(shotFrames);
			}
			sprite.setAnimationSet(shotAnimation);
		}
		sprite.setX(posX);
		sprite.setY(posY);
	}

	public void update() {
		posY += speeds[kind];
		sprite.setY(posY);
		if (!sprite.advance(20)) {
			sprite.setSequence(0);
		}
	}

	public void paint(Graphics graphics) {
		sprite.paint(graphics);
	}
}

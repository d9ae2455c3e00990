/*
 * Checks three GameScreen rules through the emulator. The press-OK screen must not act on a FIRE
 * pressed during its animation. collides needs real overlap, not a shared edge, and must not
 * report sprites off the screen. drawWrappedText must keep to its width, break at carets and clamp
 * its scroll. The checks hold the screen lock so frames cannot run between them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DrawingRulesTest {

	/**
	 * A sprite on the plain enemy set, on sequence 0, placed at x, y.
	 */
	private static Sprite sprite(int x, int y) {
		AnimationSet set = Resources.loadAnimationSet(13312);
		set.setFrames(Resources.loadFrames(13313));
		Sprite sprite = new Sprite();
		sprite.setAnimationSet(set);
		sprite.setX(x);
		sprite.setY(y);
		return sprite;
	}

	private static boolean lit(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Any nonzero RGB counts as lit, whatever the alpha; clear paints black, so only glyph
		// pixels light.
		return (pixel[0] & 0xffffff) != 0;
	}

	private static void clear(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 60, 120);
	}

	@Test
	public void pressOkTakesFireOnlyOnceItsAnimationHasEnded() throws Exception {
		GameScreen screen = Emulator.start();
		Emulator.waitForScreen(2);
		Emulator.tap(Emulator.SELECT);
		Emulator.waitForScreen(4);
		assertTrue(screen.pressOkAnimating);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> !screen.pressOkAnimating);
		// FIRE was tapped while the animation ran; 300 ms on, the screen must still be 4, so that
		// tap was dropped.
		Emulator.idle(300);
		assertEquals(4, GameScreen.screenState);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitForScreen(5);
	}

	@Test
	public void collidesNeedsOverlapNotAnEdgeAndIgnoresSpritesOffTheScreen() throws Exception {
		GameScreen screen = Emulator.start();
		synchronized (screen) {
			// The enemy frames are 16 pixels square with one box over the whole frame.
			assertTrue(GameScreen.collides(sprite(0, 0), -1, sprite(15, 15), -1));
			assertFalse(GameScreen.collides(sprite(0, 0), -1, sprite(16, 0), -1));
			assertFalse(GameScreen.collides(sprite(0, 0), -1, sprite(0, 16), -1));
			// At x 177 and -17 the sprites overlap fully yet must not collide; at -15 the 16-wide
			// frame still covers column 0.
			assertFalse(GameScreen.collides(sprite(177, 0), -1, sprite(177, 0), -1));
			assertFalse(GameScreen.collides(sprite(-17, 0), -1, sprite(-17, 0), -1));
			assertTrue(GameScreen.collides(sprite(-15, 0), -1, sprite(-15, 0), -1));
		}
	}

	@Test
	public void wrappedTextStaysWithinTheWidthBreaksAtCaretsAndStopsScrollingAtTheLastRows()
			throws Exception {
		GameScreen screen = Emulator.toMainMenu();
		Image image = Image.createImage(60, 120);
		Graphics graphics = image.getGraphics();
		synchronized (screen) {
			// Glyphs are 8 wide and lines 14 apart: "AB CD" fills 40 pixels, "EF" wraps.
			clear(graphics);
			// scrollIndex is static and clamped by drawWrappedText, so it is set before each draw
			// and put back to 0 at the end.
			GameScreen.scrollIndex = 0;
			GameScreen.drawWrappedText(graphics, "AB CD EF", 40, 6, 0, 0, 20);
			assertTrue(lit(image, 39, 5));
			assertFalse(lit(image, 40, 5));
			assertTrue(lit(image, 15, 19));
			assertFalse(lit(image, 16, 19));
			clear(graphics);
			GameScreen.drawWrappedText(graphics, "AB^CD", 40, 6, 0, 0, 20);
			// The caret ends the first line after "AB" (16 pixels), so x 17 stays dark and "CD"
			// starts row 2.
			assertFalse(lit(image, 17, 5));
			assertTrue(lit(image, 15, 19));
			// Ten lines in a view of six: scrolling stops at line 3, whose rows then fill it.
			clear(graphics);
			GameScreen.scrollIndex = 9;
			GameScreen.drawWrappedText(graphics, "L0 L1 L2 L3 L4 L5 L6 L7 L8 L9", 20, 6, 0, 0, 20);
			assertEquals(3, GameScreen.scrollIndex);
			// Row 6 starts at y 84, so y 89 lies in it; row 7, at y 98, is empty.
			assertTrue(lit(image, 5, 6 * 14 + 5));
			assertFalse(lit(image, 5, 7 * 14 + 5));
			GameScreen.scrollIndex = 0;
		}
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * Draws text with glyph frames: glyph n is the character 32 + n.
 */
public class FontRenderer {

	private SpriteFrame[] glyphs;

	public void setFont(SpriteFrame[] glyphs) {
		this.glyphs = glyphs;
	}

	/**
	 * The anchor's HCENTER centres the text on x; any other anchor, 0 included, is LEFT | TOP.
	 */
	public void drawText(Graphics graphics, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) / 2;
		}
		for (int i = 0; i < text.length(); i++) {
			SpriteFrame glyph = glyph(text.charAt(i));
			glyph.paint(graphics, x, y);
			x += glyph.width;
		}
	}

	public int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += glyph(text.charAt(i)).width;
		}
		return width;
	}

	/**
	 * Characters without a glyph are drawn as a space.
	 */
	private SpriteFrame glyph(char c) {
		int index = c - 32;
		return glyphs[index >= 0 && index < glyphs.length ? index : 0];
	}
}

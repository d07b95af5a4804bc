/*
 * Holds one shared small, plain system font for drawing text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}

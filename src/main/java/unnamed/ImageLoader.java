package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageLoader {

	/** The image at path, or null when it cannot be loaded. */
	public static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("图片载入失败: " + path);
			return null;
		}
	}

	/** Cuts the sheet at path into rows x columns equal frames and returns the first count, row by row. */
	public static Image[] loadFrames(String path, int rows, int columns, int count) {
		Image sheet = load(path);
		int w = sheet.getWidth() / columns;
		int h = sheet.getHeight() / rows;
		Image[] frames = new Image[count];
		for (int i = 0; i < count; i++) {
			frames[i] = Image.createImage(sheet, (i % columns) * w, (i / columns) * h, w, h, Sprite.TRANS_NONE);
		}
		return frames;
	}
}

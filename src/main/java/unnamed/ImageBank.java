package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images shared between screens.
 */
public final class ImageBank {
	/** 对话框和头像, loaded by StoryScreen */
	public static Image dialogFrame;
	public static Image commanderHead;
	public static Image heroHead;
	/** 状态栏底图 */
	public static Image hudBottom = ImageLoader.load("/ui/bottom.png");

	/** Cover sprites per level, as many as MapView's spriteData uses. */
	private static final int[] spriteCounts = { 7, 7, 6 };

	/** Loads /map/<level>_<n>.png for n from 1. */
	public static Image[] loadSprites(int level) {
		Image[] sprites = new Image[spriteCounts[level]];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = ImageLoader.load("/map/" + level + "_" + (i + 1) + ".png");
		}
		return sprites;
	}
}

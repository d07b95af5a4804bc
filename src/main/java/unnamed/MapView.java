/*
 * Draws and scrolls the chapter's map: a background image at scrollX and, in phase 0, fixed
 * decoration sprites shifted by the same offset. load fetches the current chapter's images and
 * unload drops them again. scroll moves the view 2 px left per call while GameState.mapScrolling
 * is set. When it reaches the end, it clamps, clears the flag and asks GameScreen to start the
 * next level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public final class MapView {
    private Image background;
    private int scrollX;
    private int[][][] spriteData;
    private Image[] sprites;
    private int spriteWidth;
    private int spriteHeight;

    public MapView() {
        scrollX = 0;
        // Indexed by chapter; each entry is {index into sprites, x, y} in map coordinates before
        // scrolling.
        spriteData = new int[][][] { { { 0, 88, 31 }, { 1, 0, 112 }, { 2, 141, 113 }, { 3, 319, 64 }, { 4, 176, 121 }, { 5, 263, 125 }, { 6, 294, 95 } }, { { 0, 0, 101 }, { 1, 67, 87 }, { 2, 107, 93 }, { 3, 127, 125 }, { 4, 176, 90 }, { 5, 224, 85 }, { 6, 310, 63 } }, { { 0, 50, 40 }, { 1, 10, 86 }, { 2, 74, 87 }, { 3, 125, 103 }, { 4, 176, 69 }, { 5, 245, 77 } } };
    }
    
    public final void load() {
        scrollX = 0;
        background = ImageLoader.load("/map/" + GameState.chapter + "_0.png");
        sprites    = ImageBank.loadSprites(GameState.chapter);
    }
    
    public final void unload() {
        scrollX    = 0;
        background = null;
        sprites    = null;
        // Suggests a collection now that the image references are released.
        System.gc();
    }
    
    public final void paintBackground(Graphics g) {
        if (background != null) {
            g.drawImage(background, scrollX, 0, 0);
        }
    }
    public final void paintSprites(Graphics g) {
        if (spriteData != null && sprites != null) {
            switch (GameScreen.phase) {
                case 0:
                    for (int i = 0; i < spriteData[GameState.chapter].length; i++) {
                        spriteWidth  = sprites[spriteData[GameState.chapter][i][0]].getWidth();
                        spriteHeight = sprites[spriteData[GameState.chapter][i][0]].getHeight();
                        // Sprites lying wholly outside the 176x220 screen are skipped.
                        if (RandomUtil.isVisible(0, 0, 176, 220, spriteData[GameState.chapter][i][1] + scrollX, spriteData[GameState.chapter][i][2], spriteWidth, spriteHeight)) {
                            g.drawImage(sprites[spriteData[GameState.chapter][i][0]], spriteData[GameState.chapter][i][1] + scrollX, spriteData[GameState.chapter][i][2], 0);
                        }
                    }
                    return;
            }
        }
    }
    
    public final void scroll() {
        if (GameState.mapScrolling) {
            scrollX -= 2;
            // The map is one 176 px screen per screenCount; with screenCount 2, scrollX goes -350,
            // -352, then -354, which is clamped to -352 and ends the scroll.
            if (scrollX < -176 * GameState.screenCount) {
                scrollX = -176 * GameState.screenCount;
                System.out.println(111111);
                GameState.mapScrolling = false;
                System.out.println("地图移动结束");
                System.out.println("准备开始进行下一节初始化工作");
                GameScreen.instance.initNextLevel();
            }
        }
    }

}

/*
 * Draws the bottom HUD each frame: remaining bullets or a reload timer bar, the health bar,
 * short-lived hit markers and a one-frame red flash. loadImages must run before paint, because
 * paint draws its images without null checks. addHitEffect queues a marker and raises the flash,
 * which the next paint draws and then clears. Reload progress is kept in GameState and is advanced
 * by paint itself, once per call, so the reload lasts a fixed number of painted frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPanel {
    private Image bulletImage;
    private Image bulletBoxImage;
    private Image hpBackground;
    private Image hpFill;
    private Image safeTimeImage;
    private Image timeImage;
    private Image[] hitImages;
    /**
     * Each element is an int[4]: hit image index, frames left, centre x, centre y.
     */
    private Vector effects = new Vector();
    private boolean flash = false;
    private int[] effectSlot;
    
    /**
     * Each group is loaded only while its field is still null, so repeated calls reuse the images
     * already held.
     */
    public final void loadImages() {
        if (bulletImage == null) {
            this.bulletBoxImage = ImageLoader.load("/ui/zidankuang.png");
            this.bulletImage    = ImageLoader.load("/ui/zidan.png");
        }
        if (this.hpFill == null) {
            this.hpBackground = ImageLoader.load("/ui/hp0.png");
            this.hpFill        = ImageLoader.load("/ui/hp1.png");
        }
        if (this.hitImages == null) {
            this.hitImages = new Image[1];
            this.hitImages[0] = ImageLoader.load("/ui/hit0.png");
        }
        if (this.safeTimeImage == null) {
            this.safeTimeImage = ImageLoader.load("/ui/safetime.png");
            ImageLoader.load("/ui/firetime.png");
            this.timeImage = ImageLoader.load("/ui/time.png");
        }
    }
    
    public final void paint(Graphics g) {
        if (!GameState.reloading) {
            for (int i = 0; i < GameState.bulletCount; i++) {
                g.drawImage(bulletImage, 54 + i * bulletImage.getWidth(), 200, Graphics.BOTTOM | Graphics.LEFT);
            }
            // With no bullets the empty box blinks: frameCount % 20 above 7 shows it on 12 of
            // every 20 frames.
            if (GameState.bulletCount == 0 && GameState.frameCount % 20 > 7) {
                g.drawImage(bulletBoxImage, 54, 200, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else {
            // Reload advances one tick per paint; after 30 ticks the next call resets the tick,
            // ends reloading and refills bullets to maxBullets.
            if (GameState.reloadTick < 30) {
                GameState.reloadTick++;
            } else {
                GameState.reloadTick = 0;
                GameState.reloading = false;
                GameState.bulletCount = GameState.maxBullets;
            }
            // The clip width grows with reloadTick over 30 ticks; for example a 60 px bar at tick
            // 15 gives 60*15*100/30/100 = 30 px.
            g.setClip(54, 190, timeImage.getWidth() * GameState.reloadTick * 100 / 30 / 100, timeImage.getHeight());
            g.drawImage(timeImage, 54, 190, 0);
            g.setClip(0, 0, 176, 220);
        }
        g.drawImage(ImageBank.hudBottom, 0, 220, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(hpBackground, 54, 200, Graphics.TOP | Graphics.LEFT);
        // Health is shown out of 10; for example an 80 px bar at health 5 clips the fill to
        // 80*5*100/10/100 = 40 px.
        g.setClip(54, 200, hpBackground.getWidth() * GameState.health * 100 / 10 / 100, hpBackground.getHeight());
        g.drawImage(hpFill, 54, 200, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 220);
        // expired effects are removed in place, so the index only advances on kept ones
        for (int i = 0; i < effects.size(); ) {
            effectSlot = (int[])effects.elementAt(i);
            // A marker added with 40 frames is drawn 39 times, then removed on the call that
            // brings it to 0.
            effectSlot[1]--;
            if (effectSlot[1] > 0) {
                g.drawImage(hitImages[effectSlot[0]], effectSlot[2], effectSlot[3], Graphics.HCENTER | Graphics.VCENTER);
                i++;
            } else {
                effects.removeElementAt(i);
            }
        }
        if (flash) {
            g.setColor(0xFF0000);
            g.fillRect(0, 0, 176, 220);
            flash = false;
        }
    }
    
    public final void addHitEffect() {
        // The centre is random within x 44..131 and y 55..164, the middle half of the 176x220
        // screen.
        effects.addElement(new int[] { 0, 40, RandomUtil.nextInt(88) + 44, RandomUtil.nextInt(110) + 55 });
        flash = true;
    }
    
    public final void clearEffects() {
        effects.removeAllElements();
    }
}

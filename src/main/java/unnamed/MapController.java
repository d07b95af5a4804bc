package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

/**
 * The enemies of the current section. They stand on the nine keypad spots 1-9, laid out 3x3 over
 * the play area, and the number key of a spot shoots the enemy on it.
 */
public final class MapController {
	/** 同时在场的敌人数上限 */
	private static final int MAX_STANDING = 3;
	/** One chance in APPEAR_CHANCE per tick that an enemy appears. */
	private static final int APPEAR_CHANCE = 30;
	/** Ticks an enemy stands before it fires. */
	private static final int FIRE_TICKS = 90;
	/** 射击冷却 */
	private static final int SHOT_COOLDOWN = 5;

	/** Ticks each spot's enemy has stood, from 1; 0 for a free spot. */
	private int[] standTicks = new int[9];
	private Image enemyImage;

	public final void init() {
		finishSection();
		if (enemyImage == null)
			enemyImage = ImageLoader.load("/ui/enemy.png");
	}

	public final void update() {
		int standing = 0;
		for (int i = 0; i < standTicks.length; i++) {
			if (standTicks[i] > 0) {
				standing++;
				// Standing long enough, the enemy fires and waits again.
				if (++standTicks[i] > FIRE_TICKS) {
					standTicks[i] = 1;
					GameScreen.startShake();
				}
			}
		}
		if (standing < MAX_STANDING && RandomUtil.nextInt(APPEAR_CHANCE) == 0) {
			int spot = RandomUtil.nextInt(standTicks.length);
			if (standTicks[spot] == 0)
				standTicks[spot] = 1;
		}
	}

	/** Keys '1'-'9' shoot the spot of that number; other keys do nothing. */
	public final void handleKey(int keyCode) {
		if (keyCode < Canvas.KEY_NUM1 || keyCode > Canvas.KEY_NUM9)
			return;
		GameState.bulletCount--;
		GameState.cooldown = SHOT_COOLDOWN;
		int spot = keyCode - Canvas.KEY_NUM1;
		if (standTicks[spot] > 0) {
			standTicks[spot] = 0;
			GameState.killCount++;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0xFFFF00);
		for (int i = 0; i < standTicks.length; i++) {
			if (standTicks[i] > 0) {
				// Spot centres at x 29, 88 and 147; feet at y 70, 120 and 170.
				int x = 29 + (i % 3) * 59;
				int y = 70 + (i / 3) * 50;
				g.drawImage(enemyImage, x, y, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(String.valueOf(i + 1), x, y - enemyImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}

	public final void finishSection() {
		for (int i = 0; i < standTicks.length; i++) {
			standTicks[i] = 0;
		}
	}
}

/*
 * Runs the in-game screen. start() creates or reuses the map view, map controller and HUD, resets
 * GameState and opens with a stripe wipe. MainCanvas's loop then calls update() each tick, which
 * scrolls and advances the map, fires the held key through the controller and checks the kill
 * target. paint() draws the layers, applies screen shake and hit damage, and steps the wipe chosen
 * by the static phase. When a chapter's last section is cleared or health reaches zero,
 * endTransition() starts the closing wipe, and the end of that wipe hands control to
 * StoryScreen.chooseScene().
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameState;
import unnamed.HudPanel;
import unnamed.MapController;
import unnamed.MapView;
import unnamed.RandomUtil;

public final class GameScreen {

	// ============================================================
	// 屏幕尺寸
	// ============================================================
	private static final int CANVAS_W = 176;
	private static final int CANVAS_H = 220;
	private MapView mapView;
	private MapController mapController;
	private HudPanel hudPanel;
    public static GameScreen instance;

	private int shakeCounter = 0;

	private boolean keyHeld = false;
	private int lastKeyCode = 0;

	private boolean gameFinished = false;
	private boolean goalReached = false; // 过关标记

	public static int phase = 0; // 0:正常游戏 1:开场 3:黑屏 4:收场

	private int tileSize = 2;                 // 每条竖条宽度
	/**
	 * With 2-pixel stripes the 176-pixel width gives 88 stripes. Each wipe draws tileCount / 2 + 1
	 * = 45 stripes per side, spaced 4 pixels apart.
	 */
	private int tileCount = CANVAS_W / tileSize;
	private int wipeOffset = (tileCount % 2 == 0) ? 0 : tileSize;// 屏幕奇数才偏移一个图块

	// 动画计数器
	private int wipeCount = 0;                 // 当前减几块

	public GameScreen() {
		instance = this;
	}

	
	public final void start() {
		if (mapView == null) {
			mapView = new MapView();
		}
		if (mapController == null) {
			mapController = new MapController();
		}

		if (hudPanel == null) {
			hudPanel = new HudPanel();
		}

		mapView.load();
		mapController.init();
		hudPanel.loadImages();
		hudPanel.clearEffects();
		GameState.reset();
		GameState.shaking = false; // 关闭震屏

		shakeCounter = 0;
		GameState.killCount = 0;
		goalReached = false;
		
		MainCanvas.instance.musicPlayer.setTrack(1);
		MainCanvas.instance.musicPlayer.play();
		System.out.println("Doing:-----initGameScreen:");

		beginWipe();

	}

	
	public final void paint(Graphics g) {
		if (GameState.graphics == null)
			GameState.graphics = g;
		if (GameState.shaking) {
			int dx = RandomUtil.nextInt(5) - 2;
			int dy = RandomUtil.nextInt(5) - 2;
			GameState.graphics.translate(dx, dy);
			// ===== 自动恢复机制 =====
			if (shakeCounter++ > 10) {
				// The post-increment compares the old value, so the shake ends on its 12th paint
				// (11 > 10). Damage is applied at that point, not when the hit starts.
				shakeCounter = 0;
				GameState.shaking = false; // 关闭震屏
				// =========================
				// 受击扣血
				// =========================
				if (GameState.hitCooldown >= 30) {
					// MainCanvas raises hitCooldown by one per tick up to 30, so at most one point
					// of health is lost per 30 ticks, however many shakes occur.
					GameState.hitCooldown = 0;
					if (GameState.dead == false) {
						if (--GameState.health <= 0) {
							GameState.health = 0;
							GameState.dead = true;
							endTransition();
						}
					}
				}
			}
		} else {
			GameState.graphics.translate(0, 0);
		}

		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, CANVAS_W, CANVAS_H);

		// ======================================================
		// 必须按照不同层次绘制，防止覆盖
		// 渲染顺序
		// ======================================================

		if (this.mapView != null) {
			this.mapView.paintBackground(g); // 绘制背景层
		}
		if (this.mapController != null) {
			this.mapController.paint(g);
		}
		if (this.mapView != null) {
			this.mapView.paintSprites(g); // 绘制Sprite层
		}
		// 4. 绘制ui
		if (this.hudPanel != null) {
			this.hudPanel.paint(g); // 绘制状态栏
		}

		switch (phase) {
		case 0: // 正常游戏
			return;
		case 1: // wipe
			// Opening wipe: from 45 the count drops by one per paint down to -1, and the next
			// paint, finding -1, sets phase 0 and playing, so play begins on the 47th wipe paint.
			// Left stripes sit at x = 4i and right ones at 174 - 4i, so at 45 they interleave to
			// cover the screen. As the count drops they retreat toward both edges.
			if (wipeCount > -1) {
				wipeCount--;
			} else {
				phase = 0;
				GameState.playing = true;
			}
			g.setColor(0x00000000);

			// 左侧竖条
			for (int i = 0; i < wipeCount; i++) {
				g.fillRect((i << 1) * tileSize, 0, tileSize, CANVAS_H);
			}

			// 右侧竖条
			for (int i = 0; i < wipeCount; i++) {
				g.fillRect(CANVAS_W - wipeOffset - tileSize - ((i << 1) * tileSize), 0, tileSize, CANVAS_H);
			}

			break;

		case 3:
			g.setColor(0x00000000);
			g.fillRect(0, 0, CANVAS_W, CANVAS_H);
			break;

		case 4:                         // 第四阶段（清屏mt）
			// Closing wipe: the count climbs from 0 to 45, adding one stripe per side per paint
			// from the edges inward. The paint that finds 45 switches to the all-black phase 3 and
			// lets StoryScreen pick the next scene.
			if (wipeCount < (tileCount / 2 + 1)) {
				wipeCount++;
			} else {
				phase = 3;
				MainCanvas.instance.storyScreen.chooseScene();

			}
			g.setColor(0x00000000);

			// 从两边向中间
			for (int i = 0; i < wipeCount; i++) {
				g.fillRect(i * 2 * tileSize, 0, tileSize, CANVAS_H);
			}
			for (int i = 0; i < wipeCount; i++) {
				g.fillRect(CANVAS_W - wipeOffset - tileSize - (i * 2 * tileSize), 0, tileSize, CANVAS_H);
			}
			
			break;

		}

	}

	public static void startShake() {
		// Ignored while a shake runs, so a burst of hits gives one shake and one HUD hit effect.
		if (GameState.shaking == false) {
			GameState.shaking = true;
			MainCanvas.instance.gameScreen.hudPanel.addHitEffect();
		}
	}


	public final void keyPressed(int keyCode) {
		// 记录按键状态
		keyHeld = true;
		lastKeyCode = keyCode;
		switch (keyCode) {
		case -6:
		case -5:
			System.out.println("做软件按下");
			return;
		case -7:
			System.out.println("右软键按下");
			break;
		case Canvas.KEY_NUM0:// 按下'0'键
			if (!GameState.reloading) {
				GameState.reloading = true;
				return;
			}
			break;
		}

	}

	public final void keyReleased() {
		keyHeld = false;
		lastKeyCode = 0;

	}

	public final void update() {

		if (mapView != null) {
			this.mapView.scroll();
		}
		if (mapController != null) {
			if (GameState.playing) {                //游戏开始状态才能有数字
				mapController.update();
			}

		}

			if(GameState.cooldown>0){
				GameState.cooldown--;
			}
		if (keyHeld && mapController!=null) {
			 // 注意 这里有个冷却
			if (GameState.cooldown == 0 && GameState.bulletCount > 0 && !GameState.reloading) {
				// keyHeld is cleared only when a shot fires. A press made during cooldown, with no
				// bullets or while reloading, still fires later unless keyReleased() runs first.
				mapController.handleKey(lastKeyCode);
				keyHeld = false; // 消耗「这次按键」
			}
		}

		// goalReached is tested first, so after a goal the targets lookup is skipped even if
		// chapter is already past the end of targets. For example, if targets[chapter] has 3
		// entries, clearing section 2 gives section 3, which is past index 2. Section then resets
		// to 0 and chapter advances.
		if (!goalReached && GameState.killCount >= GameState.targets[GameState.chapter][GameState.section]) {
			System.out.println("完成当前目标: " + GameState.chapter + " _ " + GameState.section);
			goalReached = true;
			GameState.section++;
			GameState.playing = false;
			mapController.finishSection();

			// Past the last section the chapter advances. Past the last chapter, gameFinished is
			// set and the same exit wipe runs.
			if (GameState.section > GameState.targets[GameState.chapter].length - 1) {

				GameState.section = 0;
				GameState.chapter++;
				if (GameState.chapter > GameState.targets.length - 1) {
					gameFinished = true;
					endTransition();
					System.out.println("翻版");
				} else {
					System.out.println("章过关");
					endTransition();

				}

			} else {
				System.out.println("节过关地图移动");
				GameState.mapScrolling = true;

			}

		}

	}

	private void endTransition() {
		wipeCount = 0;
		phase = 4; // 收场黑幕
		GameState.playing = false;

	}

	private void beginWipe() {
		wipeCount = tileCount / 2 + 1; // 从中心展开（从两边变为中间）
		phase = 1;
		GameState.playing = false;

	}

	public final void initNextLevel() {
		// Clears the kill count and goalReached so update() checks the new section's target, and
		// resumes play without a wipe.
		mapController.init();
		hudPanel.loadImages();
		GameState.playing = true;
		GameState.killCount = 0;
		goalReached = false;
		System.out.println("下一节初始化工作完成");
	}

	public final void restartLevel() {//retry

		GameState.reset();
		// 清除状态类
		hudPanel.clearEffects();

		GameState.screen=3;
		beginWipe();
	}

	public final void gameOver() {
		GameState.screen=1;
		GameState.chapter = 0;
		GameState.section = 0;
		mapView.unload();
		GameState.reset();
		MainCanvas.instance.menuScreen.init();
	}

}

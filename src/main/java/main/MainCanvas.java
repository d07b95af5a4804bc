/*
 * Hosts the game as a full-screen Canvas driven by one thread. The constructor creates the music
 * player, fadeScreen and title screen, then starts run(). Each tick, run() requests a repaint,
 * advances the shared frame and hit counters, and updates the screen selected by GameState.screen.
 * paint() and key events dispatch on the same value (0 title, 1 menu, 2 story, 3 game, 4
 * fadeScreen) and skip screens that don't exist yet. startGame() and startStory() create
 * gameScreen and storyScreen when first needed.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameState;
import unnamed.LoadingScreen;
import unnamed.SmsPurchase;

public final class MainCanvas extends Canvas implements Runnable {
	
	// 子屏幕
	public GameScreen gameScreen;
	public StoryScreen storyScreen;
	public MenuScreen menuScreen;
	public SplashScreen titleScreen;
	public LoadingScreen musicPlayer;
	public SmsPurchase fadeScreen;
	public static MainCanvas instance;

	// ================= 构造 =================
	MainCanvas() {
		instance = this;
		musicPlayer = new LoadingScreen();
		fadeScreen = new SmsPurchase();
		if (titleScreen == null)
			titleScreen = new SplashScreen();
		setFullScreenMode(true);
		new Thread(this).start();
	}

	// =====================================================
	// 渲染：按 GameState.screen 分发
	// =====================================================
	protected final void paint(Graphics g) {
		g.setClip(0, 0, 176, 220);
		switch (GameState.screen) {
		case 0:
			if (titleScreen != null)
				titleScreen.paint(g);
			return;

		case 1:
			if (menuScreen != null)
				menuScreen.paint(g);
			return;

		// =====================================================
		// 剧情界面（Story Canvas）
		// =====================================================
		case 2:
			if (storyScreen != null)
				storyScreen.paint(g);
			return;

		//游戏界面（Game Canvas）
		case 3:
			if (gameScreen != null)
				gameScreen.paint(g);
			return;

		case 4:
			if (fadeScreen != null)
				fadeScreen.paint(g);
			return;
		}
		
	}

	protected final void keyPressed(int keyCode) {
		switch (GameState.screen) {

		//title
		case 0:
			if (this.titleScreen != null)
				titleScreen.skipLogo();
			break;
		//菜单
		case 1:
			if (this.menuScreen != null)
				menuScreen.handleKey(keyCode);
			break;
		//剧情
		case 2:
			if (this.storyScreen != null)
				storyScreen.keyPressed(keyCode);
			break;
		//游戏
		case 3:
			if (this.gameScreen != null)
				gameScreen.keyPressed(keyCode);
			break;
		case 4:
			if (this.fadeScreen != null)
				fadeScreen.handleKey(keyCode);
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Only the game screen receives releases, which clear its held key; the other screens
		// ignore them.
		switch (GameState.screen) {
		case 0:
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			if (this.gameScreen != null)
				gameScreen.keyReleased();
			return;
		}
		
	}

	public final void startGame() {
		if (gameScreen == null)
			gameScreen = new GameScreen();
		gameScreen.start();
		
	}

	public final void startStory() {
		if (storyScreen == null)
			storyScreen = new StoryScreen();
		storyScreen.start();
		

	}

	public final void run() {
		while (true) {
			// repaint() only requests a paint. frameCount is then advanced and reset to 0 whenever
			// it would pass 10000, so it stays within 0 to 10000.
			this.repaint();
			// 全局计时帧
			if (++GameState.frameCount > 10000)/* 防溢出时钟 */
				GameState.frameCount = 0;
			// Capped at 30, the value GameScreen waits for before taking health.
			if (GameState.hitCooldown < 30) {
				GameState.hitCooldown++;
			}
			switch (GameState.screen) {
			case 0:
				if (titleScreen != null)
					titleScreen.updateStage();
				break;
			case 1:
				if (menuScreen != null)
					menuScreen.updateAnimation();
				break;
			case 2:
			if(storyScreen!=null)
				storyScreen.update();
				break;
			case 3:
				if (gameScreen != null)
					gameScreen.update();
				break;
			}

			try {
				// The fixed 30 ms sleep paces every tick-based counter, including hitCooldown and
				// the menu, title and text box updates.
				Thread.sleep(30); // 控制刷新频率
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}

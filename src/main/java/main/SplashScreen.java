package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameState;
import unnamed.ImageLoader;

public final class SplashScreen {
	private Image logo1;
	private Image logo2;
	private Image logo3;
	
	/**
	 * One background colour per stage, so stage must stay within 0..2 for this array and the
	 * switch in paint.
	 */
	private final int[] bgColors = {0xffffff, 0, 0};
	
	private byte stage = 0;
	private int timer = 0;
	
	public SplashScreen() {
	}
	
	public final void paint(Graphics g) {
		g.setColor(bgColors[stage]);
		g.fillRect(0, 0, 176, 220);
		switch (stage) {
			case 0:
				if (logo1 == null)
					logo1 = ImageLoader.load("/logo/logo1.png");
				g.drawImage(logo1, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
				
				break;
			case 1:
				// The previous logo is dropped when the next one loads, so only one logo image is
				// held.
				if (logo2 == null) {
					logo2 = ImageLoader.load("/logo/logo2.png");
					logo1 = null;
				}
				g.drawImage(logo2, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
				
				break;
			case 2:
				if (logo3 == null) {
					logo3 = ImageLoader.load("/logo/logo3.png");
					logo2 = null;
				}
				g.drawImage(logo3, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
				
				break;
		}
	}
	
	/** Ends the current logo at the next updateStage call. */
	public final void skipLogo() {
		// Starting at 60 makes the next updateStage call roll over at once.
		timer = 60;
	}
	
	/** 更新播放闪屏 */
	public final void updateStage() {
		timer++;
		if (timer > 60) {
			timer = 0;
			stage++;
			// After the third logo the menu takes over. The null check makes sure the menu is
			// created and initialised only once.
			if (stage > 2) {
				GameState.screen = 1;
				MainCanvas cv = MainCanvas.instance;
				if (cv.menuScreen == null){
					cv.menuScreen = new MenuScreen();
					cv.menuScreen.init();
					cv.titleScreen = null;
					System.gc();//垃圾回收
				}
			}
		}
	}
}

/*
 * Runs the game menu. init resets the selection and the sliding-bar animation, and loads images
 * and the pager only the first time. updateAnimation moves two copies of the select bar in
 * opposite directions each frame, and paint draws either the selected item or its sub-page.
 * handleKey has two states. In the main state the direction keys change the selected index and a
 * confirm key opens the item. In the sub state the keys are handled by that same selected index.
 * The help and about sub-pages share one TextPager, which handleKey fills before paint reads it.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameState;
import unnamed.ImageLoader;
import unnamed.TextPager;

public final class MenuScreen {
	/**
	 * Shared by items 2 and 3. wrapText is only called when those items are opened in handleKey,
	 * so the sub-page paint relies on that having happened first.
	 */
	private TextPager pager;
	
	/** 选项高度 */
	private final int item_height = 40;
	/** 选项起始y坐标 */
	private final int item_y = 171;
	private Image background, selectBar;
	private Image[] fontImages, soundImages;
	
	/** 置反白条 */
	private int selectBar_y1;
	private int selectBar_y2;
	/**
	 * selectBar_x starts off the left edge and moves right, while selectBar_x2 moves left by the
	 * same step. Their sum therefore stays 176 (-40 + 216), which keeps the two bars mirrored
	 * around x 88, the centre of the item text.
	 */
	private int selectBar_x;
	private int selectBar_x2;
	/**
	 * Pixels moved per frame; updateAnimation keeps it between 1 and 20.
	 */
	private int selectBar_speed = 0;
	
	/** 状态 */
	private byte state = STATE_MAIN, selected = 0;
	/** 游戏音乐 */
	private boolean soundOn = false;
	
	/** 0:主界面, 1:子界面 */
	private static final byte STATE_MAIN = 0, STATE_SUB = 1;
	
	public MenuScreen() {
	}
	
	/** 初始化游戏菜单 */
	public final void init() {
		// Each init returns to the first item on the main page. Images and the pager are kept
		// across calls, so only the first init loads them.
		state = STATE_MAIN;
		selected = 0;
		// The bars sit 10 px inside the item strip: 171 + 10 = 181 and 171 + 40 - 10 = 201.
		selectBar_y1 = item_y+10;
		selectBar_y2 = item_y+item_height-10;
		selectBar_speed = 20;
		selectBar_x = -40;
		selectBar_x2 = 216;
		
		if (pager == null) {
			pager = new TextPager();
		}
		
		if (background == null)
			background = ImageLoader.load("/menu/background.png");
		if (selectBar == null) 
			selectBar = ImageLoader.load("/menu/tiao.png");
		if (fontImages == null)
			fontImages = ImageLoader.loadFrames("/menu/font.png",5,1,5);
		if (soundImages == null)
			soundImages = ImageLoader.loadFrames("/menu/sound.png",1,2,2);
		
		// soundOn starts false, so music only restarts here on a re-init after the sound page has
		// switched it on.
		if (soundOn) {
			MainCanvas.instance.musicPlayer.setEnabled(true);
			MainCanvas.instance.musicPlayer.setTrack(0);
			MainCanvas.instance.musicPlayer.play();
		}
	
	}

	/** 绘制游戏菜单 */
	public final void paint(Graphics g) {
		// background is set to null when the game is started from item 0, so it is reloaded here
		// if the menu is painted again.
		if (background == null)
			background = ImageLoader.load("/menu/background.png");
			
		g.drawImage(background, 0, 0, 0);
		switch (state) {
			case STATE_MAIN:
				// 画条目
				g.setColor(0);
				// The strip is 176 px wide, so x 88 below is its centre. The item image is centred
				// vertically at 171 + 20 = 191.
				g.fillRect(0, item_y, 176, item_height);
				g.drawImage(fontImages[selected], 88, item_y+item_height/2, Graphics.VCENTER | Graphics.HCENTER);
				// 画移动反色刀
				g.drawImage(selectBar, selectBar_x, selectBar_y1,Graphics.TOP | Graphics.HCENTER);
				g.drawImage(selectBar, selectBar_x2, selectBar_y2,Graphics.TOP | Graphics.HCENTER);
				break;
			case STATE_SUB:
				switch (selected) {
					// Item 0 has already handed control to the story, so nothing beyond the
					// background is drawn.
					case 0:
						break;
					case 1:
						// 画条目
						g.setColor(0);
						g.fillRect(0, item_y, 176, item_height);
						
						g.drawImage(soundImages[0], 44, item_y+item_height/2, Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(soundImages[1], 132, item_y+item_height/2, Graphics.VCENTER | Graphics.HCENTER);
						
						// The bars mark the active choice: the left image (x 44) when sound is on,
						// the right image (x 132) when it is off. This matches handleKey, where
						// the left keys set soundOn to true.
						if (soundOn) {
							g.drawImage(selectBar, 44, selectBar_y1,Graphics.TOP | Graphics.HCENTER);
							g.drawImage(selectBar, 44, selectBar_y2,Graphics.TOP | Graphics.HCENTER);
						}else {
							g.drawImage(selectBar, 132, selectBar_y1,Graphics.TOP | Graphics.HCENTER);
							g.drawImage(selectBar, 132, selectBar_y2,Graphics.TOP | Graphics.HCENTER);
						}
						
						break;
					case 2:
						g.setColor(0);
						// bodyTop is 0 + 36 = 36 and bodyHeight is 146, the same height handed to
						// wrapText.
						g.fillRect(0, bodyTop, 176, bodyHeight);

						pager.paint(g, 0, bodyTop);
							
						// The back label's baseline at y 176 falls inside the body area, which
						// ends at 36 + 146 = 182.
						g.drawString("返回", 172, 176, Graphics.BASELINE|Graphics.RIGHT);
						break;
					case 3:
						g.setColor(0);
						g.fillRect(0, bodyTop, 176, bodyHeight);
						
						pager.paint(g, 0, bodyTop);
						
						g.drawString("返回", 172, 176, Graphics.BASELINE|Graphics.RIGHT);
						break;
				}
				break;
		}
	}

	/** 游戏手机按键响应接口 */
	public final void handleKey(int key) {
		switch (state) {
			case STATE_MAIN:
		 		switch (key) {
		        /* 方向键的上下 */
		 		case Canvas.KEY_NUM6:
		 		case Canvas.KEY_NUM8:
		 		case -4:
		 		case -2:
		 			// The index is clamped, not wrapped. The bar animation restarts only when the
		 			// index actually changes.
		 			if (selected < fontImages.length - 1) {
		 				selected++;
		 				// 重置动画效果
		 				selectBar_speed = 20;
						selectBar_x = -40;
						selectBar_x2 = 216;
		 			}
		 			break;
		        case Canvas.KEY_NUM4:
		        case Canvas.KEY_NUM2:
		        case -3:
		        case -1:
		        	if (selected > 0) {
		        		selected--;
		        		// 重置动画效果
		        		selectBar_speed = 20;
						selectBar_x = -40;
						selectBar_x2 = 216;
		        	}
		        	break;
		        /* 方向键中间 */
		        case Canvas.KEY_NUM5:
		        case -6:
		        case -5:
		        	// The state switches before dispatching on selected, so every item, including
		        	// start and quit, leaves the menu in the sub state.
		        	state = STATE_SUB;
		        	System.out.println(selected+"______________");
		        	switch (selected) {
		        	case 0:
		        		// Dropping the background before the story starts lets System.gc reclaim
		        		// it; paint reloads it if the menu shows again.
		        		background=null;
		        		System.gc();//垃圾回收
						GameState.screen = 2;
						MainCanvas.instance.startStory();
						break;
					case 1:
						break;
					case 2:
						// The text is wrapped once per entry into pages 176 px wide, so the
						// sub-page paint only draws the current page.
						pager.wrapText("帮助：按敌人头上对应的数字键进行射击", 176, bodyHeight);
						break;
					case 3:
						pager.wrapText("运营公司：示例科技\n客服电话：12300000000\n客服邮箱：service@support.example", 176, bodyHeight);
						break;
					case 4:
						MyMidlet.quit();
						break;
		        	}
		        	break;
		        default:
				 break;
				}
		        break;
			// Here keys are handled by the item that was opened; for item 0, any key starts the
			// story again.
			case STATE_SUB:
				switch (selected) {
					case 0:
						GameState.screen = 2;
						MainCanvas.instance.startStory();
						break;
					case 1:
						// The left keys choose sound on and the right keys sound off without
						// touching the player. Only a confirm key applies the choice, playing
						// track 0 or stopping, and returns to the main page. -7 returns without
						// applying it.
						switch (key) {
						case Canvas.KEY_NUM4:
						case -3:
							soundOn = true;
							break;
						case Canvas.KEY_NUM6:
						case -4:
							soundOn = false;
							break;
						case -6:
			        	case -5:
			        	case Canvas.KEY_NUM5:
			        		if (soundOn) {
								MainCanvas.instance.musicPlayer.setEnabled(true);
								MainCanvas.instance.musicPlayer.setTrack(0);
								MainCanvas.instance.musicPlayer.play();
							}else {
								MainCanvas.instance.musicPlayer.setEnabled(false);
								MainCanvas.instance.musicPlayer.stop();
							}
							// 直接退出
		        			state = STATE_MAIN;
							break;
						case -7:
				        	state = STATE_MAIN;
		        			break;
		        		}
						break;
					case 2:
						switch (key) {
				        /* 方向键的上下 */
				        case Canvas.KEY_NUM2:
				        case Canvas.KEY_NUM4:
				        case -3:
				        case -1:
				        	// Up and left call nextPage, while down and right call prevPage;
				        	// TextPager stops at either end.
				        	pager.nextPage();
				        	break;
				        case Canvas.KEY_NUM6:
				        case Canvas.KEY_NUM8:
				        case -4:
				        case -2:
				        	pager.prevPage();
				        	break;
				        case -7:
				        	state = STATE_MAIN;
		        			break;
						}
						break;
					case 3:
						switch (key) {
				        case -7:
				        	state = STATE_MAIN;
		        			break;
						}
						break;
				}
				break;
		}
	}
	
	/** 反色条滑动动画 */
	public final void updateAnimation() {
		// There are three phases, keyed on the left bar's x. Below 58 the bar slows by 1 per frame
		// down to 1; from 58 to 115 it moves 1 px per frame; from 116 to 175 it speeds up by 2 per
		// frame up to 20; at 176 or more both bars reset. Traced from a reset: six frames at
		// speeds 19 down to 14 reach x 59, then 57 creeping frames reach 116, then speeds 16, 18,
		// 20 and 20 reach 190, and the next frame resets.
		if (selectBar_x<58) {
			selectBar_speed -= 1;
			if (selectBar_speed<1) {
				selectBar_speed = 1;
			}
			selectBar_x += selectBar_speed;
			selectBar_x2 -= selectBar_speed;
		}
		else if(selectBar_x<116 && selectBar_x>=58){
			selectBar_x += 1;
			selectBar_x2 -= 1;
		}else if(selectBar_x<176 && selectBar_x>=116){
			selectBar_speed += 2;
			if (selectBar_speed>20) {
				selectBar_speed = 20;
			}
			selectBar_x += selectBar_speed;
			selectBar_x2 -= selectBar_speed;
		}else {
			// 重置
			selectBar_speed = 20;
			selectBar_x = -40;
			selectBar_x2 = 216;
		}
	}
	
	
	/**
	 * headTop and headHeight only serve to derive bodyTop = 36.
	 */
	private static final int headTop = 0, headHeight = 36;
	private static final int bodyTop = headTop+headHeight, bodyHeight = 146;
}

/*
 * Shows the story scenes and briefings between levels. chooseScene() picks a state from
 * GameState.dead and chapter and opens the matching text in a TextBox. paint() draws that state's
 * picture or prompt and moves on once the box reports state 5 and a countdown ends, while update()
 * advances the box each tick. States 0 to 4 chain picture scenes ending in a 12-frame sequence,
 * states 5 to 7 start the game screen, and states 8 and 9 wait for a soft key.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Fonts;
import unnamed.GameState;
import unnamed.ImageBank;
import unnamed.ImageLoader;
import unnamed.SmsPurchase;
import unnamed.TextBox;

public final class StoryScreen {
	private int state = 0;     // 剧情阶段 0~9

	/**
	 * Counts down once per paint, not per tick. From 30, the check timer-- < 0 first passes on the
	 * 32nd paint.
	 */
	private int timer=30;

	private Image cgBackground;
	private Image cgScene1;
	private Image cgScene2;
	private Image[] cgFrames;   // 序列帧

	private int frameIndex = 0;

	private final String[] dialogTexts = {
		"我叫二雷", // 0
		"我是一个被狼奶养大的孩子，从小被猎户养大，一直过着以猎为生的日子，从小练成了一手的好枪法。",	// 1：
		"战争一天天吞噬着我热爱的家乡，空有一身神枪手本领的我正当报国无门之时，终于遇到了伟大的新四军，于是我毫不犹豫的加入，开始了我人生新的篇章。",	// 2：
		"我成为了光荣的新四军，我一定要表现的更好，学习更多的本领，为祖国奋战！好了，是行动的时候了！",	// 3:
		"司令：二雷！你给我过来！上次的检查你交了吗？我再说一遍，这儿是部队，不是你们屯！以后要好好表现！好了，看在你认错态度比较好，这次有个任务交给你，伏击敌人在镇里由吴大疤拉带队小分队，这样老百姓就能回家了，你一定要小心！快去吧等着你的好消息。记住，按敌人头上对应的数字键，就能消灭他们，快去吧！",
		
		"司令：干得漂亮！真不愧是吃狼奶长大的啊！等等……不好，看来又有坏消息了。敌人的特勤小分队左右像包抄我们。快！拿起你的狙击步枪，快跟我上！",
		"司令：二雷！山本带着那群小日本子守着他们最后的基地！快！胜败就在今朝！快带着你的小分队去狙击他们！二雷，一切就看你的了！",
		"司令：太好了！小日本子投降了！你真是功不可没啊！二雷，走！让我们一起建设新中国！",
	};

	private TextBox dialogBox = new TextBox();
	
	public final void start() {
		if(ImageBank.dialogFrame==null){
		ImageBank.dialogFrame  = ImageLoader.load("/cg/duihuakuang.png");
		ImageBank.commanderHead = ImageLoader.load("/ui/head_chensiling.png");
		ImageBank.heroHead = ImageLoader.load("/ui/head_shunliu.png");	
		}
		this.chooseScene();
		frameIndex = 0;
		timer=30;	
	}

	public final void paint(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, 176, 220);

		switch (state) {
		case 0: 				// 第一幕
			// 对话结束后计时切换到第二幕
			if(dialogBox.getState()==5&&timer--<0){
				// Because && short-circuits, the timer only runs down after the box reaches state
				// 5. Each scene then resets it to 30 and opens the next text.
				timer=30;
				state = 1;
				dialogBox.open(Fonts.defaultFont, dialogTexts[1], 0, ImageBank.heroHead, 0, 160, 176, 60);
				System.out.println("进入下个cg1");
			}
			break;

		case 1: 					// 第二幕
			// 定义背景
			if (cgBackground == null) {
				cgBackground = ImageLoader.load("/cg/cg0.png");
			}
			g.drawImage(cgBackground, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			if(dialogBox.getState()==5&&timer--<0){
				timer=30;
				state = 2;
				dialogBox.open(Fonts.defaultFont, dialogTexts[2],0, null, 0, 160, 176, 60);
				// Each picture loads on its scene's first paint and its reference is dropped on
				// leaving, so scenes 1 to 3 each hold only their own picture.
				cgBackground = null;
			}
			break;

		case 2: 		// 第三幕
			if (cgScene1== null) {
				cgScene1 = ImageLoader.load("/cg/cg1.png");
			}
			g.drawImage(cgScene1, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			if(dialogBox.getState()==5&&timer--<0){
				timer=30;
				state =3;
				dialogBox.open(Fonts.defaultFont, dialogTexts[3], 0, ImageBank.heroHead, 0, 160, 176, 60);
				cgScene1 = null;
			}
			break;
		case 3: 		// 第四幕 
			if (cgScene2 == null) {
				cgScene2 = ImageLoader.load("/cg/cg2.png");
			}
			g.drawImage(cgScene2, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			if(dialogBox.getState()==5&&timer--<0){
				timer=30;
				state =4;
				cgScene2 = null;
				
			}
			break;
		case 4: 		// 第五幕 序列帧
			if (cgFrames == null) {
				cgFrames = new Image[12];
				for (int i = 0; i < 12; i++) {
					cgFrames[i] = ImageLoader.load("/cg/" + i + ".png");
				}
			}
			// frameIndex steps when the shared frameCount is a multiple of 10, about every 10
			// ticks. The bound check stops cgFrames[12] from being read, and reaching 12 hands
			// over to chooseScene().
			if (GameState.frameCount % 10 == 0 && frameIndex < 12) {
				frameIndex++;
			}
			if(frameIndex<12){
			g.drawImage(cgFrames[frameIndex], 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			}else{
				chooseScene();
			}

			break;
		case 5:		//第一章对话后进入游戏
			if(dialogBox.getState()==5){
			g.setColor(0xFFFFFF);
			g.drawString("载入中...", 172, 212, Graphics.RIGHT | Graphics.BOTTOM);
			if(timer--<0){
				timer=30;	
				MainCanvas.instance.startGame();
				GameState.screen=3;		
			}	
		}
			break;
		case 6:		//第二章：未购买时进入计费界面
			if(dialogBox.getState()==5){
			g.setColor(0xFFFFFF);
			g.drawString("载入中...", 172, 212, Graphics.RIGHT | Graphics.BOTTOM);
			if(timer--<0){
				timer=30;	
				MainCanvas.instance.startGame();
				// Chapter 1 goes straight to the game only when SmsPurchase.smsDone is set.
				// Otherwise screen 4 is shown with item 1, even though startGame() has already
				// run.
				if(SmsPurchase.smsDone){
				GameState.screen=3;
				}else
				{
					GameState.screen=4;
					MainCanvas.instance.fadeScreen.selectItem(1);
			}
			}
		}
			break;
		case 7:		//第三章
			if(dialogBox.getState()==5){
			g.setColor(0xFFFFFF);
			g.drawString("载入中...", 172, 212, Graphics.RIGHT | Graphics.BOTTOM);
			if(timer--<0){
				timer=30;	
				MainCanvas.instance.startGame();
				GameState.screen=3;		
			}	
		}
			break;
		case 8:		//返回菜单
			if(dialogBox.getState()==5){
			g.setColor(0xFFFFFF);
			g.drawString("返回菜单", 172, 212, Graphics.RIGHT | Graphics.BOTTOM);		
		}
			break;
		case 9:		//任务失败
			g.setColor(0xff0000);
			g.drawString("任务失败", 88, 110, Graphics.HCENTER | Graphics.BOTTOM);
			if(dialogBox.getState()==5){
			g.setColor(0xFFFFFF);
			g.drawString("返回菜单", 172, 212, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString("原地复活", 4, 212, Graphics.LEFT | Graphics.BOTTOM);
		}
			break;
		}

		// 绘制对话框
		dialogBox.render(g);

	}

	public final void keyPressed(int keyCode) { //不处理switch对话框变化，在TextBox中处理
		
		// Until the box reaches state 5, every key goes to the box. After that only states 8 and 9
		// react: -7, under the right-hand label, calls gameOver(), and in state 9, -6, under the
		// left-hand label, switches to screen 4 with item 0.
		if(dialogBox.getState()==5){
			switch(state){
			case 8://返回菜单
				switch(keyCode)
				{
				case -6: return;
				case -7: MainCanvas.instance.gameScreen.gameOver(); return;
				default: return;
				}
			case 9://任务失败
				switch(keyCode)
				{
				case -6: GameState.screen=4;MainCanvas.instance.fadeScreen.selectItem(0); return;
				case -7: MainCanvas.instance.gameScreen.gameOver(); return;
				default: return;
				}

			}
			
			return;
		}else{
				dialogBox.handleKey(keyCode);
		}
	}

	public void update() {
		dialogBox.update(3);

	}
	public void chooseScene(){
		// Death is checked first, so a failed run gets state 9 whatever the chapter.
		// GameScreen.update() raises chapter before its closing wipe calls this, so clearing
		// chapter 0 shows the chapter 1 briefing, and chapter 3 gives the closing text in state 8.
		// Chapter 0 leaves screen unchanged, and any chapter outside 0 to 3 leaves state as it is.
		if(GameState.dead==true){
			GameState.screen=2;
			state=9;
			dialogBox.open(Fonts.defaultFont, "角色死亡 任务失败", 0, ImageBank.commanderHead, 0, 160, 176, 60);		
			return;
		}
		switch(GameState.chapter){
		case 0:state =5;
		dialogBox.open(Fonts.defaultFont, dialogTexts[4], 0, ImageBank.commanderHead, 0, 160, 176, 60);
		cgFrames = null;		
				break;
		case 1:GameState.screen=2;state =6;
		dialogBox.open(Fonts.defaultFont, dialogTexts[5], 0, ImageBank.commanderHead, 0, 160, 176, 60);	
				break;
		case 2:GameState.screen=2;state =7;
		dialogBox.open(Fonts.defaultFont, dialogTexts[6], 0, ImageBank.commanderHead, 0, 160, 176, 60);	
				break;
		case 3:GameState.screen=2;state =8;
		dialogBox.open(Fonts.defaultFont, dialogTexts[7], 0, ImageBank.commanderHead, 0, 160, 176, 60);		
				break;}
	}
    


}

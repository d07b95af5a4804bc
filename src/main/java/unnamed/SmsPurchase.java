/*
 * Drives a purchase paid by text messages for two items: item 0 is a revive and item 1 unlocks the
 * game. selectItem shows the item's price text, or how many messages remain if some were already
 * sent. A confirm key in handleKey asks SmsSender to send. SmsSender reports back through
 * onSendResult, which records progress, shows the next prompt or the success text, and saves the
 * counts and smsDone to a record store. pageState links these steps: 0 waits for confirm, 1 waits
 * for a send result, and 2 shows the outcome.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import main.MainCanvas;

/**
 * 购买系统.
 */
public final class SmsPurchase
{
	private static boolean smsBusy = false;
	/**
	 * Loaded from and saved to the record store. Once it is true, goBack from item 1 moves on to
	 * screen 3 instead of ending the game.
	 */
	public static boolean smsDone = false;
    
    /** 物品（0:游戏复活，1:游戏购买） */
    private int itemType = 0;
	/** 售价数值 */
	private final byte[] unitPrice = {2,  2};
   
    /**
     * Messages needed per item, at 2 per message: a price of 2 gives 1 message.
     */
    private final int[] sendCount = {unitPrice[0]/2, unitPrice[1]/2};
    
    /**
     * Messages already sent per item. These counts are saved, so a purchase broken off part way
     * resumes from the stored count after a restart.
     */
    private int[] sentCount = new int[2];
    
    
    private SmsSender smsSender;

    /** 文本分页器 */
	private TextPager pager;
    private int pageState = 0;
	/**
	 * Indexed by the number of messages remaining: entry 0 is the success text and entry n says
	 * that n remain, covering up to 6.
	 */
	private String[] partialMessages = {"发送成功", "当前剩余1条信息,是否继续发送", "当前剩余2条信息,是否继续发送", "当前剩余3条信息,是否继续发送",
										"当前剩余4条信息,是否继续发送", "当前剩余5条信息,是否继续发送", "当前剩余6条信息,是否继续发送"};
	private String[] purchaseDescs = {"购买原地复活" + unitPrice[0] + "元.需发送" + sendCount[0] + "条短信，" + 2 + "元/条，不含通信费。"+
			"购买后立即使用。客服电话12300000000。",
			"购买游戏关卡一次性收费" + unitPrice[1] + "元，需发送" + sendCount[1] + "条，" + 2 + "元/条，不含通信费，付费后终身免费。客服电话12300000000。"};

	private String[] successMessages = {"成功购买原地复活共消费" + unitPrice[0] + "元", "成功购买全部关卡共消费" + unitPrice[1] + "元"};
	private String currentText;
	private String sendingText = "正在发送中...";
	private String failText = "发送失败...";
	
	/** 短信记录数据 */
	private RecordStore store;

    public SmsPurchase()
    {
    	// sentCount and smsDone are restored before anything else, so the first selectItem already
    	// picks the right text.
    	loadRecord();
    	pager = new TextPager();	    
	    smsSender = new SmsSender();
	    // Lets the sender report each result back through onSendResult.
	    smsSender.setListener(this);
    }

    /**
     * 准备购买
     */
    public final void selectItem(int index) {
    	itemType = index;
    	pageState = 0;
    	// 发送后切换文本信息显示
    	currentText = sentCount[index]==0 ? purchaseDescs[index] : partialMessages[sendCount[index]-sentCount[index]];
    	// Text is wrapped 116 px wide and paint draws it at x 29, leaving about 30 px on each side
    	// of the 176 px screen.
    	pager.wrapText(currentText, 116, 146);
    }
    
    /** 绘制短信系统 */
    public final void paint(Graphics g) {
    	g.setColor(0);
		g.fillRect(0, 0, 176, 220);
    	// Page 1 draws no soft-key labels, and handleKey ignores every key on it, so the screen
    	// waits for onSendResult.
    	switch (pageState) {
		case 0:
			pager.paint(g, 29, 36);
			g.drawString("确认", 4, 216, Graphics.BASELINE|Graphics.LEFT);
			g.drawString("返回", 172, 216, Graphics.BASELINE|Graphics.RIGHT);
			break;
		case 1:
			pager.paint(g, 29, 36);
			break;
		case 2:
			pager.paint(g, 29, 36);
			g.drawString("返回菜单", 4, 216, Graphics.BASELINE|Graphics.LEFT);
			break;
		}
	}
  
    /** 响应手机按键 */
	public final void handleKey(int key) {
		switch (pageState) {
		default:
			break;
		case 0:
			switch (key) {
			// 左软键
			case -6:
				// pageState moves to 1 before sending, so further presses are ignored until a
				// result arrives. The item's current sentCount is passed along with the item.
				pageState = 1;				
				currentText = sendingText;
				pager.wrapText(currentText, 116, 146);
				smsSender.send(itemType, sentCount[itemType]);
				break;
			// 右软键
			case -7:
				goBack();
				break;
			}
			break;
		// 等待发送结果中...
		case 1:
			
			break;
		case 2:
			switch (key) {
			// 左软键
			case -6:
				goBack();
				break;
			}
		}
	}

	/**
	 * Item 0 always ends the game on leaving. Item 1 continues to screen 3 only if smsDone is set,
	 * either by a purchase just completed or by one loaded from storage.
	 */
	private void goBack() {
		switch (itemType) {
		case 0:
			MainCanvas.instance.gameScreen.gameOver();
			break;
		case 1:
			if (smsDone) {//如果购买成功,则切换游戏状态
				GameState.screen = 3;
			} else {
				MainCanvas.instance.gameScreen.gameOver();
			}
			break;
		}
	}
	
	/**
	 * 对应短信发送结果.
	 */
    public final void onSendResult(boolean isOk, int smsIndex, int sentCount) {
		// On success, sentCount is the running total for the item and is stored. When it equals
		// sendCount the purchase is complete: the success text shows and the count is brought back
		// to 0. Item 0 then restarts the level, while item 1 sets smsDone and switches to screen
		// 3. Otherwise the flow returns to page 0 with the remaining-count prompt, and the next
		// confirm sends again.
		boolean allSended = false;
        if (isOk) {
        	this.sentCount[smsIndex] = sentCount;
			switch (smsIndex) {
			case 0:
				allSended = (this.sendCount[smsIndex] - sentCount == 0);
				if(allSended){
					this.pageState = 2;
					currentText = this.successMessages[smsIndex];
    				pager.wrapText(currentText, 116, 146);
    				
    				// Subtracting rather than zeroing returns the count to 0 (1 sent of 1 gives
    				// 0), so the revive can be bought again from the start.
    				this.sentCount[smsIndex] -= this.sendCount[smsIndex];
    				MainCanvas.instance.gameScreen.restartLevel();
				}else{
					this.pageState = 0;
					currentText = this.partialMessages[this.sendCount[smsIndex] - sentCount];
    				pager.wrapText(currentText, 116, 146);
				}
				break;
			case 1:
				allSended = (this.sendCount[smsIndex] - sentCount == 0);
				System.out.println("smsData[flagIndex]-sendConut : = " + this.sendCount[smsIndex] + " - " + sentCount);
				if(allSended){
					this.pageState = 2;
					currentText = this.successMessages[smsIndex];
    				pager.wrapText(currentText, 116, 146);
					
    				this.sentCount[smsIndex] -= this.sendCount[smsIndex];
    				smsDone = true;
    				GameState.screen = 3;
				}else{
					this.pageState = 0;
					currentText = this.partialMessages[this.sendCount[smsIndex] - sentCount];
    				pager.wrapText(currentText, 116, 146);
				}
				break;
			case 2:
				allSended = (this.sendCount[smsIndex] - sentCount == 0);
				System.out.println("smsData[flagIndex]-sendConut : = " + this.sendCount[smsIndex] + " - " + sentCount);
				if(allSended){
					this.pageState = 2;
					currentText = this.successMessages[smsIndex];
    				pager.wrapText(currentText, 116, 146);
					
    				this.sentCount[smsIndex] -= this.sendCount[smsIndex];
				}else{
					this.pageState = 0;
					currentText = this.partialMessages[this.sendCount[smsIndex] - sentCount];
    				pager.wrapText(currentText, 116, 146);
				}
				break;
			case 3:
				allSended = (this.sendCount[smsIndex] - sentCount == 0);
				System.out.println("smsData[flagIndex]-sendConut : = " + this.sendCount[smsIndex] + " - " + sentCount);
				if(allSended){
					this.pageState = 2;
					currentText = this.successMessages[smsIndex];
    				pager.wrapText(currentText, 116, 146);
					
    				this.sentCount[smsIndex] -= this.sendCount[smsIndex];
				}else{
					this.pageState = 0;
					currentText = this.partialMessages[this.sendCount[smsIndex] - sentCount];
    				pager.wrapText(currentText, 116, 146);
				}
				break;
			}
			// Saved after every successful message, so partial progress survives a restart; the
			// failure branch saves nothing.
			saveRecord();
        } else {
			switch (smsIndex) {
			case 0:
				// Any failure shows the fail text on page 2, whose only key leaves through goBack.
				// sentCount keeps its last value, so a later selectItem resumes from it.
				this.pageState = 2;
				currentText = this.failText;
				pager.wrapText(currentText, 116, 146);
				smsBusy = false;
				break;
			case 1:
				this.pageState = 2;
				currentText = this.failText;
				pager.wrapText(currentText, 116, 146);
				// Cleared in memory only, since this branch does not save.
				smsDone = false;
				break;
			case 2:
				this.pageState = 2;
				currentText = this.failText;
				pager.wrapText(currentText, 116, 146);
				break;
			case 3:
				this.pageState = 2;
				currentText = this.failText;
				pager.wrapText(currentText, 116, 146);
				break;
			}
        }
    }
    
    /**
     * Record 1 holds sentCount[0] and sentCount[1] as ints, then smsDone as a boolean. In a new
     * store getNextRecordID is 1, so a 1-byte placeholder is added to create record 1 before
     * setRecord overwrites it. Errors are printed and otherwise ignored.
     */
    private void saveRecord() {
		try {
			final String RECORDNAME = "game_sms_save";
			store = RecordStore.openRecordStore(RECORDNAME,true);
			if(store.getNextRecordID()==1)//判断是否为第一次写档
				store.addRecord(new byte[1], 0, 1);
			//记录的数据
			ByteArrayOutputStream out;
			DataOutputStream dos;
			
			out = new ByteArrayOutputStream();
			dos = new DataOutputStream(out);
			dos.writeInt(sentCount[0]);
			dos.writeInt(sentCount[1]);
			dos.writeBoolean(smsDone);
			byte[] setData1 = out.toByteArray();
			store.setRecord(1, setData1, 0, setData1.length);
			out.close();
			dos.close();
			store.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("SAVEsms_over");
	}
    
    /**
     * If the store cannot be opened or record 1 cannot be read, for example in a new store,
     * saveRecord writes the current in-memory values, which are zero counts and false before
     * anything is loaded.
     */
    private void loadRecord() {
		try {
			/** 是否重新写档 */
			boolean isNeedWrite = false;
			final String RECORDNAME = "game_sms_save";
			store = RecordStore.openRecordStore(RECORDNAME,true);
			byte[] data = store.getRecord(1);
			if(data == null){
				isNeedWrite = true;
			}
			if(isNeedWrite){
				saveRecord();
			}
		} catch (Exception e) {//捕获没有记录时读档的异常
			System.out.println("没有记录存档");
			// 重新写档！！
			saveRecord();
		}
		byte[] data2;
		try {
			// The fields are decoded in the same order saveRecord writes them: two ints, then the
			// boolean.
			data2 = store.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data2));

			sentCount[0] = dis.readInt();
			sentCount[1] = dis.readInt();
			smsDone = dis.readBoolean();
			
			dis.close();
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("READsms_over");
	}
    
}

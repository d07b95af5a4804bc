package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It creates the one MainCanvas and shows it.
 */
public final class MyMidlet extends MIDlet {
	private static MyMidlet instance;
	private MainCanvas canvas;

	public MyMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null)
			canvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** 退出游戏 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}

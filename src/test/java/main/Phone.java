package main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameState;

/**
 * Starts main.MyMidlet once in MicroEmulator's headless launcher and drives its MainCanvas: keys
 * and paints on an off-screen image, both on the host's event thread as its own paints and keys
 * are, and bounded waits while the run loop ticks and the host paints.
 */
final class Phone {
	static MainCanvas canvas;
	static Image screen;
	private static Graphics graphics;
	private static Display display;

	static void start() {
		if (canvas != null)
			return;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "main.MyMidlet" });
		canvas = MainCanvas.instance;
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		screen = Image.createImage(176, 220);
		graphics = screen.getGraphics();
	}

	/** Runs action on the host's event thread and waits for it. */
	static void onHost(Runnable action) {
		Throwable[] failure = new Throwable[1];
		boolean[] done = new boolean[1];
		display.callSerially(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done[0] = true;
		});
		await(() -> done[0]);
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	static void paint() {
		onHost(() -> canvas.paint(graphics));
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Presses and releases each key in turn. */
	static void press(int[] keys) {
		onHost(() -> {
			for (int i = 0; i < keys.length; i++) {
				canvas.keyPressed(keys[i]);
				canvas.keyReleased(keys[i]);
			}
		});
	}

	/** Holds key down (0 releases it); the game screen acts on a held key at its next tick. */
	static void hold(int key) {
		onHost(() -> {
			if (key == 0)
				canvas.keyReleased(0);
			else
				canvas.keyPressed(key);
		});
	}

	/** Waits until done holds, pressing key (unless 0) each time it does not; fails after 20 s. */
	static void await(int key, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (key != 0)
				press(new int[] { key });
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void await(BooleanSupplier done) {
		await(0, done);
	}

	/** Past the splash, back on the main menu with item 0 selected. */
	static void toMenu() {
		start();
		await(-5, () -> canvas.menuScreen != null);
		onHost(() -> {
			if (canvas.gameScreen != null) {
				canvas.gameScreen.gameOver();
			} else {
				canvas.menuScreen.init();
				GameState.screen = 1;
			}
		});
	}

	/** Starts the given chapter and section the way the briefing does, and waits for play. */
	static void play(int chapter, int section) {
		toMenu();
		GameState.chapter = chapter;
		GameState.section = section;
		GameState.mapScrolling = false;
		onHost(() -> {
			canvas.startGame();
			GameState.screen = 3;
		});
		await(() -> GameState.playing);
	}

	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int number(Object owner, String name) {
		return ((Number) field(owner, name)).intValue();
	}
}

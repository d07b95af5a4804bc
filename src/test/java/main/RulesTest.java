/*
 * Checks the smaller rules the task tests rest on: menu bounds, TextPager paging, TextBox typing,
 * page turns and closing, the cost of a shot, reloading, and a paid purchase being remembered. The
 * shooting tests clear GameState.playing so no new enemy appears, then set spots, cooldown and
 * bullets by hand.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Fonts;
import unnamed.GameState;
import unnamed.ImageBank;
import unnamed.ImageLoader;
import unnamed.SmsPurchase;
import unnamed.TextBox;
import unnamed.TextPager;

/** The rules that the jobs rest on. */
public class RulesTest {

	/** Some pages long in any font. */
	private static final String LONG_TEXT = new String(new char[600]).replace('\0', '国');

	@Test
	public void menuSelectionStopsAtBothEnds() {
		// At the top, -1 and 2 leave item 0 selected, and six -2 presses stop at item 4, the last.
		toMenu();
		press(new int[] { -1, Canvas.KEY_NUM2 });
		assertEquals(0, number(canvas.menuScreen, "selected"));
		press(new int[] { -2, -2, -2, -2, -2, -2 });
		assertEquals(4, number(canvas.menuScreen, "selected"));
	}

	@Test
	public void textPagerPagingStaysWithinItsPages() {
		start();
		TextPager pager = new TextPager();
		pager.wrapText(LONG_TEXT, 116, 146);
		// pageCount holds the last page's index, as the checks below show, and paging past it
		// stays there.
		int last = number(pager, "pageCount");
		assertTrue(last > 0);
		for (int i = 0; i <= last; i++)
			pager.nextPage();
		assertEquals(last, number(pager, "pageIndex"));
		assertEquals(((Vector) field(pager, "pages")).elementAt(last), field(pager, "currentPage"));
		for (int i = 0; i <= last; i++)
			pager.prevPage();
		assertEquals(0, number(pager, "pageIndex"));

		// A page holds lineCount lines of lineMaxC characters, so one extra character spills onto
		// a second page by itself.
		int page = number(pager, "lineCount") * number(pager, "lineMaxC");
		pager.wrapText(LONG_TEXT.substring(0, page + 1), 116, 146);
		assertEquals(1, number(pager, "pageCount"));
		pager.nextPage();
		assertEquals("国", field(pager, "currentPage"));
	}

	/** Draws the box, then ticks it five times: one typed character, or five slide steps. */
	private static void step(TextBox box) {
		for (int i = 0; i < 5; i++) {
			box.render(screen.getGraphics());
			box.update(3);
		}
	}

	@Test
	public void textBoxFinishesAPageTurnsItAndCloses() {
		start();
		if (ImageBank.dialogFrame == null)
			ImageBank.dialogFrame = ImageLoader.load("/cg/duihuakuang.png");
		TextBox box = new TextBox();
		box.open(Fonts.defaultFont, LONG_TEXT, 0, null, 0, 160, 176, 60);
		int page = number(box, "maxVisible");
		while (box.getState() != 0)
			step(box);
		// Pressing -5 while a page is typing shows it whole, so visibleCount jumps to maxVisible.
		box.handleKey(-5);
		assertEquals(page, number(box, "visibleCount"));
		step(box);
		assertTrue((Boolean) field(box, "finished"));
		// Pressing -5 on a finished page turns it: scrollOffset advances by one page and typing
		// restarts from 0.
		box.handleKey(-5);
		assertEquals(page, number(box, "scrollOffset"));
		assertEquals(0, number(box, "visibleCount"));

		int shown = 0;
		for (int keys = 0; box.getState() == 0; keys++) {
			assertTrue(keys < 1000);
			shown = number(box, "scrollOffset") + number(box, "visibleCount");
			box.handleKey(-5);
			step(box);
		}
		assertEquals(LONG_TEXT.length(), shown);
		for (int i = 0; i < 4; i++)
			step(box);
		assertEquals(5, box.getState());

		box.open(Fonts.defaultFont, "$bbad face", 0, null, 0, 160, 176, 60);
		while (box.getState() != 0)
			step(box);
		box.handleKey(-5);
		// The "$b" prefix is not counted, leaving the 8 characters of "bad face".
		assertEquals(8, number(box, "visibleCount"));
	}

	@Test
	public void aShotCostsABulletAndACooldownAndOnlyItsOwnNumberKills() {
		play(0, 0);
		GameState.playing = false;
		int tick = GameState.frameCount;
		await(() -> GameState.frameCount > tick); // no enemy comes after this tick
		int[] spots = (int[]) field(field(canvas.gameScreen, "mapController"), "standTicks");
		Arrays.fill(spots, 0);
		// The only enemy is on spot 5, so the key for spot 1 misses, spending a bullet and
		// starting the cooldown.
		spots[4] = 1;
		hold(Canvas.KEY_NUM1);
		await(() -> GameState.bulletCount == GameState.maxBullets - 1);
		hold(0);
		assertTrue(GameState.cooldown > 0);
		assertEquals(0, GameState.killCount);
		assertEquals(1, spots[4]);

		// A large cooldown blocks fire: while it counts down past 990, holding 5 spends nothing.
		GameState.cooldown = 1000;
		hold(Canvas.KEY_NUM5);
		await(() -> GameState.cooldown < 990);
		assertEquals(GameState.maxBullets - 1, GameState.bulletCount);
		GameState.cooldown = 0;
		await(() -> GameState.killCount == 1);
		hold(0);
		assertEquals(0, spots[4]);
	}

	@Test
	public void anEmptyMagazineHoldsFireUntilZeroReloads() {
		play(0, 0);
		GameState.playing = false;
		GameState.bulletCount = 0;
		hold(Canvas.KEY_NUM3);
		int tick = GameState.frameCount;
		// More than three ticks with 3 held and no bullets fire nothing; pressing 0 then reloads
		// to a full magazine.
		await(() -> GameState.frameCount > tick + 3);
		hold(0);
		assertEquals(0, GameState.bulletCount);
		press(new int[] { Canvas.KEY_NUM0 });
		assertTrue(GameState.reloading);
		await(() -> !GameState.reloading);
		assertEquals(GameState.maxBullets, GameState.bulletCount);
	}

	@Test
	public void aPaidPurchaseIsKeptInTheRecordStore() {
		toMenu();
		try {
			onHost(() -> {
				// Reports a paid send for item 1, which is expected to go straight to the game
				// screen.
				canvas.fadeScreen.selectItem(1);
				GameState.screen = 4;
				canvas.fadeScreen.onSendResult(true, 1, 1);
			});
			assertEquals(3, GameState.screen);
			SmsPurchase.smsDone = false;
			// A new SmsPurchase is expected to find the purchase in Phone's in-memory record store
			// and set smsDone, and the finally block clears the flag for later tests.
			new SmsPurchase();
			assertTrue(SmsPurchase.smsDone);
		} finally {
			SmsPurchase.smsDone = false;
		}
	}
}

/*
 * Drives the running MIDlet through the player's tasks, one test each, using Phone's key presses,
 * held keys, bounded waits and reflection reads of private fields. Tests run in name order, so
 * only the first sees the splash. All tests share one MIDlet and the static GameState, so each
 * begins from toMenu or play. Negative key codes are judged only by the effects the tests expect.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameState;
import unnamed.TextBox;

/** One test a job of ../shared/JOBS.md but quit (QuitTest), in order; the first sees the MIDlet start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	private static int item(String name) {
		return number(canvas.menuScreen, name);
	}

	/**
	 * The tests treat a TextBox state of 5 as the dialogue having closed.
	 */
	private static boolean dialogueClosed() {
		return ((TextBox) field(canvas.storyScreen, "dialogBox")).getState() == 5;
	}

	@Test
	public void job01StartShowsTheSplashThenTheMenu() {
		start();
		assertSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
		paint();
		assertEquals(0, GameState.screen);
		// Point 88,110 is the centre of the 176x220 off-screen image; if it is not white, the logo
		// covers it.
		assertTrue("logo drawn", pixel(88, 110) != 0xFFFFFF);
		SplashScreen splash = canvas.titleScreen;
		int tick = GameState.frameCount;
		// One key moves the splash on to its second logo, and further presses, one per wait round,
		// then reach the menu.
		press(new int[] { Canvas.KEY_NUM1 });
		await(() -> number(splash, "stage") == 1);
		assertEquals("the second logo", 0, GameState.screen);
		await(Canvas.KEY_NUM1, () -> GameState.screen == 1 && canvas.menuScreen != null);
		assertTrue("skipped at once", GameState.frameCount - tick < 60);
	}

	@Test
	public void job02MenuMovesAndOpensTheSelectedItem() {
		toMenu();
		press(new int[] { -2, Canvas.KEY_NUM8, -1 });
		assertEquals(1, item("selected"));
		int x = item("selectBar_x");
		await(() -> item("selectBar_x") != x);
		press(new int[] { -5 });
		assertEquals(1, item("state"));
		press(new int[] { -7 });
		assertEquals(0, item("state"));
	}

	@Test
	public void job03NewGameGoesThroughTheBriefingToPlay() {
		toMenu();
		press(new int[] { -5 });
		assertEquals(2, GameState.screen);
		await(-5, () -> GameState.screen == 3);
		assertEquals(0, GameState.chapter);
		await(() -> GameState.playing);
	}

	@Test
	public void job04SoundPlaysTheMenuAndGameTracks() {
		toMenu();
		press(new int[] { -2, -5, Canvas.KEY_NUM4, -5 });
		// Keeps the started player so its state can still be checked after startGame replaces it,
		// since play closes the old player through stop.
		Player player = (Player) field(canvas.musicPlayer, "player");
		assertEquals(Player.STARTED, player.getState());
		assertEquals(0, field(canvas.musicPlayer, "track"));
		onHost(() -> canvas.startGame());
		assertEquals(1, field(canvas.musicPlayer, "track"));
		assertEquals(Player.CLOSED, player.getState());
		toMenu();
		assertEquals(0, field(canvas.musicPlayer, "track"));
		press(new int[] { -2, -5, Canvas.KEY_NUM6, -5 });
		assertNull(field(canvas.musicPlayer, "player"));
		assertEquals(0, item("state"));
	}

	/** Opens menu item n, checks that its text is drawn, and goes back. */
	private static void showText(int n) {
		toMenu();
		for (int i = 0; i < n; i++)
			press(new int[] { -2 });
		press(new int[] { -5 });
		paint();
		// Counts non-black pixels in the band y 38-149 across the full 176 width; more than 20
		// means text was painted.
		int lit = 0;
		for (int y = 38; y < 150; y++)
			for (int x = 0; x < 176; x++)
				if (pixel(x, y) != 0)
					lit++;
		assertTrue("text drawn", lit > 20);
		press(new int[] { -7 });
		assertEquals(0, item("state"));
	}

	@Test
	public void job05HelpShowsItsText() {
		showText(2);
	}

	@Test
	public void job06AboutShowsItsText() {
		showText(3);
	}

	@Test
	public void job08PlayShootsEnemiesAndTakesTheirFire() {
		play(0, 0);
		int[] spots = (int[]) field(field(canvas.gameScreen, "mapController"), "standTicks");
		// A one-element array lets the lambda record which spot it found.
		int[] spot = new int[1];
		await(() -> {
			for (spot[0] = 0; spot[0] < 9; spot[0]++)
				if (spots[spot[0]] > 0)
					return true;
			return false;
		});
		// Spot index i answers to KEY_NUM1 + i, so index 4 is KEY_NUM5; the game fires the held
		// key at its next tick.
		hold(Canvas.KEY_NUM1 + spot[0]);
		await(() -> GameState.killCount == 1);
		hold(0);
		assertEquals(GameState.maxBullets - 1, GameState.bulletCount);
		await(() -> GameState.health < 10);
	}

	@Test
	public void job09KillsEndTheSectionThenTheChapter() {
		play(0, 0);
		// Setting the kill count to the section target ends section 0 without any shooting.
		GameState.killCount = GameState.targets[0][0];
		await(() -> GameState.section == 1 && GameState.mapScrolling);
		await(() -> !GameState.mapScrolling && GameState.playing);
		assertEquals(0, GameState.killCount);
		GameState.killCount = GameState.targets[0][1];
		// Meeting the last section's target ends the chapter, and the story screen opens for
		// chapter 1 in story state 6.
		await(() -> GameState.screen == 2);
		assertEquals(1, GameState.chapter);
		assertEquals(6, field(canvas.storyScreen, "state"));
	}

	@Test
	public void job10PaywallRefusesAndGoesBackToTheMenu() {
		toMenu();
		GameState.chapter = 1;
		GameState.screen = 2;
		onHost(() -> canvas.startStory());
		await(-5, () -> GameState.screen == 4);
		press(new int[] { -6 });
		// SmsSender refuses every send at once, so -6 shows the failure text, and a second -6
		// returns to the menu with chapter 0.
		assertEquals("发送失败...", field(canvas.fadeScreen, "currentText"));
		press(new int[] { -6 });
		assertEquals(1, GameState.screen);
		assertEquals(0, GameState.chapter);
	}

	@Test
	public void job11DeathOffersAReviveThatIsRefused() {
		play(0, 0);
		// With health at 1, a single enemy shot is expected to kill, which opens story state 9 for
		// the revive offer.
		GameState.health = 1;
		onHost(() -> GameScreen.startShake());
		await(() -> GameState.screen == 2);
		assertTrue(GameState.dead);
		assertEquals(9, field(canvas.storyScreen, "state"));
		await(-5, JobsTest::dialogueClosed);
		press(new int[] { -6 });
		assertEquals(4, GameState.screen);
		assertEquals(0, field(canvas.fadeScreen, "itemType"));
		press(new int[] { -6, -6 });
		assertEquals(1, GameState.screen);
	}

	@Test
	public void job12EndingShowsTheClosingDialogue() {
		// In the last chapter and section, meeting the target opens the ending dialogue in story
		// state 8.
		play(2, 1);
		GameState.killCount = GameState.targets[2][1];
		await(() -> GameState.screen == 2);
		assertEquals(8, field(canvas.storyScreen, "state"));
		await(-5, JobsTest::dialogueClosed);
		press(new int[] { -7 });
		assertEquals(1, GameState.screen);
		assertEquals(0, GameState.chapter);
	}
}

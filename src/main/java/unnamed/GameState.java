package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shared game state that every screen reads. screen: 0 splash, 1 menu, 2 story, 3 game, 4
 * purchase.
 */
public final class GameState {
	public static int screen = 0;
	public static int frameCount = 0;
	public static int hitCooldown = 0;
	public static boolean dead = false;

	/** 章节和小节 */
	public static int chapter = 0;
	public static int section = 0;
	/** Kills that end each section: three chapters of two sections. */
	public static final int[][] targets = { { 5, 5 }, { 6, 6 }, { 8, 8 } };
	public static int killCount = 0;

	public static boolean playing = false;
	public static boolean shaking = false;
	public static Graphics graphics;

	/** The map scrolls on by screenCount screens after a section. */
	public static boolean mapScrolling = false;
	public static int screenCount = 2;

	/** 生命值，满值10 */
	public static int health = 10;
	public static int maxBullets = 6;
	public static int bulletCount = maxBullets;
	public static boolean reloading = false;
	public static int reloadTick = 0;
	public static int cooldown = 0;

	/** Full health, life and bullets, with no reload or cooldown; chapter, section and kills stay. */
	public static void reset() {
		health = 10;
		dead = false;
		bulletCount = maxBullets;
		reloading = false;
		reloadTick = 0;
		cooldown = 0;
	}
}

package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: loops /music/<track>.mid while enabled.
 */
public final class LoadingScreen {
	private boolean enabled = false;
	private int track = 0;
	private Player player;

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setTrack(int track) {
		this.track = track;
	}

	/** Stops the track playing and, when enabled, loops the chosen one. */
	public final void play() {
		stop();
		if (!enabled)
			return;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			System.out.println("音乐播放失败: " + e);
		}
	}

	public final void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}

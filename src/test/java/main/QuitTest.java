package main;

import static main.Phone.*;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7. It runs last (GameSuite): once the MIDlet has ended, the host serves it no more events. */
public class QuitTest {

	@Test
	public void quitEndsTheMidlet() {
		toMenu();
		press(new int[] { -2, -2, -2, -2, -5 });
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MyMidlet);
	}
}

package main;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** The tests share one running MIDlet, so they run in this order, and quitting comes last. */
@RunWith(Suite.class)
@SuiteClasses({ JobsTest.class, RulesTest.class, QuitTest.class })
public class GameSuite {
}

/*
 * These tests drive the menus through Phone, where each press sends one key to the canvas and then
 * runs a single 50 ms tick of the GameScreen. Phone.start deletes every record store before it
 * builds a screen. Phone.boot builds a new screen on the stores as they are, so calling it after
 * start stands in for a restart that only keeps what was saved. The SMS and website tests redirect
 * System.out and poll, because the printed result can appear after the key press returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuScreenTest {

	/**
	 * Each repetition is a full Phone.press, so times presses also run times ticks of 50 ms.
	 */
	private static void press(GameScreen screen, int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			Phone.press(screen, key);
		}
	}

	@Test
	public void newGameFromTheMainMenuReachesPlay() throws Exception {
		GameScreen screen = Phone.start();
		Phone.press(screen, Canvas.FIRE);
		Phone.press(screen, Canvas.DOWN);
		Phone.press(screen, Canvas.FIRE);
		// 1000 ms in 50 ms steps is 20 ticks.
		Phone.run(screen, 1000);
		assertFalse(screen.menu.loaded);
		assertTrue(screen.menu.trialUsed);
		assertEquals(3, screen.table.playerCount);
		assertTrue(GameScreen.statusText.startsWith(LocalizedStrings.strings[47]));
	}

	@Test
	public void changedSettingsSurviveARestart() throws Exception {
		GameScreen screen = Phone.start();
		Phone.press(screen, Canvas.DOWN);
		Phone.press(screen, Canvas.FIRE);
		Phone.press(screen, Canvas.FIRE);
		press(screen, Canvas.DOWN, 2);
		Phone.press(screen, Canvas.FIRE);
		// boot does not wipe the stores, so `again` sees only the settings that the menu wrote to
		// them.
		GameScreen again = Phone.boot();
		assertFalse(again.soundEnabled);
		assertEquals(1, again.table.difficulty);
	}

	@Test
	public void anSmsIsSentToANumberAndRefusedWithoutOne() throws Exception {
		GameScreen screen = Phone.start();
		String[] s = LocalizedStrings.strings;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 match the printed.toString("UTF-8") reads that follow.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The SMS connection refuses the empty number in open, so for i = 1 the expected text
			// is s[42] rather than s[41].
			String[] numbers = {"+79001234567", ""};
			for (int i = 0; i < numbers.length; i++) {
				screen.menu.showMessage(numbers[i]);
				Phone.press(screen, Canvas.FIRE);
				// Waits at most 100 × 20 ms = 2 s while the first item still begins with the first
				// ten characters of s[34].
				for (int t = 0; t < 100 && screen.menu.list.items[0].startsWith(s[34].substring(0, 10)); t++) {
					Thread.sleep(20);
				}
				assertEquals(s[41 + i], String.join(" ", screen.menu.list.items));
			}
		} finally {
			// Restoring in finally keeps later tests from printing into the buffer after a failed
			// assertion.
			System.setOut(out);
		}
		// Exactly one line is expected, because the refused number never reaches send.
		assertEquals("SMS to +79001234567: " + s[34], printed.toString("UTF-8").trim());
	}

	@Test
	public void toTheMainMenuThenContinueBringsTheGameBackAfterARestart() throws Exception {
		GameScreen screen = Phone.start();
		press(screen, Canvas.FIRE, 2);
		Phone.run(screen, 1000);
		// The hand is captured before leaving the game so it can be compared after the reboot.
		byte[] hand = screen.table.players[0].serialize();
		Phone.press(screen, GameApp.RIGHT_SOFT_KEY);
		Phone.press(screen, Canvas.UP);
		Phone.press(screen, Canvas.FIRE);
		screen.update(50);
		assertEquals(LocalizedStrings.strings[0], screen.menu.list.items[0]);
		// The stores are kept, so Continue must rebuild the two-player game from what was saved.
		GameScreen again = Phone.boot();
		Phone.press(again, Canvas.FIRE);
		again.update(50);
		assertFalse(again.menu.loaded);
		assertEquals(2, again.table.playerCount);
		assertArrayEquals(hand, again.table.players[0].serialize());
	}

	@Test
	public void theInGameMenuSwitchesHintsAndAutoPlayAndResumes() throws Exception {
		GameScreen screen = Phone.play(2);
		Phone.press(screen, GameApp.RIGHT_SOFT_KEY);
		for (int i = 0; i < 2; i++) {
			Phone.press(screen, Canvas.DOWN);
			Phone.press(screen, Canvas.FIRE);
		}
		Phone.press(screen, GameApp.RIGHT_SOFT_KEY);
		screen.update(50);
		assertFalse(screen.menu.loaded);
		assertTrue(screen.table.showHints);
		assertTrue(screen.table.autoPlay);
	}

	@Test
	public void statisticsAndRulesShowTheirTexts() throws Exception {
		GameScreen screen = Phone.start();
		String[] s = LocalizedStrings.strings;
		screen.roundsWon = 2;
		screen.roundsLost = 1;
		screen.winStreak = 2;
		press(screen, Canvas.DOWN, 2);
		Phone.press(screen, Canvas.FIRE);
		// Three values come from the fields set above, and the fourth, left unset, reads 0.
		assertArrayEquals(new String[] {s[25] + " 2", s[26] + " 1", s[27] + " 2", s[28] + " 0"}, screen.menu.list.items);
		Phone.press(screen, GameApp.RIGHT_SOFT_KEY);
		press(screen, Canvas.DOWN, 3);
		Phone.press(screen, Canvas.FIRE);
		assertEquals(s[29], String.join(" ", screen.menu.list.items));
	}

	@Test
	public void theWebsiteGoesToThePlatform() throws Exception {
		GameScreen screen = Phone.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			press(screen, Canvas.DOWN, 5);
			Phone.press(screen, Canvas.FIRE);
			// The same 2 s polling limit as in the SMS test.
			for (int t = 0; t < 100 && printed.toString("UTF-8").indexOf(LocalizedStrings.strings[36]) < 0; t++) {
				Thread.sleep(20);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").indexOf(LocalizedStrings.strings[36]) >= 0);
	}
}

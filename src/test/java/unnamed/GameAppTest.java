/*
 * Checks startup and the program lifecycle. The first test paints the main menu and looks for
 * color 0xf39e19 on row 110. The second shows that a key pressed while paused is handled only
 * after resuming, and that exit during a game saves it for the next boot.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameAppTest {

	@Test
	public void startShowsTheMainMenuInTheBitmapFont() throws Exception {
		GameScreen screen = Phone.start();
		assertEquals(MenuScreen.MAIN_MENU, screen.menu.menuId);
		assertEquals(LocalizedStrings.strings[1], screen.menu.list.items[0]);
		Image image = Image.createImage(176, 207);
		screen.paint(image.getGraphics());
		int[] row = new int[176];
		image.getRGB(row, 0, 176, 0, 110, 176, 1);
		boolean ink = false;
		for (int i = 0; i < row.length; i++) {
			ink |= (row[i] & 0xFFFFFF) == 0xf39e19;
		}
		assertTrue(ink);
	}

	@Test
	public void pauseHoldsTheLoopTillResumedAndExitSavesTheGameUnderWay() throws Exception {
		Phone.start();
		GameApp app = Phone.app;
		app.startApp();
		// Waits up to 10 seconds for the menu to load.
		for (int i = 0; i < 200 && (app.screen.menu == null || !app.screen.menu.loaded); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(2600);
		app.pauseApp();
		Thread.sleep(200);
		// Queued while paused; the menu must not act on it yet.
		Phone.press(Canvas.FIRE);
		Thread.sleep(300);
		assertEquals(MenuScreen.MAIN_MENU, app.screen.menu.menuId);
		app.startApp();
		// After resuming, the queued FIRE chooses the first item.
		for (int i = 0; i < 100 && app.screen.menu.menuId == MenuScreen.MAIN_MENU; i++) {
			Thread.sleep(50);
		}
		app.pauseApp();
		// With no saved game, the first item is action 1, which opens page 1.
		assertEquals(1, app.screen.menu.menuId);
		app.screen.table.newGame(2);
		app.screen.menu.trialUsed = true;
		// Saves the game because trialUsed is set.
		app.destroyApp(true);
		GameScreen again = Phone.boot();
		again.loadGame();
		assertArrayEquals(app.screen.table.players[0].serialize(), again.table.players[0].serialize());
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}

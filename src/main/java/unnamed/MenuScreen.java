/*
 * Builds and runs every menu and text page. setMenu fills actions, title and a TextListItem, and
 * update reads one key to move the selection, scroll, or call choose. choose starts or loads
 * games, toggles settings and relabels the list, or switches pages. The SMS path shows a
 * TextInputForm with this object as owner, restores the previous display in showMessage or
 * showMainMenu, and sends on FIRE; onSmsSent and onSmsFailed show the outcome. The synchronized
 * methods keep key handling and these calls from interleaving their changes to the shown menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * All menus. A list menu holds, for each item, the index of its text in LocalizedStrings, which
 * is also what choosing it does; a text page holds wrapped lines and scrolls.
 */
public final class MenuScreen implements ResultCallback {

	/**
	 * Page ids 1 to 4 equal the main-menu actions that open them, so choose passes those actions
	 * straight to setMenu.
	 */
	static final int MAIN_MENU = 0;
	private static final int NEW_GAME_MENU = 1;
	private static final int SETTINGS_MENU = 2;
	private static final int STATISTICS_PAGE = 3;
	private static final int RULES_PAGE = 4;
	private static final int MESSAGE_PAGE = 5;
	static final int RESULT_MENU = 6;
	static final int IN_GAME_MENU = 8;
	/**
	 * Text pages draw below this y, clipped to the screen bottom at 207.
	 */
	private static final int TEXT_TOP = 35;

	/**
	 * Set when a game is started or loaded, and cleared by GameTable.finish; GameApp.destroyApp
	 * saves the game only while it is set.
	 */
	public boolean trialUsed;
	/**
	 * While set, GameTable.update leaves keys in the queue.
	 */
	boolean loaded;
	private GameScreen screen;
	private GameApp app;
	int menuId;
	/**
	 * Null on text pages, which switches update and paint to scrolling.
	 */
	private int[] actions;
	TextListItem list;
	private String title;
	private int selected;
	private int scroll;
	/**
	 * A non-null number makes FIRE send smsText to it.
	 */
	private String smsText;
	private String smsNumber;
	/**
	 * The display shown before the phone-number form, restored when the form returns.
	 */
	private Displayable previous;

	public MenuScreen(GameScreen screen, GameApp app) {
		this.screen = screen;
		this.app = app;
	}

	public final void load() {
		loaded = true;
	}

	public final void release() {
		list = null;
		loaded = false;
	}

	/**
	 * Resets selection and any pending SMS number before building the page.
	 */
	public final synchronized void setMenu(int id) {
		String[] s = LocalizedStrings.strings;
		menuId = id;
		selected = 0;
		smsNumber = null;
		switch (id) {
		case MAIN_MENU:
			Vector items = new Vector();
			// Action 0 needs a saved game and action 6 needs platform support. Action 0 loads, 1
			// to 4 open pages, 5 opens the number form, 6 launches a link and 7 exits.
			for (int action = 0; action <= 7; action++) {
				if ((action != 0 || screen.hasSavedGame()) && (action != 6 || PlatformLauncher.isSupported()))
					items.addElement(new Integer(action));
			}
			actions = new int[items.size()];
			for (int i = 0; i < actions.length; i++) {
				actions[i] = ((Integer) items.elementAt(i)).intValue();
			}
			showList(s[53]);
			break;
		case NEW_GAME_MENU:
			// choose turns these into games of action - 6 players: 2, 3 or 4.
			actions = new int[] {8, 9, 10};
			showList(s[1]);
			break;
		case SETTINGS_MENU:
			actions = new int[] {11, 12, 13, 14, 15};
			showList(s[2]);
			break;
		case STATISTICS_PAGE:
			showText(s[3], s[25] + " " + screen.roundsWon + "\n" + s[26] + " " + screen.roundsLost + "\n"
					+ s[27] + " " + screen.winStreak + "\n" + s[28] + " " + screen.lossStreak);
			break;
		case RULES_PAGE:
			showText(s[4], s[29]);
			break;
		case RESULT_MENU:
			// Shows the text GameTable.finish left in pendingText.
			showText(s[53], GameScreen.pendingText);
			break;
		case IN_GAME_MENU:
			actions = new int[] {30, 31, 32, 33};
			showList(s[54]);
		}
	}

	private void showList(String title) {
		this.title = title;
		String[] items = new String[actions.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = label(actions[i]);
		}
		list = new TextListItem(items, GameScreen.gameFont, 0);
	}

	private void showText(String title, String text) {
		this.title = title;
		actions = null;
		scroll = 0;
		// Wrapped to 168 pixels, with scroll back at the top.
		list = new TextListItem(TextWrapper.wrapText(text, GameScreen.gameFont, 168, false), GameScreen.gameFont, 168);
	}

	/**
	 * Setting items append their current value: the on and off texts for flags, s[18 +
	 * difficulty], s[20 + firstPlayer], and s[22 + speed] for speeds 0 to 2.
	 */
	private String label(int action) {
		String[] s = LocalizedStrings.strings;
		GameTable table = screen.table;
		switch (action) {
		case 11:
			return s[11] + " " + s[screen.soundEnabled ? 16 : 17];
		case 12:
			return s[12] + " " + s[screen.animationsOn ? 16 : 17];
		case 13:
			return s[13] + " " + s[18 + table.difficulty];
		case 14:
			return s[14] + " " + s[20 + table.firstPlayer];
		case 15:
			return s[15] + " " + s[22 + table.speed];
		case 31:
			return s[31] + " " + s[table.showHints ? 16 : 17];
		case 32:
			return s[32] + " " + s[table.autoPlay ? 16 : 17];
		}
		return s[action];
	}

	public final synchronized void update(long delta) {
		int key = app.readKey();
		// The order matters: on lists UP and DOWN move the wrapping selection, and on text pages
		// they scroll.
		if (actions != null && key == Canvas.UP) {
			selected = (selected + actions.length - 1) % actions.length;
		} else if (actions != null && key == Canvas.DOWN) {
			selected = (selected + 1) % actions.length;
		} else if (key == Canvas.UP && scroll > 0) {
			scroll--;
		} else if (key == Canvas.DOWN && (TEXT_TOP + (list.items.length - scroll) * list.bitmapFont.lineHeight) > 207) {
			scroll++;
		} else if (key == Canvas.FIRE && actions != null) {
			choose(actions[selected]);
		} else if (key == Canvas.FIRE && smsNumber != null) {
			SmsSender.sendSms(this, smsText, smsNumber);
			smsNumber = null;
		} else if (key == Canvas.FIRE || (key == GameApp.RIGHT_SOFT_KEY && menuId != MAIN_MENU && menuId != IN_GAME_MENU)) {
			setMenu(MAIN_MENU);
		} else if (key == GameApp.RIGHT_SOFT_KEY && menuId == IN_GAME_MENU) {
			screen.startTransition();
		}
	}

	/**
	 * Toggles break to the shared tail; other actions return after switching screens.
	 */
	private void choose(int action) {
		GameTable table = screen.table;
		String[] s = LocalizedStrings.strings;
		switch (action) {
		case 0:
			screen.loadGame();
			trialUsed = true;
			screen.startTransition();
			return;
		case 5:
			previous = Display.getDisplay(app).getCurrent();
			Display.getDisplay(app).setCurrent(new TextInputForm(this, s[5], s[38], "", 20, TextField.PHONENUMBER, s[39], s[40], true));
			return;
		case 6:
			// Result 1 exits the program and 3 shows a message page; any other result leaves the
			// menu as it is.
			int result = PlatformLauncher.launchUrl(app, s[36]);
			if (result == 1) {
				app.exit();
			} else if (result == 3) {
				menuId = MESSAGE_PAGE;
				showText(s[6], s[43]);
			}
			return;
		case 7:
			app.exit();
			return;
		case 8:
		case 9:
		case 10:
			table.newGame(action - 6);
			trialUsed = true;
			screen.startTransition();
			return;
		case 11:
			screen.soundEnabled = !screen.soundEnabled;
			// Switching sound on loads the deal sound; switching it off releases the sounds.
			if (screen.soundEnabled)
				screen.dealSound.load(0);
			else
				screen.releaseSounds();
			break;
		case 12:
			screen.animationsOn = !screen.animationsOn;
			break;
		case 13:
			// difficulty and firstPlayer flip between 0 and 1; speed cycles through 0, 1 and 2.
			table.difficulty = 1 - table.difficulty;
			break;
		case 14:
			table.firstPlayer = 1 - table.firstPlayer;
			break;
		case 15:
			table.speed = (table.speed + 1) % 3;
			break;
		case 30:
			screen.startTransition();
			return;
		case 31:
			table.showHints = !table.showHints;
			break;
		case 32:
			table.autoPlay = !table.autoPlay;
			break;
		case 33:
			screen.saveGame();
			screen.queueMenu(MAIN_MENU);
			return;
		// Actions 1 to 4 open the page with the same id.
		default:
			setMenu(action);
			return;
		}
		// Saves settings only from the settings menu, then rebuilds the labels. showList keeps the
		// selected index, so the cursor stays on the toggled item.
		if (menuId == SETTINGS_MENU)
			screen.saveStats();
		showList(title);
	}

	public final synchronized void showMessage(String number) {
		String[] s = LocalizedStrings.strings;
		Display.getDisplay(app).setCurrent(previous);
		menuId = MESSAGE_PAGE;
		smsText = s[34];
		showText(s[5], smsText + "\n\n" + s[35] + " " + number + "\n\n" + s[55]);
		// Set after showText, because setMenu is the step that clears it.
		smsNumber = number;
	}

	public final synchronized void showMainMenu() {
		Display.getDisplay(app).setCurrent(previous);
		setMenu(MAIN_MENU);
	}

	public final synchronized void onSmsSent() {
		menuId = MESSAGE_PAGE;
		showText(LocalizedStrings.strings[5], LocalizedStrings.strings[41]);
	}

	public final synchronized void onSmsFailed() {
		menuId = MESSAGE_PAGE;
		showText(LocalizedStrings.strings[5], LocalizedStrings.strings[42]);
	}

	/**
	 * The in-game menu is a framed box over the table, sized to the list plus 40. Other pages
	 * clear the whole screen.
	 */
	public final void paint(Graphics g) {
		TextListItem item = list;
		if (item == null)
			return;
		BitmapFont font = GameScreen.gameFont;
		int top = 8;
		if (menuId == IN_GAME_MENU) {
			top = 50;
			g.setColor(0x202020);
			g.fillRect(8, top - 6, 160, item.height + 40);
			g.setColor(0xf39e19);
			g.drawRect(8, top - 6, 159, item.height + 39);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, 176, 207);
		}
		if (title != null)
			font.drawString(g, title, 88, top, Graphics.TOP | Graphics.HCENTER);
		if (actions != null) {
			g.setColor(0x604010);
			// The highlight bar follows the selected row, one lineHeight per item.
			g.fillRect(10, top + 25 + selected * font.lineHeight - 2, 156, font.lineHeight);
			item.drawLines(g, 88, top + 25, Graphics.TOP | Graphics.HCENTER);
		} else {
			// Text is shifted up by scroll lines inside the clip, then the full-screen clip is
			// restored.
			g.setClip(0, TEXT_TOP, 176, 207 - TEXT_TOP);
			item.drawLines(g, 4, TEXT_TOP - scroll * font.lineHeight, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 176, 207);
		}
	}
}

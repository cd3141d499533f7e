package unnamed;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameApp once in MicroEmulator's headless mode, then pauses its own loop so that a test
 * drives a GameScreen tick by tick and presses keys on the program's canvas.
 */
final class Phone {

	static GameApp app;
	private static Canvas canvas;

	static synchronized GameScreen start() throws Exception {
		if (app == null) {
			Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameApp"});
			while (canvas == null) {
				Thread.sleep(50);
				app = (GameApp) MIDletBridge.getCurrentMIDlet();
				canvas = app == null ? null : (Canvas) Display.getDisplay(app).getCurrent();
			}
			app.pauseApp();
			Thread.sleep(300);
		}
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		return boot();
	}

	/** A new GameScreen on the stores as they are, run until the main menu shows. */
	static GameScreen boot() {
		GameScreen screen = new GameScreen(app);
		run(screen, 6000);
		return screen;
	}

	/** A new game of the given number of players, as New game starts it, with no card slides. */
	static GameScreen play(int players) throws Exception {
		GameScreen screen = start();
		screen.animationsOn = false;
		screen.table.newGame(players);
		screen.startTransition();
		screen.update(50);
		return screen;
	}

	static void run(GameScreen screen, int ms) {
		for (int t = 0; t < ms; t += 50) {
			screen.update(50);
		}
	}

	/** Presses a key (a game action such as Canvas.FIRE, or a key code) and runs one tick. */
	static void press(GameScreen screen, int key) throws Exception {
		press(key);
		screen.update(50);
	}

	static void press(int key) throws Exception {
		Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		keyPressed.invoke(canvas, key > 0 && key < 20 ? canvas.getKeyCode(key) : key);
	}
}

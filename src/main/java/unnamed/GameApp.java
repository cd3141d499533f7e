package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: a full-screen canvas that paints the GameScreen and takes the keys, and a thread
 * that updates and repaints it, held by a gate while the program is paused.
 */
public final class GameApp extends MIDlet implements Runnable {

	private static final int FRAME_TIME = 40;
	static final int LEFT_SOFT_KEY = -6;
	static final int RIGHT_SOFT_KEY = -7;

	GameScreen screen;
	private Canvas canvas;
	private final Gate gate = new Gate(true);
	private final Vector keys = new Vector();
	private volatile boolean running;

	protected void startApp() {
		if (canvas == null) {
			Log.init(this, false, 3000);
			Crc32.initTable();
			screen = new GameScreen(this);
			canvas = new Canvas() {

				protected void paint(Graphics g) {
					screen.paint(g);
				}

				protected void keyPressed(int keyCode) {
					int action = getGameAction(keyCode);
					keys.addElement(new Integer(action != 0 ? action : keyCode));
				}

				protected void hideNotify() {
					gate.reset();
				}

				protected void showNotify() {
					gate.open();
				}
			};
			canvas.setFullScreenMode(true);
			Display.getDisplay(this).setCurrent(canvas);
			running = true;
			new Thread(this).start();
		}
		gate.open();
	}

	protected void pauseApp() {
		gate.reset();
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		gate.open();
		if (screen.menu != null) {
			screen.saveStats();
			if (screen.menu.trialUsed)
				screen.saveGame();
		}
	}

	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public final void refresh() {
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	 * The next key pressed: its game action (Canvas.UP, FIRE, ...) if it has one, else its key
	 * code; 0 when none is waiting.
	 */
	public final int readKey() {
		synchronized (keys) {
			if (keys.isEmpty())
				return 0;
			int key = ((Integer) keys.elementAt(0)).intValue();
			keys.removeElementAt(0);
			return key;
		}
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (running) {
			gate.await();
			long now = System.currentTimeMillis();
			screen.update(Math.min(now - last, 100));
			last = now;
			refresh();
			gate.waitFor(FRAME_TIME);
		}
	}
}

/*
 * Runs one PlayScreen, made on the first start and kept; each startApp shows it and starts a fresh
 * thread for its frame loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	private PlayScreen screen;

	protected void startApp() {
		if(screen == null) {
			screen = new PlayScreen(this);
		}
		Display.getDisplay(this).setCurrent(screen);
		screen.loop = new Thread(screen);
		screen.loop.start();
	}

	// Stops the frame loop; startApp starts a new one.
	protected void pauseApp() {
		// Game.run ends once loop no longer names its own thread.
		screen.loop = null;
	}

	protected void destroyApp(boolean unconditional) {
		pauseApp();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}

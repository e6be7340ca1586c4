import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as MicroEmulator starts it, with no display and an in-memory record store. The frame
 * loop is stopped, so that a test steps the frames itself.
 */
class Phone {
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int KEY_1 = 49, KEY_5 = 53, KEY_9 = 57;

	static GameMIDlet midlet;
	static PlayScreen screen;
	static Image image;

	static PlayScreen start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		while(Display.getDisplay(midlet).getCurrent() == null) {
			Thread.sleep(10);
		}
		screen = (PlayScreen) Display.getDisplay(midlet).getCurrent();
		image = Image.createImage(176, 208);
		// Two frames of the loop let the emulator's own first paint pass before the test's.
		int first = Game.frameCount;
		while(Game.frameCount < first + 2) {
			Thread.sleep(10);
		}
		Thread loop = screen.loop;
		midlet.pauseApp();
		loop.join();
		return screen;
	}

	static void frames(int n) {
		Graphics g = image.getGraphics();
		for(int i = 0; i < n; i++) {
			Game.frameCount++;
			screen.paint(g);
		}
	}

	// A key held for one frame.
	static void press(int keyCode) {
		screen.keyPressed(keyCode);
		frames(1);
		screen.keyReleased(keyCode);
	}

	// Frames until the mode is reached, at most max of them.
	static void until(int mode, int max) {
		for(int i = 0; i < max && screen.getMode() != mode; i++) {
			frames(1);
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// From the first screen: sound on, the title, then 开始游戏 into stage 1's play.
	static PlayScreen newGame() throws Exception {
		start();
		press(FIRE);
		press(FIRE);
		press(FIRE);
		until(5, 100);
		return screen;
	}
}

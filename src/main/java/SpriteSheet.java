import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Equally sized frames side by side in one image. The six-argument form adds parts (the star's
 * trail) of their own size in a row below the frames, part 0 first. Every position given to a
 * draw method is the centre of what is drawn.
 */
public class SpriteSheet {
	Image image;
	int frames, frameW, frameH, partW, partH;

	public SpriteSheet(String path, int frames, int frameW, int frameH) {
		this(path, frames, frameW, frameH, 0, 0);
	}

	public SpriteSheet(String path, int frames, int frameW, int frameH, int partW, int partH) {
		image = Game.loadImage(path);
		this.frames = frames;
		this.frameW = frameW;
		this.frameH = frameH;
		this.partW = partW;
		this.partH = partH;
	}

	// Shows the frames in turn, one per game frame.
	public void drawFrame(Graphics g, int x, int y) {
		drawFrame(Game.frameCount % frames, g, x, y);
	}

	public void drawFrame(int frame, Graphics g, int x, int y) {
		Game.drawRegion(g, image, frame * frameW, 0, frameW, frameH, x - frameW / 2, y - frameH / 2);
	}

	public void drawPart(Graphics g, int x, int y, int part) {
		Game.drawRegion(g, image, part * partW, frameH, partW, partH, x - partW / 2, y - partH / 2);
	}
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * The frame loop, keys, modes, menus and saved data, and the play state that Bullet, Enemy and
 * Actor reach statically. PlayScreen draws play itself.
 */
public abstract class Game extends Canvas implements Runnable, CommandListener {
	private static final String RECORD_STORE = "save";
	// The mode each main menu item leads to: new game (loading), continue, records, settings, help, exit.
	private static final byte[] MENU_MODES = {2, 5, 11, 13, 9, 8};
	private static final short[] SOUND_ITEMS = {GameUtil.STR_ON, GameUtil.STR_OFF};

	public static Actor player;
	// Each count equals the non-null slots of its array.
	public static Actor[] enemies = new Actor[20];
	public static Bullet[] enemyShots = new Bullet[60];
	public static Bullet[] playerShots = new Bullet[40];
	public static Enemy[] items = new Enemy[10];
	public static byte enemyCount, enemyShotCount, playerShotCount, itemCount;
	public static byte[][][] waves;
	public static int score, coins, frameCount, hpTrail;
	public static byte playerPower;
	private static Random random = new Random();

	GameMIDlet midlet;
	// The frame loop runs while this is its thread; GameMIDlet starts and stops it.
	volatile Thread loop;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	Image backImage, overlay;
	SpriteSheet playerSheet;
	int scrollX;
	byte timer, stage, bombTimer, pendingState, loadStep, lives, actionFlag;
	boolean firing, loaded, started, stageEnding, scripted, soundOn = true;
	// The score table, best first; entry 4 is the score to beat.
	int[] hiScores = new int[5];
	String[] hiNames = {"", "", "", "", ""};

	private byte mode = 14, menuIndex, menuSize;
	private int keys;
	private TextBox nameBox;

	public Game(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		load();
	}

	public abstract void handleKeys();

	// Nothing in the game sets scripted, so there is nothing to script.
	public void updateScripted() {
	}

	public void run() {
		while(loop == Thread.currentThread()) {
			frameCount++;
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch(InterruptedException ex) {
			}
		}
	}

	// Digits are their own codes, but 2, 4, 6 and 8 move like the arrows: 10 left, 11 up, 12 right,
	// 13 down. 14 is the centre key, 17 and 18 the left and right soft keys, 19 any other key.
	private static byte toCode(int keyCode) {
		switch(keyCode) {
		case KEY_NUM4: case -3: return 10;
		case KEY_NUM2: case -1: return 11;
		case KEY_NUM6: case -4: return 12;
		case KEY_NUM8: case -2: return 13;
		case -5: return 14;
		case -6: return 17;
		case -7: return 18;
		}
		return (byte) (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode - KEY_NUM0 : 19);
	}

	protected void keyPressed(int keyCode) {
		keys |= 1 << toCode(keyCode);
		actionFlag = 1;
		if(mode == 5) {
			handleKeys();
		}
	}

	protected void keyReleased(int keyCode) {
		keys &= ~(1 << toCode(keyCode));
	}

	public boolean isPressed(byte code) {
		return (keys & (1 << code)) != 0;
	}

	public byte getMode() {
		return mode;
	}

	// Held keys count as released, so the key that changed the mode does not act in the new one.
	public void setMode(byte mode) {
		this.mode = mode;
		keys = 0;
	}

	// As setMode, with the menu cursor back on the first item.
	public void changeMode(byte mode) {
		menuIndex = 0;
		setMode(mode);
	}

	/**
	 * The menu cursor's keys: up and down move it over menuSize items, wrapping round. Returns true
	 * when 5, the centre or the left soft key chooses the item under it.
	 */
	public boolean updateMenu() {
		if(actionFlag == 0) {
			return false;
		}
		if(isPressed((byte)11)) {
			menuIndex--;
		}
		if(isPressed((byte)13)) {
			menuIndex++;
		}
		if(menuIndex < 0) {
			menuIndex = (byte) (menuSize - 1);
		}
		if(menuIndex >= menuSize) {
			menuIndex = 0;
		}
		return isPressed((byte)5) || isPressed((byte)14) || isPressed((byte)17);
	}

	// A black screen with its title (none below 0). With back set, 返回 over the right soft key,
	// which leads back to the menu.
	private void drawScreen(Graphics g, int title, boolean back) {
		g.setColor(0);
		g.fillRect(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
		if(title >= 0) {
			drawText(GameUtil.getString(title), g, 88, 10, 0xFFFF00, 0x808080, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xFFFFFF);
		if(back) {
			g.drawString(GameUtil.getString(GameUtil.STR_BACK), 174, 206, Graphics.BOTTOM | Graphics.RIGHT);
			if(actionFlag != 0 && isPressed((byte)18)) {
				changeMode((byte)4);
			}
		}
	}

	// The items under the title, the cursor's on a bar, and 确定 over the left soft key. Returns
	// updateMenu's choice.
	private boolean drawMenu(Graphics g, int title, String[] menu, boolean back) {
		menuSize = (byte) menu.length;
		boolean chosen = updateMenu();
		drawScreen(g, title, back);
		g.drawString(GameUtil.getString(GameUtil.STR_OK), 2, 206, Graphics.BOTTOM | Graphics.LEFT);
		for(int i = 0; i < menu.length; i++) {
			g.setColor(i == menuIndex ? 0x0000FF : 0);
			g.fillRect(30, 38 + i * 22, 116, 20);
			g.setColor(0xFFFFFF);
			g.drawString(menu[i], 88, 40 + i * 22, Graphics.TOP | Graphics.HCENTER);
		}
		return chosen;
	}

	void drawSelect(Graphics g) {
		if(drawMenu(g, GameUtil.STR_SOUND, GameUtil.getStrings(SOUND_ITEMS), false)) {
			soundOn = menuIndex == 0;
			save();
			changeMode((byte)3);
		}
	}

	void drawTitle(Graphics g) {
		if(overlay == null) {
			overlay = loadImage("/title.png");
		}
		g.drawImage(overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
		if(frameCount % 10 < 6) {
			drawText(GameUtil.getString(GameUtil.STR_PRESS_ANY_KEY), g, 88, 170, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
		}
		if(actionFlag != 0) {
			changeMode((byte)4);
		}
	}

	// Continue leads back into play only while a quit game waits (pendingState 1).
	void drawOptions(Graphics g) {
		if(drawMenu(g, -1, GameUtil.getStrings(GameUtil.MAIN_MENU_ITEMS), false)
				&& (menuIndex != 1 || pendingState == 1)) {
			changeMode(MENU_MODES[menuIndex]);
		}
	}

	void updateCredits() {
		midlet.exit();
	}

	void drawHelp(Graphics g) {
		drawScreen(g, GameUtil.STR_HELP, true);
		String text = GameUtil.getString(GameUtil.STR_HELP_TEXT);
		int end;
		for(int start = 0, y = 30; start < text.length(); start = end + 1, y += font.getHeight()) {
			end = text.indexOf('\n', start);
			if(end < 0) {
				end = text.length();
			}
			g.drawString(text.substring(start, end), 20, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	void drawRecords(Graphics g) {
		drawScreen(g, GameUtil.MAIN_MENU_ITEMS[2], true);
		for(int i = 0; i < 5; i++) {
			g.drawString((i + 1) + ". " + hiNames[i], 20, 50 + i * 22, Graphics.TOP | Graphics.LEFT);
			g.drawString(hiScores[i] + "", 156, 50 + i * 22, Graphics.TOP | Graphics.RIGHT);
		}
	}

	void drawSettings(Graphics g) {
		String[] menu = GameUtil.getStrings(GameUtil.SETTINGS_MENU_ITEMS);
		menu[0] += ": " + GameUtil.getString(soundOn ? GameUtil.STR_ON : GameUtil.STR_OFF);
		if(drawMenu(g, GameUtil.STR_SETTINGS, menu, true) && menuIndex == 0) {
			soundOn = !soundOn;
			save();
		}
	}

	// Asks the name for a score above hiScores[4]; commandAction takes the answer.
	void drawScores(Graphics g) {
		if(nameBox == null) {
			nameBox = new TextBox(GameUtil.getString(GameUtil.STR_ENTER_NAME), "", 8, TextField.ANY);
			nameBox.addCommand(new Command(GameUtil.getString(GameUtil.STR_OK), Command.OK, 1));
			nameBox.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(nameBox);
		}
	}

	// The name entry's OK: the score takes its place in the table, which is saved and shown.
	public void commandAction(Command command, Displayable displayable) {
		int i = 4;
		for(; i > 0 && hiScores[i - 1] < score; i--) {
			hiScores[i] = hiScores[i - 1];
			hiNames[i] = hiNames[i - 1];
		}
		hiScores[i] = score;
		hiNames[i] = nameBox.getString();
		save();
		changeMode((byte)11);
		nameBox = null;
		Display.getDisplay(midlet).setCurrent(this);
	}

	// The sound setting, then the five names and scores.
	private void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeBoolean(soundOn);
			for(int i = 0; i < 5; i++) {
				out.writeUTF(hiNames[i]);
				out.writeInt(hiScores[i]);
			}
		} catch(IOException ex) {
		}
		GameUtil.accessRecordStore(false, bytes.toByteArray(), RECORD_STORE);
	}

	private void load() {
		byte[] data = GameUtil.accessRecordStore(true, null, RECORD_STORE);
		if(data == null) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			soundOn = in.readBoolean();
			for(int i = 0; i < 5; i++) {
				hiNames[i] = in.readUTF();
				hiScores[i] = in.readInt();
			}
		} catch(IOException ex) {
		}
	}

	public void drawText(String text, Graphics g, int x, int y, int colour, int outlineColour, int anchor) {
		g.setColor(outlineColour);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch(IOException ex) {
			return null;
		}
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y) {
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// The player's own sheet, the frames of supergirl.png that drawHero flashes with.
	public void loadExtras() {
		playerSheet = new SpriteSheet("/player.png", 4, 24, 15);
	}

	public static int sqrt(int n) {
		return (int) Math.sqrt(n);
	}

	// A random number, never negative.
	public static int nextRandom() {
		return random.nextInt() >>> 1;
	}

	// Stores o in the first free slot; returns what to add to the slots' count, 0 when all are taken.
	public static byte put(Object[] slots, Object o) {
		for(int i = 0; i < slots.length; i++) {
			if(slots[i] == null) {
				slots[i] = o;
				return 1;
			}
		}
		return 0;
	}

	/**
	 * A wave row's enemy, coming in from the right: kinds 1 to 5 are ordinary flyers, 8 the
	 * mid-boss, 9 the boss of stages 1 and 2, 12 and 13 the last stage's pair. value is its sprite.
	 */
	public static void spawnEnemy(byte kind, byte value) {
		Actor enemy = new Actor(GameUtil.SCREEN_WIDTH + 20, kind < 8 ? 30 + nextRandom() % 150 : 104);
		enemy.state = 1;
		enemy.mode = kind;
		enemy.type = value;
		enemy.hurtTimer = 0;
		enemy.hp = (short) (kind < 8 ? 2 : 60);
		enemy.radius = (byte) (kind < 8 ? 6 : 15);
		enemy.speed = (byte) (kind < 4 ? 2 : kind < 8 ? 3 : 1);
		enemy.fireDelay = (byte) (kind == 3 || kind == 5 ? 40 : kind < 8 ? 0 : 30);
		enemy.fireCooldown = enemy.fireDelay;
		enemyCount += put(enemies, enemy);
	}

	// Frames between two spawns of a wave row.
	public static byte spawnDelay(byte value, byte kind) {
		return 15;
	}

	// A struck enemy flashes (hurt.png's three rows); at hp 0 it bursts, scores and at times drops a pickup.
	public static void hitActor(Actor actor, byte damage) {
		actor.hp -= damage;
		actor.hurtTimer = 3;
		if(actor.hp <= 0) {
			setActorState(actor, (byte)6);
			// The speed a wreck of types 9 and 10 falls at.
			actor.speed = 2;
			score += actor.mode < 8 ? 100 : 1000;
			if(nextRandom() % 4 == 0) {
				itemCount += put(items, new Enemy(actor.x, actor.y, nextRandom() % 7, 0));
			}
		}
	}

	// hpTrail keeps the bar's length before the damage; at hp 0 the death burst, then a wait.
	public static void hitPlayer(byte damage) {
		if(hpTrail < player.hp * 3) {
			hpTrail = player.hp * 3;
		}
		player.hp -= damage;
		player.hurtTimer = 6;
		if(player.hp <= 0) {
			player.hp = 0;
			player.hurtTimer = 0;
			setActorState(player, (byte)6);
			player.respawnTimer = 30;
		}
	}

	public static void setActorState(Actor actor, byte state) {
		actor.state = state;
		actor.frame = 0;
	}
}

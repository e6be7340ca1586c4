/*
 * Drives the menus through Phone's headless emulator, one key held per frame, and checks the mode
 * each step reaches: 14 the sound choice, 3 the title, 4 the main menu, 11 records, 13 settings, 9
 * help, 8 exit. A new PlayScreen reads the saved record, so the tests can check that settings and
 * scores last.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private PlayScreen screen;

	/**
	 * The first FIRE picks sound on (item 0); the second is the title's any key.
	 */
	private void toMenu() throws Exception {
		screen = Phone.start();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
	}

	/**
	 * Each mode change puts the cursor on item 0, so item DOWN presses reach the wanted one before
	 * FIRE chooses it.
	 */
	private void choose(int item) {
		for(int i = 0; i < item; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	// Plays until the game is lost, then leaves the game over screen with a key.
	private void loseWith(int score) {
		Phone.until(5, 100);
		// The score is set before the last life goes, since commandAction files Game.score.
		Game.score = score;
		screen.lives = 1;
		Game.hitPlayer((byte)20);
		Phone.until(16, 60);
		Phone.frames(15);
		Phone.press(Phone.KEY_1);
	}

	private void enterName(String name) throws Exception {
		Phone.frames(1);
		// drawScores shows the TextBox from a paint, so the test waits until the display holds it;
		// commandAction never reads its command, so null is enough.
		while(!(Display.getDisplay(Phone.midlet).getCurrent() instanceof TextBox)) {
			Thread.sleep(10);
		}
		TextBox box = (TextBox) Display.getDisplay(Phone.midlet).getCurrent();
		box.setString(name);
		screen.commandAction(null, box);
	}

	@Test
	public void theSoundChoiceLeadsToTheTitleAndAnyKeyToTheMenu() throws Exception {
		screen = Phone.start();
		assertEquals(14, screen.getMode());
		// DOWN moves to off, the second item.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse(screen.soundOn);
		assertEquals(3, screen.getMode());
		Phone.press(Phone.KEY_1);
		assertEquals(4, screen.getMode());
	}

	@Test
	public void menuItemsLeadWhereTheirLabelsSayAndBack() throws Exception {
		toMenu();
		// No quit game waits, so 继续游戏 stays in the menu.
		choose(1);
		assertEquals(4, screen.getMode());
		Phone.press(Phone.UP);
		// Records, settings and help are items 2 to 4; the right soft key brings each back to mode
		// 4.
		int[] modes = {11, 13, 9};
		for(int i = 0; i < modes.length; i++) {
			choose(i + 2);
			assertEquals(modes[i], screen.getMode());
			Phone.press(Phone.RIGHT_SOFT);
			assertEquals(4, screen.getMode());
		}
		// Up from the first item wraps round to 退出游戏.
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(8, screen.getMode());
		Phone.frames(1);
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void theSoundSettingIsSavedForTheNextStart() throws Exception {
		toMenu();
		choose(3);
		boolean sound = screen.soundOn;
		Phone.press(Phone.FIRE);
		assertEquals(!sound, screen.soundOn);
		// The next start reads the saved record.
		assertEquals(!sound, new PlayScreen(Phone.midlet).soundOn);
	}

	@Test
	public void aHighScoreTakesItsPlaceUnderTheNameGiven() throws Exception {
		toMenu();
		screen.hiScores = new int[] {500, 400, 300, 200, 100};
		choose(0);
		// Not above the fifth best: back to the menu.
		loseWith(100);
		assertEquals(4, screen.getMode());
		choose(0);
		loseWith(250);
		// 250 beats the fifth score, 100, so a name is asked; commandAction moves 200 down a slot
		// and stops under 300, so ACE takes slot 3.
		assertEquals(15, screen.getMode());
		enterName("ACE");
		assertEquals(11, screen.getMode());
		Phone.press(Phone.RIGHT_SOFT);
		choose(0);
		loseWith(600);
		enterName("");
		// 600 beats all five, so each moves down a slot and 200 drops out, leaving ACE's 250 last.
		screen = new PlayScreen(Phone.midlet);
		assertArrayEquals(new int[] {600, 500, 400, 300, 250}, screen.hiScores);
		assertArrayEquals(new String[] {"", "", "", "", "ACE"}, screen.hiNames);
	}

	@Test
	public void pauseResumesAndAQuitGameWaitsForContinue() throws Exception {
		screen = Phone.newGame();
		// The right soft key pauses into mode 17, where frames leave the player still; the left
		// soft key quits to the menu with the game kept for continue.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(17, screen.getMode());
		int x = Game.player.x;
		Phone.frames(5);
		assertEquals(x, Game.player.x);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(5, screen.getMode());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(4, screen.getMode());
		choose(1);
		assertEquals(5, screen.getMode());
		Phone.frames(1);
		assertEquals(x + Game.player.speed, Game.player.x);
	}
}

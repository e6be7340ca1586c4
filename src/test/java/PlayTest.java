/*
 * Starts stage 1 through Phone, then sets Game's static actors, shots, counts and timers by hand
 * so each test checks one rule of play with exact numbers: bursting enemies, aimed fire, pickups,
 * damage and lives, bombs, stage ends, and counts that match their slots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
	private PlayScreen screen;

	private Actor enemyAt(int x, int y, int hp) {
		// spawnEnemy fills the first free slot, the one found here; kind 1 has fireDelay 0, so it
		// holds fire, and speed 0 keeps it where it is put.
		int slot = 0;
		while(Game.enemies[slot] != null) {
			slot++;
		}
		Game.spawnEnemy((byte)1, (byte)0);
		Actor enemy = Game.enemies[slot];
		enemy.x = x;
		enemy.y = y;
		enemy.hp = (short)hp;
		enemy.speed = 0;
		return enemy;
	}

	// No enemies, and none coming until a removal starts the next wave.
	private void quiet() {
		screen.spawning = false;
		for(int i = 0; i < Game.enemies.length; i++) {
			Game.enemies[i] = null;
		}
		Game.enemyCount = 0;
	}

	private void clearStage() {
		quiet();
		// A wave index equal to the number of waves lies past the last one.
		screen.waveIndex = (byte)Game.waves.length;
	}

	@Test
	public void aNewGameRunsStageOneWithItsHud() throws Exception {
		screen = Phone.newGame();
		assertEquals(5, screen.getMode());
		assertEquals(1, screen.stage);
		assertEquals(3, screen.lives);
		Phone.frames(25);
		// The player comes in at state 5 and is expected in state 4 after 25 frames.
		assertEquals(4, Game.player.state);
		// The HP bar's middle stripe, full at 20 hp, over the stage's background.
		assertEquals(0xFF0027, Phone.pixel(37 + 59, 11));
		assertEquals(0x000040, Phone.pixel(88, 150));
	}

	@Test
	public void wavesComeInAndShotsBurstThem() throws Exception {
		screen = Phone.newGame();
		for(int i = 0; i < 60 && Game.enemyCount == 0; i++) {
			Phone.frames(1);
		}
		Actor enemy = Game.enemies[0];
		assertEquals(0, enemy.type);
		// The player is kept level with the target for its straight fire shots. With 2 hp and 1
		// damage a shot, the first hit sets hurtTimer 3 and the second bursts it, state 6, for 100
		// points, its mode being below 8.
		Game.player.y = enemy.y;
		Phone.press(Phone.KEY_5);
		int hurt = 0;
		for(int i = 0; i < 60 && enemy.state == 1; i++) {
			Phone.frames(1);
			Game.player.y = enemy.y;
			hurt = Math.max(hurt, enemy.hurtTimer);
		}
		assertTrue(hurt > 0);
		assertEquals(6, enemy.state);
		assertEquals(100, Game.score);
		assertTrue(Game.playerShotCount > 0);
	}

	@Test
	public void enemiesFireAimedShots() throws Exception {
		screen = Phone.newGame();
		quiet();
		Actor enemy = enemyAt(150, 40, 2);
		// fireCooldown starts at kind 1's delay, 0, so the first update drops it to -1 and fires
		// at angle -1, aimed at the player.
		enemy.fireDelay = 1;
		Phone.frames(1);
		assertEquals(1, Game.enemyShotCount);
		Bullet shot = Game.enemyShots[0];
		assertTrue(shot.dx < 0 && shot.dy > 0);
	}

	@Test
	public void pickupsChangeHpWeaponBombsAndScore() throws Exception {
		screen = Phone.newGame();
		Phone.frames(25);
		Actor player = Game.player;
		player.hp = 15;
		int[] kinds = {0, 2, 5, 4};
		// Taken together in one frame, these four are expected to bring hp from 15 to 20, the star
		// spread, one more bomb and 1000 points.
		for(int i = 0; i < kinds.length; i++) {
			Game.items[i] = new Enemy(player.x, player.y, kinds[i], 0);
		}
		Game.itemCount = 4;
		player.bombs = 6;
		Phone.frames(1);
		assertEquals(20, player.hp);
		assertEquals(10, player.weapon);
		assertEquals(7, player.bombs);
		assertEquals(1000, Game.score);
		assertEquals(0, Game.itemCount);
		Game.items[0] = new Enemy(player.x, player.y, 3, 0);
		Game.itemCount = 1;
		Phone.frames(1);
		assertEquals(1, player.weapon);
	}

	@Test
	public void enemyShotsCostHpThenALifeThenTheGame() throws Exception {
		screen = Phone.newGame();
		quiet();
		Phone.frames(25);
		// At the player's centre with speed 0 it hits on the first frame: hp 20 drops to 18, and
		// hpTrail keeps the old bar, 20 * 3 = 60.
		Game.enemyShots[0] = new Bullet(Game.player.x, Game.player.y, (byte)0, (byte)2, 180, 0);
		Game.enemyShotCount = 1;
		Phone.frames(1);
		assertEquals(18, Game.player.hp);
		assertTrue(Game.hpTrail > 18 * 3);
		assertEquals(0, Game.enemyShotCount);

		// At hp 0 the player gets state 6 and respawnTimer 30; within 40 frames a life is expected
		// to be spent and the player back in its entry run at full hp.
		Game.hitPlayer((byte)18);
		assertEquals(6, Game.player.state);
		Phone.frames(40);
		assertEquals(2, screen.lives);
		assertEquals(5, Game.player.state);
		assertEquals(20, Game.player.hp);

		screen.lives = 1;
		Game.player.state = 4;
		Game.hitPlayer((byte)20);
		Phone.until(16, 60);
		assertEquals(16, screen.getMode());
	}

	@Test
	public void aBombClearsShotsAndStrikesEnemies() throws Exception {
		screen = Phone.newGame();
		quiet();
		Phone.frames(25);
		Actor weak = enemyAt(100, 60, 2);
		Actor boss = enemyAt(140, 150, 60);
		Game.enemyShots[5] = new Bullet(120, 100, (byte)1, (byte)4, 180, 0);
		Game.enemyShotCount = 1;
		// Each enemy then takes BOMB_DAMAGE 5 on each of 8 frames, 40 in all: weak bursts at once
		// for 100 points, and the 60-hp one ends at 20.
		Phone.press(Phone.KEY_9);
		assertEquals(2, Game.player.bombs);
		assertEquals(0, Game.enemyShotCount);
		assertEquals(null, Game.enemyShots[5]);
		Phone.frames(10);
		assertEquals(100, Game.score);
		assertEquals(0, weak.state);
		assertEquals(1, boss.state);
		assertEquals(20, boss.hp);
	}

	@Test
	public void aClearedStageLeadsToTheNextAndTheLastToTheWin() throws Exception {
		screen = Phone.newGame();
		Phone.frames(25);
		clearStage();
		// Mode 7 comes between stages; stage 2 starts with the player off screen at x -20.
		Phone.until(7, 100);
		Phone.until(5, 100);
		assertEquals(2, screen.stage);
		assertEquals(-20, Game.player.x);

		screen.stage = GameUtil.lastStage;
		clearStage();
		Phone.frames(25);
		Phone.until(12, 200);
		assertEquals(12, screen.getMode());
	}

	@Test
	public void countsMatchTheirSlotsThroughPlay() throws Exception {
		screen = Phone.newGame();
		Phone.frames(25);
		Phone.press(Phone.FIRE);
		int shots = 0;
		// Checked on every frame of up to 600 while play lasts.
		for(int i = 0; i < 600 && screen.getMode() == 5; i++) {
			Phone.frames(1);
			shots = Math.max(shots, Game.playerShotCount);
			assertEquals(filled(Game.enemies), Game.enemyCount);
			assertEquals(filled(Game.playerShots), Game.playerShotCount);
			assertEquals(filled(Game.enemyShots), Game.enemyShotCount);
			assertEquals(filled(Game.items), Game.itemCount);
		}
		assertTrue(screen.waveIndex > 0);
		assertTrue(shots > 0);
	}

	/**
	 * Counts the non-null slots, which each Game count must equal.
	 */
	private static int filled(Object[] slots) {
		int n = 0;
		for(int i = 0; i < slots.length; i++) {
			if(slots[i] != null) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aShotHitsOnlyTheFirstLiveEnemyInReach() throws Exception {
		screen = Phone.newGame();
		quiet();
		Actor dying = enemyAt(100, 100, 2);
		Game.setActorState(dying, (byte)6);
		Actor first = enemyAt(100, 100, 2);
		Actor second = enemyAt(100, 100, 2);
		// With speed 0 at the point all three share, the dying enemy is passed over, the first
		// live one loses 1 hp and the shot dies.
		Bullet shot = new Bullet(100, 100, (byte)11, (byte)1, 0, 0);
		assertTrue(shot.checkCollisionWithObjects());
		assertEquals(0, shot.alive);
		assertEquals(2, dying.hp);
		assertEquals(1, first.hp);
		assertEquals(2, second.hp);
	}
}

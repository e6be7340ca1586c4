import javax.microedition.lcdui.Graphics;

/**
 * The player and the enemies. The constructor makes a player; Game.spawnEnemy turns a new Actor
 * into an enemy, its wave kind kept in mode and its sprite in type.
 */
public class Actor {
	// Bullet.draw has a trail for each of these angles.
	private static final short[] STAR_ANGLES = {0, 30, 60, 300, 330};
	// Taken on each frame that a bomb strikes (state 5); a bomb strikes for 8 frames.
	private static final byte BOMB_DAMAGE = 5;

	public int x, y;
	public byte state, type, frame, hurtTimer, speed, radius, mode;
	public short hp;
	public byte bombs, fireCooldown, fireDelay, halfWidth, respawnTimer, weapon;

	/**
	 * A player at full hp in the entry run (state 5), flashing as it runs in.
	 */
	public Actor(int x, int y) {
		this.x = x;
		this.y = y;
		state = 5;
		hp = 20;
		hurtTimer = 40;
		bombs = 3;
		speed = 4;
		radius = 5;
		halfWidth = 12;
		fireDelay = 4;
		weapon = 1;
	}

	public void draw(Graphics g, SpriteSheet sheet) {
		sheet.drawFrame(g, x, y);
	}

	// true: the star spread (weapon 10); false: the fire shots (weapon 1).
	public void setShooting(boolean stars) {
		weapon = (byte) (stars ? 10 : 1);
	}

	public void fire() {
		if(weapon == 10) {
			for(int i = 0; i < STAR_ANGLES.length; i++) {
				shoot(10, 0, STAR_ANGLES[i], 6);
			}
		} else {
			shoot(11, -3, 0, 8);
			shoot(12, 3, 0, 8);
		}
	}

	// A player shot of 1 damage from the front of the sprite, dy below its centre.
	private void shoot(int type, int dy, int angle, int speed) {
		Game.playerShotCount += Game.put(Game.playerShots, new Bullet(x + halfWidth, y + dy, (byte)type, (byte)1, angle, speed));
	}

	/**
	 * Moves and fires a live enemy; a dying one is left to PlayScreen.drawActor.
	 */
	public void update() {
		if(state == 5) {
			state = 1;
			Game.hitActor(this, BOMB_DAMAGE);
		}
		if(state != 1) {
			return;
		}

		if(mode < 8) {
			// Ordinary flyers cross to the left; kinds 2 and 4 drift towards the player's height.
			x -= speed;
			if((mode == 2 || mode == 4) && y != Game.player.y) {
				y += y < Game.player.y ? 1 : -1;
			}
			if(x < -20) {
				state = 0;
			}
		} else if(x > (mode == 12 ? 100 : 140)) {
			// Bosses come in to their place on the right side, then move up and down.
			x -= 2;
		} else {
			y += speed;
			if(y < 40 || y > 170) {
				speed = (byte) -speed;
			}
		}

		// Shots aimed at the player; bosses add a spread and a black ball.
		if(fireDelay > 0 && --fireCooldown <= 0) {
			fireCooldown = fireDelay;
			fireAt(0, -1);
			if(mode >= 8) {
				fireAt(0, 150);
				fireAt(0, 210);
				fireAt(1, 180);
			}
		}
	}

	// A small shot (type 0) does 2 damage, a black ball (type 1) 4.
	private void fireAt(int type, int angle) {
		Game.enemyShotCount += Game.put(Game.enemyShots, new Bullet(x, y, (byte)type, (byte)(type * 2 + 2), angle, 3 - type));
	}
}

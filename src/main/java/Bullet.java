/*
 * Models one projectile in fixed-point hundredths of a pixel. The constructor scales the pixel
 * start point by 100 and turns an angle into a velocity per move; an angle of -1 aims at
 * Game.player instead. Each move adds that velocity and then tests either the entries of
 * Game.enemies or the player, depending on who fired. It clears alive on a hit or once the bullet
 * is off screen. alive is the only removal signal, since nothing here deletes the object. draw
 * converts back to pixels and, for type 10, adds two trailing parts.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet {
	public int x, y;
	public byte type, alive, radius;
	public byte damage;
	public short dx, dy;
	public short angle;

	public Bullet(int x, int y, byte type, byte damage, int angle, int speed) {
		this.x = x * 100;
		this.y = y * 100;
		
		this.alive = 1;
		this.angle = (short) angle;
		
		setVelocity(angle, speed);
		this.damage = damage;
		this.type = type;
		
		// Types other than 0, 1, 10, 11 and 12 keep the default radius of 0, so only the target's
		// radius counts in their collision tests.
		switch(type) {
		case 0:
			radius = 3;
			break;
		case 1:
			radius = 11;
			break;
		case 10:
			radius = 5;
			break;
		case 11:
		case 12:
			radius = 4;
			break;
		}
	}
	
	public void draw(Graphics g, SpriteSheet sheet){
		int drawX = (x / 100);
		int drawY = (y / 100);
			
		sheet.drawFrame(g, drawX, drawY);
		
		// Type 10 draws part 1 behind the bullet, opposite its heading, and part 2 further back.
		// Screen y grows downward, so angle 30 moves down-right and its trail sits up-left.
		if(type == 10) {
			int dx0 = 0, dy0 = 0, dx1 = 0, dy1 = 0;
			
			switch(angle) {
			case 0:
				dx0 = drawX - 10;
				dy0 = drawY; 
				
				dx1 = dx0 - 6;
				dy1 = drawY;
				break;
			case 30:
				dx0 = drawX - 8;
				dy0 = drawY - 5;
				
				dx1 = dx0 - 4;
				dy1 = dy0 - 3;
				break;
			case 60:
				dx0 = drawX - 4;
				dy0 = drawY - 8;
				
				dx1 = dx0 - 3;
				dy1 = dy0 - 6;
				break;
			case 300:
				dx0 = drawX - 4;
				dy0 = drawY + 8;
				
				dx1 = dx0 - 3;
				dy1 = dy0 + 6;
				break;
			case 330:
				dx0 = drawX - 8;
				dy0 = drawY + 5;
				
				dx1 = dx0 - 4;
				dy1 = dy0 + 3;
				break;
		    default:
		    	break;
			}
			
			sheet.drawPart(g, dx0, dy0, 1);
			sheet.drawPart(g, dx1, dy1, 2);
		}
	}

	/**
	 * Aims from the bullet's spot at the player's pixel position, both in hundredths, and scales
	 * the unit vector dx0/hypo by speed. If the bullet sits exactly on the player, hypo is 0 and
	 * it flies straight left rather than dividing by zero.
	 */
	private void aimAt(int speed) {
		int dx0 = Game.player.x * 100 - x;
		int dy0 = Game.player.y * 100 - y;
		
		int hypo = Game.sqrt(dx0 * dx0 + dy0 * dy0);
		if(hypo == 0) {
			this.dx = (short) (-speed);
			this.dy = 0;
		} else {
			this.dx = (short) (speed * dx0 / hypo);
			this.dy = (short) (speed * dy0 / hypo);
		}
	}

	private void setVelocity(int angle, int speed) {
		// The speed is multiplied by 100 for aimed shots because aimAt works in the same
		// hundredths as x and y.
		if (angle == -1) {
			aimAt(speed * 100);
		} else {
			// The table values are scaled by 10000. Example: speed 5 at angle 0 gives dx = 5 *
			// 10000 / 100 = 500, so five pixels per move.
			this.dx = (short) (speed * GameUtil.cos(angle) / 100);
			this.dy = (short) (speed * GameUtil.sin(angle) / 100);
		}
	}
	
	/**
	 * Returns on the first active entry hit, so one bullet damages at most one target per move.
	 */
	public boolean checkCollisionWithObjects() {
		byte count = 0;
		
		for(int i = 0; i < Game.enemies.length; i++) {
			if(Game.enemies[i] != null) {
				if(Game.enemies[i].state == 1) {
					int dx = Math.abs(x / 100 - Game.enemies[i].x);
					int dy = Math.abs(y / 100 - Game.enemies[i].y);
					
					int rad = (radius + Game.enemies[i].radius);
					
					// The cheap box test runs first, and only overlapping boxes reach the
					// squared-distance test, which needs no square root. Example: radii 3 and 8
					// give rad 11. Offsets 7,8 give 113 <= 121, a hit, while 8,8 give 128, a miss.
					if(dx < rad
							&& dy < rad) {
						int dist = (dx * dx + dy * dy);
						int rad2 = rad * rad;
						
						if(dist <= rad2) {
							alive = 0; // remove bullet
							
							Game.hitActor(Game.enemies[i], damage);
							
							return true;
						}
					}
				}
				
				// count actors
				count++;
			}
			// Counts non-null slots and stops after enemyCount of them, the filled enemy slots, so
			// the empty slots after them are not scanned.
			if(count >= Game.enemyCount) {
				// When enemyCount is 0, the check after the first slot already ends the loop.
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Player states 0 and 6 are skipped. A hit always removes the bullet, but damage applies only
	 * while player.mode is 0, so in other modes the bullet is absorbed.
	 */
	public boolean checkHitPlayer() {
		if(Game.player.state == 0
				|| Game.player.state == 6) {
			return false;
		}
		
		int dx = Math.abs(x / 100 - Game.player.x);
		int dy = Math.abs(y / 100 - Game.player.y);
		
		int rad = (radius + Game.player.radius);
		
		if(dx < rad
				&& dy < rad) {
			int dist = (dx * dx + dy * dy);
			int rad2 = rad * rad;
			
			if(dist <= rad2) {
				alive = 0;
				
				if(Game.player.mode == 0) {
					Game.hitPlayer(damage);
				}
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The left, top and bottom tests wait until the whole circle has left the screen, while the
	 * right test uses the centre alone.
	 */
	public boolean isOutOfBounds() {
		if (x / 100 + radius < 0) {
			return true;
		}

		if (x / 100 > GameUtil.SCREEN_WIDTH) {
			return true;
		}

		if (y / 100 + radius < 0) {
			return true;
		}

		if (y / 100 - radius > GameUtil.SCREEN_HEIGHT) {
			return true;
		}

		return false;
	}

	public void move(boolean playerShot) {
		this.x += this.dx;
		this.y += this.dy;
		
		// playerShot selects the target: true checks actors, false checks the player. Bounds are
		// tested after the hit so a bullet can still hit on its last frame.
		if(playerShot) {
			checkCollisionWithObjects();
		} else {
			checkHitPlayer();
		}
		
		if (isOutOfBounds()) {
			alive = 0;
		}
	}
}

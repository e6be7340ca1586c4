/*
 * Represents a pickup that drifts across the screen, bounces off the edges a limited number of
 * times and applies its effect when it touches the player. The constructor sets the radius, effect
 * amount and starting velocity per type. update moves it, advances frameCount, swaps types 2 and 3
 * every 20 updates and reflects it off walls while bounces remain. It then clears state on contact
 * with the player or once the pickup is fully off screen. posX and posY are plain pixels, unlike
 * Bullet's hundredths.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {
	byte type; // 0, 1 - power, 2/3 - shooting on/off (alternating), 4 - score,
	   // 5 - bombs, 6 - coins
	int posX, posY;
	byte radius;
	byte dx, dy;
	
	byte state; // 0 - non-active, 1 - active
	
	byte startBounces; // initial number of wall bounces

	public Enemy(int x, int y, int type, int value) {
		this.posX = x;
		this.posY = y;
		
		startBounces = 6;
		state = 1;
		this.type = (byte)type;
		
		switch(type) {
		case 0:
			radius = 8;
			amount = 10;
			// Starting right of half the width means moving left, so the pickup heads toward the
			// centre. The vertical sign depends on whether Game.nextRandom() % 2 is 0.
			dx = (byte) (x > GameUtil.SCREEN_WIDTH / 2 ? -3 : 3);
			dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
			break;
		case 1:
			radius = 6;
			amount = 5;
			dx = (byte) ((x > GameUtil.SCREEN_WIDTH / 2) ? -3 : 3);
			dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
			break;
		case 2:
			radius = 8;
			dx = (byte) (x > GameUtil.SCREEN_WIDTH / 2 ? -3 : 3);
			dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
			break;
		case 3:
			radius = 8;
			dx = (byte) (x > GameUtil.SCREEN_WIDTH / 2 ? -3 : 3);
			dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
			break;
		// Type 4 alone moves straight left at 2 per update and never bounces, so it leaves past
		// the left edge.
		case 4:
			radius = 4;
			amount = value;
			dx = -2; 
			dy = 0;
			startBounces = 0;
			break;
		case 5: // bomb
			radius = 6;
		    amount = 1;
		    dx = (byte) (x > GameUtil.SCREEN_WIDTH / 2 ? -3 : 3);
		    dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
		    break;
		case 6: // coins
			radius = 8;
			amount = 1;
			dx = (byte) (x > GameUtil.SCREEN_WIDTH / 2 ? -3 : 3);
			dy = (byte) (Game.nextRandom() % 2 == 0 ? -3 : 3);
			break;
		}
		
		// Copied after the switch so the per-type startBounces is the one used.
		bounceCount = startBounces;
	}
	
	public void draw(Graphics g, SpriteSheet sheet){
		if(type == 4) {
			// Type 4 cycles through three frames, advancing one per update.
			sheet.drawFrame(frameCount % 3, g, posX, posY);
		}else {
			sheet.drawFrame(g, posX, posY);
		}
		
	}
	
	private boolean checkHitPlayer() {
		if(Game.player.state == 0 
				|| Game.player.state == 6) {
			return false;
		}
		
		int dx = Math.abs(posX - Game.player.x);
		int dy = Math.abs(posY - Game.player.y);
		
		int rad = (radius + Game.player.radius);
		
		if(dx < rad
				&& dy < rad) {
			int dist = (dx * dx + dy * dy);
			int rad2 = rad * rad;
			
			if(dist <= rad2) {
				state = 0;
				
				// Types 2 and 3 swap every 20 updates, so which effect applies depends on when the
				// pickup is touched.
				switch(type) {
				case 0:
				case 1:
					Game.player.hp += amount;
					// Hp is capped at 20 and mirrored into Game.playerPower.
					if(Game.player.hp > 20) {
						Game.player.hp = 20;
					}
					Game.playerPower = (byte)Game.player.hp;
					break;
				case 2:
					Game.player.setShooting(true);
					break;
				case 3:
					Game.player.setShooting(false);
					break;
				case 4:
					Game.score += 1000;
					break;
				case 5:
					Game.player.bombs += amount;
					// Bombs are capped at 7.
					if(Game.player.bombs > 7) {
						Game.player.bombs = 7;
					}
					break;
				case 6:
					// Coins are added only while below 100; with amount 1 the total stops at 100.
					if(Game.coins < 100) {
						Game.coins += amount;
					}
					break;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isOffscreen() {
		if(posX + radius < 0) {
			return true;
		}
		if(posX - radius > GameUtil.SCREEN_WIDTH) {
			return true;
		}
		if(posY + radius< 0) {
			return true;
		}
		if(posY - radius > GameUtil.SCREEN_HEIGHT) {
			return true;
		}
		return false;
	}

	/**
	 * frameCount counts update calls and drives the type 4 animation and the 2/3 swap. amount is
	 * the size of each type's effect and stays 0 for types 2 and 3.
	 */
	int frameCount = 0, amount;
	byte bounceCount = 0;

	public void update() {
		// move
		posX += dx;
		posY += dy;
		frameCount++;
		
		if(frameCount % 20 == 0) {
			if(type == 2) {
				type = 3;
			}else if(type == 3) {
				type = 2;
			}
		}
		
		// bounceCount is one budget shared by all four edges, and each contact spends one. A
		// corner can spend two in one update and push it below 0, which the > 0 test still treats
		// as used up. Once the budget is gone, the pickup drifts out and isOffscreen ends it.
		if(bounceCount > 0) {
			if(posX - radius <= 0) {
				// Math.abs forces the direction away from the wall, so a pickup still overlapping
				// the edge next update is not sent back into it.
				dx = (byte)Math.abs(dx);
				bounceCount--;
			}
			if(posX + radius >= GameUtil.SCREEN_WIDTH) {
				dx = (byte)-Math.abs(dx);
				bounceCount--;
			}
			// The vertical limits use fixed margins of 30 at the top and 20 at the bottom rather
			// than the radius.
			if(posY - 30 <= 0) {
				dy = (byte)Math.abs(dy);
				bounceCount--;
			}
			if(posY + 20 >= GameUtil.SCREEN_HEIGHT) {
				dy = (byte)-Math.abs(dy);
				bounceCount--;
			}
		}
	
		// checkHitPlayer already clears state on contact, and the || skips the offscreen test
		// after a hit.
		if(checkHitPlayer() || isOffscreen()) {
			state = 0; // remove this
		}
	}
}

/*
 * Runs the in-game scene and the screens around it, with paint choosing one handler per frame from
 * the current mode: staged resource loading, stage intro, gameplay, pause, game over and win. A
 * gameplay frame updates shots, enemies, the player and items, then draws the background, enemies,
 * hero, bullets, items and HUD in that order, so later layers sit on top. Enemies come from
 * per-stage wave tables. Each wave has a delay row followed by group rows, and every group is
 * released on its own timer. The next wave starts once the current one has finished spawning and
 * its last enemy is gone. After the final wave the player is walked off screen toward the next
 * stage or the win screen. Shared pools and counters from Game are scanned with loops that stop
 * once the live count is reached, so each count must equal the number of non-null slots.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayScreen extends Game { // 游戏核心场景

    public PlayScreen(GameMIDlet midlet) {
        super(midlet); 
    }


/**
 * Runs once per gameplay frame. Key 17 switches to mode 4 with pendingState 1, and key 18 switches
 * to mode 17, which paint routes to the pause screen; either key skips the update and draw for
 * that frame.
 */
public void drawGameplay(Graphics g) {
        if (isPressed((byte)17)) {
            changeMode((byte)4);
            pendingState = 1;
        } else if (isPressed((byte)18)) {
            setMode((byte)17);
        } else {
            if (scripted) {
                updateScripted();
            }

           // Entities are updated before anything is drawn, so each frame shows positions after
           // this frame's movement.
           updateEntities();
            scrollBackground(g);
            drawEnemies(g);
            drawHero(g);
            drawBullets(g);
            drawItems(g);
            drawHud(g);
        }
    }

    // 按关卡加载专属敌人图片
    private void loadLevelEnemies() {
        // Clears only the four stage-specific slots, so sprites from an earlier stage are released
        // while the shared slots 0 to 8 stay loaded; slot 11 is never set here.
        enemySprites[9] = null;
        enemySprites[10] = null;
        enemySprites[12] = null;
        enemySprites[13] = null;
        // Runs after stage has been incremented in drawStageIntro, so the first playable stage is
        // 1; any stage outside 1 to 3 leaves all four slots null.
        switch(stage){
            case 1:
                enemySprites[10] = new SpriteSheet("/enemy10.png", 2, 43, 39);
                break;
            case 2:
                enemySprites[9] = new SpriteSheet("/enemy9.png", 2, 25, 48);
                break;
            case 3:
                enemySprites[12] = new SpriteSheet("/enemy12.png", 2, 19, 20);
                enemySprites[13] = new SpriteSheet("/enemy13.png", 2, 35, 35);
                break;
        }
    }

SpriteSheet heroineSprite;


    SpriteSheet effectSprites[] = new SpriteSheet[3];

    SpriteSheet bulletSprite;

    SpriteSheet blackBallSprite;

    SpriteSheet burstSprite;

    Image hurtImage;

    SpriteSheet bombSprite;

    Image bombIcon;

    SpriteSheet itemSprites[] = new SpriteSheet[7];

    SpriteSheet enemySprites[] = new SpriteSheet[14];


    /**
     * Called once per loading frame with the current loadStep, which drawLoading advances after
     * each call, so loading is spread over several frames. Step numbers with no case do nothing,
     * and step 12 marks loading finished.
     */
    private void loadResources() {
        switch(loadStep) {
            case 0: 
                heroineSprite = new SpriteSheet("/supergirl.png", 4, 24, 15);
                itemSprites[0] = new SpriteSheet("/bighp.png", 2, 7, 12);
                itemSprites[1] = new SpriteSheet("/smallhp.png", 2, 5, 9);
                itemSprites[2] = new SpriteSheet("/addshot.png", 2, 8, 8);
                itemSprites[3] = new SpriteSheet("/addfire.png", 2, 8, 8);
                itemSprites[4] = new SpriteSheet("/score.png", 3, 4, 5);
                itemSprites[5] = new SpriteSheet("/addspeed.png", 2, 12, 6);
                itemSprites[6] = new SpriteSheet("/addbomb.png", 2, 11, 9);
                break;
            case 1: 
                enemySprites[0] = new SpriteSheet("/enemy0.png", 2, 5, 6);
                enemySprites[1] = new SpriteSheet("/enemy1.png", 2, 8, 8);
                enemySprites[2] = new SpriteSheet("/enemy2.png", 2, 8, 8);
                enemySprites[3] = new SpriteSheet("/enemy3.png", 2, 13, 15);
                enemySprites[4] = new SpriteSheet("/enemy4.png", 2, 13, 10);
                break;
            case 2: 
                enemySprites[5] = new SpriteSheet("/enemy5.png", 2, 15, 13);
                enemySprites[6] = new SpriteSheet("/enemy6.png", 2, 13, 16);
                enemySprites[7] = new SpriteSheet("/enemy7.png", 2, 15, 16);
                enemySprites[8] = new SpriteSheet("/enemy8.png", 2, 17, 15);
                break;
            case 4: 
                effectSprites[0] = new SpriteSheet("/star.png", 2, 6, 6, 12, 12);
                effectSprites[1] = new SpriteSheet("/fire1.png", 2, 15, 3);
                effectSprites[2] = new SpriteSheet("/fire2.png", 2, 15, 3);
                bulletSprite = new SpriteSheet("/bullet10.png", 1, 3, 3);
                blackBallSprite = new SpriteSheet("/blackball.png", 4, 12, 12);
                hpFrame = Game.loadImage("/hpframe.png");
                lifeIcon = Game.loadImage("/life.png");
                break;
            case 5: 
                burstSprite = new SpriteSheet("/burst.png", 4, 23, 21);
                hurtImage = Game.loadImage("/hurt.png");
                bombSprite = new SpriteSheet("/bomb.png", 3, 62, 62);
                bombIcon = Game.loadImage("/havebomb.png");
                break;
            case 7: 
                loadExtras();
                break;
            case 12:
                loaded = true;
                break;
        }
    }

   /**
    * Frames to wait after a wave starts before any of its groups may spawn, taken from the wave's
    * first row.
    */
   short initialDelay; 
    /**
     * Number of rows in the current wave, including the delay row at index 0, so group rows are 1
     * to groupCount-1.
     */
    byte groupCount; 
       /**
        * Enemies spawned so far in the current wave; spawning stops once it reaches totalSpawns.
        */
       byte spawnedCount; 
     byte totalSpawns; 
    /**
     * One row per group: [0] frames left before the next spawn, [1] reload interval from
     * spawnDelay, [2] enemies of that group spawned so far. Row 0 is never used, because group
     * rows start at index 1.
     */
    byte spawnTimers[][]; 
    /**
     * Frames to wait after the last wave before the player is sent off screen; initStage resets it
     * to 15 for each stage.
     */
    byte endDelay = 30;
    /**
     * Puts the player at x -20 in state 5, so updatePlayer walks her in from the left, and sets a
     * 40-frame hurt timer so she flashes during the entry.
     */
    private void initStage() {
        stageEnding = false;
        player.hurtTimer = 40;
        player.x = -20;
        player.y = 80;
        firing = false;
        // All four pools are emptied and their counts zeroed together, because every scan loop
        // relies on the count matching the non-null slots.
        enemyCount = 0;
        itemCount = 0;
        enemyShotCount = 0;
        playerShotCount = 0;
        waveIndex = 0;
        endDelay = 15;
        player.state = 5;
        bombTimer = 0;

        for(int n = 0; n < Game.enemies.length; n++) {
            Game.enemies[n] = null;
        }

        for(int m = 0; m < enemyShots.length; m++) {
            enemyShots[m] = null;
        }

        for(int l = 0; l < playerShots.length; l++) {
            playerShots[l] = null;
        }

        for(int k = 0; k < items.length; k++) {
            items[k] = null;
        }

        Game.waves = GameUtil.getLevelData(stage);
        // spawnTimers is sized by the longest wave, including its delay row, so any wave's group
        // index fits without reallocating when a later wave starts.
        byte maxGroupsInWave = 0;
        for(int i = 0; i < Game.waves.length; i++) {
            if(Game.waves[i].length > maxGroupsInWave) {
                maxGroupsInWave = (byte)Game.waves[i].length;
            }
        }

        spawnTimers = new byte[maxGroupsInWave][3];
        // The first wave is started before the stage sprites are loaded; nothing is spawned until
        // updateEnemies runs on the next gameplay frame.
        startWave(waveIndex);
        loadLevelEnemies();
    }

      byte waveIndex = 0;
      boolean spawning = true;
    /**
     * Resets the spawn bookkeeping for wave waveNum. A group row is {a, count, b, optional start
     * delay}, and a and b are passed to spawnDelay and spawnEnemy in opposite orders.
     */
    private void startWave(byte waveNum) {
        spawning = true;
        spawnedCount = 0;
        groupCount = (byte)Game.waves[waveNum].length;
        totalSpawns = 0;

        // totalSpawns is the sum of the count column. For example, groups with counts 3 and 4 give
        // 7, and spawning ends after the seventh enemy.
        for(int i = 1; i < groupCount; i++) {
            totalSpawns = (byte)(totalSpawns + Game.waves[waveNum][i][1]);
        }

        initialDelay = Game.waves[waveNum][0][0];

        for(int i = 1; i < groupCount; i++) {
            // A fourth column delays the group's first spawn by ten frames per unit, so 2 gives a
            // 20-frame wait; the result is stored in a byte and must stay within its range.
            // Without that column the group spawns as soon as initialDelay runs out.
            if(Game.waves[waveNum][i].length == 4) {
                spawnTimers[i][0] = (byte)(Game.waves[waveNum][i][3] * 10);
            } else {
                spawnTimers[i][0] = 0;
            }

            spawnTimers[i][1] = spawnDelay(Game.waves[waveNum][i][2], Game.waves[waveNum][i][0]);
            spawnTimers[i][2] = 0;
        }
    }

     /**
      * Position of the HP frame image; the bar is drawn inside it, 4 px right of this point and 3
      * to 9 px below it.
      */
     final int hpBarX = 33;
     final int hpBarY = 5;
    public void drawHud(Graphics g) {
        // Each HP point is 3 px wide; for example, 10 HP gives a 30 px bar made of three colour
        // bands of heights 2, 3 and 2.
        int barWidth = player.hp * 3;
        g.setClip(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
        g.setColor(255, 161, 175);
        g.fillRect(hpBarX + 4, hpBarY + 3, barWidth, 2);
        g.setColor(255, 0, 39);
        g.fillRect(hpBarX + 4, hpBarY + 5, barWidth, 3);
        g.setColor(197, 8, 37);
        g.fillRect(hpBarX + 4, hpBarY + 8, barWidth, 2);
        // hpTrail marks the bar's earlier width. Lost HP is drawn in darker bands that shrink by 1
        // px per frame. For example, with HP 10 and hpTrail 36, a 6 px dark strip is drawn and
        // hpTrail becomes 35.
        if(hpTrail > player.hp * 3) {
            g.setColor(179, 6, 26);
            g.fillRect(hpBarX + 4 + barWidth, hpBarY + 3, hpTrail - barWidth, 2);
            g.setColor(132, 8, 10);
            g.fillRect(hpBarX + 4 + barWidth, hpBarY + 5, hpTrail - barWidth, 3);
            g.setColor(95, 0, 0);
            g.fillRect(hpBarX + 4 + barWidth, hpBarY + 8, hpTrail - barWidth, 2);
            hpTrail--;
        }

        g.drawImage(hpFrame, hpBarX, hpBarY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(lifeIcon, 3, 5, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        // The life icon shows spare lives only, so it reads lives-1 and is held at 0 once no lives
        // remain.
        g.drawString((lives > 0 ? lives - 1 : 0) + "", 25, 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(score + "", 166, 5, Graphics.TOP | Graphics.RIGHT);

        // Draws one 18 px-spaced bomb icon per bomb held. The break after index 8 caps the row at
        // nine icons.
        for(byte n = 0; n < player.bombs; n++) {
            g.drawImage(bombIcon, 5 + n * 18, 205, Graphics.LEFT | Graphics.BOTTOM);
            if(n >= 8) {
                break;
            }
        }
    }

    /**
     * Uses stage+1 while stage still holds the finished stage count, so the intro before stage 1
     * loads back1.png.
     */
    private void loadBackground() {
        backImage = Game.loadImage("/back" + (stage + 1) + ".png");
        scrollX = 0;
    }

    public void updateEntities() {
     updateShots();
        updateEnemies();
        updatePlayer();
        updateItems();
    }

    /**
     * Cooldowns tick every frame whatever the player's state. The switch then handles the states
     * that move the player by itself or take input.
     */
    public void updatePlayer() {
     if(player.fireCooldown > 0) {
            player.fireCooldown--;
        }

        if(player.hurtTimer > 0) {
            player.hurtTimer--;
        }

        switch(player.state) {
            case 0: 
                // When the countdown reaches zero a life is spent. Losing the last one switches to
                // mode 16, the game-over screen; otherwise a new Actor replaces the player at the
                // same off-screen entry point.
                player.respawnTimer--;
                if(player.respawnTimer == 0) {
                    lives--;
                    if(lives == 0) {
                        changeMode((byte)16);
                        pendingState = 0;
                    } else {
                        player = new Actor(-20, 80);
                    }
                }
                break;
            case 4: 
                // Each limit is checked before the step, so the player can pass it by up to one
                // speed step; y is held around 30 to 183 and x around 10 to 166.
                if(isPressed((byte)11) && player.y > 30) {
                    player.y -= player.speed;
                }

                if(isPressed((byte)13) && player.y < 183) {
                    player.y += player.speed;
                }

                if(isPressed((byte)10) && player.x > 10) {
                    player.x -= player.speed;
                }

                if(isPressed((byte)12) && player.x < 166) {
                    player.x += player.speed;
                }

                if(firing && player.fireCooldown == 0) {
                    player.fire();
                    player.fireCooldown = player.fireDelay;
                }

                // While a bomb is active, detonateBomb runs once per frame, so the 8 frames set in
                // handleKeys give 8 frames of clearing.
                if(bombTimer > 0) {
                    detonateBomb();
                }
                break;
            // State 5 moves the player right on her own and turns off firing. During stage entry
            // endDelay is still above zero, and control is handed back at x 60. After the last
            // wave endDelay is zero, so she keeps going until fully off screen.
            case 5: 
                if(bombTimer > 0) {
                    bombTimer--;
                }

                if(firing) {
                    firing = false;
                }

                player.x += player.speed;
                if(endDelay == 0) {
                    if(player.x > GameUtil.SCREEN_WIDTH + player.halfWidth * 2) {
                        // Goes to mode 7, the next stage intro, unless the last stage is done, in
                        // which case it goes to mode 12, the win screen.
                        changeMode(stage < GameUtil.lastStage ? (byte)7 : (byte)12);
                    }
                } else if(player.x > 60) {
                    player.state = 4;
                }
                break;
        }

    }

    /**
     * Each call uses one bomb frame. It moves every enemy in state 1 to state 5 and removes every
     * enemy shot.
     */
    public void detonateBomb() {
        bombTimer--;
        byte activeCount = 0;

        for(int i = 0; i < Game.enemies.length; i++) {
            if(Game.enemies[i] != null) {
                if(Game.enemies[i].state == 1) {
                    setActorState(Game.enemies[i], (byte)5);
                }
                activeCount++;
            }

            // The scan stops once it has seen enemyCount live enemies, so slots past the last live
            // one are skipped.
            if(activeCount >= enemyCount) {
                break;
            }
        }

        activeCount = 0;

        for(int i = 0; i < enemyShots.length; i++) {
            if(enemyShots[i] != null) {
                enemyShots[i] = null;
                activeCount++;
            }

            if(activeCount >= enemyShotCount) {
                break;
            }
        }

        // Every shot was removed above, so the count is reset rather than decremented.
        enemyShotCount = 0;
    }

    public void drawItems(Graphics g) {
     byte activeCount = 0;

        for(int i = 0; i < items.length; i++) {
            if(items[i] != null) {
                // An item's type indexes itemSprites directly, so it must be between 0 and 6.
                items[i].draw(g, itemSprites[items[i].type]);
                activeCount++;
            }

            if(activeCount >= itemCount) {
                break;
            }
        }

    }

    public void drawBullets(Graphics g) {
      byte activeCount = 0;

        for(int i = 0; i < playerShots.length; i++) {
            if(playerShots[i] != null) {
                // Player shot types start at 10, so subtracting 10 maps types 10 to 12 onto the
                // three effect sprites.
                playerShots[i].draw(g, effectSprites[playerShots[i].type - 10]);
                activeCount++;
            }

            if(activeCount >= playerShotCount) {
                break;
            }
        }

        activeCount = 0;

        for(int i = 0; i < enemyShots.length; i++) {
            if(enemyShots[i] != null) {
                // Enemy shots of type 0 use the small bullet and type 1 the black ball; any other
                // type is counted but not drawn.
                switch(enemyShots[i].type) {
                    case 0: 
                        enemyShots[i].draw(g, bulletSprite);
                        break;
                    case 1: 
                        enemyShots[i].draw(g, blackBallSprite);
                }

                activeCount++;
            }

            if(activeCount >= enemyShotCount) {
                break;
            }
        }

    }

    /**
     * Moves every live shot and frees those whose alive field has dropped to 0. A freed shot
     * lowers the count instead of being counted, so the early break still compares against the
     * number of shots left.
     */
    public void updateShots() {
        byte activeCount = 0;
        for(int i = 0; i < playerShots.length; i++) {
            if(playerShots[i] != null) {
                playerShots[i].move(true);
                if(playerShots[i].alive == 0) {
                    playerShots[i] = null;
                    playerShotCount--;
                } else {
                    activeCount++;
                }
            }

            if(activeCount >= playerShotCount) {
                break;
            }
        }

        activeCount = 0;

        for(int i = 0; i < enemyShots.length; i++) {
            if(enemyShots[i] != null) {
                enemyShots[i].move(false);
                if(enemyShots[i].alive == 0) {
                    enemyShots[i] = null;
                    enemyShotCount--;
                } else {
                    activeCount++;
                }
            }

            if(activeCount >= enemyShotCount) {
                break;
            }
        }

    }

    /**
     * Updates items and removes those whose state has reached 0, keeping itemCount equal to the
     * live slots in the same way as updateShots.
     */
    public void updateItems() {
        byte activeCount = 0;

        for(int i = 0; i < items.length; i++) {
            if(items[i] != null) {
                items[i].update();
                if(items[i].state == 0) {
                    items[i] = null;
                    itemCount--;
                } else {
                    activeCount++;
                }
            }

            if(activeCount >= itemCount) {
                break;
            }
        }

    }

    /**
     * Input only counts while the player is in state 4, so keys do nothing during entry, exit or
     * respawn.
     */
    public void handleKeys() {
        if(player.state == 4) {
            if(isPressed((byte)5) || isPressed((byte)14)) {
                // The fire keys toggle auto-fire rather than needing to be held. Weapon 10 is
                // kept; any other weapon is reset to 1.
                firing = !firing;
                if(player.weapon != 10) {
                    player.weapon = 1;
                }
            }

            // A bomb can only be started when none is active and at least one is held; it lasts 8
            // frames.
            if(isPressed((byte)9) && bombTimer == 0 && player.bombs > 0) {
                bombTimer = 8;
                player.bombs--;
            }
        }

    }

    /**
     * Starts a new run with 3 lives, score 0 and stage 0; drawStageIntro raises stage to 1 before
     * play begins.
     */
    private final void resetGame() {
        started = true;
        player = new Actor(-20, 80);
        lives = 3;
        score = 0;
        stage = 0;
    }

    /**
     * Every screen is driven from paint, so one paint call is one frame of both logic and drawing
     * for the current mode.
     */
    public void paint(Graphics g) {
        try {
            g.setClip(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
            g.setFont(font);
            switch(getMode()) {
                case 2: 
                    drawLoading(g);
                    break;
                case 3: 
                    drawTitle(g);
                    break;
                case 4: 
                    drawOptions(g);
                    break;
                case 5: 
                    drawGameplay(g);
                    break;
                case 7: 
                    drawStageIntro(g);
                    break;
                case 8: 
                    updateCredits();
                    break;
                case 9: 
                    drawHelp(g);
                    break;
                case 11: 
                    drawRecords(g);
                    break;
                case 12: 
                    drawWin(g);
                    break;
                case 13: 
                    drawSettings(g);
                    break;
                case 14: 
                    drawSelect(g);
                    break;
                case 15:
                    drawScores(g);
                    break;
                case 16: 
                    drawGameOver(g);
                    break;
                case 17: 
                    drawPauseScreen(g);
                    break;
            }
        } catch (Exception ignored) {
        } finally {
            actionFlag = 0;
        }

    }

    /**
     * 绘制加载界面
     * 显示游戏加载进度条，资源加载完成后进入关卡介绍
     *
     * @param g Graphics对象
     */
    private void drawLoading(Graphics g) {
        // The frame after step 12 sets loaded, the run is reset and the 15-frame stage intro
        // begins.
        if (loaded) {
            loadStep = 0;
            resetGame();
            timer = 15;
           changeMode((byte) 7);
        } else {
            loadResources();
            // loadStep is advanced after loading, so the bar shows the step just completed; its
            // width is capped at ten steps, or 100 px.
            loadStep++;
            g.setColor(0);
            g.fillRect(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
            g.setColor(0xFFFFFF);
            g.drawString("请稍候...", 88, 80, Graphics.TOP | Graphics.HCENTER);
            g.fillRect(38, 120, (loadStep > 10 ? 10 : loadStep) * 10, 5);
        }
    }

    /**
     * 绘制关卡介绍界面
     * 显示"第X关"文字，并进入关卡
     *
     * @param g Graphics对象
     */
    private void drawStageIntro(Graphics g) {
        // The intro screen is drawn only on its first frame, when timer is 15; the remaining
        // frames just count down.
        if (timer == 15) {
           loadBackground();
            g.setColor(0);
            g.fillRect(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
            g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawText("第" + (stage + 1) + "关", g, 88, 80, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
            overlay = null;
        }

        timer--;
        // After 15 frames stage is incremented before initStage, so the wave table and stage
        // sprites are for the stage number just shown.
        if (timer == 0) {
            stage++;
            initStage();
           changeMode((byte) 5);
            timer = 15;
        }
    }

    /**
     * 绘制游戏结束界面
     * 显示游戏结束画面，判断是否进入排行榜
     *
     * @param g Graphics对象
     */
    private void drawGameOver(Graphics g) {
        // The result screen is drawn once on entry. A score is judged against hiScores[4]; only a
        // score above it counts as entering the table.
        if (timer == 15) {
            g.setColor(0);
            g.fillRect(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
            g.drawImage(loadImage("/gameover.png"), 0, 20, Graphics.TOP | Graphics.LEFT);
            if (score > hiScores[4]) {
                g.setColor(0x00FF00);
                g.drawString("您的成绩进入了排行榜", 88, 150, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0xFFFF00);
                g.drawString("您的成绩未进入排行榜", 88, 150, Graphics.TOP | Graphics.HCENTER);
            }
        }

        if (timer > 0) {
            timer--;
        }

        // timer is lowered before this check, so the prompt appears on the frame timer becomes 1.
        // A key press is only accepted once it has reached 0, and then goes to the score entry
        // screen (mode 15) or mode 4.
        if (timer == 0 && actionFlag != 0) {
            stage = 0;
            if (score > hiScores[4]) {
                setMode((byte) 15);
            } else {
               setMode((byte)4);
            }

            pendingState = 0;
            timer = 15;
           
        } else if (timer == 1) {
            g.setColor(0xFF0000);
            g.drawString(GameUtil.getString(GameUtil.STR_PRESS_ANY_KEY), 88, 170, Graphics.TOP | Graphics.HCENTER);
        }

    }

    /**
     * 绘制通关界面
     * 显示通关画面，判断是否进入排行榜
     *
     * @param g Graphics对象
     */
    private void drawWin(Graphics g) {
        if (timer == 15) {
            g.setColor(0);
            g.fillRect(0, 0, GameUtil.SCREEN_WIDTH, GameUtil.SCREEN_HEIGHT);
            g.drawImage(loadImage("/win.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
            if (score > hiScores[4]) {
                g.setColor(0x00FF00);
                g.drawString("您的成绩进入了排行榜", 88, 150, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0xFFFF00);
                g.drawString("您的成绩未进入排行榜", 88, 150, Graphics.TOP | Graphics.HCENTER);
            }
        }

        if (timer > 0) {
            timer--;
        }

        // Same sequence as the game-over screen: after 15 frames a key press leads to score entry
        // for a qualifying score, or to mode 4 otherwise.
        if (timer == 0 && actionFlag != 0) {
            stage = 0;
            if (score > hiScores[4]) {
                setMode((byte) 15);
            } else {
                setMode((byte) 4);
            }

            pendingState = 0;
            timer = 15;
        } else if (timer == 1) {
            g.setColor(0xFF0000);
            g.drawString(GameUtil.getString(GameUtil.STR_PRESS_ANY_KEY), 88, 170, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * 绘制暂停界面
     * 显示暂停文字，提供继续和退出选项
     *
     * @param g Graphics对象
     */
    private void drawPauseScreen(Graphics g) {
        // Key 17 leaves to mode 4 as in gameplay, and key 18 resumes play in mode 5. The pause box
        // is still drawn on the frame either key is pressed.
        if (isPressed((byte) 17)) {
           changeMode((byte)4);
            pendingState = 1;
        } else if (isPressed((byte) 18)) {
            setMode((byte) 5);
        }

        updateMenu();
        g.setColor(0xFFFFFF);
        g.fillRect(48, 60, 80, 25);
        g.fillRect(0, 185, GameUtil.SCREEN_WIDTH, 1);
        g.setColor(0xBBBBBB);
        g.fillRect(0, 186, GameUtil.SCREEN_WIDTH, 22);
        g.setColor(0);
        // Drawing the label only on even frames makes it blink.
        if (Game.frameCount % 2 == 0) {
            g.drawString("暂停", 88, 66, Graphics.TOP | Graphics.HCENTER);
        }

        g.drawString("退出", 0, 204, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("继续", GameUtil.SCREEN_WIDTH, 204, Graphics.RIGHT | Graphics.BOTTOM);
    }


    public void drawHero(Graphics g) {
        // The bomb blast is drawn before the player, so the player appears on top of it.
        if(bombTimer > 0) {
            bombSprite.drawFrame(bombTimer % 3, g, 88, 104);
        }

        if(Game.player.state == 0) {
            return;
        }

        // With no hurt time left, state 6 plays the death animation and any other state uses the
        // normal sheet. While hurt, the sheet swaps each frame between playerSheet and
        // heroineSprite, giving a flicker.
        if(Game.player.hurtTimer == 0) {
            if(Game.player.state == 6) {
                drawActor(g, Game.player);
            } else {
                Game.player.draw(g, playerSheet);
            }
        } else if(Game.player.hurtTimer % 2 == 0) {
            Game.player.draw(g, playerSheet);
        } else {
            Game.player.draw(g, heroineSprite);
        }

    }

    /**
     * Picks a 32x32 frame from a vertical strip in hurtImage, with row hurtTimer-1. Counting
     * hurtTimer down after drawing steps the frames upward until it reaches 0. Type 9 is drawn 14
     * px further left than the others.
     */
    public void drawHurtEffect(Graphics g, Actor actor) {
        switch(actor.type) {
            case 9: 
                Game.drawRegion(g, hurtImage, 0, 32 * (actor.hurtTimer - 1), 32, 32, actor.x - 30, actor.y - 16);
                break;
            default: 
                Game.drawRegion(g, hurtImage, 0, 32 * (actor.hurtTimer - 1), 32, 32, actor.x - 16, actor.y - 16);
                break;
        }
        actor.hurtTimer--;
    }

     Image lifeIcon;
     Image hpFrame;
    /**
     * Draws and advances the death animation for an actor in state 6. Setting state to 0 ends it,
     * and updateEnemies then frees the enemy slot.
     */
    public void drawActor(Graphics g, Actor actor) {
        // Each burst uses the actor's frame counter minus its start offset, modulo 4. For example,
        // at frame 5 the bursts show frames 1, 0 and 3 for offsets 0, 1 and 2.
        int frame = actor.frame % 4;
        switch(actor.type) {
            case 12: 
                // The dying sprite is drawn only on even frames so it flickers under the bursts.
                if(frameCount % 2 == 0) {
                    actor.draw(g, enemySprites[actor.type]);
                }

               burstSprite.drawFrame(frame, g, actor.x - 5, actor.y - 5);
                if(actor.frame > 1) {
                   burstSprite.drawFrame((actor.frame - 2) % 4, g, actor.x + 5, actor.y + 5);
                }

                actor.frame++;
                // Types 12 and 13 finish after 50 animation frames.
                if(actor.frame == 50) {
                    actor.state = 0;
                }
                break;
            case 13: 
                if(frameCount % 2 == 0) {
                    actor.draw(g, enemySprites[actor.type]);
                }
               burstSprite.drawFrame(frame, g, actor.x - 17, actor.y - 15);
                if(actor.frame > 0) {
                    frame = (actor.frame - 1) % 4;
                   burstSprite.drawFrame(frame, g, actor.x + 8, actor.y + 25);
                }

                if(actor.frame > 1) {
                    frame = (actor.frame - 2) % 4;
                   burstSprite.drawFrame(frame, g, actor.x - 12, actor.y + 18);
                }

                if(actor.frame > 2) {
                    frame = (actor.frame - 3) % 4;
                   burstSprite.drawFrame(frame, g, actor.x + 5, actor.y - 5);
                }

                actor.frame++;
                if(actor.frame == 50) {
                    actor.state = 0;
                }
                break;
            case 9: 
            case 10: 
                // Types 9 and 10 fall at their own speed and end once more than 50 px below the
                // screen's bottom edge.
                actor.y += actor.speed;
                if(actor.y - GameUtil.SCREEN_HEIGHT > 50) {
                    actor.state = 0;
                }

                if(frameCount % 2 == 0) {
                    actor.draw(g, enemySprites[actor.type]);
                }

               burstSprite.drawFrame(frame, g, actor.x - 10, actor.y - 15);
                if(actor.frame > 0) {
                   burstSprite.drawFrame((actor.frame - 1) % 4, g, actor.x + 5, actor.y);
                }

                if(actor.frame > 1) {
                   burstSprite.drawFrame((actor.frame - 2) % 4, g, actor.x - 2, actor.y + 12);
                }

                ++actor.frame;
                // Going from 100 back to 10 keeps the counter bounded, and every offset counter
                // stays non-negative, so the bursts loop without restarting the offsets.
                if(actor.frame == 100) {
                    actor.frame = 10;
                }
                break;
            default: 
               // Other actors play a single four-frame burst, so their frame counter must start
               // below 4 to reach the end at 4.
               burstSprite.drawFrame(actor.frame, g, actor.x, actor.y);
                ++actor.frame;
                if(actor.frame == 4) {
                    actor.state = 0;
                }
        }

    }

    /**
     * Advances live enemies, then runs the spawn timers for the current wave, then handles the
     * pause after the last wave.
     */
    public void updateEnemies() {
        byte activeCount = 0;

        for(int i = 0; i < Game.enemies.length; i++) {
            if(Game.enemies[i] != null) {
                Game.enemies[i].update();
                if(Game.enemies[i].state == 0) {
                    Game.enemies[i] = null;
                    enemyCount--;
                    // 当前波次敌人全部消失后进入下一波
                    if(enemyCount == 0 && !spawning) {
                        waveIndex++;
                        if(waveIndex < Game.waves.length) {
                            startWave(waveIndex);
                        }
                    }
                } else {
                    activeCount++;
                }
            }

            if(activeCount >= enemyCount) {
                break;
            }
        }

        if(spawning) {
            // Once initialDelay is 0, each group spawns when its timer is 0 and then reloads it
            // from the interval in [1]. A group with a 20-frame start delay therefore counts down
            // for 20 frames and spawns on the next one.
            if(initialDelay == 0) {
                for(int i = 1; i < groupCount; i++) {
                    if(spawnTimers[i][0] == 0) {
                        if(spawnTimers[i][2] < Game.waves[waveIndex][i][1]) {
                            spawnTimers[i][0] = spawnTimers[i][1];
                            spawnTimers[i][2]++;
                            spawnedCount++;
                            spawnEnemy(Game.waves[waveIndex][i][0], Game.waves[waveIndex][i][2]);
                        }
                    } else {
                        spawnTimers[i][0]--;
                    }
                }

                if(spawnedCount >= totalSpawns) {
                    spawning = false;
                }
            } else {
                initialDelay--;
            }
        }

        // 所有波次结束后延迟一段时间让玩家离场
        if(waveIndex == Game.waves.length) {
            if(endDelay == 0) {
                if(player.state == 4) {
                    player.state = 5;
                }
            } else {
                endDelay--;
            }
        }
    }

    public void drawEnemies(Graphics g) {
     byte activeCount = 0;

        for(int i = 0; i < Game.enemies.length; i++) {
            if(Game.enemies[i] != null) {
                // Enemies in state 6 show their death animation instead of the normal sprite and
                // hurt overlay.
                if(Game.enemies[i].state == 6) {
                    drawActor(g, Game.enemies[i]);
                } else {
                    Game.enemies[i].draw(g, enemySprites[Game.enemies[i].type]);
                    if(Game.enemies[i].hurtTimer > 0) {
                        drawHurtEffect(g, Game.enemies[i]);
                    }
                }

                activeCount++;
            }

            if(activeCount >= enemyCount) {
                break;
            }
        }

    }

    /**
     * scrollX moves 3 px left per frame and wraps by SCREEN_WIDTH, staying in the range 1 to
     * SCREEN_WIDTH. The same image is drawn once left-anchored and once right-anchored at scrollX,
     * so the two copies meet at that point.
     */
    public void scrollBackground(Graphics g) {
        scrollX -= 3;
        if(scrollX <= 0) {
            scrollX += GameUtil.SCREEN_WIDTH;
        }

        g.drawImage(backImage, scrollX, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backImage, scrollX, 0, Graphics.TOP | Graphics.RIGHT);
    }

}

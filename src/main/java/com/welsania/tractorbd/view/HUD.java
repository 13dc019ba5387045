/*
 * Draws the in-game heads-up layer through its own SpriteBatch and a camera set to a fixed
 * 1280x720 space: gear sprites, exit button and a progress bar while playing, and a star-rating
 * finish screen once levelComplete is true. drawHUD is the per-frame entry; it calls either
 * drawFinish or drawControls, then moves progressWidth toward a target taken from the Levels
 * counters or, for type 9, from time elapsed since gameStartTime. drawFinish advances the fly-in
 * animation through activateComplete, colours the stars from the level's totals, and records
 * ratings in the tractor's per-level fields and, on level 4, in the "data" preferences. The
 * boolean sound flags make each sound, and the end-time stamp, happen once.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.welsania.tractorbd.model.MovingElement;

public class HUD {

    public static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"???`'<>";

    /**
     * HUD layout space; every bound below is in these units because the camera is set to this
     * size, whatever the window size.
     */
    private static final float WIDTH = 1280f;
    private static final float HEIGHT = 720f;
    private static final float BOX_TO_WORLD = 100f;
    private static final float WORLD_TO_BOX = 1 / BOX_TO_WORLD;

    OrthographicCamera camera;
    SpriteBatch HUDBatch;
    Sprite progress, progress2;
    MovingElement tractor;
    Sprite gearBox, gearBox2, exitButton, complete;
    World world;
    TextureRegion currentFuelFrame;

    Sprite star1, star2, star3, star4, star5;
    Sprite arrow;
    Levels levels;

    float stateTime;
    TextureAtlas atlas;
    TextureRegion fuelTexture;
    boolean stopEngine = false;

    String data = "data";
    /**
     * When true, drawHUD shows the finish screen instead of the controls.
     */
    public boolean levelComplete = false;
    /**
     * Direction of the arrow's swing in activateComplete: true turns it +5 degrees per frame,
     * false turns it -5.
     */
    boolean rotated = false;
    /**
     * Each sound flag turns true the first time its sprite reaches its resting place, so the plop
     * plays once rather than every frame.
     */
    boolean star1Sound = false;
    boolean star2Sound = false;
    boolean star3Sound = false;
    boolean star4Sound = false;
    boolean star5Sound = false;
    boolean completeSound = false;
    boolean firstRun = true;
    /**
     * Width of the progress fill in HUD units, kept between 0 and 300; for types 1 to 3 it only
     * grows, by 0.5 per frame.
     */
    float progressWidth = 0f;
    long gameStartTime = 0;
    /**
     * Zero means the finish banner has not landed yet; activateComplete stamps it once in
     * milliseconds, and the bonus rating in drawFinish waits for it.
     */
    long gameEndTime = 0;


    /**
     * Stores, under the difficulty name ("easy", "medium", "hard", "bonus"), the star rating
     * reached on level 4.
     */
    private Preferences userData = Gdx.app.getPreferences(data);
    int level;

    /**
     * Keeps the sprites and counters, builds the batch and camera, and parks the stars, arrow and
     * banner off-screen to the left so activateComplete can slide them in. Origins are centred so
     * rotate spins each sprite in place.
     */
    public HUD(long gameStartTime, Levels levels, int level, MovingElement tractor, World world, Sprite gear, Sprite gear2, Sprite exit, Sprite complete, Sprite star1, Sprite star2, Sprite star3, Sprite star4, Sprite star5, Sprite arrow, Sprite progress, Sprite progress2) {

        this.gameStartTime = gameStartTime;
        this.level = level;
        this.tractor = tractor;

        setFont();

        setButtons();

        gearBox = gear;
        gearBox2 = gear2;
        exitButton = exit;
        this.complete = complete;
        this.world = world;

        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.levels = levels;
        this.arrow = arrow;
        this.progress = progress;
        this.progress2 = progress2;

        HUDBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, WIDTH, HEIGHT);
        camera.zoom = 0;
        HUDBatch.setProjectionMatrix(camera.combined);
        camera.update();
        complete.setBounds(-300, HEIGHT / 2 + 50, 442, 179);
        // Stars start 500 units apart, from -5000 to -3000, all at y 260; at 18 units per frame
        // star1 needs about 279 frames to reach x 6, and star5 about 224 to reach 1030.
        star5.setBounds(-3000, (HEIGHT / 2) - 100, 200, 200);
        star4.setBounds(-3500, (HEIGHT / 2) - 100, 200, 200);
        star3.setBounds(-4000, (HEIGHT / 2) - 100, 200, 200);
        star2.setBounds(-4500, (HEIGHT / 2) - 100, 200, 200);
        star1.setBounds(-5000, (HEIGHT / 2) - 100, 200, 200);

        gearBox.setBounds(100, HEIGHT - 200 - 50, 100, 200);
        // Gives y 720 - 200 + 100 - 50 - 25 = 545 and x 125, so the 50-unit knob sits centred
        // across the gear box, which spans x 100 to 200 and y 470 to 670.
        gearBox2.setBounds(125, HEIGHT - gearBox.getHeight() + 100 - 50 - 25, 50, 50);

        exitButton.setBounds(WIDTH - 100, HEIGHT - 100, 80, 50);

        arrow.setBounds(-3500, 100f, 300f, 239f);

        star5.setOrigin(star5.getWidth() / 2, star5.getHeight() / 2);
        star4.setOrigin(star4.getWidth() / 2, star4.getHeight() / 2);
        star3.setOrigin(star3.getWidth() / 2, star3.getHeight() / 2);
        star2.setOrigin(star2.getWidth() / 2, star2.getHeight() / 2);
        star1.setOrigin(star1.getWidth() / 2, star1.getHeight() / 2);
        arrow.setOrigin(arrow.getWidth() / 2, arrow.getHeight() / 2);
        this.complete.setOrigin(this.complete.getWidth() / 2, this.complete.getHeight() / 2);

        // Frame of the bar at x 490, 300 wide; drawControls sizes the fill sprite progress2 to
        // start 4 units further in.
        progress.setBounds((WIDTH / 2) - 150, 100, 300, 100);

        // Type 9 counts down, so its bar starts full.
        if (levels.type == 9) {
            progressWidth = 300;
        }

    }

    private void setButtons() {

    }

    private void setFont() {

    }

    /**
     * Runs once per frame from drawFinish. Every star spins 3 degrees per call and 5 more while
     * sliding; each slides 18 units right until x reaches n*256 - 250 for star n (6, 262, 518,
     * 774, 1030), then plays one plop. The 18-unit step can carry a star up to 17 units past its
     * mark.
     */
    private void activateComplete() {
        star5.rotate(3);
        star4.rotate(3);
        star3.rotate(3);
        star2.rotate(3);
        star1.rotate(3);

        if (star1.getX() < ((WIDTH / 5f) - 250f)) {
            star1.setPosition(star1.getX() + 18, star1.getY());
            star1.rotate(5);
        } else if (!star1Sound) {
            GameAudio.plop();
            star1Sound = true;
        }

        if (star2.getX() < ((WIDTH / 5f) * 2f - 250f)) {
            star2.setPosition(star2.getX() + 18, star2.getY());
            star2.rotate(5);
        } else if (!star2Sound) {
            GameAudio.plop();
            star2Sound = true;
        }

        if (star3.getX() < ((WIDTH / 5f) * 3f - 250f)) {
            star3.setPosition(star3.getX() + 18, star3.getY());
            star3.rotate(5);
        } else if (!star3Sound) {
            GameAudio.plop();
            star3Sound = true;
        }

        if (star4.getX() < ((WIDTH / 5f) * 4f - 250f)) {
            star4.setPosition(star4.getX() + 18, star4.getY());
            star4.rotate(5);
        } else if (!star4Sound) {
            GameAudio.plop();
            star4Sound = true;
        }

        if (star5.getX() < ((WIDTH / 5f) * 5f - 250f)) {
            star5.setPosition(star5.getX() + 18, star5.getY());
            star5.rotate(5);
        } else if (!star5Sound) {
            GameAudio.plop();
            star5Sound = true;
        }

        // The banner moves 8 per frame from -300 until x is at least 440 (93 frames, ending at
        // 444), spinning 8 degrees each step.
        if (complete.getX() < ((WIDTH / 2f) - 200f)) {
            complete.setPosition(complete.getX() + 8, complete.getY());
            complete.rotate(8);
        } else {
            // Keeps turning 3 degrees until rotation mod 360 falls between 358 and 2, a window
            // wide enough that a 3-degree step cannot skip it.
            if (complete.getRotation() % 360 > 2 && complete.getRotation() % 360 < 358) {
                complete.rotate(3);
            }
            if (!completeSound) {
                GameAudio.plop();
                gameEndTime = System.currentTimeMillis();
                completeSound = true;
            }
        }
        // From -3500 in steps of 10 the arrow stops exactly at 540 after 404 frames.
        if (arrow.getX() < ((WIDTH / 2f) - 100f)) {
            arrow.setPosition(arrow.getX() + 10, arrow.getY());
        }
        if (rotated) {
            arrow.rotate(5);
        } else {
            arrow.rotate(-5);
        }
        // Rotation changes only in whole 5-degree steps from 0, so these exact comparisons hit -30
        // and 30 and the arrow swings between them.
        if (arrow.getRotation() == -30) {
            rotated = true;
        }
        if (arrow.getRotation() == 30) {
            rotated = false;
        }

    }

    /**
     * Called each frame. The progress math runs after drawing, so the bar shows the width computed
     * on the previous call.
     */
    public void drawHUD() {
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA,
                GL20.GL_ONE_MINUS_SRC_ALPHA);
        HUDBatch.begin();

        Gdx.gl20.glDisable(GL20.GL_BLEND);

        if (levelComplete) {
            drawFinish();
        } else {
            drawControls(HUDBatch);
            drawButtons();
        }

        // Stays 0 unless a case below sets it, so on level 1 or other types the fill does not
        // grow.
        float progressTarget = 0;

        if (levels.type == 9) {
            // Loses 5 units per elapsed second, in 200 ms steps from long division: after 20 s the
            // width is 200, and from 60 s on it is clamped to 0.
            progressTarget = 300 - (((System.currentTimeMillis() - gameStartTime) * 5) / 1000);
            progressWidth = progressTarget;
            if (progressWidth < 0) {
                progressWidth = 0f;
            }
        }

        if (this.levels.level == 2 && (this.levels.type == 1 || this.levels.type == 2 || this.levels.type == 3)) {
            // The float cast keeps the fraction from truncating: 6 seeds of 12 plants gives 150.
            // If maxPlants is 0 the quotient is infinite or NaN, so the fill either climbs to the
            // 300 clamp or never moves.
            progressTarget = ((float) this.levels.seeds / this.levels.maxPlants) * 300f;
        }
        if (this.levels.level == 3 && (this.levels.type == 1 || this.levels.type == 2 || this.levels.type == 3)) {
            progressTarget = ((float) this.levels.currentCuts / this.levels.maxPlants) * 300f;
        }
        if (this.levels.level == 4 && (this.levels.type == 1 || this.levels.type == 2 || this.levels.type == 3)) {
            progressTarget = ((float) this.levels.currentPicks / this.levels.maxPlants) * 300f;
        }
        // Eases up by 0.5 per frame rather than jumping; reaching 150 from 0 takes 300 frames.
        if (progressWidth < progressTarget && (this.levels.type == 1 || this.levels.type == 2 || this.levels.type == 3)) {
            progressWidth += 0.5f;
        }
        if (progressWidth > 300f) {
            progressWidth = 300f;
        }
        HUDBatch.end();
        camera.update();
    }

    public void drawControls(SpriteBatch HUDBatch) {

        // Uses the level given to the constructor, not levels.level.
        if (level == 2 || level == 3) {
            gearBox.draw(HUDBatch, 0.9f);
            gearBox2.draw(HUDBatch, 0.99f);
        }

        // This uses progressWidth from the previous drawHUD call, because drawHUD updates it only
        // after drawing.
        progress2.setBounds((WIDTH / 2) - 150 + 4, 100, progressWidth - 4, 100);

        // Level 1 shows no bar; otherwise types up to 3 draw the fill first and the frame over it.
        if (this.levels.level == 1) {
        } else if (this.levels.type <= 3) {
            progress2.draw(HUDBatch, 0.65f);
            progress.draw(HUDBatch, 0.65f);
        }
        // Type 9 shows the bar and gears on any level.
        if (this.levels.type == 9) {
            progress2.draw(HUDBatch, 0.65f);
            progress.draw(HUDBatch, 0.65f);

            gearBox.draw(HUDBatch, 0.9f);
            gearBox2.draw(HUDBatch, 0.99f);
        }

        exitButton.draw(HUDBatch, 0.9f);
    }


    public void drawText(String text, int x, int y) {

    }

    /**
     * Called every frame while levelComplete holds; stars are reset to gray each call and turned
     * white by the rules below, so their colour always reflects the current totals.
     */
    public void drawFinish() {
        String difficulty = "";

        int maxPlants = 0;
        activateComplete();

        this.complete.draw(HUDBatch);

        star1.setColor(Color.GRAY);
        star2.setColor(Color.GRAY);
        star3.setColor(Color.GRAY);
        star4.setColor(Color.GRAY);
        star5.setColor(Color.GRAY);
        int sum = 0;
        // The counter scored depends on the level: level 1 with types 1 to 3 uses maxPlants,
        // levels 2, 3 and 4 use seeds, cuts and picks.
        if (levels.level == 1) {
            if (levels.type == 1) {
                sum = levels.maxPlants;
            }
            if (levels.type == 2) {
                sum = levels.maxPlants;
            }
            if (levels.type == 3) {
                sum = levels.maxPlants;
            }
        }
        if (levels.level == 2) {
            sum = levels.seeds;
        }
        if (levels.level == 3) {
            sum = levels.cuts;
        }
        if (levels.level == 4) {
            sum = levels.picks;
        }

        if (this.levels.type == 1) {
            difficulty = "easy";
            maxPlants = this.levels.maxPlants;
        } else if (this.levels.type == 2) {
            difficulty = "medium";
            maxPlants = this.levels.maxPlants;
        } else if (this.levels.type == 3) {
            difficulty = "hard";
            maxPlants = this.levels.maxPlants;
        } else if (this.levels.type == 9 && firstRun) {
            difficulty = "bonus";
            sum = this.levels.rocksOnTruck;
            maxPlants = this.levels.rocksGoal;
        }
        if (this.levels.type != 9) {
            if (sum > 0) {
                star1.setColor(Color.WHITE);
                if (levels.level == 4 && userData.getInteger(difficulty, 0) >= 0 && userData.getInteger(difficulty, 0) == 0) {
                    userData.putInteger(difficulty, 1);
                }
            }
            // Thresholds use integer division first: with 12 plants, 12/5 = 2, so stars need more
            // than 0, 2, 4, 6 and 8; a sum of 5 lights three.
            if (sum > maxPlants / 5) {
                star2.setColor(Color.WHITE);
                // On level 4 each step raises the stored value only from the one below it, and
                // each check re-reads the store, so with 0 stored a three-star result writes 1,
                // then 2, then 3 in one call; a stored rating never drops.
                if (levels.level == 4 && userData.getInteger(difficulty, 0) >= 1 && userData.getInteger(difficulty, 0) < 2) {
                    userData.putInteger(difficulty, 2);
                }
            }
            if (sum > maxPlants / 5 * 2) {
                star3.setColor(Color.WHITE);
                if (levels.level == 4 && userData.getInteger(difficulty, 0) >= 2 && userData.getInteger(difficulty, 0) < 3) {
                    userData.putInteger(difficulty, 3);
                }
            }
            if (sum > maxPlants / 5 * 3) {
                star4.setColor(Color.WHITE);
                if (levels.level == 4 && userData.getInteger(difficulty, 0) >= 3 && userData.getInteger(difficulty, 0) < 4) {
                    userData.putInteger(difficulty, 4);
                }
            }
            if (sum > maxPlants / 5 * 4) {
                star5.setColor(Color.WHITE);
                if (levels.level == 4 && userData.getInteger(difficulty, 0) >= 4 && userData.getInteger(difficulty, 0) < 5) {
                    userData.putInteger(difficulty, 5);
                }
            }
        } else if (gameEndTime > 0) {
            // Bonus stars by elapsed time, once gameEndTime is stamped: under 30 s gives 5, 35 s
            // gives 4, 45 s gives 3, 50 s gives 2, and 50 s or more gives 1.
            if (gameEndTime - gameStartTime < 30000) {
                star1.setColor(Color.WHITE);
                star2.setColor(Color.WHITE);
                star3.setColor(Color.WHITE);
                star4.setColor(Color.WHITE);
                star5.setColor(Color.WHITE);
                switch (levels.level) {
                    case 1:
                        tractor.level1 = 5;
                        break;
                    case 2:
                        tractor.level2 = 5;
                        break;
                    case 3:
                        tractor.level3 = 5;
                        break;
                    case 4:
                        tractor.level4 = 5;
                        break;
                }
            } else if (gameEndTime - gameStartTime < 35000) {
                star1.setColor(Color.WHITE);
                star2.setColor(Color.WHITE);
                star3.setColor(Color.WHITE);
                star4.setColor(Color.WHITE);
                switch (levels.level) {
                    case 1:
                        tractor.level1 = 4;
                        break;
                    case 2:
                        tractor.level2 = 4;
                        break;
                    case 3:
                        tractor.level3 = 4;
                        break;
                    case 4:
                        tractor.level4 = 4;
                        break;
                }
            } else if (gameEndTime - gameStartTime < 45000) {
                star1.setColor(Color.WHITE);
                star2.setColor(Color.WHITE);
                star3.setColor(Color.WHITE);
                switch (levels.level) {
                    case 1:
                        tractor.level1 = 3;
                        break;
                    case 2:
                        tractor.level2 = 3;
                        break;
                    case 3:
                        tractor.level3 = 3;
                        break;
                    case 4:
                        tractor.level4 = 3;
                        break;
                }
            } else if (gameEndTime - gameStartTime < 50000) {
                star1.setColor(Color.WHITE);
                star2.setColor(Color.WHITE);
                switch (levels.level) {
                    case 1:
                        tractor.level1 = 2;
                        break;
                    case 2:
                        tractor.level2 = 2;
                        break;
                    case 3:
                        tractor.level3 = 2;
                        break;
                    case 4:
                        tractor.level4 = 2;
                        break;
                }
            }
            // A separate check, not part of the chain above, covers 50 s or more.
            if (gameEndTime - gameStartTime >= 50000) {
                star1.setColor(Color.WHITE);
                switch (levels.level) {
                    case 1:
                        tractor.level1 = 1;
                        break;
                    case 2:
                        tractor.level2 = 1;
                        break;
                    case 3:
                        tractor.level3 = 1;
                        break;
                    case 4:
                        tractor.level4 = 1;
                        break;
                }
            }
            // Integer average of the four level ratings: 5, 4, 3 and 0 give 12 / 4 = 3. It is
            // stored only on level 4 and only when not below the stored value.
            int average = (tractor.level1 + tractor.level2 + tractor.level3 + tractor.level4) / 4;
            if (levels.level == 4 && userData.getInteger(difficulty, 0) <= average) {
                userData.putInteger(difficulty, average);
            }
        }

        // Writes the preferences every frame the finish screen is shown.
        userData.flush();
        star1.draw(HUDBatch);
        star2.draw(HUDBatch);
        star3.draw(HUDBatch);
        star4.draw(HUDBatch);
        star5.draw(HUDBatch);
        // Drawn after the stars so the arrow sits on top of them.
        arrow.draw(HUDBatch);
    }

    private void drawButtons() {

    }

    public void dispose() {
        // Only the batch is released here; the sprites were passed in from the caller.
        HUDBatch.dispose();
    }

    public OrthographicCamera returnCamera() {
        return camera;
    }
}

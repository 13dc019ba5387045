/*
 * A libGDX screen for one tractor-building step. It draws the tractor assembled so far, with its
 * body, wheels and roof picked by the types stored in the shared MovingElement. Three exhaust
 * buttons with tag sprites slide in from the left, each with speed and weight bars that grow each
 * frame. Picking one, by touching its tag through InputHandler or by the button's stage listener,
 * stores the exhaust type, lifts that choice upward, pans the camera left and then opens
 * BuildScreen5 with the same tractor. libGDX's Game.setScreen calls resize before the first
 * render, and resize creates the buttons, header and font that render needs.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.model.PartsValues;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.InputHandler;

public class BuildScreen4 implements Screen {

    /**
     * Equals 1280/720; resize compares the window's ratio with it to decide whether the bars of
     * the letterbox go at the sides or at the top and bottom.
     */
    private static final float ASPECT_RATIO = 16.0f / 9.0f;
    private static final int VIRTUAL_WIDTH = 1280;
    private static final int VIRTUAL_HEIGHT = 720;

    Game game;
    MovingElement tractor1;
    Stage stage;
    Button body1, body2, body3;
    Label step;
    Label header;
    SpriteBatch batch;
    TextureAtlas atlas;
    Skin skin;
    BitmapFont font, fontSmall;
    Sprite background, wall, cloud, cloud2, speed, weight, speed2, weight2, speed3, weight3,
            speedBlock1, weightBlock1, speedBlock2, weightBlock2, speedBlock3, weightBlock3,
            tag1, tag2, tag3;
    Table table;
    OrthographicCamera camera;
    /**
     * Current bar widths in pixels, grown by drawBlocks; speed bars add 1 per frame and weight
     * bars add 0.8.
     */
    float body1SpeedI = 0, body1WeightI = 0;
    float body2SpeedI = 0, body2WeightI = 0;
    float body3SpeedI = 0, body3WeightI = 0;
    boolean stop = false;
    float alphaText = 0;
    /**
     * Horizontal step per frame for the slide-in of each button. Each starts at 13 and shrinks by
     * a different amount per frame to a floor of -1, so the three buttons slow down at different
     * rates; resize resets them.
     */
    float animationSpeed = 13;
    float animationSpeed2 = 13;
    float animationSpeed3 = 13;
    /**
     * Once true, bodyAnimation lifts that button and its tag and pans the camera each frame;
     * nothing here clears them.
     */
    boolean body1Pressed = false;
    boolean body2Pressed = false;
    boolean body3Pressed = false;
    /**
     * Set when the third button reaches its rest spot; until then checkButtons ignores tag
     * touches.
     */
    boolean animationFinished = false;
    boolean clicked = false;
    int hard = 0;
    /**
     * When true, the next render call releases resources instead of drawing; set right after
     * handing the game to another screen.
     */
    boolean dispose = false;
    protected InputHandler input;
    /**
     * Keeps the 1280x720 virtual area at its ratio; resize builds the stage on it.
     */
    private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
    /**
     * Sprites for the parts already chosen, built from the tractor's body, wheel and roof types.
     */
    Sprite body,tyre,tyre02,roof;




    /**
     * The three type getters must return 1 to 3; any other value leaves the matching sprite null
     * and the sizing calls below then throw a NullPointerException.
     */
    public BuildScreen4(Game game, MovingElement tractor, int hard) {
        this.dispose = false;
        this.hard = hard;
        this.game = game;
        tractor1 = tractor;
        tractor1.setPosX(100);
        stage = new Stage();
        batch = new SpriteBatch();
        // Windows at least 900 px wide load the full atlas; an 800-px window loads the small one.
        // Both need the same region names.
        if (Gdx.graphics.getWidth() >= 900) {
            atlas = new TextureAtlas("data/tractor.txt");
        } else {
            atlas = new TextureAtlas("data/tractorSmall.txt");
        }
        skin = new Skin();
        // Lets resize look up the exhaust1 to exhaust3 drawables by name for the button styles.
        skin.addRegions(atlas);
        switch (tractor1.getBodyType()) {
            case 1:
                body=atlas.createSprite("body1");
                break;
            case 2:
                body=atlas.createSprite("body2");
                break;
            case 3:
                body=atlas.createSprite("body3");
                break;
        }
        // The rear and front wheels use the same region, sized differently below.
        switch (tractor1.getWheelType()) {
            case 1:
                tyre=atlas.createSprite("tyre");
                tyre02=atlas.createSprite("tyre");
                break;
            case 2:
                tyre=atlas.createSprite("tyre2");
                tyre02=atlas.createSprite("tyre2");
                break;
            case 3:
                tyre=atlas.createSprite("tyre3");
                tyre02=atlas.createSprite("tyre3");
                break;
        }
        switch (tractor1.getRoofType()) {
            case 1:
                roof=atlas.createSprite("roof1");
                break;
            case 2:
                roof=atlas.createSprite("roof2");
                break;
            case 3:
                roof=atlas.createSprite("roof3");
                break;
        }
        font = new BitmapFont();
        background = atlas.createSprite("background");
        wall = atlas.createSprite("tractorwall");
        cloud = atlas.createSprite("cloud");
        cloud2 = atlas.createSprite("cloud");
        speed = atlas.createSprite("spedometer");
        weight = atlas.createSprite("weight");
        speed2 = atlas.createSprite("spedometer");
        weight2 = atlas.createSprite("weight");
        speed3 = atlas.createSprite("spedometer");
        weight3 = atlas.createSprite("weight");
        speedBlock1 = atlas.createSprite("block");
        weightBlock1 = atlas.createSprite("block");
        speedBlock2 = atlas.createSprite("block");
        weightBlock2 = atlas.createSprite("block");
        speedBlock3 = atlas.createSprite("block");
        weightBlock3 = atlas.createSprite("block");
        tag1 = atlas.createSprite("tag");
        tag2 = atlas.createSprite("tag");
        tag3 = atlas.createSprite("tag");
        background.setSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
        // Puts the view's bottom-left corner at the origin, so sprite positions are in 1280x720
        // virtual pixels with y pointing up.
        camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        body.setSize(300, 100);
        // Centres the 300-wide body: 640 - 150 = 490.
        body.setPosition(640-body.getWidth()/2,510);
        // The roof is placed relative to the body, at 25 px right and 80 px up, which here is 515,
        // 590.
        roof.setBounds(body.getX()+25,body.getY()+80,172,100);
        tyre.setBounds(510,475,120,120);
        // With the origin at the centre, the rotate calls in render spin each wheel in place; the
        // smaller front wheel turns 3 degrees per frame against 2 for the rear.
        tyre.setOrigin(tyre.getWidth()/2, tyre.getHeight()/2);
        tyre.setRotation(-2);
        tyre02.setBounds(720,475,80,80);
        tyre02.setOrigin(tyre02.getWidth()/2, tyre02.getHeight()/2);
        tyre02.setRotation(-3);
        wall.setSize(500,250);
        wall.setPosition(640-wall.getWidth()/2,470);
        input = new InputHandler();
        // Touches on the tag sprites are polled from this handler in isSpriteTouch.
        Gdx.input.setInputProcessor(input);
    }

    /**
     * The header starts at y 1220, above the 720-high view, and textAnimation brings it down to
     * 618.
     */
    public void setText() {
        Label.LabelStyle headerStyle = new Label.LabelStyle(font, Color.WHITE);
        header = new Label("Build tractor", headerStyle);
        header.setPosition(640 - header.getWidth() / 2, 1220);

    }

    @Override
    public void show() {

    }

    /**
     * Each frame does the following in order: sprites through the batch, the stage's header and
     * buttons on top, then the animation steps, then layout and touch checks.
     */
    @Override
    public void render(float delta) {
        if (!dispose) {
            stage.setViewport(viewport);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            background.draw(batch, 1);
            wall.draw(batch,0.6f);
            body.draw(batch);
            tyre.draw(batch);
            // Rotating after drawing means each new angle shows on the next frame.
            tyre.rotate(-2);
            tyre02.draw(batch);
            tyre02.rotate(-3);
            roof.draw(batch);
            weight.draw(batch);
            speed.draw(batch);
            weight2.draw(batch);
            speed2.draw(batch);
            weight3.draw(batch);
            speed3.draw(batch);
            tag1.draw(batch,0.8f);
            tag2.draw(batch,0.8f);
            tag3.draw(batch,0.8f);
            drawBlocks(batch);
            batch.end();
            stage.draw();
            // The stage now shares this screen's camera, so the pan in bodyAnimation also moves
            // the batch sprites once camera.update and setProjectionMatrix run at the end of the
            // frame.
            stage.getViewport().setCamera(camera);
            stage.act(delta);
            buttonAnimation();
            textAnimation();
            bodyAnimation();

            drawParameters();
            checkButtons();



            // The Android back key returns to StartScreen and flags this screen for release.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                game.setScreen(new StartScreen(game));
                dispose = true;
            }
            camera.update();
            batch.setProjectionMatrix(camera.combined);
        } else {
            dispose();
        }


    }

    /**
     * Each bar grows until it reaches twice its exhaust's value in PartsValues. With a speed value
     * of 60 the bar stops at 120 px after 120 frames. With a weight of 60 it also stops at 120 px,
     * but after 150 frames because of the 0.8 step. The last step may pass the target by less than
     * one step.
     */
    private void drawBlocks(SpriteBatch batch) {
        if (body1SpeedI < PartsValues.exhaust1Speed * 2) {
            speedBlock1.setSize(body1SpeedI += 1, 30);
        }
        speedBlock1.draw(batch);

        if (body1WeightI < PartsValues.exhaust1Weight * 2) {
            weightBlock1.setSize(body1WeightI += 0.8f, 30);
        }
        weightBlock1.draw(batch);

        if (body2SpeedI < PartsValues.exhaust2Speed * 2) {
            speedBlock2.setSize(body2SpeedI += 1, 30);
        }
        speedBlock2.draw(batch);

        if (body2WeightI < PartsValues.exhaust2Weight * 2) {
            weightBlock2.setSize(body2WeightI += 0.8f, 30);
        }
        weightBlock2.draw(batch);


        if (body3SpeedI < PartsValues.exhaust3Speed * 2) {
            speedBlock3.setSize(body3SpeedI += 1, 30);
        }
        speedBlock3.draw(batch);


        if (body3WeightI < PartsValues.exhaust3Weight * 2) {
            weightBlock3.setSize(body3WeightI += 0.8f, 30);
        }
        weightBlock3.draw(batch);


    }


    /**
     * Runs every frame so the icons and bars follow their buttons as they slide and rise. Each
     * icon sits 140 px left of its button, the weight icon 50 px above the button's top and the
     * speed icon 110 px above it; each bar starts 10 px right of its icon. A button at x 200 puts
     * its icons at 60 and its bars at 170.
     */
    private void drawParameters() {
        weight.setSize(100, 50);
        speed.setSize(100, 50);
        weight.setPosition(body1.getX() - 140, body1.getY() + body1.getHeight() + 50);
        speed.setPosition(body1.getX() - 140, body1.getY() + body1.getHeight() + 110);
        speedBlock1.setPosition(speed.getX() + speed.getWidth() + 10, speed.getY());
        weightBlock1.setPosition(weight.getX() + weight.getWidth() + 10, weight.getY());

        weight2.setSize(100, 50);
        speed2.setSize(100, 50);
        weight2.setPosition(body2.getX() - 140, body2.getY() + body2.getHeight() + 50);
        speed2.setPosition(body2.getX() - 140, body2.getY() + body2.getHeight() + 110);
        speedBlock2.setPosition(speed2.getX() + speed2.getWidth() + 10, speed2.getY());
        weightBlock2.setPosition(weight2.getX() + weight2.getWidth() + 10, weight2.getY());

        weight3.setSize(100, 50);
        speed3.setSize(100, 50);
        weight3.setPosition(body3.getX() - 140, body3.getY() + body3.getHeight() + 50);
        speed3.setPosition(body3.getX() - 140, body3.getY() + body3.getHeight() + 110);
        speedBlock3.setPosition(speed3.getX() + speed3.getWidth() + 10, speed3.getY());
        weightBlock3.setPosition(weight3.getX() + weight3.getWidth() + 10, weight3.getY());

    }

    private void checkButtons() {
        // Tag touches count only after the slide-in ends, and only the first one counts. clicked
        // keeps the sound to a single play.
        if (animationFinished && !clicked) {
            if(isSpriteTouch(tag1)){
                // The exhaust type is written into the shared tractor that later screens receive.
                tractor1.setExhaustType(1);
                body1Pressed=true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked=true;
                }
            }
            if(isSpriteTouch(tag2)){
                tractor1.setExhaustType(2);
                body2Pressed=true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked=true;
                }
            }
            if(isSpriteTouch(tag3)){
                tractor1.setExhaustType(3);
                body3Pressed=true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked=true;
                }
            }

        }
    }

    /**
     * The chosen button and its tag rise 30 px per frame until the button's y reaches 2880. Once
     * the button is above 1440, the camera moves 50 px left per frame, and below x -1200 the game
     * moves on to BuildScreen5. From x 640 that takes 37 frames: 640 - 37 × 50 = -1210. If two
     * flags are set, the camera moves 100 px per frame.
     */
    private void bodyAnimation() {
        if (body1Pressed) {
            if (body1.getY() < 2880) {
                tag1.setY(tag1.getY() + 30);
                body1.setY(body1.getY() + 30);
            }
            if(body1.getY()>1440){
                stage.getCamera().position.x-=50;
                if(stage.getCamera().position.x<-1200){
                    game.setScreen(new BuildScreen5(game, tractor1, hard));
                    dispose = true;
                }
            }


        }
        if (body2Pressed) {
            if (body2.getY() < 2880) {
                tag2.setY(tag2.getY() + 30);
                body2.setY(body2.getY() + 30);
            }
            if(body2.getY()>1440){
                stage.getCamera().position.x-=50;
                if(stage.getCamera().position.x<-1200){
                    game.setScreen(new BuildScreen5(game, tractor1, hard));
                    dispose = true;
                }
            }
        }
        if (body3Pressed) {
            if (body3.getY() < 2880) {
                tag3.setY(tag3.getY() + 30);
                body3.setY(body3.getY() + 30);
            }
            if(body3.getY()>1440){
                stage.getCamera().position.x-=50;
                if(stage.getCamera().position.x<-1200){
                    game.setScreen(new BuildScreen5(game, tractor1, hard));
                    dispose = true;
                }
            }
        }
    }

    private void textAnimation() {
        // Lowers the header 5 px per frame and keeps it horizontally centred; from 1220 it reaches
        // 618 in about 121 frames.
        header.setPosition(640 - header.getWidth() / 2, (float) header.getY() - 5);
        if (header.getY() < 618) {
            header.setY(618);
        }
    }

    /**
     * Rest spots, with the 400-wide tags set in resize: button 1 at x 200 and tag 1 at 20; button
     * 2 at 640 and tag 2 at 440; button 3 at 1060 and tag 3 at 860. Buttons 2 and 3 add 10 to
     * their step, so they keep moving forward even after their speed drops below zero.
     */
    private void buttonAnimation() {
        animationSpeed -= 0.05f;
        if (animationSpeed < -1) {
            animationSpeed = -1;
        }
        animationSpeed2 -= 0.02f;
        if (animationSpeed2 < -1) {
            animationSpeed2 = -1;
        }
        animationSpeed3 -= 0.01f;
        if (animationSpeed3 < -1) {
            animationSpeed3 = -1;
        }

        if (body1.getX() < 200) {
            body1.setPosition(body1.getX() + animationSpeed, body1.getY());
        }
        if (tag1.getX() < 20) {
            tag1.setPosition(tag1.getX() + animationSpeed, tag1.getY());
        }
        if (body2.getX() < 640 - tag2.getWidth() / 2 + 200) {
            body2.setPosition(body2.getX() + 10 + animationSpeed2, body2.getY());
        }
        if (tag2.getX() < 640 - tag2.getWidth() / 2) {
            // Tag 2 is placed from the button's x rather than its own, so it follows the button
            // during the slide.
            tag2.setPosition(body2.getX() + animationSpeed2, tag2.getY());
        }
        if (body3.getX() < VIRTUAL_WIDTH - tag3.getWidth() - 20 + 200) {
            body3.setPosition(body3.getX() + 10 + animationSpeed3, body3.getY());
        }else{
            // Only the third button's arrival opens the tags for touch; being the farthest back,
            // it arrives last.
            animationFinished=true;
        }
        if (tag3.getX() < VIRTUAL_WIDTH - tag3.getWidth() - 20) {
            tag3.setPosition(body3.getX() + animationSpeed3, tag3.getY());
        }
    }

    /**
     * A 1920x1200 window has a ratio of 1.6, below 16/9, so the scale is 1920/1280 = 1.5 and the
     * vertical offset is (1200 - 1080)/2 = 60.
     */
    @Override
    public void resize(int width, int height) {
        //LETTER BOX
        Vector2 position = new Vector2(0,0);
        float scale;
        float screenRatio = (float) width / (float) height;

        if (screenRatio > ASPECT_RATIO) {
            scale = (float)height/(float)VIRTUAL_HEIGHT;
            position.x = (width - VIRTUAL_WIDTH * scale)/2;
        }
        else if (screenRatio < ASPECT_RATIO) {
            scale = (float)width/(float)VIRTUAL_WIDTH;
            position.y = (height - VIRTUAL_HEIGHT * scale)/2;
        }
        else {
            scale = (float)width/(float)VIRTUAL_WIDTH;
        }
        float viewPortWidth = VIRTUAL_WIDTH*scale;
        float viewPortHeight = VIRTUAL_HEIGHT*scale;

        // Each resize builds a new 40-px font from the bundled TrueType file and disposes the old
        // font first; setText below builds the header with this new font.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = 40;
        font.dispose();
        font = generator.generateFont(fontParameter);
        generator.dispose();
        table = new Table();
        table.setPosition(640 - table.getWidth(), 160);
        Button.ButtonStyle style = new Button.ButtonStyle();
        Button.ButtonStyle style2 = new Button.ButtonStyle();
        Button.ButtonStyle style3 = new Button.ButtonStyle();
        // Up and down use the same drawable, so a pressed button looks unchanged.
        style.up = skin.getDrawable("exhaust1");
        style.down = skin.getDrawable("exhaust1");
        style2.up = skin.getDrawable("exhaust2");
        style2.down = skin.getDrawable("exhaust2");
        style3.up = skin.getDrawable("exhaust3");
        style3.down = skin.getDrawable("exhaust3");
        // Buttons start off screen to the left, 600 px apart, so they enter one after another,
        // from the starting speed. Each tag sits 100 px left of its button and 50 px lower.
        animationSpeed = animationSpeed2 = animationSpeed3 = 13;
        body1 = new Button(style);
        // Each button is 40x120. The y values use the tag's height at this moment: the atlas
        // region's height on the first resize and 200 afterwards.
        body1.setBounds(-300, 360-(tag1.getHeight()/2)-150,40,120);
        tag1.setBounds(-400,360-(tag1.getHeight()/2)-200,400,200);
        body2 = new Button(style2);
        body2.setBounds(-900, 360-(tag2.getHeight()/2)-150,40,120);
        tag2.setBounds(-1000,360-(tag2.getHeight()/2)-200,400,200);
        body3 = new Button(style3);
        body3.setBounds(-1500, 360-(tag3.getHeight()/2)-150,40,120);
        tag3.setBounds(-1600,360-(tag3.getHeight()/2)-200,400,200);
        setText();
        // Replacing the stage drops the actors and listeners of an earlier resize. Each resize
        // therefore restarts the slide-in, but the pressed flags stay as they were.
        stage.dispose();
        stage = new Stage(viewport);
        stage.addActor(header);
        stage.addActor(body1);
        stage.addActor(body2);
        stage.addActor(body3);
        // Sets the same exhaust type as a tag touch, but with no sound and no wait for
        // animationFinished. Returning true claims the touch for this button.
        body1.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tractor1.setExhaustType(1);
                body1Pressed = true;
                return true;
            }
        });
        body2.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tractor1.setExhaustType(2);
                body2Pressed = true;
                return true;
            }
        });
        body3.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tractor1.setExhaustType(3);
                body3Pressed = true;
                return true;
            }
        });
    }

    @Override
    public void pause() {

    }

    /**
     * Flags this screen for release and opens a new copy with the same tractor and difficulty, so
     * this step starts over.
     */
    @Override
    public void resume() {
        dispose = true;
        game.setScreen(new BuildScreen4(game, tractor1, hard));
    }

    @Override
    public void hide() {
        // Game.setScreen calls hide on the screen it leaves, so resources are released here as
        // well as from render.
        dispose();
    }

    /**
     * Scales device pixels to virtual pixels in proportion to the whole window and flips y to
     * point up. On a 1920x1080 device, a touch at 960, 540 maps to 640, 360. The bounds checks are
     * strict, so a touch exactly on an edge does not count.
     */
    private boolean isSpriteTouch(Sprite sprite) {
        boolean touched = true;
        int deviceWidth = Gdx.graphics.getWidth();
        int deviceHeight = Gdx.graphics.getHeight();
        float touchX = input.getX();
        touchX = VIRTUAL_WIDTH * (touchX / deviceWidth);
        float touchY = deviceHeight - input.getY();
        touchY = VIRTUAL_HEIGHT * (touchY / deviceHeight);
        if (input.isTouch()) {
            if ((touchX > sprite.getX()) && (touchX < sprite.getX() + sprite.getWidth())) {
                if (touchY > sprite.getY() && touchY < sprite.getY() + sprite.getHeight()) {
                    touched = true;
                } else {
                    touched = false;
                }
            } else {
                touched = false;
            }
        } else {
            touched = false;
        }
        return touched;
    }

    /**
     * Releases the batch, skin, atlas, stage and current font.
     */
    @Override
    public void dispose() {
        batch.dispose();
        skin.dispose();
        atlas.dispose();
        stage.dispose();
        font.dispose();

    }

}

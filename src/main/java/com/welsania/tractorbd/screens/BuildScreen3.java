/*
 * Lets the player pick one of three roof types for the tractor being built, then hands the same
 * tractor and difficulty value on to BuildScreen4. The constructor loads the atlas and the tractor
 * preview, with body and tyres chosen from the tractor's body and wheel types. resize then builds
 * the 40 px font, the header and three roof buttons with their tags, all parked off-screen to the
 * left. Each render draws the preview, stat icons and growing bars, slides the buttons in, and
 * accepts a pick only once they arrive. It then flies the chosen roof upward and scrolls the
 * camera away before switching screens. render reads body1..body3 and header, which only exist
 * after resize has run.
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

public class BuildScreen3 implements Screen {

    // This is how we'll scale:
    private static final float ASPECT_RATIO = 16f / 9f;     // 16:9
    /**
     * All sizes and positions in this class are in this 1280x720 virtual space; isSpriteTouch maps
     * raw touches into the same units.
     */
    private static final int VIRTUAL_HEIGHT = 720;
    private static final int VIRTUAL_WIDTH = 1280;

    // Set up viewport
    private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

    Game game;
    /**
     * Shared with the screens before and after: the constructor resets its x position, a pick
     * writes its roof type, and the same object goes to BuildScreen4.
     */
    MovingElement tractor1;
    Stage stage;
    SpriteBatch batch;
    TextureAtlas atlas;
    Skin skin;
    /**
     * The three roof buttons, created in resize rather than the constructor, so they are null
     * until the first resize.
     */
    Button body1, body2, body3;
    BitmapFont font, fontSmall;
    Label header, step;
    /**
     * Current widths of the six stat bars; drawBlocks grows them each frame until they reach twice
     * the matching PartsValues figure.
     */
    float body1SpeedI = 0, body1WeightI = 0;
    float body2SpeedI = 0, body2WeightI = 0;
    float body3SpeedI = 0, body3WeightI = 0;
    boolean stop = false;
    float alphaText = 0;
    Table table;
    Sprite background, wall, cloud, cloud2, speed, weight, speed2, weight2, speed3, weight3, speedBlock1, weightBlock1, speedBlock2, weightBlock2, speedBlock3, weightBlock3, tag1, tag2, tag3;
    /**
     * Per-button slide speeds in units per frame. They start at 13 and buttonAnimation lowers each
     * at its own rate, so the three buttons decelerate differently.
     */
    float animationSpeed = 13, animationSpeed2 = 13, animationSpeed3 = 13;
    /**
     * A pressed flag is set by a button listener or by a tag hit in checkButtons and starts
     * bodyAnimation for that roof; animationFinished turns true once the third button has arrived;
     * clicked latches after the first tag hit.
     */
    boolean body1Pressed = false, body2Pressed = false, body3Pressed = false, animationFinished = false, clicked = false;
    OrthographicCamera camera;
    /**
     * Set when this screen has handed control to another; the next render then frees resources
     * instead of drawing.
     */
    boolean dispose = false;
    /**
     * Not read here; it is passed unchanged to BuildScreen4 and to the copy made in resume.
     */
    int hard = 0;
    protected InputHandler input;
    Sprite body, tyre, tyre02;


    public BuildScreen3 (Game g, MovingElement tractor, int hard){
        dispose = false;
        this.hard = hard;
        this.game = g;
        tractor1 = tractor;
        tractor1.setPosX(100);
        stage = new Stage();
        batch = new SpriteBatch();

        // Windows at least 900 px wide get the full atlas, narrower ones the small one; both must
        // contain every region name used in this class.
        if(Gdx.graphics.getWidth()>=900) {
            atlas = new TextureAtlas("data/tractor.txt");
        }else{
            atlas = new TextureAtlas("data/tractorSmall.txt");

        }
        skin = new Skin();
        skin.addRegions(atlas);
        // Only body and wheel types 1 to 3 are handled; any other value leaves body or tyre null,
        // and the setSize and setBounds calls below then throw a NullPointerException.
        switch (tractor1.getBodyType()) {
            case 1:
                body = atlas.createSprite("body1");
                break;
            case 2:
                body = atlas.createSprite("body2");
                break;
            case 3:
                body = atlas.createSprite("body3");
                break;
        }
        switch (tractor1.getWheelType()) {
            case 1:
                tyre = atlas.createSprite("tyre");
                tyre02 = atlas.createSprite("tyre");
                break;
            case 2:
                tyre = atlas.createSprite("tyre2");
                tyre02 = atlas.createSprite("tyre2");
                break;
            case 3:
                tyre = atlas.createSprite("tyre3");
                tyre02 = atlas.createSprite("tyre3");
                break;
        }



        font = new BitmapFont();
        background = atlas.createSprite("background");
        wall = atlas.createSprite("tractorwall");
        cloud = atlas.createSprite("cloud");
        cloud2 = atlas.createSprite("cloud");
        speed = atlas.createSprite("spedometer");
        weight= atlas.createSprite("weight");
        speed2 = atlas.createSprite("spedometer");
        weight2= atlas.createSprite("weight");
        speed3 = atlas.createSprite("spedometer");
        weight3= atlas.createSprite("weight");
        speedBlock1= atlas.createSprite("block");
        weightBlock1= atlas.createSprite("block");
        speedBlock2= atlas.createSprite("block");
        weightBlock2= atlas.createSprite("block");
        speedBlock3= atlas.createSprite("block");
        weightBlock3= atlas.createSprite("block");
        tag1= atlas.createSprite("tag");
        tag2= atlas.createSprite("tag");
        tag3= atlas.createSprite("tag");
        background.setSize(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
        camera = new OrthographicCamera(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
        camera.position.set(VIRTUAL_WIDTH,VIRTUAL_HEIGHT, 0);
        // setToOrtho moves the camera to (640, 360) with y pointing up, so world (0, 0) is the
        // bottom-left corner of the virtual screen.
        camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);							// Set up our orthographical camera
        camera.update();					// The standard update code
        batch.setProjectionMatrix(camera.combined);

        body.setSize(300,100);
        // Centers the 300-wide body horizontally: 640 - 150 = 490.
        body.setPosition(640-body.getWidth()/2,510);
        tyre.setBounds(510,475, 120, 120);
        // Putting the origin at the centre makes the per-frame rotate calls in render spin each
        // tyre in place.
        tyre.setOrigin(tyre.getWidth()/2, tyre.getHeight()/2);
        tyre.setRotation(-2);

        tyre02.setBounds(720,475, 80, 80);
        tyre02.setOrigin(tyre02.getWidth()/2, tyre02.getHeight()/2);
        tyre02.setRotation(-3);
        wall.setSize(500,250);
        wall.setPosition(640-wall.getWidth()/2,470);
        // Replaces whatever input processor was active before; isSpriteTouch reads its pointer
        // position and touch state.
        input = new InputHandler();
        Gdx.input.setInputProcessor(input);
    }

    public void setText(){
        Label.LabelStyle headerStyle = new Label.LabelStyle(font, Color.WHITE);
        header = new Label("Build tractor",headerStyle);
        // The header starts at y 1220, above the 720-high view, and textAnimation lowers it into
        // place.
        header.setPosition(640-header.getWidth()/2, 1220);
    }

    @Override
    public void render (float delta) {
        if(!dispose) {
            // The stage is rebuilt in resize, so the viewport is reassigned every frame instead of
            // once.
            stage.setViewport(viewport);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.begin();
            background.draw(batch, 1f);
            wall.draw(batch, 0.6f);
            body.draw(batch);
            tyre.draw(batch);
            // The rear tyre is 120 across and turns 2 degrees per frame, the front is 80 across
            // and turns 3. The ratio 3/2 matches 120/80, so both rims cover the same distance per
            // frame.
            tyre.rotate(-2);
            tyre02.draw(batch);
            tyre02.rotate(-3);

            weight.draw(batch);
            speed.draw(batch);
            weight2.draw(batch);
            speed2.draw(batch);
            weight3.draw(batch);
            speed3.draw(batch);

            tag1.draw(batch, 0.8f);
            tag2.draw(batch, 0.8f);
            tag3.draw(batch, 0.8f);
            // Bars are drawn inside the same batch pass as the icons, so they appear in the
            // positions drawParameters set on the previous frame.
            drawBlocks(batch);

            batch.end();


            stage.draw();
            // Done after drawing, so the first frame's stage uses the viewport's own camera. From
            // then on the stage shares the screen camera, and bodyAnimation's shift moves batch
            // and stage together.
            stage.getViewport().setCamera(camera);
            stage.act(delta);

            // These only update positions, so their effect shows on the next frame's draw.
            buttonAnimation();
            textAnimation();
            bodyAnimation();
            drawParameters();


            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                game.setScreen(new StartScreen(game));
                dispose = true;

            }
            checkButtons();
            // Pushes any camera shift from bodyAnimation into the batch projection for the next
            // frame.
            camera.update();
            batch.setProjectionMatrix(camera.combined);

        }else{dispose();}
    }

    /**
     * Tags are hit-tested directly each frame. The first hit plays the sound once, and a tag
     * touched later no longer counts.
     */
    private void checkButtons() {
        // Tags cannot be picked while the buttons are still sliding in, and only one pick is ever
        // accepted through this path.
        if(animationFinished && !clicked){
            if(isSpriteTouch(tag1)) {
                tractor1.setRoofType(1);
                body1Pressed = true;
                if(!clicked) {GameAudio.plop();clicked = true;}
            }
            if(isSpriteTouch(tag2)) {
                tractor1.setRoofType(2);
                body2Pressed = true;
                if(!clicked) {GameAudio.plop();clicked = true;}
            }
            if(isSpriteTouch(tag3)) {
                tractor1.setRoofType(3);
                body3Pressed = true;
                if(!clicked) {GameAudio.plop();clicked = true;}
            }
        }
    }

    private void drawBlocks(SpriteBatch batch) {

        // Speed bars grow 1 unit per frame. If a roof speed were 40, the bar would stop at 80
        // after 80 frames. A limit of 0 or less leaves the block at its atlas size, because
        // setSize is never called.
        if(body1SpeedI < PartsValues.roof1Speed * 2)
        {
            speedBlock1.setSize(body1SpeedI+=1,30);

        }
        speedBlock1.draw(batch);
        if(body1WeightI < PartsValues.roof1Weight * 2)
        {
            // Weight bars grow 0.8 per frame and stop only once the counter reaches the limit. For
            // a limit of 10 the last step gives 10.4, so the bar can overshoot by less than 0.8.
            weightBlock1.setSize(body1WeightI+=0.8f,30);

        }
        weightBlock1.draw(batch);
        if(body2SpeedI < PartsValues.roof2Speed * 2)
        {
            speedBlock2.setSize(body2SpeedI+=1,30);

        }
        speedBlock2.draw(batch);
        if(body2WeightI < PartsValues.roof2Weight * 2)
        {
            weightBlock2.setSize(body2WeightI+=0.8f,30);

        }
        weightBlock2.draw(batch);
        if(body3SpeedI < PartsValues.roof3Speed * 2)
        {
            speedBlock3.setSize(body3SpeedI+=1,30);

        }
        speedBlock3.draw(batch);
        if(body3WeightI < PartsValues.roof3Weight * 2)
        {
            weightBlock3.setSize(body3WeightI+=0.8f,30);

        }
        weightBlock3.draw(batch);


    }
    private void drawParameters() {

        // Icons and bars are placed relative to their button each frame, so they follow it while
        // it slides in and flies off. For a button at x 120, the icons sit at x 30 and the bar
        // starts at 30 + 100 + 10 = 140.
        weight.setSize(100,50);
        speed.setSize(100,50);
        // The weight icon sits 50 above the button's top edge and the speed icon 110 above it, so
        // the two rows are 60 apart.
        weight.setPosition(body1.getX()-90, body1.getY()+body1.getHeight()+50);
        speed.setPosition(body1.getX()-90, body1.getY()+body1.getHeight()+110);
        speedBlock1.setPosition(speed.getX()+speed.getWidth()+10,speed.getY());
        weightBlock1.setPosition(weight.getX()+weight.getWidth()+10,weight.getY());
        weight2.setSize(100,50);
        speed2.setSize(100,50);
        weight2.setPosition(body2.getX()-90, body2.getY()+body2.getHeight()+50);
        speed2.setPosition(body2.getX()-90, body2.getY()+body2.getHeight()+110);
        speedBlock2.setPosition(speed2.getX()+speed2.getWidth()+10,speed2.getY());
        weightBlock2.setPosition(weight2.getX()+weight2.getWidth()+10,weight2.getY());

        weight3.setSize(100,50);
        speed3.setSize(100,50);
        weight3.setPosition(body3.getX()-90, body3.getY()+body3.getHeight()+50);
        speed3.setPosition(body3.getX()-90, body3.getY()+body3.getHeight()+110);
        speedBlock3.setPosition(speed3.getX()+speed3.getWidth()+10,speed3.getY());
        weightBlock3.setPosition(weight3.getX()+weight3.getWidth()+10,weight3.getY());


    }

    private void bodyAnimation() {
        if (body1Pressed) {
            // The chosen roof and its tag rise 30 per frame until y 2880. Once the roof passes
            // 1440 the camera also scrolls left.
            if (body1.getY() < (VIRTUAL_HEIGHT * 4)) {
                tag1.setY(tag1.getY() + 30);
                body1.setY(body1.getY() + 30);
            }
            if (body1.getY() > (VIRTUAL_HEIGHT * 2)) {
                // The camera starts at x 640, so 37 frames of 50 reach -1210 and trigger the
                // switch to BuildScreen4.
                stage.getCamera().position.x -= 50;
                if (stage.getCamera().position.x < -1200) {
                    game.setScreen(new BuildScreen4(game, tractor1, hard));
                    dispose = true;
                }

            }
        }
        if (body2Pressed) {
            if (body2.getY() < (VIRTUAL_HEIGHT * 4)) {
                tag2.setY(tag2.getY() + 30);
                body2.setY(body2.getY() + 30);
            }
            if (body2.getY() > (VIRTUAL_HEIGHT * 2)) {
                stage.getCamera().position.x -= 50;
                if (stage.getCamera().position.x < -1200) {
                    game.setScreen(new BuildScreen4(game, tractor1, hard));
                    dispose = true;
                }

            }
        }
        if (body3Pressed) {
            if (body3.getY() < (VIRTUAL_HEIGHT * 4)) {
                tag3.setY(tag3.getY() + 30);
                body3.setY(body3.getY() + 30);
            }
            if (body3.getY() > (VIRTUAL_HEIGHT * 2)) {
                stage.getCamera().position.x -= 50;
                if (stage.getCamera().position.x < -1200) {
                    game.setScreen(new BuildScreen4(game,tractor1,hard));
                    dispose = true;
                }

            }
        }
    }

    private void textAnimation() {
        // Moves down 5 per frame from 1220 and is clamped at 618, so the header settles after 121
        // frames.
        header.setPosition(640-header.getWidth()/2, header.getY()-5);
        if (header.getY()< 618)
            header.setY(618);

    }

    private void buttonAnimation() {
        // Each speed drops by its rate per frame and bottoms out at -1. The first speed reaches 0
        // after 260 frames, the third after 1300.
        animationSpeed -= 0.05f;
        if(animationSpeed<-1)
            animationSpeed = -1;
        animationSpeed2 -= 0.02f;
        if(animationSpeed2<-1)
            animationSpeed2 = -1;
        animationSpeed3 -= 0.01f;
        if(animationSpeed3<-1)
            animationSpeed3 = -1;

        // Button 1 stops at x 120 and its tag at x 20, keeping the tag's 100-unit left offset from
        // resize.
        if(body1.getX()<120) {
            body1.setPosition(body1.getX() + animationSpeed, body1.getY());

        }
        if(tag1.getX()<20) {
            tag1.setPosition(tag1.getX() + animationSpeed, tag1.getY());

        }
        // The second and third buttons also move a constant extra 10 per frame. With a 400-wide
        // tag, button 2 stops at 640 - 200 + 100 = 540.
        if(body2.getX()<640 - tag2.getWidth()/2+100){
            body2.setPosition(body2.getX()+10 + animationSpeed2, body2.getY());

        }
        if(tag2.getX()<640 - tag2.getWidth()/2){
            // The tag is placed from the button's x rather than its own, so it snaps next to the
            // button on the first frame.
            tag2.setPosition(body2.getX() + animationSpeed2, tag2.getY());

        }
        // With a 400-wide tag, button 3 stops at 1280 - 400 - 20 + 100 = 960. Its arrival alone
        // sets animationFinished, because it starts farthest left.
        if(body3.getX()<VIRTUAL_WIDTH-tag3.getWidth()-20+100){
            body3.setPosition(body3.getX()+10 + animationSpeed3, body3.getY());
        }
        else{
            animationFinished = true;}
        if(tag3.getX()<VIRTUAL_WIDTH-tag3.getWidth()-20){
            tag3.setPosition(body3.getX() + animationSpeed3, tag3.getY());

        }
    }

    @Override
    public void resize (int width, int height)
    {
        float aspectRatio = (float)width/(float)height;
        float scale = 1f;
        Vector2 crop = new Vector2(0f, 0f);

        if(aspectRatio > ASPECT_RATIO)
        {
            scale = (float)height/(float)VIRTUAL_HEIGHT;
            crop.x = (width - VIRTUAL_WIDTH*scale)/2f;
        }
        else if(aspectRatio < ASPECT_RATIO)
        {
            scale = (float)width/(float)VIRTUAL_WIDTH;
            crop.y = (height - VIRTUAL_HEIGHT*scale)/2f;
        }
        else
        {
            scale = (float)width/(float)VIRTUAL_WIDTH;
        }

        float w = VIRTUAL_WIDTH * scale;
        float h = VIRTUAL_HEIGHT * scale;
        FreeTypeFontGenerator generator;

        // The default font from the constructor is replaced here by a 40 px font from the TTF. The
        // old font is disposed first, and the generator right after use.
        generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));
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



        style.up = skin.getDrawable("roof1");
        style.down= skin.getDrawable("roof1");

        style2.up = skin.getDrawable("roof2");
        style2.down= skin.getDrawable("roof2");


        style3.up = skin.getDrawable("roof3");
        style3.down= skin.getDrawable("roof3");

        // Each resize rebuilds the buttons, resets positions and speeds, and restarts the
        // slide-in, but the pressed and finished flags keep their values.
        body1 = new Button(style);
        // Buttons start left of the view, 600 px apart, so they arrive one after another, from the
        // starting speed. The tag height read here is the atlas region's, because tag bounds are
        // set on the next line.
        animationSpeed = animationSpeed2 = animationSpeed3 = 13;
        body1.setBounds(-300, 360-tag1.getHeight()/2-150, 200, 120);
        // Each tag is 400x200 and starts 100 left of and 50 below its 200x120 button. The button
        // therefore sits centred horizontally within the tag's area.
        tag1.setBounds(-400, 360-tag1.getHeight()/2-200, 400, 200);

        body2 = new Button(style2);
        body2.setBounds(-900, 360-tag2.getHeight()/2-150, 200, 120);
        tag2.setBounds(-1000, 360-tag2.getHeight()/2-200, 400, 200);

        body3 = new Button(style3);
        body3.setBounds(-1500, 360-tag3.getHeight()/2-150, 200,120);
        tag3.setBounds(-1600, 360-tag3.getHeight()/2-200, 400, 200);

        // Must follow the font regeneration, so the header uses the 40 px font.
        setText();
        // The old stage is disposed before the new one takes the shared viewport. The header and
        // buttons are added fresh each time.
        stage.dispose();
        stage = new Stage(viewport);
        stage.clear();
        stage.addActor(header);

        stage.addActor(body1);
        stage.addActor(body2);
        stage.addActor(body3);


        // Touching a button does the same as hitting its tag in checkButtons, but without the
        // sound or the animationFinished gate.
        body1.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                tractor1.setRoofType(1);
                body1Pressed = true;
                return true;
            }


        });

        body2.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                tractor1.setRoofType(2);
                body2Pressed = true;
                return true;
            }
        });


        body3.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                tractor1.setRoofType(3);
                body3Pressed = true;
                return true;

            }
        });



    }

    @Override
    public void show () {
    }

    @Override
    public void hide () {
        dispose();
    }

    @Override
    public void pause () {
    }

    @Override
    public void resume () {
        // Restarts the whole screen with the same tractor and difficulty. The flag makes this
        // instance's next render free its resources.
        dispose = true;
        game.setScreen(new BuildScreen3(game, tractor1,hard));
    }

    /**
     * Hit-tests a sprite against the current touch in virtual units. It returns false when nothing
     * is touching.
     */
    private boolean isSpriteTouch(Sprite sprite) {
        boolean touching = false;

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float x = input.getX();
        // Screen y grows downward but the camera's grows upward, so it is flipped. For a 1920x1080
        // window, a touch at (960, 270) becomes (640, 540).
        float y = height - input.getY();

        // Convert screen coordinates to virtual 1280x720 coordinates
        x = VIRTUAL_WIDTH * (x / width);
        y = VIRTUAL_HEIGHT * (y / height);

        if (input.isTouch()) {
            touching = true;

            // Comparisons are strict, so a touch exactly on a sprite's edge does not count.
            if (!(x > sprite.getX()
                    && x < (sprite.getX() + sprite.getWidth())
                    && y > sprite.getY()
                    && y < (sprite.getY() + sprite.getHeight()))) {
                touching = false;
            }

        }

        return touching;
    }


    @Override
    public void dispose () {
        // Frees every resource this screen created: batch, skin, atlas, stage and font.
        batch.dispose();
        skin.dispose();
        atlas.dispose();
        stage.dispose();
        font.dispose();
    }
}

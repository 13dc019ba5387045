/*
 * First tractor-building step: three body choices slide in from the left, each with a tag sprite
 * and speed and weight bars growing toward PartsValues ratings. resize creates the font, header,
 * body buttons and a fresh Stage, so render needs it to run first; libGDX Game.setScreen calls
 * resize right after show. Choosing a body by its tag or button sets tractor1's body type, raises
 * that choice, pans the shared camera left, then passes tractor1 to BuildScreen2. hide frees
 * resources, and the dispose flag makes a later render call dispose() instead of drawing.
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

public class BuildScreen1 implements Screen
{
    /**
     * Virtual 1280x720 space shared by the viewport, camera, layout and touch scaling;
     * ASPECT_RATIO is its width over height.
     */
    private static final int VIRTUAL_WIDTH = 1280;
    private static final int VIRTUAL_HEIGHT = 720;
    private static final float ASPECT_RATIO = 16f/9f;

    //game:
    MovingElement tractor1;

    Game game;
    Stage stage;
    SpriteBatch batch;
    OrthographicCamera camera;
    TextureAtlas atlas;
    Skin skin;
    BitmapFont font;
    BitmapFont fontSmall;

    Table table;

    Sprite background;
    Sprite cloud;
    Sprite cloud2;
    Sprite speed;
    Sprite weight;
    Sprite speed2;
    Sprite weight2;
    Sprite speed3;
    Sprite weight3;
    Sprite speedBlock1;
    Sprite weightBlock1;
    Sprite speedBlock2;
    Sprite weightBlock2;
    Sprite speedBlock3;
    Sprite weightBlock3;

    Sprite tag1;
    Sprite tag2;
    Sprite tag3;


    Button body1;
    Button body2;
    Button body3;


    Label header;
    Label step;

    Sprite sun;

    /**
     * Current px lengths of the six rating bars; drawBlocks lengthens them each frame toward twice
     * the PartsValues rating.
     */
    float body1SpeedI = 0;
    float body1WeightI = 0;
    float body2SpeedI = 0;
    float body2WeightI = 0;
    float body3SpeedI = 0;
    float body3WeightI = 0;

    boolean stop = false;

    float alphaText = 0;
    /**
     * Slide speeds for the three bodies, reset to 13 in resize and decayed in buttonAnimation to a
     * floor of -1.
     */
    float animationSpeed = 13;
    float animationSpeed2 = 13;
    float animationSpeed3 = 13;

    /**
     * Set when a body is chosen; bodyAnimation then raises that body and pans the camera.
     */
    boolean body1Pressed = false;
    boolean body2Pressed = false;
    boolean body3Pressed = false;

    /**
     * animationFinished turns true once body3 reaches its resting x, and checkButtons ignores tags
     * until then.
     */
    boolean animationFinished = false;
    boolean clicked =false;

    InputHandler input;
    /**
     * Passed unchanged to BuildScreen2 and to the copy of this screen built on resume.
     */
    int hard = 0;

    boolean dispose = false;


    /**
     * Fits 1280x720 into the window keeping 16:9; resize builds the stage on it.
     */
    private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);


    public BuildScreen1(Game game, int hard)
    {
        dispose = false;
        this.hard = hard;

        this.game = game;

        tractor1 = new MovingElement();

        tractor1.setPosX(100);

        camera = new OrthographicCamera(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
        // setToOrtho below replaces this position, centring the camera at (640, 360) so world
        // (0,0) is the bottom-left corner of the view.
        camera.position.set(VIRTUAL_WIDTH,VIRTUAL_HEIGHT,0);
        camera.setToOrtho(false,VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
        camera.update();

        stage = new Stage();


        batch = new SpriteBatch();

        // Windows at least 900 px wide load the full atlas, narrower ones the small one; the same
        // region names are looked up in either.
        if(Gdx.graphics.getWidth()>=900)
            atlas = new TextureAtlas("data/tractor.txt");
        else
            atlas = new TextureAtlas("data/tractorSmall.txt");

        skin = new Skin();
        skin.addRegions(atlas);


        // Default font, swapped in resize for a 40 px FreeType font before setText builds the
        // header with it.
        font = new BitmapFont();


        background = atlas.createSprite("background");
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


        background.setSize(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);

        batch.setProjectionMatrix(camera.combined);

        input = new InputHandler();
        Gdx.input.setInputProcessor(input);

    }

    public void setText()
    {
        Label.LabelStyle headerStyle = new Label.LabelStyle(font, Color.WHITE);


        header = new Label("Build tractor", headerStyle);
        // Starts above the 720 px view at y 1220; textAnimation drops it 5 px per frame and clamps
        // it at 618, reached after about 120 frames.
        header.setPosition(640-header.getWidth()/2f, 1220);


    }



    @Override
    public void render(float delta)
    {
        if (!dispose) {
            stage.setViewport(viewport);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();

            // Sprites draw back to front in call order, background first and bars last, and
            // stage.draw then puts the header and body buttons above them all.
            background.draw(batch, 1);

            weight.draw(batch);
            speed.draw(batch);

            weight2.draw(batch);
            speed2.draw(batch);

            weight3.draw(batch);
            speed3.draw(batch);

            tag1.draw(batch, 0.8f);
            tag2.draw(batch, 0.8f);
            tag3.draw(batch, 0.8f);


            drawBlocks(batch);

            batch.end();

            stage.draw();

            buttonAnimation();
            textAnimation();
            bodyAnimation();

            drawParameters();
            checkButtons();



            // Back returns to StartScreen; setScreen calls hide on this screen, which disposes its
            // resources.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                game.setScreen(new StartScreen(game));

                dispose = true;
            }

            // From here the stage shares camera with the batch, so the x pan in bodyAnimation
            // moves sprites and buttons together; the batch matrix is refreshed after
            // camera.update.
            stage.getViewport().setCamera(camera);
            stage.act(delta);
            camera.update();
            batch.setProjectionMatrix(camera.combined);
        }
        else
        {
            dispose();
        }

    }

    private void drawBlocks(SpriteBatch b)
    {

        // Each bar grows 1 px (speed) or 0.8 px (weight) per frame until it reaches twice its
        // rating, then keeps that size; body2Speed 30 takes 60 frames to reach 60 px, body1Weight
        // 60 about 150 frames to reach 120 px.
        if(body1SpeedI<PartsValues.body1Speed*2)
            speedBlock1.setSize(body1SpeedI+=1, 30);

        speedBlock1.draw(b);

        if(body1WeightI<PartsValues.body1Weight*2)
            weightBlock1.setSize(body1WeightI+=0.8f, 30);

        weightBlock1.draw(b);





        if(body2SpeedI<PartsValues.body2Speed*2)
                speedBlock2.setSize(body2SpeedI+=1, 30);

        speedBlock2.draw(b);

        if(body2WeightI<PartsValues.body2Weight*2)
           weightBlock2.setSize(body2WeightI+=0.8f, 30);

            weightBlock2.draw(b);



        if(body3SpeedI<PartsValues.body3Speed*2)
                speedBlock3.setSize(body3SpeedI+=1, 30);

            speedBlock3.draw(b);

        if(body3WeightI<PartsValues.body3Weight*2)
           weightBlock3.setSize(body3WeightI+=0.8f, 30);

            weightBlock3.draw(b);


    }

    private void drawParameters()
    {


           // Gauges are 100x50, placed 40 px left of their body button, with weight 50 px and
           // speed 110 px above the button's top edge, so they follow the button one frame behind.
           weight.setSize(100,50);
            speed.setSize(100, 50);

            weight.setPosition(body1.getX() - 40, body1.getY() + body1.getHeight() + 50);
            speed.setPosition(body1.getX() - 40, body1.getY() + body1.getHeight() + 110);

        // Bars start 10 px right of their gauge at the same y, so they lengthen rightwards from
        // there.
        speedBlock1.setPosition(speed.getX()+speed.getWidth()+10, speed.getY());
        weightBlock1.setPosition(weight.getX()+weight.getWidth()+10, weight.getY());



        weight2.setSize(100,50);
        speed2.setSize(100, 50);

        weight2.setPosition(body2.getX() - 40, body2.getY() + body2.getHeight() + 50);
        speed2.setPosition(body2.getX() - 40, body2.getY() + body2.getHeight() + 110);

        speedBlock2.setPosition(speed2.getX()+speed2.getWidth()+10, speed2.getY());
        weightBlock2.setPosition(weight2.getX()+weight2.getWidth()+10, weight2.getY());


        weight3.setSize(100,50);
        speed3.setSize(100, 50);

        weight3.setPosition(body3.getX() - 40, body3.getY() + body3.getHeight() + 50);
        speed3.setPosition(body3.getX() - 40, body3.getY() + body3.getHeight() + 110);

        speedBlock3.setPosition(speed3.getX()+speed3.getWidth()+10, speed3.getY());
        weightBlock3.setPosition(weight3.getX()+weight3.getWidth()+10, weight3.getY());




    }



    /**
     * Tags respond only after the slide-in ends, and only the first tag touched counts. clicked
     * lets the sound play once, even while a touch is held.
     */
    private void checkButtons()
    {
        if(animationFinished && !clicked) {
            if (isSpriteTouch(tag1)) {
                // Same selection as the button listeners in resize: record the body type and set
                // the flag bodyAnimation acts on.
                tractor1.setBodyType(1);
                body1Pressed = true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked = true;
                }
            }
            if (isSpriteTouch(tag2)) {
                tractor1.setBodyType(2);
                body2Pressed = true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked = true;
                }
            }
            if (isSpriteTouch(tag3)) {
                tractor1.setBodyType(3);
                body3Pressed = true;
                if(!clicked) {
                    GameAudio.plop();
                    clicked = true;
                }
            }
        }
    }

    private void bodyAnimation()
    {

        if(body1Pressed)
        {
            // The chosen body and its tag rise 30 px per frame until the body passes y 2880
            // (6*480); once above 1440 (3*480) the camera also pans 50 px left per frame.
            if(body1.getY() <6*480)
            {
                tag1.setY(tag1.getY()+30f);
                body1.setY(body1.getY()+30f);
            }

            if(body1.getY() >3*480)
            {
                stage.getCamera().position.x-=50;

                // From the starting camera x of 640 this takes 37 pans, since 640 - 50*37 = -1210
                // is the first value below -1200.
                if(stage.getCamera().position.x<-1200)
                {
                    // Hands tractor1, now carrying its body type, and hard to the next build step;
                    // the flag makes any later render of this screen dispose it.
                    game.setScreen(new BuildScreen2(game, tractor1, hard));
                    dispose = true;
                }
            }

        }

        if(body2Pressed)
        {
            if(body2.getY() <6*480)
            {
                tag2.setY(tag2.getY()+30f);
                body2.setY(body2.getY()+30f);
            }

            if(body2.getY() >3*480)
            {
                stage.getCamera().position.x-=50;

                if(stage.getCamera().position.x<-1200)
                {
                    game.setScreen(new BuildScreen2(game, tractor1, hard));
                    dispose = true;
                }
            }
        }

        if(body3Pressed)
        {
            if(body3.getY() <6*480)
            {
                tag3.setY(tag3.getY()+30f);
                body3.setY(body3.getY()+30f);
            }

            if(body3.getY() >3*480)
            {
                stage.getCamera().position.x-=50;

                if(stage.getCamera().position.x<-1200)
                {
                    game.setScreen(new BuildScreen2(game, tractor1, hard));
                    dispose = true;
                }
            }
        }




    }



    private void textAnimation()
    {
        header.setPosition(640-header.getWidth()/2f, header.getY()-5);

        if(header.getY()<618)
            header.setY(618);
    }

    private void buttonAnimation()
    {

        // Speeds fall 0.05, 0.02 and 0.01 per frame from 13, hitting the -1 floor after about 280,
        // 700 and 1400 frames, so body1 slows first.
        animationSpeed-=0.05f;
        if(animationSpeed<-1)
            animationSpeed =-1;

        animationSpeed2-=0.02f;
        if(animationSpeed2<-1)
            animationSpeed2 =-1;

        animationSpeed3-=0.01f;
        if(animationSpeed3<-1)
            animationSpeed3 =-1;




        // body1 and tag1 move by the speed alone and stop once x reaches 60 (1920/32) and 20
        // (640/32).
        if(body1.getX()<1920/32)
        {
            body1.setPosition(body1.getX()+animationSpeed , body1.getY());
        }

        if(tag1.getX()<640/32)
        {
            tag1.setPosition(tag1.getX()+animationSpeed , tag1.getY());
        }

        // body2 moves 10 + speed per frame until x reaches 640 - 200 + 40 = 480 with the 400 px
        // tag; tag2 is snapped to body2's x plus speed, so it trails the body and stops once past
        // 440.
        if(body2.getX() <(640-tag2.getWidth()/2f)+VIRTUAL_WIDTH/32)
        {
            body2.setPosition(body2.getX()+10+animationSpeed2, body2.getY());
        }



        if(tag2.getX() <(640-tag2.getWidth()/2f))
        {
            tag2.setPosition(body2.getX()+animationSpeed2, tag2.getY());
        }





        // body3 stops at x 1280 - 400 - 20 + 40 = 900, and tag3 likewise at 860; only this branch
        // sets animationFinished, so tag touches wait for the last body.
        if(body3.getX() < ((VIRTUAL_WIDTH-tag3.getWidth()-20))+VIRTUAL_WIDTH/32)
        {
            body3.setPosition(body3.getX()+10+animationSpeed3, body3.getY());
        }
        else
        {
            animationFinished = true;
        }


        if(tag3.getX() < ((VIRTUAL_WIDTH-tag3.getWidth()-20)))
        {
            tag3.setPosition(body3.getX()+animationSpeed3 , tag3.getY());
        }



    }



    @Override
    public void resize(int width, int height)
    {

        // Example: 2400x1080 is wider than 16:9, so scale = 1080/720 = 1.5 and crop.x = (2400 -
        // 1920)/2 = 240; an exact 16:9 window sets scale only.
        float scale = 1f;
        Vector2 crop = new Vector2(0f, 0f);

        float aspectRatio = (float) width / (float) height;


        if (aspectRatio > ASPECT_RATIO) {
            scale = (float) height / (float) VIRTUAL_HEIGHT;
            crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
        } else if (aspectRatio < ASPECT_RATIO) {
            scale = (float) width / (float) VIRTUAL_WIDTH;
            crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
        } else {
            scale = (float) width / (float) VIRTUAL_WIDTH;
        }
        float w = VIRTUAL_WIDTH * scale;
        float h = VIRTUAL_HEIGHT * scale;


        // A new 40 px font is made on each resize from data/foo.ttf; the old font is disposed
        // first and the generator right after, as only the font is kept.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = 40;
        font.dispose();
        font = generator.generateFont(fontParameter);
        generator.dispose();

        table = new Table();

        table.setPosition(640-table.getWidth(), 160);

        Button.ButtonStyle style = new Button.ButtonStyle();
        Button.ButtonStyle style2 = new Button.ButtonStyle();
        Button.ButtonStyle style3 = new Button.ButtonStyle();

        style.up = skin.getDrawable("body1");
        style.down = skin.getDrawable("body1");

        style2.up = skin.getDrawable("body2");
        style2.down = skin.getDrawable("body2");

        style3.up = skin.getDrawable("body3");
        style3.down = skin.getDrawable("body3");

        body1 = new Button(style);
        // Starting x values of -400, -1000 and -1600 keep the three bodies off screen and 600 px
        // apart, so they arrive one after another, from the starting speed. 480*3/4 is integer
        // math and gives 360.
        animationSpeed = animationSpeed2 = animationSpeed3 = 13;
        // Every resize restarts the slide-in. The tag height read here is the atlas region height
        // on the first resize but the 200 set just below on later ones.
        body1.setBounds(- 400, 480*3/4-tag1.getHeight()/2f-100, 300, 120);
        tag1.setBounds(- 400, 480*3/4-tag1.getHeight()/2f-150, 400, 200);

        body2 = new Button(style2);
        body2.setBounds(- 1000, 480*3/4-tag2.getHeight()/2f-100, 300, 120);
        tag2.setBounds(- 1000, 480*3/4-tag2.getHeight()/2f-150, 400, 200);

        body3 = new Button(style3);
        body3.setBounds(- 1600, 480*3/4-tag3.getHeight()/2f-100, 300, 120);
        tag3.setBounds(- 1600, 480*3/4-tag3.getHeight()/2f-150, 400, 200);




        // setText must follow the font swap so the header gets the new font; the old stage is then
        // disposed and a new one on viewport takes the header and buttons.
        setText();
        stage.dispose();
        stage = new Stage(viewport);
        stage.clear();
        stage.addActor(header);
        stage.addActor(body1);
        stage.addActor(body2);
        stage.addActor(body3);




        // Button touches make the same choice as tag touches in checkButtons but skip the
        // animationFinished wait and the sound.
        body1.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                tractor1.setBodyType(1);
                body1Pressed = true;

                return true;
            }
        });


        body2.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                tractor1.setBodyType(2);
                body2Pressed = true;

                return true;
            }
        });


        body3.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                tractor1.setBodyType(3);
                body3Pressed = true;
                return true;
            }
        });



    }


    @Override
    public void show() {

    }

    @Override
    public void hide()
    {
        dispose();
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {
        // Rebuilds the screen from scratch with the same hard value rather than restoring its
        // state; setScreen hides, and so disposes, this instance.
        game.setScreen(new BuildScreen1(game, hard));
        dispose = true;
    }



    private boolean isSpriteTouch(Sprite s)
    {
        float MinX = s.getX();
        float MaxX = s.getX()+s.getWidth();

        float MinY = s.getY();
        float MaxY = s.getY() + s.getHeight();
        boolean pressed = true;

        //get touch coords
        int screenW = Gdx.graphics.getWidth();
        int screenH = Gdx.graphics.getHeight();


        float touchX = input.getX();
        float touchY = screenH-(input.getY());

        if(!input.isTouch())
        {
            pressed = false;
        }

        //scale screen coords to the virtual resolution
        touchX = (touchX / screenW) * VIRTUAL_WIDTH;
        touchY = (touchY / screenH) * VIRTUAL_HEIGHT;

        // Strict comparisons exclude the edges, and with no touch the result is false whatever the
        // coordinates.
        if(touchX>MinX && touchX<MaxX && touchY>(MinY) && touchY<(MaxY) && pressed)

            return true;
        else
            return false;
    }


    @Override
    public void dispose()
    {
        batch.dispose();
        skin.dispose();
        atlas.dispose();
        stage.dispose();
        font.dispose();
    }
}

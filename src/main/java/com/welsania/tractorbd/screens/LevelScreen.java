/*
 * A libGDX level-selection screen that slides four level buttons in from the right over a
 * scrolling farm background and starts the level the player taps. The constructor loads the
 * texture atlas, sets up the camera and enables one button according to lastLevel. resize builds
 * the stage, table, buttons and touch listeners, so render depends on it having run first;
 * Game.setScreen calls resize after show. Each render frame draws the background and stage, then
 * buttonAnimation moves the buttons and checks tap flags. Screen switches set the dispose flag,
 * and the next render call releases resources instead of drawing.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.welsania.tractorbd.ActionResolver;
import com.welsania.tractorbd.Listener;
import com.welsania.tractorbd.ListenerManager;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;

/**
 * Touch listeners created in resize only set boolean flags; render and buttonAnimation read those
 * flags each frame and do the actual movement and screen change.
 */
public class LevelScreen implements Screen {

    /**
     * The height, in pixels, of our virtual screen.
     */
    private static final int VIRTUAL_HEIGHT = 720;

    /**
     * The width, in pixels, of our virtual screen.
     */
    private static final int VIRTUAL_WIDTH = 1280;

    /**
     * The aspect ratio for our virtual screen, that is, the ratio between its
     * width and its height.
     */
    private static final float ASPECT_RATIO = (float) VIRTUAL_WIDTH
            / (float) VIRTUAL_HEIGHT;


    /**
     * A manager responsible for notifying all observers/listeners of
     * state changes.
     */
    public static ListenerManager listenerManager;
    ActionResolver ar;
    Table container;
    Button exit;
    Label label;
    ScrollPane pane;
    Stage stage;
    Table table;
    TextButton tb1;
    TextButton tb2;
    TextButton tb3;
    TextButton tb4;
    TextButton tb5;
    TextButton tb6;
    /**
     * Tap flags: a listener sets one of these once the slide has stopped, and buttonAnimation then
     * lifts that button every frame until it leaves the screen.
     */
    boolean button1 = false;
    boolean button2 = false;
    boolean button3 = false;
    boolean button4 = false;
    boolean button5 = false;
    boolean button6 = false;
    /**
     * Only the flag matching lastLevel is set, in the constructor, so at most one level button
     * responds; a lastLevel outside 0 to 4 leaves all of them disabled.
     */
    boolean button1Enabled = false;
    boolean button2Enabled = false;
    boolean button3Enabled = false;
    boolean button4Enabled = false;
    boolean button5Enabled = false;
    boolean button6Enabled = false;
    boolean buttonBack = false;
    /**
     * Pixels the buttons move left per frame; it grows while sliding and shrinks toward zero once
     * stopAnimation is set.
     */
    float animationSpeed = 6;
    boolean stopAnimation = false;
    float animationSpeed2 = 0;
    float animationSpeed3 = 0;
    SpriteBatch batch = new SpriteBatch();
    int lastLevel = 0;
    /**
     * Pixels the background has scrolled so far, capped near 500 by the check in render.
     */
    int bsize = 0;
    /**
     * A value of 9 switches the buttons to the "b" drawables; it is also passed on to GameScreen
     * and to any rebuilt LevelScreen.
     */
    int hard = 0;
    /**
     * Set when leaving this screen; the next render call then disposes instead of drawing.
     */
    boolean dispose = false;
    private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
    Game game;
    TextureAtlas atlas;
    Sprite background;
    Skin skin;
    MovingElement tractor;
    Array<Object> plantPositions;
    OrthographicCamera camera;

    /**
     * The tractor, plantPositions, lastLevel and hard values are only stored here and handed on
     * unchanged to GameScreen or a new LevelScreen.
     */
    public LevelScreen(Game game, MovingElement tractor, Array<Object> plantPositions, int lastLevel, int hard) {

        // The static manager is replaced by each new instance, so listeners added to an earlier
        // LevelScreen are dropped.
        listenerManager = new ListenerManager();
        dispose = false;
        this.hard = hard;

        this.game = game;

        // The static loaded flag makes music start only with the first LevelScreen, even though
        // resume builds new instances.
        if (!GameAudio.loaded) {
            new GameAudio();
            GameAudio.loaded = true;
            GameAudio.playMusic();
        }
        // The atlas is chosen by the real window width, not the 1280-wide virtual size; widths of
        // 900 or more get the full-size atlas.
        if (Gdx.graphics.getWidth() >= 900) {
            atlas = new TextureAtlas("data/levelAtlas.txt");
        } else {
            atlas = new TextureAtlas("data/levelAtlasSmall.txt");
        }
        background = atlas.createSprite("farmbackground");

        skin = new Skin();
        skin.addRegions(atlas);

        this.tractor = tractor;
        this.plantPositions = plantPositions;

        this.lastLevel = lastLevel;

        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
        // setToOrtho re-centres the camera at 640, 360 with y pointing up, so the position set on
        // the line above does not carry over.
        camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // The sprite is 500 pixels wider than the virtual screen, which is the distance render
        // scrolls it left.
        background.setBounds(0, -300, 1780, 1020);



        switch (lastLevel) {
            case (0):
                button1Enabled = true;
                break;
            case (1):
                button2Enabled = true;
                break;
            case (2):
                button3Enabled = true;
                break;
            case (3):
                button4Enabled = true;
                break;
            case (4):
                button5Enabled = true;
                break;
        }

        // An interstitial is requested on about 80% of entries, through the static resolver held
        // by SplashScreen.
        if (Math.random() < 0.8f) {
            SplashScreen.ar.showOrLoadInterstital();
        }

    }

    public void addListener(Listener listener) {
        listenerManager.add(listener);
    }

    public void setText() {

    }

    @Override
    public void render(float delta) {
        if (!dispose) {
            stage.setViewport(viewport);
            // bsize runs 0, 3, …, 498 and then 501, so the background scrolls 501 pixels over 167
            // frames and then stays put.
            if (bsize < 500) {
                background.setX(background.getX() - 3);
                bsize += 3;
            }
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.begin();
            background.draw(batch);
            batch.end();

            // The camera and projection are refreshed after drawing, so this frame's batch uses
            // the matrix from the previous frame.
            stage.draw();
            stage.getViewport().setCamera(camera);
            stage.act(delta);
            camera.update();
            batch.setProjectionMatrix(camera.combined);

            // Speed rises by 0.2 per frame while sliding; after the stop it falls by 2 per frame.
            // From 5 it goes 3, 1, -1 and then 0, so for one frame the buttons move right.
            if (!stopAnimation)
                animationSpeed += 0.2f;
            else {
                if (animationSpeed > 0)
                    animationSpeed -= 2;
                else
                    animationSpeed = 0;
            }
            buttonAnimation();

            // The Android back key returns to StartScreen and marks this screen for disposal.
            if (Gdx.input.isKeyPressed(Keys.BACK)) {
                game.setScreen(new StartScreen(game));
                dispose = true;
            }

        } else
            dispose();
    }

    /**
     * Called every render frame; only tb1 to tb4 move, and their positions are relative to the
     * table.
     */
    private void buttonAnimation() {

        // Slide the level buttons left until the current level's button reaches its stop position
        tb1.setPosition(tb1.getX() - animationSpeed, tb1.getY());
        tb2.setPosition(tb2.getX() - animationSpeed, tb2.getY());
        tb3.setPosition(tb3.getX() - animationSpeed, tb3.getY());
        tb4.setPosition(tb4.getX() - animationSpeed, tb4.getY());

        // The slide stops once the target button's left edge, in stage coordinates (table x plus
        // button x), passes 426; the other buttons are greyed out. Cases 3 and 4 both track tb4.
        switch (lastLevel) {
            case (0):
                if (table.getX() + tb1.getX() < 426)
                    stopAnimation = true;
                tb2.setColor(Color.DARK_GRAY);
                tb3.setColor(Color.DARK_GRAY);
                tb4.setColor(Color.DARK_GRAY);

                break;
            case (1):
                if (table.getX() + tb2.getX() < 426)
                    stopAnimation = true;
                tb1.setColor(Color.DARK_GRAY);
                tb3.setColor(Color.DARK_GRAY);
                tb4.setColor(Color.DARK_GRAY);

                break;
            case (2):
                if (table.getX() + tb3.getX() < 426)
                    stopAnimation = true;
                tb1.setColor(Color.DARK_GRAY);
                tb2.setColor(Color.DARK_GRAY);
                tb4.setColor(Color.DARK_GRAY);
                break;
            case (3):
                if (table.getX() + tb4.getX() < 426)
                    stopAnimation = true;
                tb1.setColor(Color.DARK_GRAY);
                tb2.setColor(Color.DARK_GRAY);
                tb3.setColor(Color.DARK_GRAY);
                break;
            case (4):
                if (table.getX() + tb4.getX() < 426)
                    stopAnimation = true;
                tb1.setColor(Color.DARK_GRAY);
                tb2.setColor(Color.DARK_GRAY);
                tb3.setColor(Color.DARK_GRAY);

                break;
        }


        // A tapped button rises 20 pixels per frame; once its y exceeds 820 the chosen level's
        // GameScreen starts with the stored tractor and plant data.
        if (button1) {
            tb1.setY(tb1.getY() + 20);
            if (tb1.getY() > (820)) {
                game.setScreen(new GameScreen(game, 1, hard, tractor, plantPositions));
                dispose = true;
            }

        }

        if (button2) {
            tb2.setY(tb2.getY() + 20);
            if (tb2.getY() > (820)) {
                game.setScreen(new GameScreen(game, 2, hard, tractor, plantPositions));
                dispose = true;
            }
        }

        if (button3) {
            tb3.setY(tb3.getY() + 20);
            if (tb3.getY() > (820)) {
                game.setScreen(new GameScreen(game, 3, hard, tractor, plantPositions));
                dispose = true;
            }
        }
        if (button4) {
            tb4.setY(tb4.getY() + 20);
            if (tb4.getY() > (820)) {
                game.setScreen(new GameScreen(game, 4, hard, tractor, plantPositions));
                dispose = true;
            }
        }
        if (button5) {
            tb3.setY(tb1.getY() + 20);
        }

    }

    @Override
    public void resize(int width, int height) {

        float ratio = (float) width / height;
        Vector2 size = new Vector2(0, 0);
        float scale;
        if (ratio > ASPECT_RATIO) {
            scale = (float) height / (float) VIRTUAL_HEIGHT;
            size.x = (width - (VIRTUAL_WIDTH * scale)) / 2;
        } else if (ratio < ASPECT_RATIO) {
            scale = (float) width / (float) VIRTUAL_WIDTH;
            size.y = (height - (VIRTUAL_HEIGHT * scale)) / 2;
        } else {
            scale = (float) width / (float) VIRTUAL_WIDTH;
        }
        float w = VIRTUAL_WIDTH * scale;
        float h = VIRTUAL_HEIGHT * scale;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));

        // Each resize rebuilds the table and all buttons, so they restart at x 2480 and slide in
        // again from the starting speed.
        animationSpeed = 6;
        stopAnimation = false;
        table = new Table();
        // x 2480 is well past the 1280-wide virtual screen, so the table starts fully off the
        // right edge.
        table.setPosition(2480, 360);


        // for Level Start

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        TextButton.TextButtonStyle textButtonStyle2 = new TextButton.TextButtonStyle();
        TextButton.TextButtonStyle textButtonStyle3 = new TextButton.TextButtonStyle();
        TextButton.TextButtonStyle textButtonStyle4 = new TextButton.TextButtonStyle();

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = skin.getDrawable("exit");
        buttonStyle.down = skin.getDrawable("exit");
        // Only hard equal to 9 selects the "b" drawables; every other value uses the plain level
        // images.
        if(hard != 9) {
            textButtonStyle.up = skin.getDrawable("level1");
            textButtonStyle.down = skin.getDrawable("level1");

            textButtonStyle2.up = skin.getDrawable("level2");
            textButtonStyle2.down = skin.getDrawable("level2");

            textButtonStyle3.up = skin.getDrawable("level3");
            textButtonStyle3.down = skin.getDrawable("level3");

            textButtonStyle4.up = skin.getDrawable("level4");
            textButtonStyle4.down = skin.getDrawable("level4");
        }
        else {
            textButtonStyle.up = skin.getDrawable("level1b");
            textButtonStyle.down = skin.getDrawable("level1b");

            textButtonStyle2.up = skin.getDrawable("level2b");
            textButtonStyle2.down = skin.getDrawable("level2b");

            textButtonStyle3.up = skin.getDrawable("level3b");
            textButtonStyle3.down = skin.getDrawable("level3b");

            textButtonStyle4.up = skin.getDrawable("level4b");
            textButtonStyle4.down = skin.getDrawable("level4b");

        }
        // Each style gets its own font, which dispose later reaches through the button styles.
        textButtonStyle.font = new BitmapFont();
        textButtonStyle2.font = new BitmapFont();
        textButtonStyle3.font = new BitmapFont();
        textButtonStyle4.font = new BitmapFont();

        // for Levelbuttons

        tb1 = new TextButton("", textButtonStyle);
        // Every cell is 400 by 400, and the empty table.add() calls insert blank cells that space
        // the buttons apart.
        table.row().height(400).align(Align.center).width(400).align(Align.center);
        table.add(tb1);
        // Level choice 1
        table.add();

        exit = new Button(buttonStyle);
        // The exit button is placed directly on the stage, not in the table, so it stays fixed at
        // the top right while the level buttons slide.
        exit.setBounds(1080, 620, 80, 50);
        tb2 = new TextButton("", textButtonStyle2);
        table.add(tb2);
        // Level choice 2
        table.add();
        tb3 = new TextButton("", textButtonStyle3);
        table.add(tb3);
        // Level choice 3
        table.add();
        tb4 = new TextButton("", textButtonStyle4);
        table.add(tb4);
        // Level choice 4
        table.add();

        setText();

        // The stage is created once and kept across resizes; clear removes the actors from the
        // previous resize before the new ones are added.
        if (stage == null)
            stage = new Stage(viewport);
        stage.clear();

        Gdx.input.setInputProcessor(stage);

        stage.addActor(table);
        stage.addActor(exit);

        // The sound plays on every touch, but the level starts only if the slide has stopped and
        // this button is the enabled one; returning true claims the touch.
        tb1.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                GameAudio.plop();

                if (stopAnimation && button1Enabled)
                    button1 = true;

                return true;
            }

        });

        tb2.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                GameAudio.plop();


                if (stopAnimation && button2Enabled)
                    button2 = true;

                return true;
            }

        });

        tb3.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                GameAudio.plop();


                if (stopAnimation && button3Enabled)
                    button3 = true;

                return true;
            }

        });

        tb4.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                GameAudio.plop();


                if (stopAnimation && button4Enabled)
                    button4 = true;
                return true;
            }

        });

        // The exit button leaves at once, with no check on the slide or the enabled flags.
        exit.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.setScreen(new StartScreen(game));
                dispose = true;
                return true;
            }

        });
        generator.dispose();

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        dispose = true;
        game.setScreen(new LevelScreen(game, tractor, plantPositions, lastLevel, hard));
    }

    @Override
    public void dispose() {
        batch.dispose();
        tb1.getStyle().font.dispose();
        tb2.getStyle().font.dispose();
        tb3.getStyle().font.dispose();
        tb4.getStyle().font.dispose();

        skin.dispose();
        atlas.dispose();
        stage.dispose();
    }

}

/*
 * Shows the wheel-choice step of building a tractor: three tyre buttons slide in from the left
 * with speed and weight bars above them, and picking one stores the wheel type on the tractor and
 * scrolls away to BuildScreen3. The constructor loads the atlas and sprites, but the buttons,
 * header, font and stage are made in resize, so render depends on resize having run first, as
 * libGDX's Game.setScreen does. Each render draws the batch sprites and the stage, then advances
 * the animations, repositions the stat sprites and checks tag touches. The dispose flag is set
 * whenever another screen is chosen, and it makes a later render free resources instead of
 * drawing.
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.model.PartsValues;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.InputHandler;

public class BuildScreen2 implements Screen{

	/**
	 * Fixed design resolution; all positions, the touch mapping in isSpriteTouch and the
	 * FitViewport use this 1280x720 space.
	 */
	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	private static final float ASPECT_RATIO = (float)VIRTUAL_WIDTH/(float)VIRTUAL_HEIGHT;

	
	/**
	 * Shared by each Stage that resize creates; render sets it on the stage every frame and swaps
	 * its camera for the screen camera.
	 */
	private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
	
	Game game;
	
	MovingElement tractor1;
	
	Stage stage;
	SpriteBatch batch;
	TextureAtlas atlas;
	Skin skin;
	BitmapFont font;
	BitmapFont fontSmall;
	
	Sprite background;
	Sprite wall;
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
	
	Label header;
	Label step;
	OrthographicCamera camera;
	
	Table table;
	
	Button body1;
	Button body2;
	Button body3;
	
	/**
	 * Current widths of the six stat bars, grown a step per frame in drawBlocks until each reaches
	 * twice its tyre value.
	 */
	float body1SpeedI = 0;
	float body1WeightI = 0;
	
	float body2SpeedI = 0;
	float body2WeightI = 0;
	
	float body3SpeedI = 0;
	float body3WeightI = 0;

	boolean stop = false;
	
	Sprite sun;
	float alphaText = 0;
	/**
	 * Per-frame horizontal offsets for the three buttons; buttonAnimation lowers each at its own
	 * rate down to a floor of -1, and resize resets them to 13.
	 */
	float animationSpeed = 13;
	float animationSpeed2 = 13;
	float animationSpeed3 = 13;
	/**
	 * Set by a button listener or a tag touch; once true, bodyAnimation lifts that button and tag
	 * and scrolls the camera away.
	 */
	boolean body1Pressed = false;
	boolean body2Pressed = false;
	boolean body3Pressed = false;
	/**
	 * Becomes true when body3 reaches its rest position, and only then are tag touches accepted.
	 */
	boolean animationFinished = false;
	boolean clicked = false;
	
	/**
	 * When true, the next render frees resources instead of drawing.
	 */
	boolean dispose = false;
	
	int hard = 0;
	
	Sprite body;
	protected InputHandler input;
	
	
	public BuildScreen2(Game game, MovingElement tractor, int hard){
		dispose = false;
		this.hard = hard;
		this.game = game;
		this.tractor1 = tractor;
		tractor1.setPosX(100);
		
		stage = new Stage();
		batch = new SpriteBatch();
		// Screens narrower than 900 pixels load the smaller atlas; both atlases need the same
		// region names used below.
		if (Gdx.graphics.getWidth()>=900){
			atlas = new TextureAtlas("data/tractor.txt");
		} else {
			atlas = new TextureAtlas("data/tractorSmall.txt");
		}
		skin = new Skin();
		skin.addRegions(atlas);
		
		
		// The tractor's body type is expected to be 1, 2 or 3; body.setSize below needs one of
		// these cases to have set body.
		switch (tractor1.getBodyType()){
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
		// setToOrtho re-centres the camera at (640, 360) and replaces the position set just
		// before; bodyAnimation's -1200 threshold is measured from that x of 640.
		camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		
		body.setSize(300, 100); 
		// Centres the 300-wide body at x 490; the 500-wide wall behind it is centred at x 390,
		// both near the top of the 720-high view.
		body.setPosition(640-body.getWidth()/2, 510);
		
		wall.setSize(500, 250);
		wall.setPosition(640-wall.getWidth()/2, 470);
		
		
		
		input = new InputHandler();
		// isSpriteTouch polls this handler's last position and touch state.
		Gdx.input.setInputProcessor(input);
	}
	
	public void setText(){	
		Label.LabelStyle headerStyle = new Label.LabelStyle(font, Color.WHITE);
		
		header = new Label("Build tractor", headerStyle);
		// Starts at y 1220, above the 720-high view, so textAnimation can slide it down into
		// place.
		header.setPosition(640-header.getWidth()/2, 1220);
		
	}
	
	@Override
	public void render(float delta) {
		if (!dispose){
			stage.setViewport(viewport);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.begin();
	
			// Batch sprites are drawn first, so the stage's header and buttons appear over them;
			// the wall is drawn at 60% opacity and the tags at 80%.
			background.draw(batch, 1);
			wall.draw(batch, 0.6f);
			body.draw(batch);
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
			// The stage viewport is pointed at the same camera as the batch, so when bodyAnimation
			// shifts the stage camera, the batch sprites scroll with it once camera.update and the
			// projection below run.
			stage.getViewport().setCamera(camera);	
			stage.act(delta);	
			
			// The updates below change positions after this frame was drawn, so their effect
			// appears on the next frame.
			buttonAnimation();
			textAnimation();
			bodyAnimation();
			drawParameters();
			
			
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			
			checkButtons();
			
			// The Android back key returns to StartScreen.
			if (Gdx.input.isKeyPressed(Keys.BACK)){
				game.setScreen(new StartScreen(game));
				dispose = true;
			}
		} else {
			dispose();
		}
	}
	
	private void checkButtons() {
		// The tags are batch sprites, not stage actors, so they are hit-tested by hand. This only
		// starts once body3 has reached its stop, and only the first tag touched counts. clicked
		// lets the sound play at most once per screen.
		if (animationFinished && !clicked){
			if (isSpriteTouch(tag1)){
				tractor1.setWheelType(1);
				body1Pressed = true;
				if (!clicked){
					GameAudio.plop();
					clicked = true;
				}
			}
			if (isSpriteTouch(tag2)){
				tractor1.setWheelType(2);
				body2Pressed = true;
				if (!clicked){
					GameAudio.plop();
					clicked = true;
				}
			}
			if (isSpriteTouch(tag3)){
				tractor1.setWheelType(3);
				body3Pressed = true;
				if (!clicked){
					GameAudio.plop();
					clicked = true;
				}
			}
		}
		
	}

	private void drawBlocks(SpriteBatch batch) {
		// Each bar grows one step per frame while it is below twice its tyre value; speed bars
		// grow by 1 and weight bars by 0.8. For example, a tyre speed of 50 gives a 100-wide bar
		// after 100 frames. The check comes before each step, so a bar can overshoot its target by
		// less than one step.
		if (body1SpeedI < (PartsValues.tyre1Speed*2)){
			body1SpeedI+=1;
			speedBlock1.setSize(body1SpeedI, 30);
		}
		speedBlock1.draw(batch);
		if (body1WeightI < (PartsValues.tyre1Weight*2)){
			body1WeightI+=0.8f;
			weightBlock1.setSize(body1WeightI, 30);
		}
		weightBlock1.draw(batch);
		
		if (body2SpeedI < (PartsValues.tyre2Speed*2)){
			body2SpeedI+=1;
			speedBlock2.setSize(body2SpeedI, 30);
		}
		speedBlock2.draw(batch);
		if (body2WeightI < (PartsValues.tyre2Weight*2)){
			body2WeightI+=0.8f;
			weightBlock2.setSize(body2WeightI, 30);
		}
		weightBlock2.draw(batch);
		
		if (body3SpeedI < (PartsValues.tyre3Speed*2)){
			body3SpeedI+=1;
			speedBlock3.setSize(body3SpeedI, 30);
		}
		speedBlock3.draw(batch);
		if (body3WeightI < (PartsValues.tyre3Weight*2)){
			body3WeightI+=0.8f;
			weightBlock3.setSize(body3WeightI, 30);
		}
		weightBlock3.draw(batch);
	}

	private void drawParameters(){
		// Places each weight icon 50 and each speed icon 110 above its button's top edge, with its
		// bar 10 units to the icon's right; the button positions are read every frame, so the
		// stats follow the buttons as they slide in and rise.
		weight.setSize(100, 50);
		speed.setSize(100, 50);
		weight.setPosition(body1.getX()-20, body1.getY()+body1.getHeight()+50);
		speed.setPosition(body1.getX()-20, body1.getY()+body1.getHeight()+110);
		speedBlock1.setPosition(speed.getX()+speed.getWidth()+10, speed.getY());
		weightBlock1.setPosition(weight.getX()+weight.getWidth()+10, weight.getY());
		
		weight2.setSize(100, 50);
		speed2.setSize(100, 50);
		weight2.setPosition(body2.getX()-20, body2.getY()+body2.getHeight()+50);
		speed2.setPosition(body2.getX()-20, body2.getY()+body2.getHeight()+110);
		speedBlock2.setPosition(speed2.getX()+speed2.getWidth()+10, speed2.getY());
		weightBlock2.setPosition(weight2.getX()+weight2.getWidth()+10, weight2.getY());
		
		weight3.setSize(100, 50);
		speed3.setSize(100, 50);
		weight3.setPosition(body3.getX()-20, body3.getY()+body3.getHeight()+50);
		speed3.setPosition(body3.getX()-20, body3.getY()+body3.getHeight()+110);
		speedBlock3.setPosition(speed3.getX()+speed3.getWidth()+10, speed3.getY());
		weightBlock3.setPosition(weight3.getX()+weight3.getWidth()+10, weight3.getY());
	}

	private void bodyAnimation(){
		if (body1Pressed){
			// A chosen button and its tag rise 30 per frame until the button reaches y 2880. Once
			// the button passes 1440, the stage camera also moves 50 left per frame. Starting from
			// x 640 it drops below -1200 after 37 frames (640 - 37*50 = -1210), and the screen
			// switches to BuildScreen3. Each pressed flag adds its own 50, so two flags scroll
			// twice as fast.
			if (body1.getY() < 2880){
				tag1.setY(tag1.getY()+30);
				body1.setY(body1.getY()+30);
			}
				
			if (body1.getY() > 1440){
				stage.getCamera().position.x-=50;
				if (stage.getCamera().position.x < -1200){
					game.setScreen(new BuildScreen3(game, tractor1, hard));
					dispose = true;
				}
			}
		}
			
		if (body2Pressed){
			if (body2.getY() < 2880){
				tag2.setY(tag2.getY()+30);
				body2.setY(body2.getY()+30);
			}
				
			if (body2.getY() > 1440){
				stage.getCamera().position.x-=50;
				if (stage.getCamera().position.x < -1200){
					game.setScreen(new BuildScreen3(game, tractor1, hard));
					dispose = true;
				}
			}
		}
			
		if (body3Pressed){
			if (body3.getY() < 2880){
				tag3.setY(tag3.getY()+30);
				body3.setY(body3.getY()+30);
			}
				
			if (body3.getY() > 1440){
				stage.getCamera().position.x-=50;
				if (stage.getCamera().position.x < -1200){
					game.setScreen(new BuildScreen3(game, tractor1, hard));
					dispose = true;
				}
			}
		}
		
	}
	
	private void textAnimation(){
		// Drops the header 5 per frame, re-centred on x 640, and clamps it at 618; from 1220 that
		// takes 121 frames.
		header.setPosition(640-header.getWidth()/2, header.getY()-5);
		if (header.getY() < 618){
			header.setY(618);
		}
	}
	
	private void buttonAnimation(){
		// Each speed falls at its own rate and stops at -1: going from 13 to -1 takes 280 frames
		// at 0.05, 700 at 0.02 and 1400 at 0.01.
		animationSpeed-=0.05f;
		if (animationSpeed < -1){
			animationSpeed = -1;
		}	
		animationSpeed2-=0.02f;
		if (animationSpeed2 < -1){
			animationSpeed2 = -1;
		}
		animationSpeed3-=0.01f;
		if (animationSpeed3 < -1){
			animationSpeed3 = -1;
		}
		// body1 moves by animationSpeed alone while it is left of x 120. On the first frame after
		// resize it goes from -300 to -287.05, because the speed is lowered to 12.95 before it is
		// used.
		if (body1.getX() < 120){
			body1.setPosition(body1.getX()+animationSpeed, body1.getY());
		}
		if (tag1.getX() < 20){
			tag1.setPosition(tag1.getX()+animationSpeed, tag1.getY());
		}
		// body2 and body3 add a fixed 10 to their speed, so even at the -1 floor they still
		// advance 9 per frame. With the tags 400 wide after resize, body2 stops at x 540 and its
		// tag at 440; tags 2 and 3 are placed from their button's x, not their own.
		if (body2.getX() < 640-tag2.getWidth()/2+100){
			body2.setPosition(body2.getX()+10+animationSpeed2, body2.getY());
		}
		if (tag2.getX() < 640-tag2.getWidth()/2){
			tag2.setPosition(body2.getX()+animationSpeed2, tag2.getY());
		}
		// body3 stops at 1280-400-20+100 = 960 and its tag at 860; reaching that stop is what sets
		// animationFinished.
		if (body3.getX() < VIRTUAL_WIDTH-tag3.getWidth()-20+100){
			body3.setPosition(body3.getX()+10+animationSpeed3, body3.getY());
		} else {
			animationFinished = true;
		}
		if (tag3.getX() < VIRTUAL_WIDTH-tag3.getWidth()-20){
			tag3.setPosition(body3.getX()+animationSpeed3, tag3.getY());
		}
	}
	
	@Override
	public void resize(int width, int height) {	   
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

	    float w = VIRTUAL_WIDTH*scale;
	    float h = VIRTUAL_HEIGHT*scale;
	
		// A 40-pixel font is generated from data/foo.ttf on every resize, and the previous font is
		// freed first.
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
		
		style.up = skin.getDrawable("tyre");
		style.down = skin.getDrawable("tyre");
		
		style2.up = skin.getDrawable("tyre2");
		style2.down = skin.getDrawable("tyre2");
		
		style3.up = skin.getDrawable("tyre3");
		style3.down = skin.getDrawable("tyre3");

		body1 = new Button(style);
		// The buttons start off-screen to the left at -300, -900 and -1500, so they enter one
		// after another, from the starting speed.
		animationSpeed = animationSpeed2 = animationSpeed3 = 13;
		body1.setBounds(-300,  360-tag1.getHeight()/2-200,  180, 180);
		// Each tag starts 100 left of its button, so it trails the button until buttonAnimation
		// moves it; tags 2 and 3 jump to their button's x.
		tag1.setBounds(-400,  360-tag1.getHeight()/2-200,  400, 200);
		
		body2 = new Button(style2);
		body2.setBounds(-900,  360-tag2.getHeight()/2-200,  180, 180);
		tag2.setBounds(-1000,  360-tag2.getHeight()/2-200,  400, 200);
		
		body3 = new Button(style3);	
		body3.setBounds(-1500,  360-tag3.getHeight()/2-200,  180, 180);
		tag3.setBounds(-1600,  360-tag3.getHeight()/2-200,  400, 200);

		setText();

		// Each resize replaces the stage, the buttons and the header, so the slide-in replays,
		// while the pressed flags and bar widths keep their values.
		stage.dispose();
		stage = new Stage(viewport);

		stage.addActor(header);
		stage.addActor(body1);
		stage.addActor(body2);
		stage.addActor(body3);
		
		// Touching a button records its wheel type on the tractor and starts bodyAnimation for it;
		// unlike a tag touch, this plays no sound and does not wait for animationFinished.
		body1.addListener(
			new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					tractor1.setWheelType(1);
					body1Pressed = true;
					return true;
				} 
			}); 
		
		body2.addListener(
			new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					tractor1.setWheelType(2);
					body2Pressed = true;
					return true;
				} 
			}); 
		
		body3.addListener(
			new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					tractor1.setWheelType(3);
					body3Pressed = true;
					return true;
				} 
			}); 
	}
	
	private boolean isSpriteTouch(Sprite s){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		float x = input.getX();
		// Touch y is flipped because screen y grows downward while sprite y grows upward.
		float y = height - input.getY();
		boolean touched;
		// map screen touch coordinates into the virtual 1280x720 space
		float touchX =  VIRTUAL_WIDTH*(x/width);
	    float touchY =  VIRTUAL_HEIGHT*(y/height);
	   
		// For example, on a 1920x1080 window a touch at (960, 270) becomes (960, 810) and maps to
		// (640, 540). The scale spans the whole window, and points on a sprite's edge do not count
		// as inside.
		if (input.isTouch()){
			if ((touchX > s.getX() && touchX < s.getX() + s.getWidth()) && (touchY > s.getY() && touchY < s.getY() + s.getHeight())){
				touched = true;
			} else {
				touched = false;
			}
		} else {
			touched = false;
		}
		return touched;
	}
	
	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		// Game.setScreen calls hide on the outgoing screen, so switching away frees this screen's
		// resources here.
		dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Replaces itself with a new BuildScreen2 for the same tractor and hard value, and flags
		// this one so that a later render frees it.
		dispose = true;
		game.setScreen(new BuildScreen2(game, tractor1, hard));
	}

	@Override
	public void dispose() {
		// The sprites were all made from the atlas, so none can be drawn after this.
		batch.dispose();
		skin.dispose();
		atlas.dispose(); 
		stage.dispose();
		font.dispose();
	}

}

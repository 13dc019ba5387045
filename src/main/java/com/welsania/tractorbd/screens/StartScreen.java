/*
 * Runs the game's start menu, drawing each level's earned stars from saved preferences and
 * starting the chosen level. The constructor reads saved progress, picks a texture atlas by screen
 * width, builds sprites and colors the star rows; resize builds the four level buttons into a
 * fresh stage. Each render frame spins and draws the sprites, shows a first-start overlay after
 * three seconds, fades a completion image, moves the animations and polls touches. checkButtons
 * turns touches into pressed flags, and bodyAnimation reads those flags to slide the chosen level
 * upward and then switch to BuildScreen1. The flags, clicked, firstStart and
 * firstStartButtonEnabled are the state these methods share.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
import com.welsania.tractorbd.ActionResolver;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.InputHandler;

public class StartScreen implements Screen{
	/**
	 * Equals 1280/720, the ratio resize compares the window against.
	 */
	private static final float ASPECT_RATIO = 16f/9f;
	
	/**
	 * The stage built in resize uses this viewport, and render sets it on the stage again each
	 * frame.
	 */
	private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
	
	Game game;
	Stage stage;
	SpriteBatch batch;
	TextureAtlas atlas;
	Sprite background;
	Sprite loop;
	Sprite loop2;
	Sprite loop3;
	Sprite loop4;
	Sprite title;
	Sprite unlock;
	Sprite button;
	Sprite bonusPlace;
	Sprite credits;
	
	Skin skin;
	OrthographicCamera camera;
	
	protected InputHandler input;
	
	MovingElement tractor1;
	
	String data = "data";
	
	/**
	 * Holds the keys firstStart, easy, medium, hard and bonus; the level keys store how many stars
	 * that level has earned.
	 */
	private Preferences userData = Gdx.app.getPreferences(data);
	
	Button easy, medium, hard, bonus;
	Table table;
	Label header, step;
	
	/**
	 * Five stars per level, drawn in an arc above each level ring.
	 */
	Sprite[] starEasy = new Sprite[5];
	Sprite[] starMedium = new Sprite[5];
	Sprite[] starHard = new Sprite[5];
	Sprite[] starBonus = new Sprite[5];
	/**
	 * Twelve small stars in a 4 by 3 grid that light up one per star earned in the easy, medium
	 * and hard levels.
	 */
	Sprite[] starCollection = new Sprite[12];
	
	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	/**
	 * Four levels of five stars each; when the stored total reaches exactly this, the finish image
	 * is created and drawn.
	 */
	private static final int MAX_STARS = 20;
	
	int easyX = 80;
	int mediumX = 520;
	int hardX = 960;
	int bonusX = 520;
	int starSize = 40;
	int smallStarSize = 40;
	/**
	 * Stars earned in easy, medium and hard, capped at 12; only this many collection stars are
	 * white and spin.
	 */
	int starSum = 0;
	/**
	 * Includes bonus stars, unlike starSum; 12 or more unlocks the bonus ring and bonus press.
	 */
	int numberOfStars = 0;
	
	boolean stop = false;
	float alphaText = 0f;
	/**
	 * Each starts at 13 and is lowered every frame by buttonAnimation until it reaches -1.
	 */
	float animationSpeed = 13f, animationSpeed2 = 13f, animationSpeed3  = 13f;
	boolean easyPressed = false, mediumPressed = false, hardPressed = false, bonusPressed = false, animationFinished = false, clicked = false, dispose = false;
	/**
	 * finishFade is the alpha of the finish image, starting fully opaque.
	 */
	float unlockFade = 1f, unlockCount = 0f, finishFade = 1f;
	boolean firstStart = false, okPressed = false, firstStartButtonEnabled = false;
	
	ActionResolver ar;
	/**
	 * render compares against this to wait three seconds before showing the first-start overlay.
	 */
	long startTime = 0;
	
	Sprite finish;
	
	
	
	/**
	 * Takes the Game whose setScreen is used to leave this menu.
	 */
	public StartScreen(Game game){
		startTime = System.currentTimeMillis();
		Gdx.input.setCatchBackKey(true);
		this.game = game;
		
		// The flag defaults to true and is saved as false at once, so the overlay can appear only
		// on the first run, even if the menu is left before OK is pressed.
		firstStart = userData.getBoolean("firstStart", true);
		if(firstStart){
			firstStart = true;
			userData.putBoolean("firstStart", false);
			userData.flush();
		}
		
		// The static loaded flag makes sure GameAudio is built only once across all StartScreen
		// instances.
		if(GameAudio.loaded == false){
			new GameAudio();
			GameAudio.loaded = true;
		}
		GameAudio.playMusic();
		
		stage = new Stage();
		
		batch = new SpriteBatch();
		
		// Load Texture Atlas
		if(Gdx.graphics.getWidth() >= 900)
			atlas = new TextureAtlas("data/start.txt");
		else atlas = new TextureAtlas("data/startSmall.txt");
		
		// Set Textures
		background = atlas.createSprite("background");
		// The first three rings share the "loop" region; the bonus ring starts with "loop2" and is
		// swapped to "loop" once 12 stars are earned.
		loop = atlas.createSprite("loop");
		loop2 = atlas.createSprite("loop");
		loop3 = atlas.createSprite("loop");
		loop4 = atlas.createSprite("loop2");
		title = atlas.createSprite("title");
		unlock = atlas.createSprite("unlock");
		button = atlas.createSprite("button");
		// The unlock overlay covers the middle 800 by 600 of the 1280 by 720 space, with its OK
		// button near its lower right.
		unlock.setBounds(240, 60, 800, 600);
		button.setBounds(840, 160, 200, 200);
		bonusPlace = atlas.createSprite("bonusplace");
		credits = atlas.createSprite("credits");
		// Places credits in the top-right corner, from x 1180 to 1280 and y 620 to 670.
		credits.setBounds(VIRTUAL_WIDTH-100, VIRTUAL_HEIGHT-100, 100, 50);
		
		for(int i = 0; i < starEasy.length; i++){
			starEasy[i] = atlas.createSprite("star");
			// An origin of 20,20 is the centre of a 40 pixel star, so rotate spins it in place.
			starEasy[i].setOrigin(starSize/2, starSize/2);
			starMedium[i] = atlas.createSprite("star");
			starMedium[i].setOrigin(starSize/2, starSize/2);
			starHard[i] = atlas.createSprite("star");
			starHard[i].setOrigin(starSize/2, starSize/2);
			starBonus[i] = atlas.createSprite("star");
			starBonus[i].setOrigin(starSize/2, starSize/2);
		}
		
		for(int i = 0; i < starCollection.length; i++){
			starCollection[i] = atlas.createSprite("star");
			starCollection[i].setOrigin(smallStarSize/2, smallStarSize/2);
		}
		
		skin = new Skin();
		skin.addRegions(atlas);
		
		// Set Bounds
		background.setSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		bonusPlace.setBounds(20, 10, 500, 230);
		
		// setToOrtho recentres the camera at (640, 360) with y pointing up, so sprite coordinates
		// run from (0,0) at bottom left to (1280,720).
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// Must run after the star sprites are created, since it recolors them and sets starSum.
		checkPoints();
		
		positionStars();
		
		numberOfStars = userData.getInteger("easy", 0) + userData.getInteger("medium", 0) + userData.getInteger("hard", 0) + userData.getInteger("bonus", 0);
		if(numberOfStars >= 12){
			 loop4 = atlas.createSprite("loop");
		}
		
		input = new InputHandler();
		Gdx.input.setInputProcessor(input);
		
		// finish stays null below 20 stars; render draws it only under this same condition.
		if(numberOfStars == MAX_STARS){
			finish = atlas.createSprite("finish");
			finish.setBounds(240, 60, 800, 600);
		}

	}
	
	/**
	 * Same setup as the first constructor, plus storing the ActionResolver, so any change to one
	 * setup must be repeated in the other.
	 */
	public StartScreen(Game game, ActionResolver ar){
		this.ar = ar;
		startTime = System.currentTimeMillis();
		Gdx.input.setCatchBackKey(true);
		this.game = game;
		
		firstStart = userData.getBoolean("firstStart", true);
		if(firstStart){
			firstStart = true;
			userData.putBoolean("firstStart", false);
			userData.flush();
		}
		
		if(GameAudio.loaded == false){
			new GameAudio();
			GameAudio.loaded = true;
		}
		GameAudio.playMusic();
		
		stage = new Stage();
		
		batch = new SpriteBatch();
		
		// Load Texture Atlas
		if(Gdx.graphics.getWidth() >= 900)
			atlas = new TextureAtlas("data/start.txt");
		else atlas = new TextureAtlas("data/startSmall.txt");
		
		// Set Textures
		background = atlas.createSprite("background");
		loop = atlas.createSprite("loop");
		loop2 = atlas.createSprite("loop");
		loop3 = atlas.createSprite("loop");
		loop4 = atlas.createSprite("loop2");
		title = atlas.createSprite("title");
		unlock = atlas.createSprite("unlock");
		button = atlas.createSprite("button");
		unlock.setBounds(240, 60, 800, 600);
		button.setBounds(840, 160, 200, 200);
		bonusPlace = atlas.createSprite("bonusplace");
		credits = atlas.createSprite("credits");
		credits.setBounds(VIRTUAL_WIDTH-100, VIRTUAL_HEIGHT-100, 100, 50);
		
		for(int i = 0; i < starEasy.length; i++){
			starEasy[i] = atlas.createSprite("star");
			starEasy[i].setOrigin(starSize/2, starSize/2);
			starMedium[i] = atlas.createSprite("star");
			starMedium[i].setOrigin(starSize/2, starSize/2);
			starHard[i] = atlas.createSprite("star");
			starHard[i].setOrigin(starSize/2, starSize/2);
			starBonus[i] = atlas.createSprite("star");
			starBonus[i].setOrigin(starSize/2, starSize/2);
		}
		
		for(int i = 0; i < starCollection.length; i++){
			starCollection[i] = atlas.createSprite("star");
			starCollection[i].setOrigin(smallStarSize/2, smallStarSize/2);
		}
		
		skin = new Skin();
		skin.addRegions(atlas);
		
		// Set Bounds
		background.setSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		bonusPlace.setBounds(20, 10, 500, 230);
		
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		checkPoints();
		
		positionStars();
		
		numberOfStars = userData.getInteger("easy", 0) + userData.getInteger("medium", 0) + userData.getInteger("hard", 0) + userData.getInteger("bonus", 0);
		if(numberOfStars >= 12){
			 loop4 = atlas.createSprite("loop");
		}
		
		input = new InputHandler();
		Gdx.input.setInputProcessor(input);
		
		if(numberOfStars == MAX_STARS){
			finish = atlas.createSprite("finish");
			finish.setBounds(240, 60, 800, 600);
		}

	}
	
	/**
	 * For each level, a stored count n from 0 to 4 grays stars n through 4. For example, easy = 2
	 * grays stars 2, 3 and 4, leaving 0 and 1 white. A count of 5 or any other value matches no
	 * branch, so all five stay white.
	 */
	private void checkPoints(){

		if(userData.getInteger("easy", 0) == 1){
			starEasy[1].setColor(Color.LIGHT_GRAY);
			starEasy[2].setColor(Color.LIGHT_GRAY);
			starEasy[3].setColor(Color.LIGHT_GRAY);
			starEasy[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("easy") == 2){
			starEasy[2].setColor(Color.LIGHT_GRAY);
			starEasy[3].setColor(Color.LIGHT_GRAY);
			starEasy[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("easy") == 3){
			starEasy[3].setColor(Color.LIGHT_GRAY);
			starEasy[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("easy") == 4){
			starEasy[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("easy") == 0){
			starEasy[0].setColor(Color.LIGHT_GRAY);
			starEasy[1].setColor(Color.LIGHT_GRAY);
			starEasy[2].setColor(Color.LIGHT_GRAY);
			starEasy[3].setColor(Color.LIGHT_GRAY);
			starEasy[4].setColor(Color.LIGHT_GRAY);
		}
		
		if(userData.getInteger("medium", 0) == 1){
			starMedium[1].setColor(Color.LIGHT_GRAY);
			starMedium[2].setColor(Color.LIGHT_GRAY);
			starMedium[3].setColor(Color.LIGHT_GRAY);
			starMedium[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("medium") == 2){
			starMedium[2].setColor(Color.LIGHT_GRAY);
			starMedium[3].setColor(Color.LIGHT_GRAY);
			starMedium[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("medium") == 3){
			starMedium[3].setColor(Color.LIGHT_GRAY);
			starMedium[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("medium") == 4){
			starMedium[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("medium") == 0){
			starMedium[0].setColor(Color.LIGHT_GRAY);
			starMedium[1].setColor(Color.LIGHT_GRAY);
			starMedium[2].setColor(Color.LIGHT_GRAY);
			starMedium[3].setColor(Color.LIGHT_GRAY);
			starMedium[4].setColor(Color.LIGHT_GRAY);
		}
		
		if(userData.getInteger("hard", 0) == 1){
			starHard[1].setColor(Color.LIGHT_GRAY);
			starHard[2].setColor(Color.LIGHT_GRAY);
			starHard[3].setColor(Color.LIGHT_GRAY);
			starHard[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("hard") == 2){
			starHard[2].setColor(Color.LIGHT_GRAY);
			starHard[3].setColor(Color.LIGHT_GRAY);
			starHard[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("hard") == 3){
			starHard[3].setColor(Color.LIGHT_GRAY);
			starHard[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("hard") == 4){
			starHard[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("hard") == 0){
			starHard[0].setColor(Color.LIGHT_GRAY);
			starHard[1].setColor(Color.LIGHT_GRAY);
			starHard[2].setColor(Color.LIGHT_GRAY);
			starHard[3].setColor(Color.LIGHT_GRAY);
			starHard[4].setColor(Color.LIGHT_GRAY);
		}
		
		if(userData.getInteger("bonus", 0) == 1){
			starBonus[1].setColor(Color.LIGHT_GRAY);
			starBonus[2].setColor(Color.LIGHT_GRAY);
			starBonus[3].setColor(Color.LIGHT_GRAY);
			starBonus[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("bonus") == 2){
			starBonus[2].setColor(Color.LIGHT_GRAY);
			starBonus[3].setColor(Color.LIGHT_GRAY);
			starBonus[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("bonus") == 3){
			starBonus[3].setColor(Color.LIGHT_GRAY);
			starBonus[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("bonus") == 4){
			starBonus[4].setColor(Color.LIGHT_GRAY);
		}else if(userData.getInteger("bonus") == 0){
			starBonus[0].setColor(Color.LIGHT_GRAY);
			starBonus[1].setColor(Color.LIGHT_GRAY);
			starBonus[2].setColor(Color.LIGHT_GRAY);
			starBonus[3].setColor(Color.LIGHT_GRAY);
			starBonus[4].setColor(Color.LIGHT_GRAY);
		}
		
		// Bonus stars are left out here. For example, 5 + 5 + 4 = 14 is capped to 12, the size of
		// starCollection.
		starSum = userData.getInteger("easy", 0)+userData.getInteger("medium", 0)+userData.getInteger("hard", 0);
		if(starSum > 12){
			starSum = 12;
		}
		// Grays every collection star first, then whitens the first starSum so the lit stars fill
		// the grid in index order.
		for(int i = 0; i < starCollection.length; i++){
			starCollection[i].setColor(Color.LIGHT_GRAY);
		}
		
		for(int i = 0; i < starSum; i++){
			starCollection[i].setColor(Color.WHITE);
		}
		

	}
	
	/**
	 * Each level row is an arc: x offsets 0, 50, 100, 150 and 200 from the level's x, with heights
	 * 480, 500, 510, 500 and 480. For example, easyX = 80 spreads the stars from x 80 to 280. The
	 * bonus row is shifted 5 right and sits lower, between 165 and 210.
	 */
	public void positionStars(){
		starEasy[0].setBounds(easyX + 30 - 30, 480, starSize, starSize);
		starEasy[1].setBounds(easyX + 80 - 30, 500, starSize, starSize);
		starEasy[2].setBounds(easyX + 130 - 30, 510, starSize, starSize);
		starEasy[3].setBounds(easyX + 180 - 30, 500, starSize, starSize);
		starEasy[4].setBounds(easyX + 230 - 30, 480, starSize, starSize);
		
		starMedium[0].setBounds(mediumX + 30 - 30, 480, starSize, starSize);
		starMedium[1].setBounds(mediumX + 80 - 30, 500, starSize, starSize);
		starMedium[2].setBounds(mediumX + 130 - 30, 510, starSize, starSize);
		starMedium[3].setBounds(mediumX + 180 - 30, 500, starSize, starSize);
		starMedium[4].setBounds(mediumX + 230 - 30, 480, starSize, starSize);
		
		starHard[0].setBounds(hardX + 30 - 30, 480, starSize, starSize);
		starHard[1].setBounds(hardX + 80 - 30, 500, starSize, starSize);
		starHard[2].setBounds(hardX + 130 - 30, 510, starSize, starSize);
		starHard[3].setBounds(hardX + 180 - 30, 500, starSize, starSize);
		starHard[4].setBounds(hardX + 230 - 30, 480, starSize, starSize);
		
		starBonus[0].setBounds(bonusX + 30 - 30 + 5, 165, starSize, starSize);
		starBonus[1].setBounds(bonusX + 80 - 30 + 5, 195, starSize, starSize);
		starBonus[2].setBounds(bonusX + 130 - 30 + 5, 210, starSize, starSize);
		starBonus[3].setBounds(bonusX + 180 - 30 + 5, 195, starSize, starSize);
		starBonus[4].setBounds(bonusX + 230 - 30 + 5, 165, starSize, starSize);
		
		// The grid columns are 45 apart starting at x 60, and the rows are at y 150, 100 and 50,
		// so indexes fill left to right and then down.
		starCollection[0].setBounds(60, 150, smallStarSize, smallStarSize);
		starCollection[1].setBounds(105, 150,smallStarSize, smallStarSize);
		starCollection[2].setBounds(150, 150, smallStarSize, smallStarSize);
		starCollection[3].setBounds(195, 150, smallStarSize, smallStarSize);
		
		starCollection[4].setBounds(60, 100, smallStarSize, smallStarSize);
		starCollection[5].setBounds(105, 100, smallStarSize, smallStarSize);
		starCollection[6].setBounds(150, 100, smallStarSize, smallStarSize);
		starCollection[7].setBounds(195, 100, smallStarSize, smallStarSize);
		
		starCollection[8].setBounds(60, 50, smallStarSize, smallStarSize);
		starCollection[9].setBounds(105, 50, smallStarSize, smallStarSize);
		starCollection[10].setBounds(150, 50, smallStarSize, smallStarSize);
		starCollection[11].setBounds(195, 50, smallStarSize, smallStarSize);
		


	}
	
	/**
	 * Starts the title at y 1220, above the 720-high view; textAnimation then lowers it 5 per
	 * frame to 520, which takes 140 frames. setBounds replaces the earlier position with x 300.
	 */
	public void setText(){
		title.setScale(1.3f);
		title.setPosition(440, 1220);
		title.setBounds(300, 1220, 626, 178);		
	}
	
	@Override
	public void render(float delta) {
		// Once dispose is set, later frames only release resources instead of drawing.
		if(!dispose){
			stage.setViewport(viewport);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			// 130 is half of the 260 ring size set in resize, and 100 is half of the bonus ring's
			// 200, so each ring spins about its centre. The rings turn 3 degrees per frame.
			loop.setOrigin(130, 130);
			loop.rotate(3);
			
			loop2.setOrigin(130, 130);
			loop2.rotate(3);
			
			loop3.setOrigin(130, 130);
			loop3.rotate(3);
			
			loop4.setOrigin(100, 100);
			loop4.rotate(3);
			
			for(int i = 0; i < starEasy.length; i++){
				starEasy[i].rotate(3);
				starMedium[i].rotate(3);
				starHard[i].rotate(3);
				starBonus[i].rotate(3);
			}
			// Only earned collection stars spin; gray ones stay still.
			for(int i = 0; i < starSum; i++){
				starCollection[i].rotate(3);
	
			}
			
			// Draw order sets layering: background first, then title, rings and stars, with
			// credits last.
			batch.begin();
			background.draw(batch);
			bonusPlace.draw(batch);
			title.draw(batch);
			loop.draw(batch);
			loop2.draw(batch);
			loop3.draw(batch);
			loop4.draw(batch);
			
			for(int i = 0; i < starEasy.length; i++){
				starEasy[i].draw(batch);
				starMedium[i].draw(batch);
				starHard[i].draw(batch);
				starBonus[i].draw(batch);
			}
			for(int i = 0; i < starCollection.length; i++){
				starCollection[i].draw(batch);
			}
			
			credits.draw(batch);

			batch.end();

			
			// The stage draws the level buttons after the batch ends, so they appear above the
			// rings.
			if(stage != null)
				stage.draw();
			
			// The overlay appears only after 3000 ms and while the OK button is below y 1440.
			// After it slides past that, firstStart is cleared, which lets checkButtons handle the
			// level rings.
			if(System.currentTimeMillis() - startTime > 3000){
				if(firstStart && button.getY() < 1440){
					batch.begin();
					unlock.draw(batch);
					button.draw(batch);
					
					batch.end();
					firstStartButtonEnabled = true;
				}else{ 
					firstStartButtonEnabled = false;
					firstStart = false;
			
				}

			}
			
			// At 0.0015 per frame the finish image fades from 1 to 0 in about 667 frames and then
			// stays hidden.
			finishFade -= 0.0015f;
			if(finishFade < 0){
				finishFade = 0f;
			}
			
			
			if(numberOfStars == MAX_STARS){
				batch.begin();
				finish.draw(batch, finishFade);
				batch.end();
			}
			
			stage.getViewport().setCamera(camera);
			stage.act(delta);
			buttonAnimation();
			textAnimation();
			bodyAnimation();
			camera.update();
			
			batch.setProjectionMatrix(camera.combined);
			
			// Runs after this frame's animations, so a press takes effect in the next frame's
			// bodyAnimation.
			checkButtons();
	
			
			// The back key is caught in the constructor and here ends the whole process.
			if(Gdx.input.isKeyPressed(Keys.BACK)){
				dispose = true;
				System.exit(1);
			}
			

		}else{
			dispose();
		}
		
	}
	
	/**
	 * While the first-start overlay is up, only its OK button responds, and only after render has
	 * enabled it. Otherwise each ring sets its level's pressed flag. clicked makes the plop sound
	 * play once for the life of this screen, whichever ring is touched first.
	 */
	private void checkButtons(){			
		if(firstStart){
			if(firstStartButtonEnabled){
				if(isSpriteTouch(button)){
					okPressed = true;
					
					if(!clicked){
						GameAudio.plop();
						clicked = true;
						firstStartButtonEnabled = false;
					}
					
				}
			}
		}else{			
				if(!firstStartButtonEnabled){
					if(isSpriteTouch(loop)){
						easyPressed = true;
						
						if(!clicked){
							GameAudio.plop();
							clicked = true;
						}
					}
					
					if(isSpriteTouch(loop2)){
						mediumPressed = true;
						
						if(!clicked){
							GameAudio.plop();
							clicked = true;
						}
					}
					
					if(isSpriteTouch(loop3)){
						hardPressed = true;
						
						if(!clicked){
							GameAudio.plop();
							clicked = true;
						}
					}
					
					if(isSpriteTouch(loop4)){
						bonusPressed = true;
						
						if(!clicked){
							GameAudio.plop();
							clicked = true;
						}
					}
					
					if(isSpriteTouch(credits)){
						GameAudio.plop();
						clicked = true;
						// Switching screens makes Game call hide, which disposes this screen.
						game.setScreen(new CreditsScreen(game));
					}
			}
	    }
	}
	
	
	/**
	 * Each pressed flag moves its button, ring and stars up by 14 per frame. Starting at y 360, a
	 * button passes 1020 after 48 frames (360 + 14 × 48 = 1032), and then BuildScreen1 starts with
	 * level 1, 2, 3 or 9. The OK overlay moves up by 20 per frame, so from y 60 it passes 1440
	 * after 70 frames.
	 */
	private void bodyAnimation(){
		
		if(okPressed){
			button.setPosition(button.getX(), button.getY() + 20);
			unlock.setPosition(unlock.getX(), unlock.getY() + 20);
			
			if(unlock.getY() > 1440){
		 		firstStart = false;
			}
		}
		
		if(easyPressed){
			easy.setPosition(easy.getX(), easy.getY() + 14);
			loop.setPosition(loop.getX(), loop.getY() + 14);
			for(int i = 0; i < starEasy.length; i++){
				starEasy[i].setPosition(starEasy[i].getX(), starEasy[i].getY() + 14);
			}
			
			
			if(easy.getY() > 1020){
		 		game.setScreen(new BuildScreen1(game, 1));
			}
		}
		
		if(mediumPressed){
			medium.setPosition(medium.getX(), medium.getY() + 14);
			loop2.setPosition(loop2.getX(), loop2.getY() + 14);
			for(int i = 0; i < starMedium.length; i++){
				starMedium[i].setPosition(starMedium[i].getX(), starMedium[i].getY() + 14);
			}
			
			if(medium.getY() > 1020){
		 		game.setScreen(new BuildScreen1(game, 2));
			}
		}
		
		if(hardPressed){
			hard.setPosition(hard.getX(), hard.getY() + 14);
			loop3.setPosition(loop3.getX(), loop3.getY() + 14);
			for(int i = 0; i < starHard.length; i++){
				starHard[i].setPosition(starHard[i].getX(), starHard[i].getY() + 14);
			}
			
			if(hard.getY() > 1020){
		 		game.setScreen(new BuildScreen1(game, 3));
			}
		}
		
		// Without 12 stars a bonus press only sets the flag and nothing moves.
		if(bonusPressed && numberOfStars >= 12){
			bonus.setPosition(bonus.getX(), bonus.getY() + 14);
			loop4.setPosition(loop4.getX(), loop4.getY() + 14);
			
			for(int i = 0; i < starBonus.length; i++){
				starBonus[i].setPosition(starBonus[i].getX(), starBonus[i].getY() + 14);
			}
			
			if(bonus.getY() > 1020){
				game.setScreen(new BuildScreen1(game, 9));
			}
		}

	}
	
	private void textAnimation(){
		title.setPosition(title.getX(), title.getY() -5);
		if(title.getY() < 520){
			title.setY(520);
		}
	}
	
	/**
	 * Lowers each speed at its own rate and floors it at -1. For example, animationSpeed falls
	 * from 13 to -1 in 280 frames.
	 */
	private void buttonAnimation(){
		animationSpeed -= 0.05f;
		if(animationSpeed < -1)
			animationSpeed = -1;
		
		animationSpeed2 -= 0.02f;
		if(animationSpeed2 < -1)
			animationSpeed2 = -1;
		
		animationSpeed3 -= 0.01f;
		if(animationSpeed3 < -1)
			animationSpeed3 = -1;
	}
	
	
	/**
     * Called when the screen is resized; rebuilds the level buttons and the stage.
     *
     * @param width  the new width in pixels
     * @param height the new height in pixels
     */
	@Override
	public void resize(int width, int height) {
		float aspectRatio = (float)width/(float)height;
		
		Vector2 crop = new Vector2(0f,0f);
		
		float scale = 1f;
		
		if(aspectRatio > ASPECT_RATIO){
			scale = (float)height / (float)VIRTUAL_HEIGHT;
			crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
		}else if(aspectRatio < ASPECT_RATIO){
			scale = (float)width/(float)VIRTUAL_WIDTH;
			crop.y = (height - VIRTUAL_HEIGHT * scale)/ 2f;
		}else{
			scale = (float)width/(float)VIRTUAL_WIDTH;			
		}
		
		float w = VIRTUAL_WIDTH * scale;
		float h = VIRTUAL_HEIGHT * scale;
		
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));
		
		table = new Table();
		table.setPosition(640 - table.getWidth(), 160);
		Button.ButtonStyle btnEasy = new Button.ButtonStyle();
		Button.ButtonStyle btnMedium = new Button.ButtonStyle();
		Button.ButtonStyle btnHard = new Button.ButtonStyle();
		Button.ButtonStyle btnBonus = new Button.ButtonStyle();
		
		// Using the same drawable for up and down keeps each button unchanged while pressed.
		btnEasy.up = skin.getDrawable("easy");
		btnEasy.down = skin.getDrawable("easy");
		
		btnMedium.up = skin.getDrawable("medium");
		btnMedium.down = skin.getDrawable("medium");
		
		btnHard.up = skin.getDrawable("hard");
		btnHard.down = skin.getDrawable("hard");
		
		btnBonus.up = skin.getDrawable("extra1");
		btnBonus.down = skin.getDrawable("extra1");

		easy = new Button(btnEasy);
		// The ring is 20 pixels wider than the button and starts 10 pixels to its left, so it is
		// centred horizontally behind it.
		easy.setBounds(easyX, 360, 240, 100);
		loop.setBounds(easyX - 10, 250, 260, 260);
		
		medium = new Button(btnMedium);
		medium.setBounds(mediumX, 360, 240, 100);
		loop2.setBounds(mediumX - 10, 250, 260, 260);
		
		hard = new Button(btnHard);
		hard.setBounds(hardX, 360, 240, 100);
		loop3.setBounds(hardX - 10, 250, 260, 260);
		
		bonus = new Button(btnBonus);
		// The bonus button sits under the medium column at x 560, with its 200 pixel ring at x 550
		// and y 10.
		bonus.setBounds(mediumX + 40, 80, 180, 100);
		loop4.setBounds(mediumX + 40 - 10, 10, 200, 200);


		setText();

		// Disposing and rebuilding the stage on every resize keeps the buttons from being added
		// twice. Game.setScreen calls resize, so the buttons exist before bodyAnimation reads
		// their positions.
		stage.dispose();
		stage = new Stage(viewport);
		stage.clear();
		stage.addActor(easy);
		stage.addActor(medium);
		stage.addActor(hard);
		stage.addActor(bonus);
		
		
		// These listeners set the same pressed flags that bodyAnimation reads.
		easy.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				easyPressed = true;
				return true;
			}
		});
		
		medium.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				tractor1.setBodyType(2);
				mediumPressed = true;
				return true;
			}
		});
		
		hard.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				tractor1.setBodyType(3);
				hardPressed = true;
				return true;
			}
		});
		
		bonus.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				tractor1.setBodyType(3);				
				bonusPressed = true;
				return true;
			}
		});
		generator.dispose();

	}
	/**
	 * Called when this screen becomes the current screen for a {@link Game}.
	 */
	@Override
	public void show() {
		
	}

	/**
	 * Called when this screen is no longer the current screen for a {@link Game}.
	 */
	@Override
	public void hide() {
		// Disposes the screen as soon as it is replaced, so this instance cannot be shown again.
		dispose();
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}
	
	/**
	 * Flips the touch y-coordinate, because input y counts from the top while sprite y counts from
	 * the bottom. It then scales the touch by the full window size into 1280 by 720. For example,
	 * on a 1920 by 1080 window, a touch at (960, 540) maps to (640, 360). The bounds use strict
	 * comparisons, so a touch exactly on an edge does not count. It returns false whenever nothing
	 * is touching.
	 */
	private boolean isSpriteTouch(Sprite s){
		boolean touched;
		
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		
		float screenX = input.getX();		
		float screenY = height - input.getY();

		// Map screen coordinates to the 1280x720 virtual space
		float touchX = VIRTUAL_WIDTH*(screenX/width);
		float touchY = VIRTUAL_HEIGHT*(screenY/height);	
		
		if(input.isTouch()){
			if(touchX > s.getX() && touchX < s.getX() + s.getWidth() && touchY > s.getY() && touchY < s.getY() + s.getHeight())
				touched = true;
			else touched = false;
		}else touched = false;
		return touched;
	}

	
	/**
	 * Called when this screen should release all resources.
	 */
	@Override
	public void dispose() {
		// Releases the batch, skin, atlas and the current stage; render and the touch checks must
		// not run afterward.
		batch.dispose();
		skin.dispose();
		atlas.dispose();
		stage.dispose();
	}
	
	

}

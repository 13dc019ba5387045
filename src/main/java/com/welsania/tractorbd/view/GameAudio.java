/*
 * Loads the game's sound effects and two music tracks through a blocking AssetManager, then
 * exposes them through static methods. The constructor must run before any static method, since it
 * fills the static fields they use. engine() starts the loop whose pitch setEngineHigh and
 * setEngineLow steer, while motor, smash, cutting and stone playback is guarded by a flag or by a
 * minimum gap in milliseconds.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class GameAudio {

	public  static float volume = 1;
	/**
	 * Rate for the engine loop; it rises 0.01 per call toward 2.0 and falls 0.08 per call while
	 * above 1.
	 */
	public static float pitch = 1.1f;
	public static boolean isLaunchStopped = true;
	public static Sound engine;
	public static Sound smash;
	public static Sound stone;
	public static Sound motorMovement;
	public static Sound plant;
	public static Sound cutting;
	public static Sound pick;
	public static Sound plop;
	public static Sound win;
	public static Music ambient;
	public static Music music;

	/**
	 * Ids returned by loop(), so pitch and looping changes reach only the running engine and motor
	 * instances.
	 */
	static long engineID, motorID;

	public static boolean loaded = false;

	private static long timeOfLastCut = 0;
	private static long timeOfLastRock = 0;
	private static long timeOfLastSmash = 0;
	private static boolean motorLooping = false;
	public static boolean stopEngine = false;

	static AssetManager manager;

	public GameAudio() {
		loadSound();
		try {
			engine = manager.get("data/engine.wav", Sound.class);
			smash = manager.get("data/smash.wav", Sound.class);
			stone = manager.get("data/stone.wav", Sound.class);
			motorMovement = manager.get("data/ventil.wav", Sound.class);
			plant = manager.get("data/plant.wav", Sound.class);
			cutting = manager.get("data/cut.wav", Sound.class);
			pick = manager.get("data/pick.wav", Sound.class);
			plop = manager.get("data/plop.wav", Sound.class);
			win = manager.get("data/win.wav", Sound.class);
			ambient = manager.get("data/ambient.mp3", Music.class);
			music = manager.get("data/music.mp3", Music.class);
		} catch (Exception e) {
			System.out.println(e);
		}
		ambient.setLooping(true);
		ambient.setVolume(0.5f);
		music.setLooping(true);
	}

	public void loadSound() {
		manager = new AssetManager();
		manager.load("data/engine.wav", Sound.class);
		manager.load("data/smash.wav", Sound.class);
		manager.load("data/stone.wav", Sound.class);
		manager.load("data/ventil.wav", Sound.class);
		manager.load("data/plant.wav", Sound.class);
		manager.load("data/cut.wav", Sound.class);
		manager.load("data/pick.wav", Sound.class);
		manager.load("data/plop.wav", Sound.class);
		manager.load("data/win.wav", Sound.class);
		manager.load("data/ambient.mp3", Music.class);
		manager.load("data/music.mp3", Music.class);
		manager.finishLoading();
	}

	public static void playMusic() {
		try {
			music.play();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static void playAmbient() {
		try {
			ambient.play();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static void stopMusic() {
		try {
			music.pause();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static void engine() {
		volume = 1.0f; // max is 1.0f, min 0.0f
		// Each call starts another loop, and only the newest id is steered by the pitch methods.
		engineID = engine.loop();
		engine.setVolume(engineID, 0.7f);
	}

	public static void motorMovementStart() {
		// Guard against stacking loop instances; motorMovementEnd clears it.
		if(!motorLooping) {
			motorID = motorMovement.loop();
			motorLooping = true;
		}
	}
	public static void motorMovementLoop() {
		motorMovement.setLooping(motorID, true);
	}
	public static void motorMovementEnd() {
		motorMovement.stop();
		motorLooping = false;
	}
	public static void smash() {
		// At most one smash per 100 ms, played at 0.2 volume; calls inside the gap are dropped,
		// not queued.
		if(System.currentTimeMillis()-timeOfLastSmash > 100) {
			long smashID = smash.play();
			smash.setVolume(smashID, 0.2f);
			timeOfLastSmash = System.currentTimeMillis();
		}
	}

	public static void win()
	{
		win.play();
	}

	public static void plop()
	{
		plop.play();
	}

	public static void cutting() {
		// 200 ms throttle with the timestamp taken before playing; each cut plays at 0.6 pitch.
		if(System.currentTimeMillis()-timeOfLastCut > 200) {
			timeOfLastCut = System.currentTimeMillis();
			long IDcut = cutting.play();
			cutting.setPitch(IDcut,0.6f);
		}
	}

	public static void pick() {
		pick.play();
	}
	
	public static void plant() {
		plant.play();
	}

	public static void stone() {
		if(System.currentTimeMillis()-timeOfLastRock > 130) {
			timeOfLastRock = System.currentTimeMillis();
			stone.play();
		}
	}

	public static  void setEngineHigh() {
		// Applies the pitch before changing it, so each call sounds the previous value; from 1.1,
		// ninety calls reach about 2.0, where growth stops.
		engine.setPitch(engineID, pitch);
		if(pitch < 2.0f)
			pitch+=0.01f;
	}
	
	public static void setEngineLow() {
		engine.setPitch(engineID, pitch);
		// Steps of 0.08 can end below 1, e.g. 1.05 falls to 0.97 and then stays there.
		if(pitch > 1)
			pitch-=0.08f;
	}

	public static void stopEngine() {
		// Stops every engine instance; startEngine only clears the flag, so engine() must run
		// again before the engine is heard.
		engine.stop();
		stopEngine = true;
	}

	public static void startEngine() {
		stopEngine = false;
	}


	public static void dispose() {
		engine.stop();
		motorMovement.stop();
		engine.dispose();
		smash.dispose();
		stone.dispose();
		motorMovement.dispose();
		plant.dispose();
		cutting.dispose();
		pick.dispose();
		plop.dispose();
		win.dispose();
		ambient.dispose();
		music.dispose();
		manager.dispose();
	}
}

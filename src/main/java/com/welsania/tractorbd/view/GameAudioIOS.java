/*
 * Loads the same effects and music as GameAudio, but renders engine speed by switching among six
 * looping engine samples instead of changing one loop's pitch. startEngine loops all six and
 * pauses all but engine1. setEngineHigh and setEngineLow then move a virtual pitch value, and when
 * it crosses into a new band they resume that band's sample and pause the rest. The engineNHigh
 * flags record which band is active, so the resume and pause calls happen only on a band change.
 * The constructor must run first, as it fills the static fields the methods use.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class GameAudioIOS {

	public  static float volume = 1;
	/**
	 * Virtual engine speed from 0 to about 2.0 that is never passed to a sound; it only selects
	 * which engine sample is audible, and 0 means idle on engine1.
	 */
	public static float pitch = 0;
	public static boolean isLaunchStopped = true;
	public static Sound engine1;
	public static Sound engine2;
	public static Sound engine3;
	public static Sound engine4;
	public static Sound engine5;
	public static Sound engine6;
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

	static long engineID, motorID;

	public static boolean loaded = false;

	private static long timeOfLastCut = 0;
	private static long timeOfLastRock = 0;
	private static long timeOfLastSmash = 0;
	private static boolean motorLooping = false;
	public static boolean stopEngine = false;

	AssetManager manager;

	public GameAudioIOS() {
		// loadSound blocks in finishLoading, so every get below finds its asset already loaded.
		loadSound();
		try {
			engine1 = manager.get("data/engine1.wav", Sound.class);
			engine2 = manager.get("data/engine2.wav", Sound.class);
			engine3 = manager.get("data/engine3.wav", Sound.class);
			engine4 = manager.get("data/engine4.wav", Sound.class);
			engine5 = manager.get("data/engine5.wav", Sound.class);
			engine6 = manager.get("data/engine6.wav", Sound.class);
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
		manager.load("data/engine1.wav", Sound.class);
		manager.load("data/engine2.wav", Sound.class);
		manager.load("data/engine3.wav", Sound.class);
		manager.load("data/engine4.wav", Sound.class);
		manager.load("data/engine5.wav", Sound.class);
		manager.load("data/engine6.wav", Sound.class);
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
		// Resumes engine1 without starting a loop, so it relies on startEngine having looped it.
		engine1.resume();
	}

	public static void motorMovementStart() {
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
		// At most once per 100 ms; unlike GameAudio, no volume is set on the instance.
		if(System.currentTimeMillis()-timeOfLastSmash > 100) {
			smash.play();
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
		// Throttled to one cut per 200 ms, each played at 0.6 pitch.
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
		// Throttled to one stone hit per 130 ms.
		if(System.currentTimeMillis()-timeOfLastRock > 130) {
			timeOfLastRock = System.currentTimeMillis();
			stone.play();
		}
	}

	/**
	 * One flag per engine sample, true while that sample is the audible one; the flags keep the
	 * band blocks from re-issuing resume and pause on every call.
	 */
	static boolean engine1High = false;
	static boolean engine2High = false;
	static boolean engine3High = false;
	static boolean engine4High = false;
	static boolean engine5High = false;
	static boolean engine6High = false;
	public static  void setEngineHigh() {
		// Rising speed always leaves idle, so engine1 is paused and its flag cleared on each call;
		// this lets setEngineLow resume it once pitch returns to 0.
		engine1.pause();
		engine1High = false;

		// Adds 0.01 per call while below 2.0, so from idle about 30 calls reach the 0.3 band edge
		// and about 200 reach the 2.0 ceiling, which lies inside the engine6 band.
		if(pitch < 2.0f)
			pitch+=0.01f;

		// Bands are: above 0 up to 0.3 is engine2, 0.3 to 0.8 engine3, 0.8 to 1.2 engine4, 1.2 to
		// 1.6 engine5, and 1.6 to 2.4 engine6; entering one resumes its sample, pauses the others
		// and moves the flag.
		if(pitch > 0 && pitch < 0.3f) {
			if(!engine2High) {
				engine2.resume();
				engine1.pause();
				engine3.pause();
				engine4.pause();
				engine5.pause();
				engine6.pause();
				engine2High = true;
				engine3High = false;
				engine4High = false;
				engine5High = false;
				engine6High = false;
			}
		} else
			if(pitch >= 0.3f && pitch < 0.8f) {
				if(!engine3High) {
					engine3.resume();
					engine1.pause();
					engine2.pause();
					engine4.pause();
					engine5.pause();
					engine6.pause();
					engine3High = true;
					engine2High = false;
					engine4High = false;
					engine5High = false;
					engine6High = false;
				}
			} else
				if(pitch >= 0.8f && pitch < 1.2f) {
					if(!engine4High) {
						engine4.resume();
						engine1.pause();
						engine2.pause();
						engine3.pause();
						engine5.pause();
						engine6.pause();
						engine4High = true;
						engine2High = false;
						engine3High = false;
						engine5High = false;
						engine6High = false;
					}
				} else
					if(pitch >= 1.2f && pitch < 1.6f) {
						if(!engine5High) {
							engine5.resume();
							engine1.pause();
							engine2.pause();
							engine3.pause();
							engine4.pause();
							engine6.pause();
							engine5High = true;
							engine2High = false;
							engine3High = false;
							engine4High = false;
							engine6High = false;
						}
					} else
						if(pitch >= 1.6f && pitch < 2.4f) {
							if(!engine6High) {
								engine6.resume();
								engine1.pause();
								engine2.pause();
								engine3.pause();
								engine4.pause();
								engine5.pause();
								engine6High = true;
								engine2High = false;
								engine3High = false;
								engine4High = false;
								engine5High = false;
							}
						}

	}

	public static void setEngineLow() {

		// Drops 0.08 per call and clamps at 0, e.g. 0.05 gives -0.03, which is set to 0, so the
		// idle check below can match exactly.
		if(pitch > 0) {
			pitch-=0.08f;
			if(pitch < 0)
				pitch = 0;
		}

		// At exactly 0 the engine returns to idle: engine1 resumes and engine2, the band just
		// above 0, is paused.
		if(pitch == 0 && !engine1High) {
			engine1.resume();
			engine1High = true;
			engine2High = false;
			engine2.pause();
		}


		// Same band table as setEngineHigh, so falling speed switches samples at the same edges.
		if(pitch > 0 && pitch < 0.3f) {
			if(!engine2High) {
				engine2.resume();
				engine1.pause();
				engine3.pause();
				engine4.pause();
				engine5.pause();
				engine6.pause();
				engine2High = true;
				engine3High = false;
				engine4High = false;
				engine5High = false;
				engine6High = false;
			}
		} else
			if(pitch >= 0.3f && pitch < 0.8f) {
				if(!engine3High) {
					engine3.resume();
					engine1.pause();
					engine2.pause();
					engine4.pause();
					engine5.pause();
					engine6.pause();
					engine3High = true;
					engine2High = false;
					engine4High = false;
					engine5High = false;
					engine6High = false;
				}
			} else
				if(pitch >= 0.8f && pitch < 1.2f) {
					if(!engine4High) {
						engine4.resume();
						engine1.pause();
						engine2.pause();
						engine3.pause();
						engine5.pause();
						engine6.pause();
						engine4High = true;
						engine2High = false;
						engine3High = false;
						engine5High = false;
						engine6High = false;
					}
				} else
					if(pitch >= 1.2f && pitch < 1.6f) {
						if(!engine5High) {
							engine5.resume();
							engine1.pause();
							engine2.pause();
							engine3.pause();
							engine4.pause();
							engine6.pause();
							engine5High = true;
							engine2High = false;
							engine3High = false;
							engine4High = false;
							engine6High = false;
						}
					} else
						if(pitch >= 1.6f && pitch < 2.4f) {
							if(!engine6High) {
								engine6.resume();
								engine1.pause();
								engine2.pause();
								engine3.pause();
								engine4.pause();
								engine5.pause();
								engine6High = true;
								engine2High = false;
								engine3High = false;
								engine4High = false;
								engine5High = false;
							}
						}

	}

	public static void stopEngine() {
		// Stops every instance of all six samples, so startEngine must loop them afresh before the
		// band logic has anything to resume.
		engine1.stop();
		engine2.stop();
		engine3.stop();
		engine4.stop();
		engine5.stop();
		engine6.stop();
		// startEngine loops them all again from idle, so no band is left marked active.
		engine1High = engine2High = engine3High = engine4High = engine5High = engine6High = false;
		// Resetting pitch lets the next start begin at idle.
		pitch = 0;
		stopEngine = true;
	}

	public static void startEngine() {
		stopEngine = false;
		// All six loops start together and five are paused at once, leaving engine1 audible; band
		// switches later only pause and resume these instances instead of starting new ones.
		engine1.loop();
		engine2.loop();
		engine3.loop();
		engine4.loop();
		engine5.loop();
		engine6.loop();
		engine2.pause();
		engine3.pause();
		engine4.pause();
		engine5.pause();
		engine6.pause();
	}


	public static void dispose() {
		// Each engine sample is stopped before disposal, and the flags are cleared at the end so a
		// later startEngine begins with no band marked active.
		engine1.stop();
		engine1.dispose();
		engine2.stop();
		engine2.dispose();
		engine3.stop();
		engine3.dispose();
		engine4.stop();
		engine4.dispose();
		engine5.stop();
		engine5.dispose();
		engine6.stop();
		engine6.dispose();
		motorMovement.stop();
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
		engine1High = false;
		engine2High = false;
		engine3High = false;
		engine4High = false;
		engine5High = false;
		engine6High = false;
	}
}

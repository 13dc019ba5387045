/*
 * Records keyboard and touch state as flags for polling. keyDown and keyUp set or clear a boolean
 * per key for A, D, S, T and W; touchDown stores the last touch point in raw screen coordinates;
 * touchUp rechecks the pointers so isTouch stays true while any finger remains down. Touch
 * callbacks return false so other processors can still receive the event, while key callbacks
 * return true. Callers read the state each frame through the getters.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class InputHandler implements InputProcessor {
    Vector3 touch = new Vector3();
    Vector2 vec2Touch = new Vector2();
    int xTouch, yTouch;

    boolean isTouch = false;
    /**
     * Reflects the latest key event, not whether any key is held: press A, press D, release D, and
     * it is false while A is still down.
     */
    boolean isKeyDown = false;
    boolean isA = false, isD = false,isT = false,isS = false,isW = false;

    OrthographicCamera camera;
    World world;
    Body tractor;

    /**
     * Leaves world, tractor and camera null.
     */
    public InputHandler() {         }

    public InputHandler(World world, Body tractor, OrthographicCamera camera) {
        this.camera = camera;
        this.world = world;
        this.tractor = tractor;
    }

    @Override
    public boolean keyDown(int keycode) {
        isKeyDown = true;
        switch (keycode) {
            case Input.Keys.A:
                isA = true;
                break;
            case Input.Keys.D:
                isD = true;
                break;
            case Input.Keys.S:
                isS = true;
                break;
            case Input.Keys.T:
                isT = true;
                break;
            case Input.Keys.W:
                isW = true;
                break;
            default:
                break;

        }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        isKeyDown = false;
        switch (keycode) {
            case Input.Keys.A:
                isA = false;
                break;
            case Input.Keys.D:
                isD = false;
                break;
            case Input.Keys.S:
                isS = false;
                break;
            case Input.Keys.T:
                isT = false;
                break;
            case Input.Keys.W:
                isW = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {

        isTouch = true;
        // Screen coordinates as given, with y growing downward from the top; nothing is
        // unprojected through the camera.
        touch = new Vector3(x, y, 0f);
        xTouch = (int) touch.x;
        yTouch = (int) touch.y;
        vec2Touch.set(touch.x, touch.y);
        return false;

    }

    public int getX() {
        return xTouch;
    }
    public int getY() {
        return yTouch;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        isTouch = false;
        // Checks pointers 0 to 19 because the pointer just lifted already reads as untouched, so
        // only other fingers keep isTouch true.
        for (int i = 0; i < 20; i++) {
            if (Gdx.input.isTouched(i)) {
                isTouch = true;
                break;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public boolean isTouch() {
        return isTouch;
    }
    public boolean isA(){
        return isA;
    }
    public boolean isD(){
        return  isD;
    }
    public boolean isS(){
        return isS;
    }
    public boolean isW(){
        return isW;
    }
}

/*
 * Game object pairing a Box2D Body with four int part choices and the position inherited from
 * Element. Every accessor is a plain field read or write with no checks, so any int or a null Body
 * is accepted.
 */
package com.welsania.tractorbd.model;

import com.badlogic.gdx.physics.box2d.Body;

public class MovingElement extends Element
{
    protected Body body;

    /**
     * BuildScreen1 stores 1, 2 or 3 in bodyType from the chosen body; all four stay 0 until set.
     */
    protected int bodyType;
    protected int wheelType;
    protected int roofType;
    protected int exhaustType;

    /**
     * Public counters starting at 0, used directly with no accessors.
     */
    public int level1 = 0;
    public int level2 = 0;
    public int level3 = 0;
    public int level4 = 0;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getWheelType() {
        return wheelType;
    }

    public void setWheelType(int wheelType) {
        this.wheelType = wheelType;
    }

    public int getRoofType() {
        return roofType;
    }

    public void setRoofType(int roofType) {
        this.roofType = roofType;
    }

    public int getExhaustType() {
        return exhaustType;
    }

    public void setExhaustType(int exhaustType) {
        this.exhaustType = exhaustType;
    }

    public MovingElement()
    {

    }

    /**
     * These overrides widen Element's protected accessors to public.
     */
    @Override
    public void setPosX(float posX) {
        this.posX = posX;
    }

    @Override
    public void setPosY(float posY) {
        this.posY = posY;
    }

    @Override
    public float getPosX() {
        return posX;
    }

    @Override
    public float getPosY() {
        return posY;
    }
}

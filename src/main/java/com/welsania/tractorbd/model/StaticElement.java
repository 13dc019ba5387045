/*
 * Element backed by a libGDX Sprite, with position kept in the inherited posX and posY. Every
 * accessor stays protected, so only subclasses and classes in this package can use them.
 */
package com.welsania.tractorbd.model;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class StaticElement extends Element
{
    protected Sprite sprite;

    protected Sprite getSprite() {
        return sprite;
    }

    protected void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    protected void setPosX(float posX) {
        this.posX = posX;
    }

    @Override
    protected void setPosY(float posY) {
        this.posY = posY;
    }

    @Override
    protected float getPosX() {
        return posX;
    }

    @Override
    protected float getPosY() {
        return posY;
    }
}

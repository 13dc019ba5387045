/*
 * Abstract base holding a 2D position in posX and posY; each subclass defines the accessors and
 * their visibility.
 */
package com.welsania.tractorbd.model;

public abstract class Element
{
         protected float posX;
         protected float posY;

         abstract protected void setPosX(float posX);

         abstract protected void setPosY(float posY);

         abstract protected float getPosX();

         abstract protected float getPosY();

}

/*
 * Universal Tween Engine accessor for one tween type, SKEW_X2X3, that moves two vertex x
 * coordinates of a sprite. getValues reads them as offsets from the sprite's left edge and right
 * edge (x + width), and setValues writes offsets back in the same form, so a tween between the two
 * is a round trip.
 */
package com.welsania.tractorbd.model;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpriteAccessor implements TweenAccessor<Sprite> {
    public static final int SKEW_X2X3 = 1;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues)
    {

        // -1 is returned for an unknown type; with assertions on, the default branch fails
        // instead.
        int returnValue = -1;
        switch (tweenType)
        {
            case SKEW_X2X3:
                float[] vertices = target.getVertices();
                returnValues[0] = vertices[SpriteBatch.X2] - target.getX();
                returnValues[1] = vertices[SpriteBatch.X3] - target.getX() - target.getWidth();

                returnValue = 2;
                break;
            default:
                assert (false);
        }

        return returnValue;
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues)
    {
        switch (tweenType)
        {
            case SKEW_X2X3:
                float x = target.getX();
                float rightX = x + target.getWidth();

                float[] vertices = target.getVertices();
                // Writes straight into the array getVertices returns; unknown types are ignored.
                vertices[SpriteBatch.X2] = newValues[0] + x;
                vertices[SpriteBatch.X3] = newValues[1] + rightX;
                break;
            default:
                break;
        }
    }
}

/*
 * Checks the SKEW_X2X3 tween type end to end. Its values read as zero on a fresh sprite. After a
 * full tween the top-left and top-right x corners have moved by the two targets, while the
 * bottom-left corner stays put.
 */
package com.welsania.tractorbd.model;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * SpriteAccessor registered with the Tween Engine skews a sprite's top corners and reads the skew
 * back.
 */
public class SpriteAccessorTest
{
    @Test
    void aTweenSkewsTheTopCornersAndTheSkewReadsBack()
    {
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        TweenManager manager = new TweenManager();
        Sprite sprite = new Sprite();
        sprite.setBounds(100, 50, 200, 80);

        float[] values = new float[2];
        SpriteAccessor accessor = new SpriteAccessor();
        assertEquals(2, accessor.getValues(sprite, SpriteAccessor.SKEW_X2X3, values));
        assertArrayEquals(new float[] {0, 0}, values);

        Tween.to(sprite, SpriteAccessor.SKEW_X2X3, 1f).target(30, -20).start(manager);
        // 0.5 s plus 0.6 s passes the 1 s duration, so the tween ends exactly on its targets.
        manager.update(0.5f);
        manager.update(0.6f);

        float[] vertices = sprite.getVertices();
        // Sprite at x 100 with width 200: the top-left X2 becomes 100 + 30 = 130 and the top-right
        // X3 becomes 300 - 20 = 280.
        assertEquals(130, vertices[SpriteBatch.X2], 1e-3);
        assertEquals(280, vertices[SpriteBatch.X3], 1e-3);
        assertEquals(100, vertices[SpriteBatch.X1], 1e-3);
        // A second accessor instance, not the registered one, reads 30 and -20, so getValues takes
        // the skew from the sprite itself.
        assertEquals(2, accessor.getValues(sprite, SpriteAccessor.SKEW_X2X3, values));
        assertArrayEquals(new float[] {30, -20}, values, 1e-3f);
    }
}

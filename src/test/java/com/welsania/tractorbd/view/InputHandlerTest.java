/*
 * Calls InputHandler's listener methods directly, with no real events, and reads back the flags
 * and coordinates they leave.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.Input;
import com.welsania.tractorbd.Headless;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The key and touch flags the game polls.
 */
public class InputHandlerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        Headless.start();
    }

    @Test
    void keysSetTheirFlagsUntilReleasedAndAreConsumed()
    {
        InputHandler input = new InputHandler();
        // keyDown returns true for these keys, and D, W, A, S and T each set a flag of their own.
        assertTrue(input.keyDown(Input.Keys.D));
        assertTrue(input.keyDown(Input.Keys.W));
        assertTrue(input.isD() && input.isW() && input.isKeyDown);
        assertFalse(input.isA() || input.isS());

        assertTrue(input.keyUp(Input.Keys.W));
        assertFalse(input.isW());
        assertTrue(input.isD());
        // isKeyDown clears on any key release, even while D is still held.
        assertFalse(input.isKeyDown);

        input.keyDown(Input.Keys.A);
        input.keyDown(Input.Keys.S);
        input.keyDown(Input.Keys.T);
        // isT is read as a field, not through a getter like the other keys.
        assertTrue(input.isA() && input.isS() && input.isT);
    }

    @Test
    void touchesKeepTheirRawPointAndAreHandedOn()
    {
        InputHandler input = new InputHandler();
        // touchDown returns false, so libGDX passes the touch on to other processors, yet the raw
        // point 300, 200 is still kept.
        assertFalse(input.touchDown(300, 200, 0, 0));
        assertTrue(input.isTouch());
        assertEquals(300, input.getX());
        assertEquals(200, input.getY());

        assertFalse(input.touchUp(300, 200, 0, 0));
        assertFalse(input.isTouch());
        // Releasing clears only the touch flag; the last coordinates stay.
        assertEquals(300, input.getX());
    }
}

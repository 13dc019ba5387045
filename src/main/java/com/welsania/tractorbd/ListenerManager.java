/*
 * Holds listeners in an Array and dispatches by type: call walks them in the order they were added
 * and runs each one whose type() equals the one passed; nothing is ever removed.
 */
package com.welsania.tractorbd;

import com.badlogic.gdx.utils.Array;

/**
 * Keeps the added listeners and, on call, runs every one whose type() is the type called.
 */
public class ListenerManager
{
    public enum ListenerType
    {
        SHOWAD
    }

    private Array<Listener> listeners = new Array<Listener>();

    public void add(Listener listener)
    {
        listeners.add(listener);
    }

    public void call(ListenerType type)
    {
        for (int i = 0; i < listeners.size; i++) {
            // Enum constants are single instances, so == compares the listener's type exactly.
            if (listeners.get(i).type() == type)
                listeners.get(i).call();
        }
    }
}

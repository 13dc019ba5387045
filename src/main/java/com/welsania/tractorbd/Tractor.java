/*
 * Sets up the game's ad path and its first screen. create makes a new shared ListenerManager and
 * registers one SHOWAD listener that forwards to the resolver's showOrLoadInterstital. Only then
 * does it show the splash, so screens that call the manager from their constructors already find
 * the listener.
 */
package com.welsania.tractorbd;

import com.badlogic.gdx.Game;
import com.welsania.tractorbd.screens.SplashScreen;

/**
 * The game. The platform hands in its ActionResolver; ad requests made through listenerManager
 * reach it, as those of the screens that call it directly do.
 */
public class Tractor extends Game
{
    public static ListenerManager listenerManager;

    private final ActionResolver ar;

    public Tractor(ActionResolver ar)
    {
        this.ar = ar;
    }

    @Override
    public void create()
    {
        listenerManager = new ListenerManager();
        listenerManager.add(new Listener() {
            @Override
            public void call() {
                ar.showOrLoadInterstital();
            }

            @Override
            public ListenerManager.ListenerType type() {
                return ListenerManager.ListenerType.SHOWAD;
            }
        });
        setScreen(new SplashScreen(this, ar));
    }
}

/*
 * Callback contract pairing an action, call(), with the ListenerManager.ListenerType that type()
 * reports.
 */
package com.welsania.tractorbd;

public interface Listener
{
    public void call();

    public ListenerManager.ListenerType type();

}

/*
 * Contract with one no-argument, no-result method, showOrLoadInterstital, left to implementing
 * classes.
 */
package com.welsania.tractorbd;

public interface ActionResolver
{
    public void showOrLoadInterstital();
}

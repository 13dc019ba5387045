package com.welsania.tractorbd.desktop;

import com.badlogic.gdx.Gdx;
import com.welsania.tractorbd.ActionResolver;

/**
 * Stand-in for the ad service: no ad network is reached from here, so each interstitial request
 * is only written to the log.
 */
public class InterstitialStandIn implements ActionResolver
{
    @Override
    public void showOrLoadInterstital()
    {
        Gdx.app.log("Ads", "interstitial requested (ad service stand-in)");
    }
}

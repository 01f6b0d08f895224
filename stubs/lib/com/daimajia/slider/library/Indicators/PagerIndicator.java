// Stand-in for the daimajia slider's com.daimajia.slider.library.Indicators.PagerIndicator
// (com.daimajia.slider:library 1.1.5, built on android.support, can't load beside AndroidX; the app
// uses a fork of it): the called members only.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {
    public enum IndicatorVisibility {
        Visible,
        Invisible
    }
}

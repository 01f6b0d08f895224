package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGACallback, in the form of the
 * player build the app uses: every member has an empty default and onStart is reported too, so a
 * listener overrides only what it needs.
 */
public interface SVGACallback {
    default void onStart() {
    }

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}

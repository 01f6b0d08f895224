package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAVideoEntity: a decoded movie,
 * reduced to its timeline (frame rate and frame count), which is all the player needs to run
 * loops and report steps and finish.
 */
public class SVGAVideoEntity {
    public final int FPS;
    public final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.FPS = fps;
        this.frames = frames;
    }
}

package com.app.model.protocol;

import com.app.model.protocol.bean.Fish;
import java.util.List;

/**
 * The ads of one place: pop-ups, top banners and floating windows.
 */
public class FishesP extends BaseProtocol {
    /**
     * Each list feeds its own display spot; one list being empty says nothing about the others.
     */
    public List<Fish> pop;
    public List<Fish> top;
    public List<Fish> float_window;

    public List<Fish> getPop() {
        return pop;
    }

    public List<Fish> getTop() {
        return top;
    }

    public List<Fish> getFloat_window() {
        return float_window;
    }
}

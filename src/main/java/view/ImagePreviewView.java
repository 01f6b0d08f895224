package view;

import base.BaseView;

/**
 * The chat image pager, as its presenter drives it.
 */
public interface ImagePreviewView extends BaseView {
    /**
     * The images changed: isPreLoadFinish / isNextLoadFinish end the pull at the start / the end,
     * and a position above 0 is the number of images added at the front.
     */
    void dataChange(boolean isPreLoadFinish, boolean isNextLoadFinish, int position);
}

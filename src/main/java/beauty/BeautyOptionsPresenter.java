package beauty;

import com.app.calldialog.R;

import app.presenter.BasePresenter;
import base.BaseView;
import datasource.ChatListSource;
import iview.IBeautyOptionsView;

/**
 * The beauty settings: three values (skin smoothing, rosy complexion, whitening), one tab each.
 * The seek bar shows the selected tab's value; moving it changes that value and saves all three.
 */
public class BeautyOptionsPresenter extends BasePresenter {
    public static final int[] TAB_TITLES = {R.string.beauty_skin_smoothly, R.string.beauty_rosy_complexion, R.string.beauty_whiten_skin};

    public final IBeautyOptionsView view;
    /**
     * The values are indexed like TAB_TITLES: 0 is smoothing, 1 is rosy complexion and 2 is
     * whitening.
     */
    public final int[] values;
    public int selectedTab = 0;

    public BeautyOptionsPresenter(IBeautyOptionsView view) {
        this.view = view;
        values = ChatListSource.getInstance().getBeautyParams();
    }

    /** The sheet is a dialog, not a screen with progress and toasts. */
    @Override
    public BaseView getView() {
        return null;
    }

    /**
     * This is the selected tab's value as the seek bar's float progress.
     */
    public float getBeautyProgress() {
        return values[selectedTab];
    }

    public void updateBeautyProgress(int progress) {
        // Every move saves all three values, not just the one that changed.
        values[selectedTab] = progress;
        view.saveBeautyParams(values[0], values[1], values[2]);
    }

    public void selectTab(int position) {
        selectedTab = position;
        // The seek bar is moved to the new tab's stored value without saving anything.
        view.setSeekProgress(values[position]);
    }
}

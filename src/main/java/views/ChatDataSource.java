package views;

import com.app.model.protocol.bean.Fish;

import java.util.List;

import base.BaseView;

/**
 * The screen that shows ads ("fishes"): a pop-up, the top banners and a floating entry.
 */
public interface ChatDataSource extends BaseView {
    void onAdDialog(Fish fish);

    /**
     * The banners come as one list, unlike the pop-up and the floating entry.
     */
    void onAdBanner(List<Fish> top);

    void onAdFloat(Fish fish);
}

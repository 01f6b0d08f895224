package dynamicpublish;

import com.app.model.protocol.bean.Dynamic;

import base.BaseView;

/**
 * The screen composing a dynamic: the publish failed or went out, a media cell was tapped (the
 * cell after the last item adds one), the media changed, and the limits came.
 */
public interface DynamicView extends BaseView {
    void onPublishError();

    void onPublished(Dynamic dynamic);

    /**
     * A position equal to the media count is the add cell.
     */
    void onMediaClick(int position);

    void onPhotoListChanged(boolean empty);

    /**
     * Takes a View visibility constant such as View.VISIBLE.
     */
    void showRecordContainer(int visibility);

    /** The voice note limits of getDynamicConfig apply now. */
    void updateAudioLimits();
}

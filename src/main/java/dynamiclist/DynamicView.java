package dynamiclist;

import com.app.model.protocol.bean.Dynamic;

import base.BaseView;

/**
 * A screen listing dynamics: the list changed (position -1 for all of it), a row's like or
 * greeting went through, or a row asks for the gift panel or its author's action sheet.
 */
public interface DynamicView extends BaseView {
    /**
     * isEmpty tells whether the whole list is empty after the change.
     */
    void onDataLoaded(boolean isEmpty, int position);

    void showGiftPanel(Dynamic dynamic);

    void updateLikeView(boolean isSuccess, int position);

    void updateAccostView(boolean isSuccess, int position);

    /**
     * Offers the actions on the dynamic's author.
     */
    void showActionSheet(Dynamic dynamic);
}

/*
 * Marker view type for ViewPresenter; it adds nothing to BaseView.
 */
package presenterbase;

import base.BaseView;

public interface PresenterView extends BaseView {
}

/*
 * Callbacks FamilyPresenter fires after leaving succeeds or an avatar update succeeds.
 */
package app.family;

import base.BaseView;

public interface FamilyView extends BaseView {

    void onExitSuccess();

    void onFamilyUpdated();
}

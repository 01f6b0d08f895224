/*
 * Launcher screen calls: go to main, and whether a permission dialog shows.
 */
package ui;

import base.BaseView;

public interface LauncherView extends BaseView {
    void toMain();

    boolean isPermissionDialogShown();
}

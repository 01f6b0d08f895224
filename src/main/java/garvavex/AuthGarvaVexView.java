/*
 * Callbacks the auth carousel presenter uses to drive its screen.
 */
package garvavex;

import base.BaseView;

public interface AuthGarvaVexView extends BaseView {
    void showEmpty(boolean show);

    void openProfile(int position);

    void close();

    void openPrivateChat(int position);

    void showDialog();
}

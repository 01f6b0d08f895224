/*
 * Callbacks the main carousel presenter uses to drive its screen, including marking a followed
 * card.
 */
package garvavex;

import base.BaseView;

public interface GarvaVexView extends BaseView {
    void showEmpty(boolean show);

    void openProfile(int position);

    void close();

    void openPrivateChat(int position);

    void markFollowed(int position);

    void showDialog();
}

/*
 * Screen contract that is handed a User through onConfigLoaded.
 */
package views;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface ConfigView extends BaseView {
    void onConfigLoaded(User user);
}

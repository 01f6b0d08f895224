package com.app.model.protocol;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.ThirdAuth;

import java.util.List;
import java.util.Map;

/**
 * The client config the app fetches at launch. It is kept under "auth_version" and read back as
 * the AuthVersion it carries; main_menus are the main screen's tabs.
 */
public class ClientConfigP extends AuthVersion {
    public boolean is_auth_version;
    public Map<String, String> domains;
    public List<ThirdAuth> third_auths;
    public List<String> plugins;
    public List<TabMenu> main_menus;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    /**
     * The plugins this config turns on become the app's plugins.
     */
    public void loadPlugins() {
        // Replaces the app config's plugin list outright rather than merging. A config whose
        // plugins is null therefore leaves the app config with null, not with the list it had
        // before.
        RuntimeData.getInstance().getAppConfig().plugins = plugins;
    }
}

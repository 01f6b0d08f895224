package com.app.model.protocol;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ThirdAuth;

import java.util.List;
import java.util.Map;

/**
 * The client config the app fetches at launch.
 */
public class ClientConfigP extends BaseProtocol {
    public boolean is_auth_version;
    public Map<String, String> domains;
    public List<ThirdAuth> third_auths;
    public List<String> plugins;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains;
    }

    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public void setThird_auths(List<ThirdAuth> third_auths) {
        this.third_auths = third_auths;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<String> plugins) {
        this.plugins = plugins;
    }

    /**
     * The plugins this config turns on become the app's plugins.
     */
    public void loadPlugins() {
        RuntimeData.getInstance().getAppConfig().plugins = plugins;
    }
}

/*
 * Fetches the client config, and on success mirrors it to a private config.dat file, saves it in
 * the app core under "auth_version", where BasePresenter.getClientConfig reads it, and then tells
 * the ConfigView with the user passed in. Because checkCallbackData rejects calls off the main
 * thread, the file work runs on the main thread.
 */
package app.presenter;

import base.BaseView;
import views.ConfigView;

import json.JsonUtil;

import api.ApiFactory;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;

/** 配置文件 */
public class ConfigPresenter extends BasePresenter {

    public ConfigView configView;

    public ConfigPresenter(ConfigView view) {
        this.configView = view;
    }

    @Override
    public BaseView getView() {
        return configView;
    }

    ///请求配置文件，加载到缓存文件
    public void loadConfig(final User me) {
        ApiFactory.getBaseConfigApi().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP obj) {
                // With netUnablePrompt false, a null response while offline calls netUnablePrompt
                // on the view. Any rejected or nonzero-error response leaves onConfigLoaded
                // uncalled.
                if (checkCallbackData(obj, false)) {
                    if (obj.getError() == 0) {
                        // When is_auth_version is true the cache file is deleted instead, yet the
                        // config is still saved and the view notified.
                        writeConfigCache(obj.isIs_auth_version() ? null : obj);
                        getRequestApi().saveValue("auth_version", obj);
                        configView.onConfigLoaded(me);
                    }
                }
            }
        });
    }

    /**
     *  写配置文件内容到 缓存文件 里
     * */
    public final void writeConfigCache(ClientConfigP config) {
        String path = FileUtil.getPrivatePath() + "/" + "config.dat";
        final File file = new File(path);

        if (config == null) {
            MLog.i("launch", "delete cache");
            file.delete();
            return;
        }

        String data = JsonUtil.toJSONString(config);
        try {
            // The old file goes first and exceptions are only printed, so a failed write leaves no
            // cache or a partial one.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();

            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(data.getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

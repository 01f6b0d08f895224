/*
 * Request callback with no overrides, passed to the feedback call sent when the live upgrade popup
 * is dismissed.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class LiveUpgradeCallback extends RequestDataCallback<GeneralResultP> {


    public LiveUpgradeCallback() {
    }

}

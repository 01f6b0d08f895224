/*
 * Request callback with no overrides, passed to the feedback call sent when the upgrade dialog is
 * dismissed.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class FortuneOrCharmUpgradeCallback extends RequestDataCallback<GeneralResultP> {


    public FortuneOrCharmUpgradeCallback() {
    }

}

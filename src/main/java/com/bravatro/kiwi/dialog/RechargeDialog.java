/*
 * A titled info dialog with no message body that holds the Recharge given to setRecharge; this
 * code only stores it.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.Recharge;

/**
 * The in-app diamond recharge.
 */
public class RechargeDialog extends InfoDialog {
    public Recharge recharge;

    public RechargeDialog(Activity activity) {
        super(activity, "钻石充值", null);
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}

/*
 * Stand-in for the app's WeChat Pay bridge over the WeChat OpenSDK (com.tencent.mm.opensdk), which
 * can't run here. Called members only. It never pays: pay() keeps the form and answers false
 * (the payment was not made).
 */
package wxpay;

import com.app.model.form.PayForm;

public class WechatPayer {
    private static final WechatPayer instance = new WechatPayer();

    public PayForm lastForm;

    public static WechatPayer getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        lastForm = form;
        return false;
    }
}

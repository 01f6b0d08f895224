/*
 * Stand-in for the app's Alipay bridge over the Alipay SDK (com.alipay.sdk), which can't run here.
 * Called members only. It never pays: pay() keeps the form and answers false (the payment was not
 * made).
 */
package alipay;

import com.app.model.form.PayForm;

public class AlipayPayer {
    private static final AlipayPayer instance = new AlipayPayer();

    public PayForm lastForm;

    public static AlipayPayer getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        lastForm = form;
        return false;
    }
}

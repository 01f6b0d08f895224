/*
 * Both requests go to the server through ApiFactory's user API, and their replies come back to the
 * view: requestVerifyCode either confirms the code was sent or cancels the resend countdown, while
 * bindPhone shows progress, ends it on any reply, and on success stores the number on the
 * signed-in user before telling the view.
 */
package bindmobile;

import api.ApiFactory;
import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import base.BaseView;

/**
 * Binds a phone number to the signed-in account: an SMS code is sent to it, then the number and
 * code are checked by the server.
 */
public class BindMobilePresenter extends BasePresenter {
    public BindMobileView view;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestVerifyCode(String mobile) {
        ApiFactory.getUserApi().sendSmsCode(mobile, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A send counts as successful only when the reply passes checkCallbackData and
                // carries error 0.
                if (checkCallbackData(result, true) && result.getError() == 0) {
                    view.onSendCodeSuccess();
                    return;
                }
                // The server's reason is shown only for a reply that exists with a non-zero error.
                if (result != null && result.getError() != 0) {
                    view.showToast(result.getError_reason());
                }
                // Every failed send reaches this line, even a null reply, so the countdown is
                // always cancelled and the user can ask again.
                view.onCountDownCancel();
            }
        });
    }

    public void bindPhone(String code, final String mobile) {
        view.showProgress();
        ApiFactory.getUserApi().bindMobile(mobile, code, new RequestDataCallback<User>(false, false, this) {
            @Override
            public void dataCallback(User result) {
                // Progress ends before any check, so it is dismissed for failed replies as well.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) return;
                if (result.getError() != 0) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The signed-in user object, when present, gets the new number in place before the
                // view hears of success.
                if (getCurrentUser() != null) {
                    getCurrentUser().setMobile(mobile);
                }
                view.onBindSuccess(result);
            }
        });
    }
}

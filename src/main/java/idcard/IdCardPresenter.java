/*
 * Submits a user's real name, ID number and two ID-card photos, and fetches the stored
 * verification state. uploadIdCard shows a progress dialog and uploads both photos on a background
 * executor. Only when both uploads return URLs does it send the form through the user API;
 * fetchIdCardStatus reads the status directly. Both success paths write the status and its text
 * into the current user before handing the result to the view. Non-zero error codes and failed
 * photo uploads appear as toasts.
 */
package idcard;

import base.BaseView;

import api.ApiFactory;
import api.UserApi;

import android.text.TextUtils;

import module.idcard.res.R;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.MLog;

import executor.AppExecutors;

public class IdCardPresenter extends BasePresenter {

    public UserApi service;
    public IdCardView view;

    public IdCardPresenter(IdCardView view) {
        this.view = view;
        this.service = ApiFactory.getUserApi();
    }


    /**
     * 上传身份证信息
     *
     * @param realName  姓名
     * @param idCard    身份证号码
     * @param frontPath 身份证正面照
     * @param backPath  身份证反面照
     */
    public void uploadIdCard(final String realName, final String idCard, final String frontPath,
                             final String backPath) {
        view.showProgress(R.string.loading, false, true);
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                // The two uploads run one after the other on the background thread, and the back
                // photo is uploaded even when the front one returned an empty URL, because the
                // check comes only after both.
                String frontUrl = ApiFactory.getBaseConfigApi().uploadFile(frontPath, "user");
                String backUrl = ApiFactory.getBaseConfigApi().uploadFile(backPath, "user");
                // An empty URL from either upload stops the flow here. The progress dialog is
                // hidden through the main-thread executor because this runnable runs on a
                // background thread.
                if (TextUtils.isEmpty(frontUrl)||TextUtils.isEmpty(backUrl)){
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            view.showToast("网络请求失败，请重新提交审核");
                        }
                    });
                    MLog.i("idcard", "阿里云上传失败");
                    return;
                }
                service.uploadIdCard(realName, idCard, frontUrl, backUrl, new RequestDataCallback<UploadIdCard>() {

                    @Override
                    public void dataCallback(UploadIdCard uploadIdCard) {
                        // requestDataFinish is called before the data check, so the view leaves
                        // its loading state on every response, valid or not.
                        view.requestDataFinish();
                        if (checkCallbackData(uploadIdCard, true)) {
                            // Error 0 means success. The cached user status is updated before
                            // showIdCard, so code that reads the current user afterwards sees the
                            // new state.
                            if (uploadIdCard.getError() == 0) {
                                getCurrentUser().setId_card_status(uploadIdCard.getAuth());
                                getCurrentUser().setId_card_status_text(uploadIdCard.getAuth_text());
                                view.showIdCard(uploadIdCard);
                            } else {
                                view.showToast(uploadIdCard.getError_reason());
                            }
                        }
                    }
                });
            }
        });


    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 获取用户证件状态
     */
    public void fetchIdCardStatus() {
        // Unlike the upload, this shows no progress dialog and never calls requestDataFinish.
        service.fetchIdCard(new RequestDataCallback<UploadIdCard>() {

            @Override
            public void dataCallback(UploadIdCard uploadIdCard) {
                if (checkCallbackData(uploadIdCard, true)) {
                    if (uploadIdCard.getError() == 0) {
                        getCurrentUser().setId_card_status(uploadIdCard.getAuth());
                        getCurrentUser().setId_card_status_text(uploadIdCard.getAuth_text());
                        view.showIdCard(uploadIdCard);
                    } else {
                        view.showToast(uploadIdCard.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the client config's main menu list holds a tab with code "live"; a
     * null config or a null menu list gives false.
     */
    public boolean isLiveEnabled(){
        ClientConfigP clientConfigP = getClientConfig();
        if (clientConfigP != null && clientConfigP.getMain_menus() != null) {
            for (TabMenu tab : clientConfigP.getMain_menus()) {
                if (TextUtils.equals(tab.getCode(), "live")) {
                    return true;
                }
            }
        }
        return  false;
    }

}

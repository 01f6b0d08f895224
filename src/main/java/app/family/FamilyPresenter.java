/*
 * Keeps the current family and its group-chat row, and sends family edits (avatar, visitor
 * permission, leaving, renaming) through the family API, reporting each result to FamilyView. Call
 * setFamily first. It stores the family that every request method takes its id from. It also finds
 * or creates the local chat row that the do-not-disturb and pin methods act on. Those methods
 * return false or do nothing while no chat row exists. uploadAvatarFile uploads the file on a new
 * thread, then hands the returned url to updateAvatar.
 */
package app.family;

import base.BaseView;

import android.text.TextUtils;

import api.ApiFactory;
import api.FamilyApi;

import app.presenter.BasePresenter;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.util.MLog;

public class FamilyPresenter extends BasePresenter {

    public FamilyApi familyRequest;

    public Family family;
    public FamilyView view;
    public ChatListDM chat;

    public FamilyPresenter(FamilyView view) {
        this.view = view;
        this.familyRequest = ApiFactory.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /*
     * 设置家族数据
     */
    public void setFamily(Family family) {
        // The family is stored before the null check, so passing null clears it. In that case no
        // chat lookup runs and chat keeps whatever row it held before.
        this.family = family;
        if( family == null ) return;
        // 家族群聊会话
        chat = ChatListDM.findByUserId(3);
        // A new row is made only when no stored row exists and the user is patriarch, elder or a
        // member. Otherwise chat stays null and the chat-setting methods below do nothing.
        if (chat == null && (family.isPatriarch() || family.isElder() || family.isInFamily())) {
            chat = new ChatListDM();
            chat.setNickName(family.getName());
            chat.setUpdatedAt(System.currentTimeMillis());
            chat.setAvatar_url(family.getAvatar_url());
            chat.setGroupId(-3);
            ExtInfo ext = new ExtInfo();
            // The family's level, level icon url and id are packed into an ExtInfo. It is turned
            // into JSON text on the row before create() saves it.
            ext.setLevel(family.getLevel_info().getLevel());
            ext.setLevelUrl(family.getLevel_info().getLevel_icon_url());

            ext.setFamily_id(family.getId());
            chat.setExt(ext.toJsonString());
            chat.create();
        }
    }

    public Family getFamily() {
        return family;
    }

    public void updateAvatar(String avatarUrl, String role, String name) {
        // The id is sent as a string, and role and name are passed through as given;
        // uploadAvatarFile passes null for both.
        familyRequest.updateFamily(family.getId() + "", avatarUrl, role, name, "", new RequestDataCallback<Family>(false, true, this) {
            @Override
            public void dataCallback(Family data) {
                // requestDataFinish runs on every callback, before the data check, so the progress
                // started by uploadAvatarFile always ends.
                view.requestDataFinish();
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        view.onFamilyUpdated();
                    }
                    // The error reason is shown as a toast on success and on failure alike.
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /**
     * 上传头像
     */
    public void uploadAvatarFile(final String filePath) {
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile runs on this new thread. Its result, empty or not, goes to
                // updateAvatar with null role and name.
                String url = ApiFactory.getBaseConfigApi().uploadFile(filePath, "family");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("applog", "阿里云上传失败");
                }
                updateAvatar(url, null, null);
            }
        }).start();
    }

    public void setVisitorPattern(final int status) {
        familyRequest.updateFamilyPermission(family.getId(), status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        // The local family copy is changed only after the server reports success.
                        family.setVisitor_pattern_status(status);
                    }
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void exitFamily() {
        familyRequest.leaveFamily(family.getId() + "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, true)) {
                    // Only a failed leave shows a toast; on success the view handles the exit.
                    if (data.isSuccess()) view.onExitSuccess();
                    else view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void renameFamily(String name) {
        familyRequest.renameFamily(family.getId() + "", name, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family data) {
                if (checkCallbackData(data, false)) {
                    // Only a toast follows a rename; the local family object keeps its old name.
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public String getFamilyId() {
        // Reads the family set by setFamily, so it must be called after that.
        return family.getId() + "";
    }

    public boolean isDontDisturb() {
        if (chat == null) return false;
        return chat.getExtInfo().isDontDisturb();
    }

    public void setDontDisturb(boolean dontDisturb) {
        if (chat == null) return;
        // After the flag changes on the parsed ext info, extInfoToJsonString and then update() are
        // called, in that order.
        chat.getExtInfo().setDontDisturb(dontDisturb);
        chat.extInfoToJsonString();
        chat.update();
    }

    public boolean isTop() {
        if (chat == null) return false;
        return chat.isTop();
    }

    public void setToTop() {
        if (chat == null) return;
        chat.setToTop(true);
        // The toast shows whenever a chat row exists, with no result from setToTop checked.
        view.showToast("置顶成功");
    }

    public void cancelToTop() {
        if (chat == null) return;
        chat.setToTop(false);
        view.showToast("取消置顶成功");
    }
}

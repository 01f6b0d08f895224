package videogoddess;

import android.text.TextUtils;

import api.ApiFactory;
import app.presenter.BasePresenter;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;

import base.BaseView;
import executor.AppExecutors;

/**
 * The video-goddess application (a presenter, whatever its name says): the signed-in user's review
 * states, applying, and a new avatar uploaded for review.
 */
public class ActivityTracker extends BasePresenter {
    public static final String APPLY_URL = "/api/video_goddess/apply";
    /** The request code of the avatar picker; its result comes back to the screen. */
    public static final int AVATAR_REQUEST = 15;

    public VideoGoddessView view;
    public User user;

    public ActivityTracker(VideoGoddessView view) {
        this.view = view;
        // Read once here; within this class it is replaced only by a successful fetchUserInfo or a
        // read after an avatar update.
        this.user = RuntimeData.getInstance().getUser();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    /** Reads the signed-in user again from the server and shows its states. */
    public void fetchUserInfo() {
        ApiFactory.getUserApi().refreshCurrentUser(new RequestDataCallback<User>(false, false, this) {
            @Override
            public void dataCallback(User result) {
                // A failed read leaves user and the screen as they were.
                if (checkCallbackData(result, true) && result.getError() == 0) {
                    user = result;
                    view.showUserInfo(result);
                }
            }
        });
    }

    public void applyVideoGoddess() {
        ApiFactory.getBaseConfigApi().fetchGeneralResult(APPLY_URL, "", "", "", new RequestDataCallback<GeneralResultP>(false, false, this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    // Handed to the view whatever its error code; the view decides what the result
                    // means.
                    view.onApplySubmitted(result);
                }
            }
        });
    }

    /** Opens the picker for one avatar image; the screen uploads what is picked. */
    public void openAvatarPage() {
        PictureSelectUtil.selectImage(1, false, false, true, AVATAR_REQUEST);
    }

    /**
     * Uploads the picked image (off the main thread), sets it as the avatar to review, then reads
     * the user again so the avatar's state is the server's.
     */
    public void uploadAvatar(final String path) {
        // Progress is hidden either when the upload gives no address or when updateAvatar answers,
        // whatever that answer is.
        view.showProgress();
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                // Runs synchronously and returns the file's address, or null for a file it cannot
                // send, so it stays off the main thread.
                final String url = ApiFactory.getBaseConfigApi().uploadFile(path, "user");
                // Back on the main thread before the view is touched.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            view.hideProgress();
                            view.showToast("头像上传失败，请重试");
                            return;
                        }
                        setAvatar(url);
                    }
                });
            }
        });
    }

    private void setAvatar(String url) {
        ApiFactory.getUserApi().updateAvatar(url, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                view.hideProgress();
                // Progress is already hidden, so a result that fails the check simply ends here.
                if (!checkCallbackData(result, true)) return;
                if (result.getError() != 0) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // ActivityTracker.this, not this: inside the outer callback, this is that
                // callback. The screen hears of the upload only after this read succeeds, and user
                // is the fresh copy by then.
                ApiFactory.getUserApi().refreshCurrentUser(new RequestDataCallback<User>(false, false, ActivityTracker.this) {
                    @Override
                    public void dataCallback(User fresh) {
                        if (checkCallbackData(fresh, true) && fresh.getError() == 0) {
                            user = fresh;
                            view.onAvatarUploaded();
                        }
                    }
                });
            }
        });
    }
}

/*
 * Runs the id card verification form inside a BaseWidget. getPresenter creates the IdCardPresenter
 * on first call, and onAfterCreate then asks it for the review status, which comes back through
 * showIdCard. Tapping either card image opens the picture selector with that side's request code;
 * onActivityResult stores the picked path in frontPath or backPath and previews it. The submit
 * button checks all four inputs before handing them to the presenter's uploadIdCard.
 */
package idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.presenter.BasePresenter;
import app.presenter.ImagePresenter;
import listener.ClickListener;
import module.idcard.res.R;

/**
 * Real-name verification by id card: the real name, the id number and photos of both sides of the
 * card are sent for review; the review state is read when the screen opens and after sending.
 */
public class IdCardWidget extends BaseWidget implements IdCardView {
    /**
     * These request codes tell onActivityResult which card side a returned picture belongs to, so
     * the two must differ.
     */
    public static final int FRONT_REQUEST = 21;
    public static final int BACK_REQUEST = 22;

    public IdCardPresenter presenter;
    public ImagePresenter imagePresenter = new ImagePresenter();
    /**
     * Local paths of the picked pictures; each stays null until its side is picked, and submit
     * refuses to send while either is empty.
     */
    public String frontPath;
    public String backPath;

    public IdCardWidget(Context context) {
        super(context);
    }

    public IdCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new IdCardPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_id_card_widget);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_id_card_front, clickListener);
        setViewOnClick(R.id.iv_id_card_back, clickListener);
        setViewOnClick(R.id.tv_submit, clickListener);
    }

    @Override
    public void onAfterCreate() {
        // The presenter field is read directly here, so getPresenter must already have created it
        // before this call.
        presenter.fetchIdCardStatus();
    }

    /**
     * ClickListener drops a second tap within 500 ms, so a quick double tap on submit sends only
     * once.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_id_card_front) {
                // The picked picture comes back through onActivityResult tagged with
                // FRONT_REQUEST.
                PictureSelectUtil.selectImage(1, false, false, false, FRONT_REQUEST);
            } else if (v.getId() == R.id.iv_id_card_back) {
                PictureSelectUtil.selectImage(1, false, false, false, BACK_REQUEST);
            } else if (v.getId() == R.id.tv_submit) {
                submit();
            }
        }
    };

    /**
     * Inputs are checked in order: name, then number, then both photos, and only the first missing
     * one is toasted. For example, a blank name with both photos picked shows only the name
     * prompt. Text is trimmed first, so a name of only spaces counts as empty.
     */
    public void submit() {
        String name = ((EditText) findViewById(R.id.et_real_name)).getText().toString().trim();
        String number = ((EditText) findViewById(R.id.et_id_card)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写真实姓名");
        } else if (TextUtils.isEmpty(number)) {
            showToast("请填写身份证号码");
        } else if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            showToast("请上传身份证正反面照片");
        } else {
            presenter.uploadIdCard(name, number, frontPath, backPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code returns early, leaving both stored paths
        // unchanged.
        if (resultCode != Activity.RESULT_OK || (requestCode != FRONT_REQUEST && requestCode != BACK_REQUEST)) {
            return;
        }
        List<LocalMedia> picked = PictureSelectUtil.getSelectResult(data);
        // A null or empty selection keeps the picture picked earlier for that side.
        if (picked == null || picked.isEmpty()) {
            return;
        }
        // Only the first picked item is used.
        String path = picked.get(0).getPath();
        if (requestCode == FRONT_REQUEST) {
            frontPath = path;
        } else {
            backPath = path;
        }
        // The same request code chooses the image view, so each side previews its own photo.
        imagePresenter.displayImage(path, (ImageView) findViewById(requestCode == FRONT_REQUEST ? R.id.iv_id_card_front : R.id.iv_id_card_back));
    }

    @Override
    public void showIdCard(UploadIdCard uploadIdCard) {
        ((TextView) findViewById(R.id.tv_id_card_status)).setText(uploadIdCard.getAuth_text());
        // Under review (0) or passed (1): nothing more to send.
        boolean done = uploadIdCard.getAuth() == 0 || uploadIdCard.getAuth() == 1;
        // For any other auth value the submit button is shown, so the user can send again.
        setVisibility(R.id.tv_submit, !done);
    }
}

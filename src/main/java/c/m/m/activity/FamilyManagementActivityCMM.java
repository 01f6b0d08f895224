/*
 * Lets the user manage one family, taken from the screen's parameter and handed to
 * FamilyPresenter, which keeps it for the later calls. onCreateContent fills the avatar, name and
 * three switches, and addViewAction wires the switches and the rename, avatar and exit buttons to
 * presenter calls. A picked avatar returns through onActivityResult, is copied to a cache file and
 * is uploaded by its path. The presenter answers through the FamilyView callbacks: leaving closes
 * the screen, and an update sets the result to OK.
 */
package c.m.m.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.family.FamilyPresenter;
import app.family.FamilyView;
import app.presenter.BasePresenter;
import app.presenter.ImagePresenter;
import app.router.RouteTargetActivity;

/**
 * The "家族管理" screen for the family it is opened with: the family chat's do-not-disturb and
 * pin, the family's avatar, name and visitor mode, and leaving the family.
 */
public class FamilyManagementActivityCMM extends RouteTargetActivity implements FamilyView {
    /**
     * Request code for the image-picker launch, so onActivityResult can tell that answer from any
     * other.
     */
    public static final int REQUEST_AVATAR = 0x31;

    public FamilyPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_management;
    }

    /**
     * Created once and then reused; onCreateContent and the listeners read the field directly, so
     * this must have run before them.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The family goes into the presenter even when it is null, so getFamily reports it; with
        // no family the views keep their layout defaults.
        Family family = (Family) getParam();
        presenter.setFamily(family);
        if (family == null) {
            return;
        }
        // The avatar and name come from the family. Do-not-disturb and pin come from the
        // presenter, while visitor mode is on only when the family's status is 1.
        new ImagePresenter().displayImage(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_family_avatar));
        ((TextView) findViewById(R.id.tv_family_name)).setText(family.getName());
        ((CheckBox) findViewById(R.id.cb_dont_disturb)).setChecked(presenter.isDontDisturb());
        ((CheckBox) findViewById(R.id.cb_top)).setChecked(presenter.isTop());
        ((CheckBox) findViewById(R.id.cb_visitor)).setChecked(family.visitor_pattern_status == 1);
    }

    @Override
    public void addViewAction() {
        // Without a family no listener is attached, so the controls stay inert.
        if (presenter.getFamily() == null) {
            return;
        }
        ((CheckBox) findViewById(R.id.cb_dont_disturb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Like the other switch listeners, this one also fires when setChecked changes the
                // state from code, not only on a tap.
                presenter.setDontDisturb(isChecked);
            }
        });
        ((CheckBox) findViewById(R.id.cb_top)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.setToTop();
                } else {
                    presenter.cancelToTop();
                }
            }
        });
        ((CheckBox) findViewById(R.id.cb_visitor)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Visitor mode is sent as 1 for on and 0 for off, the same encoding that
                // onCreateContent reads.
                presenter.setVisitorPattern(isChecked ? 1 : 0);
            }
        });
        findViewById(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name from the edit field and trims it; an empty name is passed on as
                // is.
                presenter.renameFamily(((EditText) findViewById(R.id.et_family_name)).getText().toString().trim());
            }
        });
        findViewById(R.id.tv_change_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
            }
        });
        findViewById(R.id.tv_exit_family).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.exitFamily();
            }
        });
    }

    /**
     * The picked image is copied into the cache folder (a picker hands over a content address),
     * and that file is uploaded as the family avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or an answer without a content address end here.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The timestamp in the name gives each pick a new file, so an earlier copy is not
        // overwritten.
        File file = new File(getCacheDir(), "family_avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read returns -1; both streams close when the try ends.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure to open, read or write shows the request-failure toast, and nothing is
            // uploaded.
            showToast(getString(R.string.error_request_fail));
            return;
        }
        presenter.uploadAvatarFile(file.getAbsolutePath());
    }

    @Override
    public void onExitSuccess() {
        finish();
    }

    @Override
    public void onFamilyUpdated() {
        // Only sets the result and leaves the screen open; the caller sees RESULT_OK when this
        // screen finishes.
        setResult(RESULT_OK);
    }
}

package upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.model.protocol.UpdateP;

import api.ApiFactory;
import api.AppCore;
import dialog.DialogListener;

/**
 * The update dialog: the new version and what it brings. Confirming downloads and installs the
 * APK (when the user asked for the update); a forced update cannot be put off.
 */
public class UpgradeDialogHelper {

    /**
     * Shows nothing when the answer carries no download address (no newer version); a manual
     * check then says so.
     */
    public static AlertDialog show(AppCore core, final UpdateP updateP, final DialogListener listener) {
        Activity activity = core.getActivity();
        // A missing or finishing activity gets no dialog and returns null, as the no-update case
        // does.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // An empty url means there is no update. Only a manual check reports that; an automatic
        // one stays quiet.
        if (TextUtils.isEmpty(updateP.getUrl())) {
            if (updateP.isManualDownload) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (updateP.getVersion() == null ? "" : updateP.getVersion()))
                .setMessage(updateP.getContent())
                .setCancelable(!updateP.isForce());
        // A one-slot holder lets the click listeners reach the dialog. show() fills it before any
        // button can be pressed.
        final AlertDialog[] shown = new AlertDialog[1];
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The APK is downloaded here only for a manual check; otherwise the listener is
                // the only one told.
                if (updateP.isManualDownload) {
                    ApiFactory.getRegisteredApi().downloadApk(updateP.getUrl());
                }
                if (listener != null) listener.confirm(shown[0]);
            }
        });
        // A forced update gets no later button and, as set above, cannot be cancelled.
        if (!updateP.isForce()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.cancel(shown[0]);
                }
            });
        }
        shown[0] = builder.show();
        return shown[0];
    }
}

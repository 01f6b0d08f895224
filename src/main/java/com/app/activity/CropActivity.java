/*
 * Lets the user crop an image file and saves the result as a JPEG. onAfterCreate reads the source
 * path, target path and bili ratio from the intent and passes bili to both clip views. After a
 * one-second background delay it sends message 0 to the handler, which checks storage permission
 * and then decodes a downscaled bitmap into the clip view. The submit action writes the clipped
 * bitmap to the target path and returns that path as the result data; the back action finishes
 * without a result.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.MLog;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends SimpleCoreActivity {

    private String img_path;
    private String img_path_new;

    /**
     * Crop ratio passed to ClipImageView and ClipView; the intent extra "bili" overrides the
     * constructor value and defaults to 1.
     */
    private float bili;

    private Handler handler = null;

    private ClipImageView imgClipView;

    private String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final int PERMS_REQUEST_CODE = 200;

    /**
     * Decoded source bitmap, kept so a reload or onDestroy can recycle it.
     */
    private Bitmap bitmap = null;

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a power-of-two
     * inSampleSize so the longer side ends near 720 pixels. Example: a 1500-pixel side gives
     * 720/1500 = 0.48, and log base 0.5 of that is about 1.06, which rounds to 1, so scale is 2
     * and the result is about 750 pixels. A 2880-pixel side gives exponent 2 and scale 4. Returns
     * null after an IOException.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, opts);
            fis.close();

            int scale = 1;
            // Images of 720 pixels or less on both sides keep scale 1 and decode at full size.
            if (opts.outHeight > 720 || opts.outWidth > 720) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(720 / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fisc = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fisc, null, o2);
            fisc.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.crop_title);
        setTitleTextSize(14.0F, false);
        setTitleBackgroundResource(R.mipmap.title_bg_black);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setRightText(R.string.crop_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void crop() {
        try {
            // Shadows the field: this clipped bitmap is local and is recycled after saving,
            // leaving the source bitmap untouched.
            Bitmap bitmap = imgClipView.getClipBitmap();
            if (MLog.debug) {
                MLog.d("XX", "bitmap宽高:" + bitmap.getWidth() + "," + bitmap.getHeight());
            }
            FileOutputStream fo = new FileOutputStream(new File(img_path_new));
            // Quality 100 is the highest JPEG quality; the file at img_path_new is created or
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.close();
            bitmap.recycle();
            Intent intent = new Intent();
            intent.setData(Uri.parse(img_path_new));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception; in that case no result was set, so the caller receives a
        // cancelled result.
        finish();
    }

    public void zoomIn() {
        imgClipView.zoomIn();
    }

    public void zoomOut() {
        imgClipView.zoomOut();
    }

    public CropActivity(float bili) {
        this.bili = bili;
    }

    public CropActivity() {
        this.bili = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imgClipView.clearFocus();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop);
        // Created before super.onAfterCreate and before the delay thread starts, so the thread's
        // message always has a handler to reach.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideProgress();
                switch (msg.what) {
                    case 0:
                        // Runtime permissions apply only above API 22; older versions have storage
                        // access granted at install. From API 33 the storage permission is no longer
                        // granted at all, so the path is read without asking.
                        if (android.os.Build.VERSION.SDK_INT > 22 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                                getPermissionsSuccess();
                            } else {
                                requestPermissions(perms, PERMS_REQUEST_CODE);
                            }
                        } else {
                            getPermissionsSuccess();
                        }
                        break;
                }
            }
        };
        // The handler hides this progress when message 0 arrives; with an empty path no message is
        // sent.
        showProgress(R.string.crop_loding, false);
        super.onAfterCreate(savedInstanceState);
        Intent intent = getIntent();
        bili = intent.getFloatExtra("bili", 1);
        this.img_path = intent.getStringExtra("path");
        img_path_new = intent.getStringExtra("new_path");
        imgClipView = findViewById(R.id.src_pic);
        imgClipView.setBili(bili);
        ClipView clipview = findViewById(R.id.clipview);
        clipview.setBili(bili);
        if (!TextUtils.isEmpty(img_path)) {
            // Waits one second off the UI thread, then hands control back to the handler, which
            // was created on the UI thread and runs there.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    /**
     * Recycles any earlier decoded bitmap before decoding again; if decoding fails, decodeFile's
     * null is passed to the clip view.
     */
    private void getPermissionsSuccess() {
        try {
            File f = new File(img_path);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = decodeFile(f);
            imgClipView.setImageBitmap(bitmap);
        } catch (Exception e) {
            if (MLog.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            // Only the first result is checked because just one permission is requested; an empty
            // array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                getPermissionsSuccess();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

}

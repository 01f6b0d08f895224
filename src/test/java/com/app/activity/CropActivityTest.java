/*
 * Tests the crop screen end to end. open writes a real 600x400 PNG to a temp file, starts the
 * screen with that path, an output path and a 0.75 ratio, and returns it once loaded. Each test
 * clicks menu item 1 to confirm. One decodes the written file and checks the returned path and
 * proportions. The other aims at a directory that was never made and expects a cancelled finish
 * with no file.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.app.widget.ClipImageView;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** The crop screen over a picked 600x400 picture, shown once its loading pause is over. */
    static CropActivity open(String newPath) throws Exception {
        // Filled with a solid colour so the PNG holds real pixels the screen can decode.
        Bitmap picked = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 0.75 float is the frame's width-to-height ratio, as the ratio check in the first
        // test confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("path", file.getPath()).putExtra("new_path", newPath).putExtra("bili", 0.75f);
        final CropActivity screen = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        final ClipImageView image = screen.findViewById(R.id.src_pic);
        // Polls rather than idling once, so callers can press confirm as soon as open returns.
        ServerRule.waitFor(() -> image.getDrawable() != null);
        return screen;
    }

    @Test
    public void theFramedPartIsWrittenAtTheRatioAndItsPathHandedBack() throws Exception {
        // A unique name in the temp directory, so no file from an earlier run can satisfy the
        // checks.
        File out = new File(File.createTempFile("crop", ".tmp").getParentFile(), "cropped-" + System.nanoTime() + ".jpg");
        CropActivity screen = open(out.getPath());
        shadowOf(screen).clickMenuItem(1);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The path comes back as the result intent's data Uri, compared here as a string.
        assertEquals(out.getPath(), shadowOf(screen).getResultIntent().getData().toString());
        assertTrue(screen.isFinishing());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(out)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // A portrait frame over a landscape picture takes its whole height, in the picture's own pixels.
        assertEquals(400, cropped.getHeight(), 1);
        // With height 400 and ratio 0.75 the width is 300, so 300/400 must land within 0.01 of
        // 0.75.
        assertEquals(0.75, cropped.getWidth() / (double) cropped.getHeight(), 0.01);
    }

    @Test
    public void aFailedWriteClosesWithoutAResult() throws Exception {
        // The missing-dir parent is never created, so writing the output cannot succeed.
        File out = new File(File.createTempFile("crop", ".tmp").getParentFile(), "missing-dir-" + System.nanoTime() + "/c.jpg");
        CropActivity screen = open(out.getPath());
        shadowOf(screen).clickMenuItem(1);

        // A failed write still finishes the screen, reporting RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertFalse(out.exists());
    }
}

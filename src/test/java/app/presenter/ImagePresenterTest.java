/*
 * Tests ImagePresenter with native graphics, so that bitmaps are really encoded and decoded.
 * uploadRedImage draws an 8 by 6 solid red bitmap, writes it as a PNG to a temporary file and
 * uploads it through ConfigApiImpl; both tests load the address the server returns. The first test
 * checks that loadBitmap delivers a decoded bitmap with the right width and pixel colour. The
 * second checks that loadBitmapInto answers null at once for an empty address and TRUE later for a
 * real one, leaving a drawable on the view. Each callback sets a flag that ServerRule.waitFor
 * polls, because delivery may come on another thread.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.app.model.net.RequestDataCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import apiimpl.ConfigApiImpl;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static String uploadRedImage() throws Exception {
        // Width 8 and height 6 differ, so the later width check of 8 cannot be passed by the
        // height.
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = File.createTempFile("red", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so every pixel is still exactly
            // Color.RED after the round trip.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the address the server gave for the upload; the tests load from it instead of
        // from the local file.
        return ConfigApiImpl.getInstance().uploadFile(file.getAbsolutePath(), "user");
    }

    @Test
    public void bitmapFromAnAddressArrivesInTheCallback() throws Exception {
        String url = uploadRedImage();

        final AtomicReference<Bitmap> got = new AtomicReference<>();
        // A separate flag is kept because got alone cannot show that the callback ran when the
        // answer is null.
        final AtomicBoolean called = new AtomicBoolean();
        new ImagePresenter().loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap obj) {
                got.set(obj);
                called.set(true);
            }
        });
        ServerRule.waitFor(called::get);
        assertNotNull(got.get());
        assertEquals(8, got.get().getWidth());
        // Pixel (3, 3) lies inside the 8 by 6 image, so reading it proves the colour survived
        // decoding.
        assertEquals(Color.RED, got.get().getPixel(3, 3));
    }

    @Test
    public void urlIntoViewReportsSuccessAndAnEmptyUrlGivesNullAtOnce() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is never attached to a laid-out screen, so it gets explicit 40 by 40 layout
        // params before loading.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        final AtomicReference<Boolean> shown = new AtomicReference<>();
        final AtomicBoolean called = new AtomicBoolean();
        RequestDataCallback<Boolean> callback = new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean obj) {
                shown.set(obj);
                called.set(true);
            }
        };
        ImagePresenter presenter = new ImagePresenter();
        presenter.loadBitmapInto("", view, 0, callback);
        // Checked right after the call with no wait: an empty address is answered synchronously.
        assertTrue(called.get());
        // The empty address gives a null answer, not FALSE.
        assertNull(shown.get());

        // The flag is cleared so that the wait below ends only on the second call's answer.
        called.set(false);
        presenter.loadBitmapInto(uploadRedImage(), view, 0, callback);
        ServerRule.waitFor(called::get);
        assertEquals(Boolean.TRUE, shown.get());
        // A drawable on the view shows the image was placed into it, not just reported.
        assertNotNull(view.getDrawable());
    }
}

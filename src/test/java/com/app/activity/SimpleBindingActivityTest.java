/*
 * Checks that a SimpleBindingActivity subclass naming only its layout gets that layout inflated as
 * bound content, with the screen as the binding's lifecycle owner, and that destroying the screen
 * unbinds it.
 */
package com.app.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.databinding.ViewDataBinding;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleBindingActivityTest {
    /** A data-binding screen as a subclass makes one: only its layout. */
    public static class Screen extends SimpleBindingActivity<ViewDataBinding> {
        @Override
        public int layoutId() {
            return R.layout.adapter_item_image_preview;
        }
    }

    @Test
    public void theLayoutIsTheBoundContentOwnedByTheScreenAndUnboundWhenItCloses() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        ViewDataBinding binding = screen.getBinding();
        // The image view's parent is the binding root, so the layout reached the screen through
        // the binding.
        assertSame(screen.findViewById(R.id.iv_img).getParent(), binding.root);
        assertSame(screen, binding.lifecycleOwner);
        controller.destroy();
        assertTrue(binding.unbound);
    }
}

/*
 * Checks ChoiceView's default listeners and its setters. By default the item filter returns false,
 * the click and batch listeners return Unit, and the select listener prints one line to
 * System.out. The test also checks that setSelectListener replaces the select listener and that
 * setItemFilter rejects null with a NullPointerException.
 */
package app.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ChoiceViewTest {
    @Test
    public void defaultListenersFilterNothingAndLogSelectionsAndSetListenersAreCalled() {
        ChoiceView choice = new ChoiceView();
        View item = new View(RuntimeEnvironment.getApplication());
        // The filter's default answer is false for these arguments, i.e. it filters nothing out.
        assertEquals(Boolean.FALSE, choice.getItemFilter().invoke(item, 2, false, true));
        assertSame(Unit.INSTANCE, choice.getItemClickListener().invoke(item, 2, true));
        assertSame(Unit.INSTANCE, choice.getBatchListener().invoke(item, Collections.singletonList(item), false, true));

        // System.out is swapped for a buffer to capture the default select listener's print, and
        // the finally block restores it even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            choice.getSelectListener().invoke(1, Arrays.asList(0, 1), false, true);
        } finally {
            System.setOut(out);
        }
        // The printed line holds the index in brackets, an arrow, the list, then the reselect and
        // fromUser flags.
        assertEquals("选择:[1]->[0, 1] reselect:false fromUser:true", printed.toString().trim());

        final List<Integer> picked = new ArrayList<>();
        // These listeners are Kotlin function types returning Unit, so a Java lambda must return
        // Unit.INSTANCE.
        choice.setSelectListener((index, list, reselect, fromUser) -> {
            picked.add(index);
            return Unit.INSTANCE;
        });
        // Only the replacement runs, so picked gets the index 3.
        choice.getSelectListener().invoke(3, Collections.singletonList(3), true, false);
        assertEquals(Collections.singletonList(3), picked);

        try {
            choice.setItemFilter(null);
            fail("a listener may not be null");
        } catch (NullPointerException expected) {
        }
    }
}

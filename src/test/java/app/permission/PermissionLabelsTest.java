/*
 * Checks that PermissionLabels picks a permission label by device brand, uses the default label
 * for an unknown or empty brand, and returns null for an unknown permission.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PermissionLabelsTest {

    @Test
    public void labelFollowsTheBrandAndFallsBackToTheDefault() {
        PermissionLabels labels = new PermissionLabels();
        // Surrounding spaces and capitals in the brand still match the brand-specific camera
        // label.
        ShadowBuild.setBrand(" Meizu ");
        assertEquals("拍照或录像", labels.getLabel(Manifest.permission.CAMERA));
        ShadowBuild.setBrand("unknown");
        // An unknown brand gets the default camera label.
        assertEquals("相机", labels.getLabel(Manifest.permission.CAMERA));
        ShadowBuild.setBrand("");
        assertEquals("权限", labels.getLabel("permission"));
        // An unknown permission has no label, so null comes back.
        assertNull(labels.getLabel("no.such.permission"));
    }
}

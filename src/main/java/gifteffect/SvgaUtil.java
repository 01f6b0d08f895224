package gifteffect;

import android.text.TextUtils;

/**
 * Gift effect addresses.
 */
public class SvgaUtil {
    /**
     * The dimmed version of an SVGA effect: the address with its dim level as the "dim" query
     * parameter.
     */
    public static String applyDim(String url, int level) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // When the address already has a query, dim is joined with "&": "a.svga?x=1" at level 2
        // becomes "a.svga?x=1&dim=2".
        return url + (url.contains("?") ? "&" : "?") + "dim=" + level;
    }
}

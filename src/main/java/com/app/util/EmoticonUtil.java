package com.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's built-in emoticons: each text code (e.g. "[微笑]") and the picture drawn for it, as
 * listed in the emoticon_codes / emoticon_icons resources.
 */
public class EmoticonUtil {
    private static Map<String, Integer> emoticonMap;

    /**
     * Built once and shared; synchronized so two first callers do not both build it.
     */
    public static synchronized Map<String, Integer> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            Resources resources = context.getResources();
            String[] codes = resources.getStringArray(com.app.core.R.array.emoticon_codes);
            TypedArray icons = resources.obtainTypedArray(com.app.core.R.array.emoticon_icons);
            Map<String, Integer> map = new HashMap<>();
            // Stops at the shorter array, so an unmatched code or icon is dropped; an entry that
            // is not a resource maps to 0.
            for (int i = 0; i < codes.length && i < icons.length(); i++) {
                map.put(codes[i], icons.getResourceId(i, 0));
            }
            icons.recycle();
            emoticonMap = map;
        }
        return emoticonMap;
    }
}

/*
 * Static pass-throughs to fastjson: objects to JSON text, and JSON text back to a given class.
 */
package json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}

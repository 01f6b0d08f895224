package datasource;

import com.app.util.SPManager;

/**
 * The user's beauty settings (skin smoothing, rosy complexion, whitening, each 0 to 100), kept
 * across app starts.
 */
public class ChatListSource {
    /**
     * Created eagerly; it holds no state, since every value lives in SPManager.
     */
    private static final ChatListSource instance = new ChatListSource();

    public static ChatListSource getInstance() {
        return instance;
    }

    /**
     * Stored as longs under three keys. Nothing here limits them to 0 to 100.
     */
    public void setBeautyParams(int skinSmoothly, int rosyComplexion, int whitenSkin) {
        SPManager.getInstance().putLong("beauty_skin_smoothly", skinSmoothly);
        SPManager.getInstance().putLong("beauty_rosy_complexion", rosyComplexion);
        SPManager.getInstance().putLong("beauty_whiten_skin", whitenSkin);
    }

    /** The three values in the order of setBeautyParams. */
    public int[] getBeautyParams() {
        // Reads the same three keys and narrows back to int, which is lossless for any int written
        // by setBeautyParams.
        return new int[]{
                (int) SPManager.getInstance().getLong("beauty_skin_smoothly"),
                (int) SPManager.getInstance().getLong("beauty_rosy_complexion"),
                (int) SPManager.getInstance().getLong("beauty_whiten_skin")};
    }
}

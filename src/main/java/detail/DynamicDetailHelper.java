package detail;

import com.app.model.protocol.bean.Dynamic;

/**
 * The default bodies of DynamicDetailCallback's optional members: a message is shown as a toast,
 * the others need nothing.
 */
public class DynamicDetailHelper {
    /**
     * Implementers that need nothing here forward to these bodies.
     */
    public static void onShowDynamic(DynamicDetailCallback callback, Dynamic dynamic) {
    }

    public static void onLoadFinished(DynamicDetailCallback callback, boolean success, int position) {
    }

    public static void onItemUpdated(DynamicDetailCallback callback, boolean success, int position) {
    }

    public static void showMessage(DynamicDetailCallback callback, String message) {
        // Uses the toast of BaseView.
        callback.showToast(message);
    }

    public static void onComplete(DynamicDetailCallback callback) {
    }
}

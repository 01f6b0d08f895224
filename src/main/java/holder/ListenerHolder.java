package holder;

/**
 * Holds who is told when the user closes an incoming call banner; null when nobody listens.
 */
public class ListenerHolder {
    /**
     * Static, so there is one listener for the whole app; readers must check it for null.
     */
    public static CloseListener closeListener;

    public interface CloseListener {
        void onClose();
    }
}

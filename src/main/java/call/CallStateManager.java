package call;

import com.app.model.protocol.bean.User;

/**
 * The state of the current 1-to-1 or voice call: its type, whether it runs and whether its screen
 * is minimised.
 */
public class CallStateManager {
    /**
     * The single shared instance, made when the class loads.
     */
    private static final CallStateManager instance = new CallStateManager();

    public int callType = 0;
    public boolean calling = false;
    public boolean minimized = false;
    public User target;

    public static CallStateManager getInstance() {
        return instance;
    }

    public int getCallType() {
        return callType;
    }

    public boolean isCalling() {
        return calling;
    }

    public boolean isMinimized() {
        return minimized;
    }

    /**
     * A new call always starts full screen, even if the last one was minimised.
     */
    public synchronized void startCall(User target, int callType) {
        this.target = target;
        this.callType = callType;
        calling = true;
        minimized = false;
    }

    public synchronized void endCall() {
        target = null;
        // Type 0 together with calling false means no call.
        callType = 0;
        calling = false;
        minimized = false;
    }
}

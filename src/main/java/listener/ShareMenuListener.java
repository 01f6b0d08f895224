package listener;

import java.io.Serializable;

/**
 * What the picture preview screen is opened with (LiveRoomApi.setRoomListener).
 */
public interface ShareMenuListener extends Serializable {
}

package listener;

import java.io.Serializable;

/**
 * What the picture preview screen is opened with (LiveRoomApi.openPicturePreview).
 */
public interface ShareMenuListener extends Serializable {
}

/*
 * Shows a red packet dialog through the controller when the current activity is usable. Otherwise
 * it posts a RedPacketRetryTask to the main thread 300 ms later.
 */
package app.room;

import androidx.appcompat.app.AppCompatActivity;

import executor.AppExecutors;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.app.util.Util;

public class RedPacketTask implements Runnable {
  public final RoomEventController controller;
  public final RedPacket redPacket;

  public RedPacketTask(final RoomEventController controller, RedPacket redPacket) {
    this.controller = controller;
    this.redPacket = redPacket;
  }

  @Override public void run() {
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (redPacket != null) {
      MLog.i("redpacket", "isActivityUseable : " + Util.isActivityUseable(activity) + " showRedPacketDialog: " + redPacket.toString());
    }
    if (Util.isActivityUseable(activity)) {
      controller.showRedPacketDialog(redPacket);
    } else {
      // Only one retry is made: the retry task calls showRedPacketDialog directly, which returns
      // early if there is no current activity.
      AppExecutors.getInstance().mainThread().postDelayed(new RedPacketRetryTask(this), 300);
    }
  }
}

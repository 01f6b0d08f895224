/*
 * Deferred step that shows the wrapped task's red packet dialog through that task's controller.
 */
package app.room;

public class RedPacketRetryTask implements Runnable {
  public final RedPacketTask task;

  public RedPacketRetryTask(RedPacketTask task) {
    this.task = task;
  }

  @Override public void run() {
    task.controller.showRedPacketDialog(task.redPacket);
  }
}

/*
 * Forwards Aria's completion, failure and running-progress callbacks for a registered
 * MainDLActivity to its matching handler methods.
 */
package com.obdaren.ball.activity.download;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Aria代理类，Aria注解管理器会通过这个类直接调用到Activity
 */
public final class MainDLActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  /**
   * Null until setListener is called, so a callback arriving before that throws
   * NullPointerException.
   */
  private MainDLActivity activity;

  @Override
  public void onTaskComplete(DownloadTask task) {
    activity.onDownloadComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped, and onDownloadFail receives only the task.
    activity.onDownloadFail(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    activity.onDownloadRunning(task);
  }

  @Override
  public void setListener(Object obj) {
    this.activity = (MainDLActivity) obj;
  }
}

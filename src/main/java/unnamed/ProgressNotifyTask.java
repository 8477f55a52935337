/*
 * Holds a progress callback with a current and a total value, and on run passes them to
 * FileDownloadCallback.notifyProgress, so a progress report can be posted as a Runnable.
 */
package unnamed;

public final class ProgressNotifyTask implements Runnable {

    private final ApiClient.ProgressCallback callback;
    private final long current;
    private final long total;

    public ProgressNotifyTask(ApiClient.ProgressCallback callback, long current, long total) {
        this.callback = callback;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        FileDownloadCallback.notifyProgress(this.callback, this.current, this.total);
    }

}

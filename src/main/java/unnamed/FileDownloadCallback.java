/*
 * Receives the response from ApiClient.download and writes its body to dirPath/fileName in
 * 1024-byte chunks on the OkHttp worker thread. Every outcome is posted through the client's
 * mainHandler, so the ProgressCallback sees progress updates followed by either a success with the
 * absolute file path or a failure, all on the main thread. A network error, a non-200 status or an
 * IOException while reading or writing ends as a failure.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FileDownloadCallback implements Callback {

    final ApiClient.ProgressCallback callback;
    final String dirPath;
    final String fileName;
    final ApiClient apiClient;

    FileDownloadCallback(ApiClient apiClient, ApiClient.ProgressCallback callback, String
            dirPath, String fileName) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, final IOException error) {
        apiClient.mainHandler.post(() -> notifyFailure(callback, error));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            response.close();
            IOException error = new IOException("HTTP " + response.code());
            apiClient.mainHandler.post(() -> notifyFailure(callback, error));
            return;
        }
        File path = new File(dirPath);
        if (!path.exists()) {
            // Missing parent folders are created; a file with the same name is overwritten by the
            // FileOutputStream below.
            path.mkdirs();
        }
        final File file = new File(path, fileName);

        // This is -1 when the response declares no length, and it is passed unchanged to
        // onProgress.
        long totalBytes = response.body().contentLength();

        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        is = response.body().byteStream();
        try {
            fos = new FileOutputStream(file);
            long sum = 0;
            // read may return fewer than 1024 bytes, and sum counts only what was written.
            // Example: a 2500-byte body read in full chunks posts 1024, 2048 and 2500.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);

                // Report the progress on the main thread
                final long currentBytes = sum;
                // currentBytes is a final copy because sum keeps changing after this Runnable is
                // queued.
                apiClient.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyProgress(callback, currentBytes, totalBytes);
                    }
                });
            }
            fos.flush();
        } catch (IOException e) {
            // A dropped connection or a failed write ends the download as a failure.
            apiClient.mainHandler.post(() -> notifyFailure(callback, e));
            // Returning here skips the success post; the finally block still closes both streams.
            return;
        } finally {
            try {
                is.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Posted only after the file is flushed and closed, so the file is complete when the
        // receiver gets the path.
        apiClient.mainHandler.post(() -> notifySuccess(callback, file));
    }

    private static void notifyFailure(final ApiClient.ProgressCallback callback, final
    IOException error) {
        // A failure carries an empty string, not null, as the result object.
        callback.onResult(false, "", error);
    }

    static void notifyProgress(final ApiClient.ProgressCallback callback, final
    long currentBytes, final long totalBytes) {
        callback.onProgress(currentBytes, totalBytes);
    }

    private static void notifySuccess(final ApiClient.ProgressCallback callback, final File
            file) {
        callback.onResult(true, file.getAbsolutePath(), null);
    }
}

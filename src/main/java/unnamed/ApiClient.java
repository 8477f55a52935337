/*
 * Sends HTTP calls through one shared OkHttp client and hands each outcome back on the Android
 * main thread through a Callback. getInstance creates the single instance lazily, and its
 * constructor builds the client with fixed timeouts, an in-memory cookie jar, the platform
 * hostname check and a TLS socket factory. Each request method builds a Request through ApiHelper,
 * enqueues it, reads the body on an OkHttp worker thread and posts the result through mainHandler.
 * Requests may carry a tag, which cancelRequests later matches against queued and running calls.
 * download hands the response stream to FileDownloadCallback, which posts through this same
 * mainHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ObjectUtils;
import com.obdaren.ball.application.App;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get(
            "application/json; charset=utf-8");
    private static final MediaType MARKDOWN_MEDIA_TYPE = MediaType.get(
            "text/x-markdown; charset=utf-8");
    private static final MediaType PNG_MEDIA_TYPE = MediaType.get(
            "image/png");
    /**
     * Bound to the main looper so every posted callback runs on the UI thread;
     * FileDownloadCallback also posts through this field.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The HTTP client shared by all requests of this singleton.
     */
    public OkHttpClient client = null;

    private ApiClient() {
        // Runs once, on the first getInstance call, so all requests share this client's
        // dispatcher, connection pool and cookies.
        client = buildClient(createSocketFactory(App.getInstance()));
    }

    public static ApiClient getInstance() {
        // The holder class is initialised only on first access, and the JVM runs that
        // initialisation once even when several threads call this at the same moment.
        return ApiClient.SingletonHolder.instance;
    }

    private static OkHttpClient buildClient(SSLSocketFactory socketFactory) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take up to 15 s, and reads or writes up to 20 s, before the call fails
        // with an IOException that reaches onFailure.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        // Cookies live only in memory and are lost when the process ends.
        builder.cookieJar(new MemoryCookieJar());
        builder.hostnameVerifier(new SafeHostnameVerifier());
        builder.sslSocketFactory(socketFactory, new AppTrustManager());
        builder.addInterceptor(new RequestInterceptor(null, false));

        return builder.build();
    }

    private static SSLSocketFactory createSocketFactory(Context context) {
        SSLContext sslContext = null;
        try {
            // The TLS context is initialised with no key managers (null), the given trust manager
            // and fresh randomness.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new AppTrustManager()}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * Delivers the raw body text. The status code is not checked, so any completed response
     * reaches onResult with success true. Network errors, timeouts and cancellation arrive as a
     * failure carrying the IOException. A null callback returns before any call is made.
     */
    public void request(String url, final Callback callback, Object tag) {
        if (callback == null) {
            return;
        }
        client.newCall(
                ApiHelper.buildRequest(url, tag))
                .enqueue(new okhttp3.Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory and closes it; a null or empty
                        // result falls back to "".
                        String jsonObj = ObjectUtils.getOrDefault(
                                response.body().string(), "");
                        // Only the finished string is posted, so the callback on the main thread
                        // never touches the network.
                        mainHandler.post(() -> deliverSuccess(callback, jsonObj));
                    }

                    private static void deliverSuccess(final Callback callback, final
                                                        String responseObj) {
                        callback.onResult(true, responseObj, null);
                    }

                    private static void deliverFailure(final Callback callback, final
                    IOException error) {
                        callback.onResult(false, null, error);
                    }

                    @Override
                    public void onFailure(Call call,
                                          final IOException error) {
                        mainHandler.post(() -> deliverFailure(callback, error));
                    }
                });
    }

    public <T> void requestAs(String url, Class<T> cls, final Callback callback, Object tag) {
        if (callback == null) {
            return;
        }
        client.newCall(
                ApiHelper.buildRequest(url, tag))
                .enqueue(new okhttp3.Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonObj = ObjectUtils.getOrDefault(
                                response.body().string(), "");
                        // Example: a body of [1,2] is parsed as {"json":[1,2]}. On a syntax error
                        // fromJsonExposed returns null, and that null is still delivered with
                        // success true.
                        T result = ApiHelper.fromJsonExposed(cls,
                                "{\"json\":" + jsonObj + "}");
                        mainHandler.post(() -> deliverSuccess(callback, result));
                    }

                    private static void deliverSuccess(final Callback callback, final
                    Object result) {
                        callback.onResult(true, result, null);
                    }

                    private static void deliverFailure(final Callback callback, final
                    IOException error) {
                        callback.onResult(false, null, error);
                    }

                    @Override
                    public void onFailure(Call call,
                                          final IOException error) {
                        mainHandler.post(() -> deliverFailure(callback, error));
                    }
                });
    }

    private <T> void execute(Request request, final Class<T> cls, final Callback
            callback) {
        if (callback == null) {
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    // The body is closed here because string() is never called on this path. A 404
                    // becomes an IOException with the message HTTP 404.
                    response.close();
                    IOException error = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> deliverFailure(callback, error));
                    return;
                }
                String jsonObj = ObjectUtils.getOrDefault(
                        response.body().string(), "");
                // The same wrapping as in requestAs applies, so cls needs a json field; a syntax
                // error yields a null result.
                T result = ApiHelper.fromJson(cls, "{\"json\":" + jsonObj
                        + "}");
                mainHandler.post(() -> deliverSuccess(callback, result));
            }

            private static void deliverSuccess(final Callback callback, final
            Object result) {
                callback.onResult(true, result, null);
            }

            private static void deliverFailure(final Callback callback, final
            IOException error) {
                callback.onResult(false, null, error);
            }

            @Override
            public void onFailure(Call call,
                                  final IOException error) {
                mainHandler.post(() -> deliverFailure(callback, error));
            }
        });
    }

    /**
     * Non-null params produce a form POST whose values come from toString(); null params give a
     * plain GET. A null callback is only caught inside execute, after the request is built.
     */
    public <T> void requestWithParams(String url, Map<String, Object> params,
                                      Class<T> cls, Callback callback, Object tag) {
        Request request = ApiHelper.buildRequestWithParams(url, params, tag);
        execute(request, cls, callback);
    }


    /**
     * Streams fileUrl into dirPath/fileName. Progress, success with the absolute path, and failure
     * all reach callback on the main thread.
     */
    public void download(String fileUrl, final String dirPath, final String
            fileName, final ProgressCallback callback, Object tag) {
        if (callback == null) {
            return;
        }
        final Request request = ApiHelper.buildRequest(fileUrl, tag);
        client.newCall(request).enqueue(new FileDownloadCallback(this, callback, dirPath,
                fileName));
    }

    /**
     * Covers calls still waiting for a dispatcher slot as well as running ones. tag must be
     * non-null because cancelByTag calls tag.equals. Cancelled calls then end in onFailure.
     */
    public void cancelRequests(Object tag) {
        ApiHelper.cancelByTag(tag, client.dispatcher().queuedCalls());
        ApiHelper.cancelByTag(tag, client.dispatcher().runningCalls());
    }

    /**
     * The caller chooses T, so it must match what the sender passes: the body String for request,
     * the parsed object for requestAs and requestWithParams, and the file path for download.
     * responseObj is null on failure, except in downloads, where it is "".
     */
    public interface Callback {
        <T> void onResult(Boolean success, T responseObj, IOException error);
    }

    public interface ProgressCallback extends Callback {
        /**
         * Called once per written chunk with the running byte total; totalBytes is -1 when the
         * response gives no length.
         */
        void onProgress(long currentBytes, long totalBytes);
    }

    static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

}

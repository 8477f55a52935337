package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

public class ApiClient {

    private static final ayz JSON_MEDIA_TYPE = ayz.b(
            "application/json; charset=utf-8");
    private static final ayz MARKDOWN_MEDIA_TYPE = ayz.b(
            "text/x-markdown; charset=utf-8");
    private static final ayz PNG_MEDIA_TYPE = ayz.b(
            "image/png");
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The HTTP client shared by all requests of this singleton.
     */
    public aza client = null;

    private ApiClient() {
        client = buildClient(createSocketFactory(App.getInstance()));
    }

    public static ApiClient getInstance() {
        return ApiClient.SingletonHolder.instance;
    }

    private static aza buildClient(SSLSocketFactory socketFactory) {

        aza.a builder = new aza.a();
        builder.a(15L, TimeUnit.SECONDS);
        builder.b(20L, TimeUnit.SECONDS);
        builder.c(20L, TimeUnit.SECONDS);
        builder.a(new MemoryCookieJar());
        builder.a(new SafeHostnameVerifier());
        builder.a(socketFactory, new AppTrustManager());
        builder.a(new RequestInterceptor(null, false));

        return builder.a();
    }

    private static SSLSocketFactory createSocketFactory(Context context) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new AppTrustManager()}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    public void request(String url, final Callback callback, Object tag) {
        if (callback == null) {
            return;
        }
        client.a(
                ApiHelper.buildRequest(url, tag))
                .a(new ayi() {

                    @Override
                    public void onResponse(ayh call, azf response) throws IOException {
                        String jsonObj = bf.a(
                                response.h().string(), "");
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
                    public void onFailure(ayh arg0,
                                          final IOException error) {
                        mainHandler.post(() -> deliverFailure(callback, error));
                    }
                });
    }

    public <T> void requestAs(String url, Class<T> cls, final Callback callback, Object tag) {
        if (callback == null) {
            return;
        }
        client.a(
                ApiHelper.buildRequest(url, tag))
                .a(new ayi() {

                    @Override
                    public void onResponse(ayh call, azf response) throws IOException {
                        String jsonObj = bf.a(
                                response.h().string(), "");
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
                    public void onFailure(ayh arg0,
                                          final IOException error) {
                        mainHandler.post(() -> deliverFailure(callback, error));
                    }
                });
    }

    private <T> void execute(azd request, final Class<T> cls, final Callback
            callback) {
        if (callback == null) {
            return;
        }
        client.a(request).a(new ayi() {

            @Override
            public void onResponse(ayh call, azf response) throws IOException {
                if (response.c() != 200) {
                    return;
                }
                String jsonObj = bf.a(
                        response.h().string(), "");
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
            public void onFailure(ayh call,
                                  final IOException error) {
                mainHandler.post(() -> deliverFailure(callback, error));
            }
        });
    }

    public <T> void requestWithParams(String url, Map<String, Object> params,
                                      Class<T> cls, Callback callback, Object tag) {
        azd request = ApiHelper.buildRequestWithParams(url, params, tag);
        execute(request, cls, callback);
    }


    public void download(String fileUrl, final String dirPath, final String
            fileName, final ProgressCallback callback, Object tag) {
        if (callback == null) {
            return;
        }
        final azd request = ApiHelper.buildRequest(fileUrl, tag);
        client.a(request).a(new FileDownloadCallback(this, callback, dirPath,
                fileName));
    }

    public void cancelRequests(Object tag) {
        ApiHelper.cancelByTag(tag, client.u().b());
        ApiHelper.cancelByTag(tag, client.u().c());
    }

    public interface Callback {
        <T> void onResult(Boolean success, T responseObj, IOException error);
    }

    public interface ProgressCallback extends Callback {
        void onProgress(long currentBytes, long totalBytes);
    }

    static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

}

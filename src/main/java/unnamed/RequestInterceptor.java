package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of ApiClient: adds the given headers (none when null) to every request, and
 * when logging is on writes each request's method, URL, status and time to the log.
 */
public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";

    private final Map<String, String> headers;
    private final boolean logEnabled;

    public RequestInterceptor(Map<String, String> headers, boolean logEnabled) {
        this.headers = headers;
        this.logEnabled = logEnabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (headers != null && !headers.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
            request = builder.build();
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (logEnabled) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
        }
        return response;
    }
}

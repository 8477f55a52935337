package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

public class ApiHelper {
    /**
     * Media type for JSON.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get(
            "application/json; charset=utf-8");
    /**
     * Media type for markdown.
     */
    private static final MediaType MARKDOWN_MEDIA_TYPE = MediaType.get(
            "text/x-markdown; charset=utf-8");
    /**
     * Media type for png.
     */
    private static final MediaType PNG_MEDIA_TYPE = MediaType.get(
            "image/png");

    /**
     * Convert a JSON string to an object (some class) using the given class
     * reference as the resulting object type. Convert all fields with no
     * restriction.
     *
     * @param clsOfS
     *            Class reference of the object's class
     * @param s
     *            JSON string
     * @param <T>
     *            Template class type
     * @return The object converted from the given string, or null if the
     *         string is not valid JSON.
     */
    public static <T> T fromJson(Class<T> clsOfS, String s) {
        T obj = null;
        Gson gson = new Gson();
        try {
            obj = gson.fromJson(s, clsOfS);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Convert the JSON string to an object, converting only the fields that
     * carry the @Expose annotation.
     *
     * @param clsOfS
     *            Class reference of the object's class
     * @param s
     *            JSON string
     * @param <T>
     *            Template class type
     * @return Object with restricted fields.
     */
    public static <T> T fromJsonExposed(Class<T> clsOfS, String s) {
        T obj = null;
        // Exclude all fields without the @Expose annotation.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create();
        try {
            obj = gson.fromJson(s, clsOfS);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Build a request for the given url without a body.
     *
     * @param url
     *            Url for the request
     * @param tag
     *            Tag for the request, could be null if not needed
     * @return An completed request object
     */
    public static Request buildRequest(String url, Object tag) {
        Request.Builder builder = new Request.Builder();

        if (null != tag)
            builder.tag(tag);
        return builder.url(url).build();
    }

    /**
     * Request method work as conventional POST method, params are provided by a
     * form body.
     *
     * @param url
     *            Url for the request
     * @param params
     *            Parameters for the request
     * @param tag
     *            Tag for the request, could be null if not needed
     * @return An completed request object
     */
    public static Request buildRequestWithParams(String url,
                                             Map<String, Object> params, Object tag) {
        // Create a form body from the params
        FormBody requestBody = null;
        if (null != params) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
            requestBody = builder.build();
        }
        Request.Builder builder = new Request.Builder();
        if (null != tag)
            builder.tag(tag);
        if (null != requestBody)
            builder.post(requestBody);
        return builder.url(url).build();
    }

    /**
     * Cancel a series of call request by the given tag.
     *
     * @param tag
     *            Tag shared by the requests.
     * @param calls
     *            List of on going calls
     */
    public static void cancelByTag(Object tag, List<Call> calls) {
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

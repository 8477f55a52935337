/*
 * Builds a GET URL by appending UrlParams.params as a key=value query string, and prefixes
 * relative paths with a base URL. buildUrl supplies a fixed base and delegates to
 * buildUrlWithBase.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UrlBuilder {

    public static String buildUrlWithBase(UrlParams urlParams, String baseUrl) {

        //construct param
        StringBuffer sb_params = new StringBuffer();
        if (urlParams.params != null) {
            Set<String> keySet = urlParams.params.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                // Every pair gets a leading &, and the first one is stripped afterwards. Pair
                // order follows HashMap iteration, which is unspecified.
                sb_params.append("&");
                String key = it.next();
                // Concatenation turns a null value into the text null and any other value into its
                // toString().
                String value = "" + urlParams.params.get(key);
                sb_params.append(key);
                sb_params.append("=");
                sb_params.append(value);
            }
        }
        String tmp_params = sb_params.toString();
        if (tmp_params != null && tmp_params.startsWith("&")) {
            tmp_params = tmp_params.substring(1);
        }
        // Relative urls are resolved against the base url
        String finalUrl = (urlParams.url.startsWith("http") ? "" : baseUrl) + urlParams.url + "?" + tmp_params;
        // Example: url api/list with page=2 gives base + api/list?page=2. With no params the
        // result ends in a bare ?, and urls beginning with http, including https, are kept as
        // given.
        return finalUrl;
    }

    public static String buildUrl(UrlParams urlParams) {
        return buildUrlWithBase(urlParams, "http://www.backend.example/");
    }


    public static class UrlParams {
        public String url;
        /**
         * Starts as an empty map so callers can put entries directly; setting it to null leaves
         * out the query pairs.
         */
        public HashMap<String, Object> params = new HashMap<>();
    }
}

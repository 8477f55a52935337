/*
 * Keeps OkHttp cookies in memory in a map from host name to a mutable list. saveFromResponse
 * removes stored cookies that share a name with an incoming one and then appends the new ones.
 * loadForRequest returns the host's list and creates an empty one on first use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class MemoryCookieJar implements CookieJar {

    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    public void mergeCookies(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> existingCookies = cookieStore.get(url.host());
        List<Cookie> needToRemove = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Matching is by name only, so a new cookie replaces a stored one with that name
            // whatever its path or domain.
            for (Cookie existingCookie : existingCookies) {
                if (cookie.name().equals(existingCookie.name())) {
                    needToRemove.add(existingCookie);
                }
            }
        }
        existingCookies.removeAll(needToRemove);
        existingCookies.addAll(cookies);
    }

    public List<Cookie> getCookies(HttpUrl url) {
        // The stored list itself is returned, so later merges change a list a caller already
        // holds.
        List<Cookie> cookies = cookieStore.get(url.host());
        if (cookies == null) {
            cookies = new ArrayList<>();
            cookieStore.put(url.host(), cookies);
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mergeCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return getCookies(url);
    }
}

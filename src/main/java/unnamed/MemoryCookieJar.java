package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemoryCookieJar implements ayq {

    private final HashMap<String, List<ayp>> cookieStore = new HashMap<>();

    public void mergeCookies(ayx url, List<ayp> cookies) {
        List<ayp> existingCookies = cookieStore.get(url.f());
        List<ayp> needToRemove = new ArrayList<>();
        for (ayp cookie : cookies) {
            for (ayp existingCookie : existingCookies) {
                if (cookie.a().equals(existingCookie.a())) {
                    needToRemove.add(existingCookie);
                }
            }
        }
        existingCookies.removeAll(needToRemove);
        existingCookies.addAll(cookies);
    }

    public List<ayp> getCookies(ayx url) {
        List<ayp> cookies = cookieStore.get(url.f());
        if (cookies == null) {
            cookies = new ArrayList<>();
            cookieStore.put(url.f(), cookies);
        }
        return cookies;
    }

    @Override
    public void a(ayx url, List<ayp> cookies) {
        mergeCookies(url, cookies);
    }

    @Override
    public List<ayp> a(ayx url) {
        return getCookies(url);
    }
}

// Stand-in for JCEF's CefCookieManager: one in-memory store with CEF's URL and domain checks.
package org.cef.network;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.cef.callback.CefCompletionCallback;

public final class CefCookieManager {
    private static final CefCookieManager GLOBAL = new CefCookieManager();
    private final List<CefCookie> cookies = new ArrayList<>();

    public static CefCookieManager getGlobalManager() { return GLOBAL; }

    public synchronized boolean setCookie(String url, CefCookie c) {
        URI uri = parse(url);
        String scheme = uri == null || uri.getHost() == null ? "" : uri.getScheme().toLowerCase();
        if (!scheme.equals("https") && !(scheme.equals("http") && !c.secure)) return false;
        if (!matches(uri, c.domain)) return false;
        cookies.removeIf(o -> Objects.equals(o.domain, c.domain) && Objects.equals(o.path, c.path)
                && Objects.equals(o.name, c.name));
        // Keeps cookies whose expiry has passed, which CEF would discard.
        cookies.add(c);
        return true;
    }

    /**
     * Calls the callback at once on this thread, unlike CEF, which runs it asynchronously after
     * flushing.
     */
    public boolean flushStore(CefCompletionCallback callback) {
        callback.onComplete();
        return true;
    }

    // Empty url: every host; empty name: every name. ("", "") deletes all.
    public synchronized boolean deleteCookies(String url, String name) {
        URI uri = url == null || url.isEmpty() ? null : parse(url);
        if (uri == null && url != null && !url.isEmpty()) return false;
        cookies.removeIf(c -> (uri == null || matches(uri, c.domain))
                && (name == null || name.isEmpty() || name.equals(c.name)));
        return true;
    }

    public synchronized List<CefCookie> getCookies() { return List.copyOf(cookies); }

    private static boolean matches(URI uri, String domain) {
        if (uri == null || uri.getHost() == null || domain == null) return false;
        String host = uri.getHost().toLowerCase();
        String d = domain.replaceFirst("^\\.", "").toLowerCase();
        return !d.isEmpty() && (host.equals(d) || host.endsWith("." + d));
    }

    private static URI parse(String url) {
        try {
            URI uri = URI.create(url);
            return uri.getScheme() == null ? null : uri;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

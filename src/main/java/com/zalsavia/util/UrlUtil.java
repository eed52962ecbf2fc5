/*
 * Turns typed text into an http or https URL with a host, or into the empty string when it cannot.
 */
package com.zalsavia.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/** 网址输入的规范化。 */
public final class UrlUtil {
    /** 形如 {@code scheme://} 的开头。 */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    private UrlUtil() {
        // 工具类
    }

    /**
     * 去掉首尾空白，没有协议时补上 https://；结果不是带主机名的 http(s) 网址时返回空串。
     */
    public static String normalize(String raw) {
        String url = raw == null ? "" : raw.trim();
        if (url.isEmpty()) {
            return "";
        }
        if (!SCHEME.matcher(url).find()) {
            url = "https://" + url;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme().toLowerCase();
            if ((scheme.equals("http") || scheme.equals("https"))
                    && uri.getHost() != null && !uri.getHost().isEmpty()) {
                // Apart from an added prefix, the text comes back as typed; only the scheme check
                // ignores case.
                return url;
            }
        } catch (URISyntaxException ignored) {
            // 不是合法网址
        }
        return "";
    }
}

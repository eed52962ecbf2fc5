/*
 * Loads cookies from a JSON file in the config directory into CEF's global cookie store, so
 * in-game browsers start with those logins. onClientTick runs each client tick but checks only on
 * every 40th. It waits until MCEF reports initialised, then injects only when the file's
 * modification time differs from the last one seen. inject accepts a bare array or an object with
 * a cookies array and skips entries missing domain, name or value. Successes and skips are counted
 * into one log line, and any failure is logged instead of thrown.
 */
package com.zalsavia.client;

import com.cinemamod.mcef.MCEF;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsavia.WebScreenMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import net.neoforged.fml.loading.FMLPaths;

import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;

/**
 * 把 cookie 保险柜(config/webscreen-cookies.json)按原域名注入 CEF 的全局 cookie 仓库。
 *
 * 不在这里硬编码任何域名。文件没变时不重复注入；文件不存在时只看一眼就走。
 */
public final class CookieVault {
    private static final String FILE_NAME = "webscreen-cookies.json";
    private static final int CHECK_INTERVAL = 40; // 2 秒。看一眼文件的 mtime,没变就走人

    /**
     * The MIN_VALUE start guarantees the first real mtime differs, so the file is injected on
     * first sight.
     */
    private static long lastModified = Long.MIN_VALUE;
    private static int tickCounter = 0;
    /**
     * Never reset, so the missing-file message appears at most once per game session.
     */
    private static boolean loggedMissing = false;

    private CookieVault() {}

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    public static void onClientTick() {
        if (++tickCounter % CHECK_INTERVAL != 0) return;
        // The counter advances even before CEF is ready, so checking resumes at the next 40-tick
        // boundary.
        if (!isCefReady()) return;

        try {
            Path file = file();
            if (!Files.isRegularFile(file)) {
                if (!loggedMissing) {
                    loggedMissing = true;
                    WebScreenMod.LOGGER.info("[WebScreen] 没找到 {} —— 网页方块里的浏览器"
                            + "将使用自己的登录状态。想复用系统浏览器的登录，跑一下 tools/import_cookies.py。", file);
                }
                return;
            }

            long mtime = Files.getLastModifiedTime(file).toMillis();
            // An edit that keeps the same mtime is not re-read.
            if (mtime == lastModified) return;

            // 先记下 mtime 再注入：注入出错也不会每次检查都重读，等文件再变才重试。
            lastModified = mtime;
            inject(file);
        } catch (Throwable t) {
            // Cookie 注入失败不该把游戏崩了。
            WebScreenMod.LOGGER.warn("[WebScreen] 注入 Cookie 时出错", t);
        }
    }

    private static boolean isCefReady() {
        // Any throwable from MCEF, including a missing class, counts as not ready.
        try { return MCEF.isInitialized(); }
        catch (Throwable t) { return false; }
    }

    private static void inject(Path file) throws Exception {
        // 接受数组，或者带 cookies 字段的对象。
        JsonElement root = JsonParser.parseString(Files.readString(file));
        JsonArray arr;
        if (root.isJsonArray()) arr = root.getAsJsonArray();
        else if (root.isJsonObject() && root.getAsJsonObject().has("cookies"))
            arr = root.getAsJsonObject().getAsJsonArray("cookies");
        else {
            WebScreenMod.LOGGER.warn("[WebScreen] {} 格式不认识：应该是数组，或者带 cookies 字段的对象", file);
            return;
        }

        CefCookieManager manager = CefCookieManager.getGlobalManager();
        int ok = 0, skipped = 0;
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) continue;
            JsonObject ck = el.getAsJsonObject();

            String domain = string(ck, "domain");
            String name = string(ck, "name");
            String value = string(ck, "value");
            // Absent or JSON-null keys become empty strings, so this one check covers them too.
            if (domain.isEmpty() || name.isEmpty() || value.isEmpty()) { skipped++; continue; }

            String path = stringOr(ck, "path", "/");
            // secure defaults to true, so a cookie without the flag is set through an https URL.
            boolean secure = boolOr(ck, "secure", true);
            boolean httpOnly = boolOr(ck, "httpOnly", false);
            Date expires = expiresOf(ck);

            String host = domain.startsWith(".") ? domain.substring(1) : domain;
            String url = (secure ? "https://" : "http://")
                    + host + (path.startsWith("/") ? path : "/" + path);

            try {
                // The two nulls are creation and last-access times; hasExpires is true only when
                // an expiry was parsed.
                CefCookie cookie = new CefCookie(name, value, domain, path,
                        secure, httpOnly, null, null, expires != null, expires);
                // A false result from setCookie is counted as skipped, like an exception.
                if (manager.setCookie(url, cookie)) ok++;
                else skipped++;
            } catch (Throwable t) {
                skipped++;
            }
        }

        // 把写入的 cookie 刷到存储里。
        manager.flushStore(() -> {});

        WebScreenMod.LOGGER.info("[WebScreen] 已从 {} 注入 {} 条 Cookie（跳过 {} 条）",
                file.getFileName(), ok, skipped);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // getAsString throws for objects and arrays, and that escapes inject to the catch in
        // onClientTick, ending the whole file.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String stringOr(JsonObject o, String key, String def) {
        String v = string(o, key);
        return v.isEmpty() ? def : v;
    }

    private static boolean boolOr(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        // Objects, arrays and nulls fall back to the default.
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return def;
        try { return e.getAsBoolean(); } catch (Throwable t) { return def; }
    }

    /** expirationDate 是秒，expires 是毫秒；都没有就返回 null，即会话 cookie。 */
    private static Date expiresOf(JsonObject o) {
        JsonElement e = o.get("expirationDate");
        if (e != null && e.isJsonPrimitive()) {
            try {
                double sec = e.getAsDouble();
                // Fractional seconds keep millisecond precision; zero or negative falls through to
                // the expires field.
                if (sec > 0) return new Date((long) (sec * 1000));
            } catch (Throwable ignored) {}
        }
        e = o.get("expires");
        if (e != null && e.isJsonPrimitive()) {
            try {
                long ms = e.getAsLong();
                // Zero or negative expires, or an unparsable one, gives a session cookie.
                return ms <= 0 ? null : new Date(ms);
            } catch (Throwable ignored) {}
        }
        return null;
    }
}

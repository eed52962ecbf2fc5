/*
 * Checks that cookies in CookieVault's file reach CEF's global cookie store only when the file's
 * modification time changes, in both JSON shapes the vault reads. Also checks that the import
 * script builds that file from a SQLite cookie table. Each test empties the store, writes the
 * file, stamps its time and ticks 40 times before reading back.
 */
package com.zalsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsavia.client.CookieVault;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Optional;

import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cookie 文件按修改时间注入 CEF 的全局 Cookie 仓库；导入脚本生成这个文件。 */
class CookieTest extends HostTest {
    private static final CefCookieManager STORE = CefCookieManager.getGlobalManager();
    /**
     * Shared by all tests, the stamp starts an hour in the past and each use adds 10 s, so every
     * stamp differs from the last and none lies in the future.
     */
    private static long mtime = System.currentTimeMillis() - 3_600_000L;

    @BeforeEach
    void emptyStore() {
        STORE.deleteCookies("", "");
    }

    private static Optional<CefCookie> stored(String name) {
        return STORE.getCookies().stream().filter(c -> c.name.equals(name)).findFirst();
    }

    /** 写入文件并把修改时间设为 millis，再走 40 个 tick。 */
    private static void writeAndWait(String json, long millis) throws Exception {
        Path file = CookieVault.file();
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        Files.setLastModifiedTime(file, FileTime.fromMillis(millis));
        ticks(40);
    }

    @Test
    void theFileIsInjectedWhenItsTimeChanges() throws Exception {
        mtime += 10_000;
        writeAndWait("[{\"domain\": \".example.com\", \"name\": \"sid\", \"value\": \"1\", \"path\": \"/app\","
                + " \"expirationDate\": 2000000000.5}, {\"domain\": \"example.com\", \"name\": \"blank\"}]", mtime);
        CefCookie sid = stored("sid").orElseThrow();
        assertEquals("/app", sid.path);
        assertTrue(sid.secure);
        // expirationDate is in seconds, so 2000000000.5 s becomes 2_000_000_000_500 ms; no secure
        // field was given, yet the cookie is secure.
        assertEquals(2_000_000_000_500L, sid.expires.getTime());
        // A cookie with no value is not injected.
        assertTrue(stored("blank").isEmpty());

        STORE.deleteCookies("", "");
        // This write reuses the previous stamp, so its new content is ignored and the store stays
        // empty.
        writeAndWait("[{\"domain\": \"example.com\", \"name\": \"same\", \"value\": \"2\"}]", mtime);
        assertEquals(List.of(), STORE.getCookies());

        mtime += 10_000;
        // The object form wraps the list in cookies; expires is already in milliseconds, and
        // secure false is kept.
        writeAndWait("{\"cookies\": [{\"domain\": \"example.com\", \"name\": \"obj\", \"value\": \"3\","
                + " \"secure\": false, \"expires\": 1700000000000}]}", mtime);
        CefCookie obj = stored("obj").orElseThrow();
        assertEquals(1_700_000_000_000L, obj.expires.getTime());
        assertTrue(!obj.secure);
    }

    @Test
    void importScriptWritesTheFileFromFirefoxCookies(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("cookies.sqlite");
        // Builds a SQLite file holding one cookie row in a moz_cookies table.
        run("python3", "-c", "import sqlite3, sys\n"
                + "c = sqlite3.connect(sys.argv[1])\n"
                + "c.execute('CREATE TABLE moz_cookies (id INTEGER PRIMARY KEY, name TEXT, value TEXT, host TEXT,"
                + " path TEXT, expiry INTEGER, isSecure INTEGER, isHttpOnly INTEGER)')\n"
                + "c.execute(\"INSERT INTO moz_cookies VALUES (1, 'SESSDATA', 'abc', '.bilibili.com', '/',"
                + " 1900000000, 1, 1)\")\n"
                + "c.commit()\n", db.toString());
        run("python3", Path.of(System.getProperty("basedir"), "tools", "import_cookies.py").toString(),
                db.toString(), CookieVault.file().toString());
        mtime += 10_000;
        // The stamp is set after the script writes, so the vault sees a time newer than any
        // earlier one.
        Files.setLastModifiedTime(CookieVault.file(), FileTime.fromMillis(mtime));
        ticks(40);
        CefCookie cookie = stored("SESSDATA").orElseThrow();
        assertEquals(".bilibili.com", cookie.domain);
        assertEquals("abc", cookie.value);
        assertTrue(cookie.httponly);
        // An expiry of 1900000000 s becomes 1_900_000_000_000 ms, and the host and httponly flag
        // carry over.
        assertEquals(1_900_000_000_000L, cookie.expires.getTime());
    }

    private static void run(String... command) throws Exception {
        // Output is dropped, errors go to the test log, and a non-zero exit fails the test.
        Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertEquals(0, process.waitFor());
    }
}

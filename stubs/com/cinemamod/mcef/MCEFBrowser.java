// Stand-in for MCEF's MCEFBrowser: records what the mod sends and plays the page's side.
package com.cinemamod.mcef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.cef.CefClient;
import org.cef.browser.*;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.*;

public class MCEFBrowser implements CefBrowser {
    private static final AtomicInteger TEXTURES = new AtomicInteger();
    private final CefClient client;
    private final MCEFRenderer renderer = new MCEFRenderer(TEXTURES.incrementAndGet());
    private final List<String> loadedUrls = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private String url;
    private CefFrame mainFrame;
    private int width;
    private int height;
    private boolean focused;
    private boolean closed;
    private long queries;

    MCEFBrowser(CefClient client, String url, int width, int height) {
        this.client = client;
        resize(width, height);
        loadURL(url);
    }

    public MCEFRenderer getRenderer() { return renderer; }
    public void resize(int width, int height) { this.width = width; this.height = height; }
    public void close() { closed = true; }
    /**
     * The listener is dropped, so no cursor change is ever reported, unlike MCEF, which passes the
     * page's cursor changes to it.
     */
    public void setCursorChangeListener(MCEFCursorChangeListener listener) { }
    public void setFocus(boolean focus) { focused = focus; }
    public void sendMouseMove(int x, int y) { record("move", x, y); }
    public void sendMousePress(int x, int y, int button) { record("press", x, y, button); }
    public void sendMouseRelease(int x, int y, int button) { record("release", x, y, button); }
    public void sendMouseWheel(int x, int y, double amount, int mods) { record("wheel", x, y, amount); }
    public void sendKeyPress(int code, long scanCode, int mods) { record("keyPress", code, mods); }
    public void sendKeyRelease(int code, long scanCode, int mods) { record("keyRelease", code, mods); }
    public void sendKeyTyped(char c, int mods) { record("typed", c, mods); }

    private void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) line.append(line.length() == 0 ? "" : " ").append(part);
        events.add(line.toString());
    }

    // Each load gets a fresh main frame and ends at once with status 200.
    @Override
    public void loadURL(String url) {
        // Unlike CEF, where a page loads asynchronously and load handlers run later with the real
        // status, here they run before loadURL returns.
        this.url = url;
        loadedUrls.add(url);
        CefFrame frame = mainFrame = new CefFrame(url, true);
        for (CefLoadHandler h : client.getLoadHandlers()) h.onLoadEnd(this, frame, 200);
    }

    @Override
    public String getURL() { return url; }
    public List<String> getLoadedUrls() { return List.copyOf(loadedUrls); }
    public List<String> getEvents() { return List.copyOf(events); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isFocused() { return focused; }
    public boolean isClosed() { return closed; }
    public CefFrame getMainFrame() { return mainFrame; }

    // Page side: a JS query. Returns the success answer, or null on failure or if unclaimed.
    public String pageQuery(String request) {
        CefQueryCallback callback = new CefQueryCallback();
        long id = ++queries;
        for (CefMessageRouter r : client.getMessageRouters()) {
            for (CefMessageRouterHandler h : r.getHandlers()) {
                if (h.onQuery(this, mainFrame, id, request, false, callback)) {
                    return callback.getResponse();
                }
            }
        }
        return null;
    }

    // Page side: window.open. Returns true if cancelled; if not, this browser loads the url.
    public boolean pagePopup(String url) {
        boolean cancelled = false;
        for (CefLifeSpanHandler h : client.getLifeSpanHandlers()) {
            cancelled |= h.onBeforePopup(this, mainFrame, url, "_blank");
        }
        return cancelled || loaded(url);
    }

    // Page side: a link opened from the tab; same rule as pagePopup.
    public boolean pageOpenFromTab(String url) {
        boolean cancelled = false;
        for (CefRequestHandler h : client.getRequestHandlers()) {
            cancelled |= h.onOpenURLFromTab(this, mainFrame, url, true);
        }
        return cancelled || loaded(url);
    }

    private boolean loaded(String url) {
        loadURL(url);
        return false;
    }
}

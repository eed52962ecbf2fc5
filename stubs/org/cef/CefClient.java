// Stand-in for JCEF's CefClient: keeps the handlers and routers added to it.
package org.cef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.*;

public class CefClient {
    private final List<CefMessageRouter> routers = new CopyOnWriteArrayList<>();
    /**
     * Keeps every handler added, while JCEF's CefClient holds one of each kind and ignores later
     * adds.
     */
    private final List<CefLifeSpanHandler> lifeSpan = new CopyOnWriteArrayList<>();
    private final List<CefRequestHandler> request = new CopyOnWriteArrayList<>();
    private final List<CefLoadHandler> load = new CopyOnWriteArrayList<>();

    public void addMessageRouter(CefMessageRouter router) { routers.add(router); }
    public void addLifeSpanHandler(CefLifeSpanHandler handler) { lifeSpan.add(handler); }
    public void addRequestHandler(CefRequestHandler handler) { request.add(handler); }
    public void addLoadHandler(CefLoadHandler handler) { load.add(handler); }
    public List<CefMessageRouter> getMessageRouters() { return List.copyOf(routers); }
    public List<CefLifeSpanHandler> getLifeSpanHandlers() { return List.copyOf(lifeSpan); }
    public List<CefRequestHandler> getRequestHandlers() { return List.copyOf(request); }
    public List<CefLoadHandler> getLoadHandlers() { return List.copyOf(load); }
}

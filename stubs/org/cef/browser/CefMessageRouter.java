// Stand-in for JCEF's CefMessageRouter: holds its config and query handlers in order.
package org.cef.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.cef.handler.CefMessageRouterHandler;

public class CefMessageRouter {
    public final CefMessageRouterConfig config;
    private final List<CefMessageRouterHandler> handlers = new CopyOnWriteArrayList<>();

    private CefMessageRouter(CefMessageRouterConfig config) { this.config = config; }

    public static CefMessageRouter create(CefMessageRouterConfig config) {
        return new CefMessageRouter(config);
    }

    /**
     * Only stores the handler, and this stub never routes page queries to it, unlike JCEF.
     */
    public void addHandler(CefMessageRouterHandler handler, boolean first) {
        handlers.add(first ? 0 : handlers.size(), handler);
    }

    public List<CefMessageRouterHandler> getHandlers() { return List.copyOf(handlers); }

    public static class CefMessageRouterConfig {
        public final String jsQueryFunction;
        public final String jsCancelFunction;

        public CefMessageRouterConfig(String jsQueryFunction, String jsCancelFunction) {
            this.jsQueryFunction = jsQueryFunction;
            this.jsCancelFunction = jsCancelFunction;
        }
    }
}

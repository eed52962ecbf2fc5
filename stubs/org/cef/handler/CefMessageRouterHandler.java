// Stand-in for JCEF's CefMessageRouterHandler: only the query callback the mod uses.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;

public interface CefMessageRouterHandler {
    default boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request,
                            boolean persistent, CefQueryCallback callback) {
        return false;
    }
}

// Stand-in for JCEF's CefRequestHandler: only the open-from-tab callback the mod uses.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefRequestHandler {
    default boolean onOpenURLFromTab(CefBrowser browser, CefFrame frame, String targetUrl,
                                     boolean userGesture) {
        return false;
    }
}

// Stand-in for JCEF's CefLifeSpanHandler: only the popup callback the mod uses.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefLifeSpanHandler {
    default boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl,
                                  String targetFrameName) {
        return false;
    }
}

// Stand-in for JCEF's CefLoadHandler: only the load callback the mod uses.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefLoadHandler {
    default void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
    }
}

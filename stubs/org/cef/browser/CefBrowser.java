// Stand-in for JCEF's CefBrowser: just navigation.
package org.cef.browser;

public interface CefBrowser {
    void loadURL(String url);

    String getURL();
}

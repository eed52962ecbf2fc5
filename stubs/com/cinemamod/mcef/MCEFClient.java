// Stand-in for MCEF's MCEFClient: wraps the one CefClient shared by all browsers.
package com.cinemamod.mcef;

import org.cef.CefClient;
import org.cef.handler.CefLoadHandler;

public class MCEFClient {
    private final CefClient handle = new CefClient();

    public CefClient getHandle() { return handle; }
    public void addLoadHandler(CefLoadHandler handler) { handle.addLoadHandler(handler); }
}

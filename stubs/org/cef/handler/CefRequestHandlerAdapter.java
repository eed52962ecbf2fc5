// Stand-in for JCEF's CefRequestHandlerAdapter: a no-op handler to subclass.
package org.cef.handler;

public abstract class CefRequestHandlerAdapter implements CefRequestHandler {
}

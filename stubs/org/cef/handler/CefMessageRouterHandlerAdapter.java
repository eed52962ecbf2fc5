// Stand-in for JCEF's CefMessageRouterHandlerAdapter: a no-op handler to subclass.
package org.cef.handler;

public abstract class CefMessageRouterHandlerAdapter implements CefMessageRouterHandler {
}

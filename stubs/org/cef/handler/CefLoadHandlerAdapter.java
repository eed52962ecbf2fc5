// Stand-in for JCEF's CefLoadHandlerAdapter: a no-op handler to subclass.
package org.cef.handler;

public abstract class CefLoadHandlerAdapter implements CefLoadHandler {
}

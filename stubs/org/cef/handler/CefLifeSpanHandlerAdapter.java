// Stand-in for JCEF's CefLifeSpanHandlerAdapter: a no-op handler to subclass.
package org.cef.handler;

public abstract class CefLifeSpanHandlerAdapter implements CefLifeSpanHandler {
}

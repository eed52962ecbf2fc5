// Stand-in for JCEF's CefCompletionCallback.
package org.cef.callback;

@FunctionalInterface
public interface CefCompletionCallback {
    void onComplete();
}

// Stand-in for JCEF's CefQueryCallback: keeps the success answer given to the page.
package org.cef.callback;

public class CefQueryCallback {
    private String response;

    public void success(String response) { this.response = response; }
    public void failure(int errorCode, String errorMessage) { response = null; }
    public String getResponse() { return response; }
}

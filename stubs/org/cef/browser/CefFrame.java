// Stand-in for JCEF's CefFrame: records the scripts run in it.
package org.cef.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefFrame {
    private final String url;
    private final boolean main;
    private final List<String> scripts = new CopyOnWriteArrayList<>();

    public CefFrame(String url, boolean main) { this.url = url; this.main = main; }
    public boolean isMain() { return main; }
    public String getURL() { return url; }
    /**
     * Only records the code, while JCEF runs it in the frame.
     */
    public void executeJavaScript(String code, String scriptUrl, int line) { scripts.add(code); }
    public List<String> getScripts() { return List.copyOf(scripts); }
}

// Stand-in for MCEF's MCEF entry point: queues init callbacks until the host calls initialize().
package com.cinemamod.mcef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class MCEF {
    private static final List<Consumer<Boolean>> pending = new ArrayList<>();
    private static MCEFClient client;

    public static synchronized boolean isInitialized() { return client != null; }
    public static synchronized MCEFClient getClient() { return client; }

    public static void scheduleForInit(Consumer<Boolean> task) {
        synchronized (MCEF.class) {
            if (client == null) {
                pending.add(task);
                return;
            }
        }
        task.accept(true);
    }

    public static MCEFBrowser createBrowser(String url, boolean transparent, int w, int h) {
        MCEFClient c = getClient();
        if (c == null) throw new IllegalStateException("MCEF is not initialized");
        return new MCEFBrowser(c.getHandle(), url, w, h);
    }

    // Host side: starts MCEF once, then runs the queued callbacks with true, in order.
    public static void initialize() {
        List<Consumer<Boolean>> tasks;
        synchronized (MCEF.class) {
            if (client != null) return;
            client = new MCEFClient();
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        tasks.forEach(t -> t.accept(true));
    }
}

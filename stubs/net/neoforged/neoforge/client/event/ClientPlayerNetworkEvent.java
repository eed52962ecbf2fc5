// Stand-in for NeoForge's ClientPlayerNetworkEvent: the client leaving a world.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        private final LocalPlayer player;

        /**
         * Unlike NeoForge's, it carries no game mode or connection.
         */
        public LoggingOut(LocalPlayer player) {
            this.player = player;
        }

        public LocalPlayer getPlayer() { return player; }
    }
}

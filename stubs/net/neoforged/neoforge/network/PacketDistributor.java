// Stand-in for NeoForge's PacketDistributor: sends payloads between the client and the integrated server.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        send(true, mc.player.server, mc.getSingleplayerServer()::execute, payload, payloads);
    }

    /** Every player of the level tracks every chunk here (there is no view distance). */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload,
                                                  CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        // Delivers at most to this client's own player, and only when mc.player.server is among
        // the level's players, while NeoForge sends to every player tracking the chunk.
        if (mc == null || mc.player == null || !level.players().contains(mc.player.server)) return;
        send(false, mc.player, mc::execute, payload, payloads);
    }

    private static void send(boolean toServer, Player receiver, Consumer<Runnable> mainThread,
                             CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(payload, toServer, receiver, mainThread);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, toServer, receiver, mainThread);
    }
}

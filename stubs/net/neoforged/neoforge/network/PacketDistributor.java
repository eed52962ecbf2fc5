// Stand-in for NeoForge's PacketDistributor: sends payloads between the client and the integrated server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        NetworkRegistry.deliver(payload, true, mc.player.server, mc.getSingleplayerServer()::execute);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.deliver(more, true, mc.player.server, mc.getSingleplayerServer()::execute);
        }
    }

    /** Every player of the level tracks every chunk here (there is no view distance). */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload,
                                                  CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || !level.players().contains(mc.player.server)) return;
        NetworkRegistry.deliver(payload, false, mc.player, mc::execute);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, false, mc.player, mc::execute);
    }
}

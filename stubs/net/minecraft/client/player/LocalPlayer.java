// Stand-in for Minecraft's LocalPlayer: the client's player; moving, sneaking and holding reach the server's copy, as movement packets would.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level);
        this.server = server;
    }

    @Override
    public void setPos(double x, double y, double z) {
        // The server copy changes at once, in this same call, while the game sends the position
        // only from its tick.
        super.setPos(x, y, z);
        server.setPos(x, y, z);
    }

    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        server.setYRot(yRot);
    }

    @Override
    public void setShiftKeyDown(boolean down) {
        super.setShiftKeyDown(down);
        server.setShiftKeyDown(down);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        super.setItemInHand(hand, stack);
        server.setItemInHand(hand, stack);
    }
}

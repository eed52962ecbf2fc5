// Stand-in for Minecraft's Player: sneaking, hands and the hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private boolean shiftKeyDown;
    /**
     * selectedSlot never changes the main hand here; Minecraft's main hand is the selected hotbar
     * slot.
     */
    private final ItemStack[] hands = { ItemStack.EMPTY, ItemStack.EMPTY };
    public int selectedSlot;

    protected Player(Level level) {
        super(level);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    /** The horizontal direction the player looks along. */
    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }
}

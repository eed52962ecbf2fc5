/*
 * Defines a screen unit two blocks tall. Each half is a state with a horizontal FACING and a HALF,
 * and each half gets its own WebScreenBlockEntity. Placement puts down the lower half. setPlacedBy
 * adds the upper half and, on the server only, hands off to ScreenLayout. onRemove takes the
 * partner half away with either one.
 */
package com.zalsavia.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 网页屏幕方块：一个格子由上下两块组成，正面朝向放置者。画面由 {@code WebScreenRenderer} 绘制。
 */
public class WebScreenBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /** 薄板外形：贴着背面，厚度与渲染器的屏板一致。 */
    private static final Map<Direction, VoxelShape> SHAPES = Map.of(
            Direction.SOUTH, Block.box(0, 0, 0, 16, 16, 5),
            Direction.NORTH, Block.box(0, 0, 11, 16, 16, 16),
            Direction.EAST, Block.box(0, 0, 0, 5, 16, 16),
            Direction.WEST, Block.box(11, 0, 0, 16, 16, 16));

    public WebScreenBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    /** 下半块放在点击处，朝向玩家；上方放不下上半块时不放置。 */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The upper half needs the block above to be air and in range: with a build limit H, a
        // lower half at H - 1 would put its top at H, so it is refused. Returning null makes the
        // item use fail without placing anything.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).isAir()) {
            return null;
        }
        // Facing is the opposite of the placer's horizontal view, so a player looking north gets a
        // south-facing screen.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** 补上上半块；服务端随后让新格子继承所在屏幕的网址。 */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Flag 3 updates neighbours and sends the change to clients; the upper half copies the
        // lower half's FACING.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
        if (!level.isClientSide) {
            ScreenLayout.inheritUrl(level, pos, state.getValue(FACING));
        }
    }

    /** 拆掉任意一半时，另一半一起拆除。 */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of this same block keeps the partner.
        if (!newState.is(this)) {
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState otherState = level.getBlockState(other);
            // Only a screen block of the opposite half counts as the partner, so a lone half does
            // not remove an unrelated screen block beside it.
            if (otherState.is(this) && otherState.getValue(HALF) != state.getValue(HALF)) {
                level.removeBlock(other, false);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Boxes are in sixteenths of a block, so a south-facing slab spans z 0 to 0.3125. FACING
        // only takes the four horizontal keys in SHAPES, so this lookup never returns null.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No block model is drawn; everything visible comes from the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WebScreenBlockEntity(pos, state);
    }
}

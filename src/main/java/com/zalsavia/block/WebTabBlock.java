/*
 * Defines a single-block tab that faces its placer and carries a URL in a WebTabBlockEntity. All
 * interaction runs on the client. Shift-use opens the URL dialog for the tab, and plain use passes
 * the tab to ClientHooks to activate. Breaking it on the client makes TabManager drop it.
 */
package com.zalsavia.block;

import com.zalsavia.client.ClientHooks;
import com.zalsavia.client.TabManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 网页标签方块：放在屏幕顶行之上，保存一个网址。
 */
public class WebTabBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WebTabBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placer, as WebScreenBlock does; no space check is needed for a single block.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** 客户端：Shift+右键设置网址，右键切换为所属屏幕的当前标签。 */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The server runs none of this, because the dialog and the tab state live on the client.
        if (level.isClientSide) {
            if (player.isShiftKeyDown()) {
                ClientHooks.openUrlScreen(pos);
            } else {
                ClientHooks.activateTab(pos);
            }
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server, so the use counts as handled on both sides.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** 客户端拆除后不再把它当作活动标签。 */
    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        // Only the client tracks tabs, so the server-side call does nothing.
        if (level.isClientSide()) {
            TabManager.forget(pos);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WebTabBlockEntity(pos, state);
    }
}

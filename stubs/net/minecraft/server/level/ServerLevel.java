// Stand-in for Minecraft's ServerLevel: the world of the integrated server, its tasks and saving.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** The client level that block changes reach, as chunk updates would; null with no client. */
    private ClientLevel client;

    public ServerLevel() {
        super(false);
    }

    public List<ServerPlayer> players() { return players; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued before this call. */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    /** Lets a client level follow this level: it gets every block and each block entity's update tag. */
    public void connect(ClientLevel clientLevel) {
        client = clientLevel;
        if (client == null) return;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            client.setBlock(e.getKey(), e.getValue(), 3);
        }
        for (BlockEntity be : blockEntities()) {
            BlockEntity copy = client.getBlockEntity(be.getBlockPos());
            if (copy != null) copy.handleUpdateTag(be.getUpdateTag(registryAccess()), registryAccess());
        }
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState state) {
        if (client != null) client.setBlock(pos, state, 3);
    }

    /** Each block as its saved state string, with its block entity's data. */
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        int i = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("x", e.getKey().getX());
            entry.putInt("y", e.getKey().getY());
            entry.putInt("z", e.getKey().getZ());
            entry.putString("state", e.getValue().toString());
            BlockEntity be = getBlockEntity(e.getKey());
            if (be != null) entry.put("entity", be.saveWithoutMetadata(registryAccess()));
            root.put(Integer.toString(i++), entry);
        }
        return root;
    }

    public static ServerLevel load(CompoundTag root) {
        ServerLevel level = new ServerLevel();
        for (String key : root.getAllKeys()) {
            CompoundTag entry = root.getCompound(key);
            BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            level.setBlock(pos, BlockState.parse(entry.getString("state")), 3);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.loadWithComponents(entry.getCompound("entity"), level.registryAccess());
        }
        return level;
    }
}

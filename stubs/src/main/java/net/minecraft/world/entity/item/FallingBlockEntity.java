// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        entity.setOldPosAndRot();
        // Clears the block outright, whereas Minecraft leaves the block's fluid in its place.
        level.removeBlock(pos, false);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }
    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        time++;
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        if (onGround()) {
            BlockPos pos = blockPosition();
            discard();
            if (!isSolid(level().getBlockState(pos))) level().setBlock(pos, blockState, 3);
            else if (dropItem) spawnAtLocation(new ItemStack(blockState.getBlock()));
        } else if (time > 600 || getY() < -128) {
            // Removed below a fixed Y of -128 with no drop; Minecraft uses the build limits after
            // 100 ticks, drops the item there too and checks the doEntityDrops rule.
            discard();
            if (dropItem && time > 600) spawnAtLocation(new ItemStack(blockState.getBlock()));
        }
    }
}

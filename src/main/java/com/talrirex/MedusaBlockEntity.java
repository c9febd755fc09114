package com.talrirex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the Medusa stack of a placed Medusa block. The stack is saved with the block entity and
 * sent to clients, whose renderer and screen read it.
 */
public class MedusaBlockEntity extends BlockEntity {
    private ItemStack storedStack = ItemStack.EMPTY;

    public MedusaBlockEntity(BlockPos pos, BlockState state) {
        super(TalriRex.MEDUSA_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * The live stack, never null. Edits to it are saved and synced only after setStoredStack.
     */
    public ItemStack getStoredStack() {
        return storedStack;
    }

    public void setStoredStack(ItemStack stack) {
        this.storedStack = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
        // UPDATE_ALL updates neighbours and sends the new update tag to clients.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty stack cannot be saved, so it is left out and loads back as empty.
        if (!storedStack.isEmpty()) {
            tag.put("StoredStack", storedStack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        storedStack = ItemStack.parseOptional(registries, tag.getCompound("StoredStack"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

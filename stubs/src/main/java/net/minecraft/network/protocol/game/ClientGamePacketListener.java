// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: the client side that applies game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}

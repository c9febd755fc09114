package com.talrirex;

import net.minecraft.world.item.Item;

/**
 * The Medusa's power cell. Its damage is the charge spent; MedusaDiamondSlotPayload moves it in
 * and out of a device.
 */
public class HexDiamondItem extends Item {
    public HexDiamondItem(Properties properties) {
        super(properties);
    }
}

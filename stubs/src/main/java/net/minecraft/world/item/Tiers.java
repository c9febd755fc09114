// Stand-in for Minecraft's net.minecraft.world.item.Tiers.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    /**
     * Minecraft's Tiers also has wood, stone, iron, gold and netherite.
     */
    DIAMOND(1561, 8.0F);

    private final int uses;
    private final float speed;

    Tiers(int uses, float speed) { this.uses = uses; this.speed = speed; }

    @Override public int getUses() { return uses; }
    @Override public float getSpeed() { return speed; }
}

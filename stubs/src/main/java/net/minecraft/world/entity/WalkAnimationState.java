// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float target, float factor) {
        speedOld = speed;
        // Caps target at 1, unlike Minecraft's update.
        speed += (Math.min(target, 1.0F) - speed) * factor;
        position += speed;
    }
    public float speed() { return speed; }
    public float position() { return position; }
}

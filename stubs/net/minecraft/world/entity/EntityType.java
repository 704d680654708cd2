// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.EntityType (description key and size).
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.decoration.ArmorStand;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ = new EntityType<>("entity.minecraft.armor_stand", 0.5F, 1.975F);

    private final String descriptionId;
    final float width, height;

    /** The host's own types (zombie, skeleton, player...) are made with this. */
    public EntityType(String descriptionId, float width, float height) {
        this.descriptionId = descriptionId;
        this.width = width;
        this.height = height;
    }

    public Component m_20676_() { return Component.m_237115_(descriptionId); }
}

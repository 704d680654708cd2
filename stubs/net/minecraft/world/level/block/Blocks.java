// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.level.block.Blocks (air and stone only).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final BlockState f_50016_ = new BlockState(false); // AIR
    public static final BlockState f_50069_ = new BlockState(true);  // STONE
}

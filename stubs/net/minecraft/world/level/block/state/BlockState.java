// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState (solid or air).
package net.minecraft.world.level.block.state;

public class BlockState {
    private final boolean solid;

    public BlockState(boolean solid) { this.solid = solid; }

    public boolean m_280296_() { return solid; }
    public boolean m_280555_() { return solid; }
    public boolean m_60795_() { return !solid; }
}

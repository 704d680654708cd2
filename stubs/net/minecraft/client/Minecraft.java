// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.Minecraft (the client in the host's JVM: player, level, font, ticks and frames).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import standin.Drawn;

public class Minecraft {
    private static Minecraft instance;
    public Player f_91074_;
    public Level f_91073_;
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public HitResult f_91077_;
    public Screen f_91080_;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host side: starts the client with its player and level; getInstance() is null before. */
    public static Minecraft start(Player player, Level level) {
        instance = new Minecraft();
        instance.f_91074_ = player;
        instance.f_91073_ = level;
        return instance;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this);
    }

    /** Host side: one client tick. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host side: one frame: living entities within 64 blocks of the player, then the open screen; drawing goes to Drawn. */
    public void renderFrame() {
        if (f_91074_ != null && f_91073_ != null) {
            for (LivingEntity e : f_91073_.m_6443_(LivingEntity.class, f_91074_.m_20191_().m_82400_(64),
                    e -> e != f_91074_ && e.m_20280_(f_91074_) <= 64 * 64)) {
                Drawn.at = e.m_7755_().getString();
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(e, new PoseStack(), Drawn.BUFFERS));
            }
        }
        if (f_91080_ != null) {
            Drawn.at = f_91080_.getClass().getSimpleName();
            f_91080_.m_88315_(new GuiGraphics(), 0, 0, 0f);
        }
    }
}

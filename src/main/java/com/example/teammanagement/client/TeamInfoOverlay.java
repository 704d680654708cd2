package com.example.teammanagement.client;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Overhead overlay for nearby members of the player's own team and allied teams.
 * Shows health, task, and role above heads within a radius, and optionally an ally marker.
 * Also provides configurable toggle modes (disabled / toggle / always on).
 * <br>
 * このクラスは、近くにいる自チームおよび同盟チームのメンバーの頭上に表示するオーバーレイを提供します。
 * 設定された範囲内の対象に対して、体力バー・現在のタスク・役職などを表示します。
 * また、キー入力やコンフィグ設定に応じてオーバーレイの表示/非表示を切り替えます。
 * 同盟（Alliance）判定にも対応しており、秘密裏に敵対している同盟は非表示にします。
 */
@Mod.EventBusSubscriber(modid = "teammanagement", value = Dist.CLIENT)
public final class TeamInfoOverlay {
    // 内部使用の静的ユーティリティクラス
    private TeamInfoOverlay() {}

    // オーバーレイ表示の状態：0=情報、1=同盟マーカー、2=非表示。TOGGLEモードで使用
    private static int overlayCycle = 0; // 0=info,1=marker,2=hidden (for toggle mode)
    /**
     * -1 means no team known yet. Until the first refresh, every overlay is skipped because IDs of
     * 0 or below count as no team.
     */
    private static int cachedPlayerTeamId = -1;
    private static long lastPlayerTeamCheck = 0;
    private static final int PLAYER_TEAM_CHECK_INTERVAL = 20; // チェック間隔（ティック）：1秒ごとにプレイヤーのチームIDを再取得

    /**
     * オーバーレイが有効かどうかを判定します。
     * コンフィグの `teamInfoOverlayMode` に従い、オーバーレイの表示モードを制御します。
     * @return オーバーレイを表示する場合は true、それ以外は false
     */
    public static boolean isOverlayEnabled() {
        // Any value other than ALWAYS_ON or DISABLED is treated as TOGGLE.
        String mode = TeamConfig.COMMON.teamInfoOverlayMode.get();
        if ("ALWAYS_ON".equals(mode)) return true;
        if ("DISABLED".equals(mode)) return false;
        // TOGGLE
        return overlayCycle != 2; // hidden only in TOGGLE
    }

    /**
     * Draws a filled circle as a fan of triangles around the center.
     * Relies on caller to setup PoseStack transforms.
     * 中心を囲む三角形の集まりとして塗りつぶした円を描画します。
     */
    private static void drawCircle(Matrix4f matrix, MultiBufferSource bufferSource, float cx, float cy, float radius, int argb, int segments) {
    VertexConsumer buf = bufferSource.m_6299_(RenderType.m_285907_());
        // The shift then mask takes each byte regardless of sign extension. For example,
        // 0x80FF0000 gives a ≈ 0.502, r = 1, g = 0, b = 0.
        float a = ((argb >> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        // For example, 18 segments gives a step of 2π/18, about 20° per slice. With 0 segments the
        // loop draws nothing.
        float step = (float)(2 * Math.PI / segments);
        for (int i = 0; i < segments; i++) {
            float a0 = i * step;
            float a1 = (i + 1) * step;
            float x0 = cx + (float)Math.cos(a0) * radius;
            float y0 = cy + (float)Math.sin(a0) * radius;
            float x1 = cx + (float)Math.cos(a1) * radius;
            float y1 = cy + (float)Math.sin(a1) * radius;
            // 中心→エッジ0→エッジ1の三角形で円の一片を描画
            // The gui render type takes quads, so edge 1 is sent twice to make each slice a quad.
            buf.m_252986_(matrix, cx, cy, 0).m_85950_(r,g,b,a).m_5752_();
            buf.m_252986_(matrix, x0, y0, 0).m_85950_(r,g,b,a).m_5752_();
            buf.m_252986_(matrix, x1, y1, 0).m_85950_(r,g,b,a).m_5752_();
            buf.m_252986_(matrix, x1, y1, 0).m_85950_(r,g,b,a).m_5752_();
        }
    }

    private static void drawReverseTriangle(Matrix4f matrix, MultiBufferSource bufferSource, float cx, float cy, float size, int argb) {
    VertexConsumer buf = bufferSource.m_6299_(RenderType.m_285907_());
        float a = ((argb >> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        // Each side of the triangle spans twice size. For example, size 8 gives a triangle 16 wide
        // and 16 tall.
        float half = size;
        float x0 = cx; float y0 = cy + half; // bottom
        float x1 = cx - half; float y1 = cy - half; // top-left
        float x2 = cx + half; float y2 = cy - half; // top-right
        // As in drawCircle, the last corner is sent twice so the quad buffer gets a whole quad.
        buf.m_252986_(matrix, x0,y0,0).m_85950_(r,g,b,a).m_5752_();
        buf.m_252986_(matrix, x1,y1,0).m_85950_(r,g,b,a).m_5752_();
        buf.m_252986_(matrix, x2,y2,0).m_85950_(r,g,b,a).m_5752_();
        buf.m_252986_(matrix, x2,y2,0).m_85950_(r,g,b,a).m_5752_();
    }

    /** 
     * Advance the overlay cycle (info → marker → hidden) when in TOGGLE mode.
     * TOGGLEモードの場合、オーバーレイの表示状態を次に進めます。
     */
    public static void toggleOverlay() {
        String mode = TeamConfig.COMMON.teamInfoOverlayMode.get();
        if ("TOGGLE".equals(mode)) {
            // This cycles 0 → 1 → 2 → 0. In other modes the cycle keeps its value, so switching
            // back to TOGGLE resumes the same state.
            overlayCycle = (overlayCycle + 1) % 3; // info→marker→hidden
        }
    }
    
    /** 
     * Update overlay state on client tick (key processing)
     * クライアントのティックでオーバーレイの状態を更新する（キー入力の処理に使用します）
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so key presses and sync requests are processed once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Process key presses for toggle
        // キープレス処理（トグル）
        if (Keybinds.TOGGLE_OVERHEAD_INFO != null) {
            // The loop drains every queued press, so two presses within one tick advance the cycle
            // twice.
            while (Keybinds.TOGGLE_OVERHEAD_INFO.m_90859_()) {
                toggleOverlay();
            }
        }

        // Request team state sync from server if the client has no team state yet
        // クライアントにチーム状態がまだない場合、サーバーにチーム状態をリクエストします。
        Minecraft mc = Minecraft.m_91087_();
        // There is no world while in menus, so no sync requests are sent there.
        if (mc.f_91073_ != null) {
            long now = mc.f_91073_.m_46467_();
            // Request sync up to every 40 ticks if we have no client team state
            // チーム状態がない場合、40ティックごとにサーバーに同期リクエストを送ります。
            maybeRequestSync(now);
        }
    }
    
    /** 
     * Main rendering entry point after living entity render completes 
     * 生きているエンティティの描画が完了した後の、メインのレンダリングエントリーポイント
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
    LivingEntity entity = event.getEntity();
    if (entity == null || !entity.m_6084_()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Check range config
        // 範囲設定を確認します。
        double maxRange = TeamConfig.COMMON.teamInfoOverlayRange.get();
        // Squared distance is compared with the squared range, so no square root is needed. A
        // range of 32 compares against 1024.
        double distSq = mc.f_91074_.m_20280_(entity);
        if (distSq > maxRange * maxRange) {
            return;
        }

        // Find team memberships client-side
        // クライアント側でチームIDを取得します。
        int entityTeamId = getClientTeamId(entity.m_20148_());
        // Team IDs of 0 or below mean no team, so nothing is drawn.
        if (entityTeamId <= 0) return;

        // Throttle expensive lookups
        // 高コストなルックアップを制限します。
        // Cache player team ID to avoid repeated expensive lookups
        // プレイヤーのチームIDをキャッシュし、繰り返しの高コストなルックアップを避けます。
        long currentTime = mc.f_91073_.m_46467_();
        // One cached player team ID serves every entity rendered, and it is refreshed at most once
        // per 20 ticks. A change of the player's team can take up to a second to show.
        // A world with an earlier game time (a new one joined) refreshes at once.
        if (currentTime - lastPlayerTeamCheck >= PLAYER_TEAM_CHECK_INTERVAL || currentTime < lastPlayerTeamCheck) {
            cachedPlayerTeamId = getClientTeamId(mc.f_91074_.m_20148_());
            lastPlayerTeamCheck = currentTime;
        }
        int playerTeamId = cachedPlayerTeamId;
        if (playerTeamId <= 0) return;

        boolean isSameTeam = entityTeamId == playerTeamId;
        boolean isAllied = AllianceManager.isAllied(playerTeamId, entityTeamId);
        // 同盟関係にあるが、「秘密敵対」フラグが立っている場合は表示しない
        // If the two teams are allied but one has flagged the other as secretHostile, skip displaying them to the player
        // 2つのチームが同盟関係にある一方で、「秘密裏に敵対」とフラグ付けされている場合は、プレイヤーには表示しません。
        if (isAllied && AllianceManager.isSecretHostile(playerTeamId, entityTeamId)) {
            return;
        }
        // 逆の関係もあります
        if (isAllied && AllianceManager.isSecretHostile(entityTeamId, playerTeamId)) {
            return;
        }
        // Only the player's own team and allied teams get an overlay. Every later branch can rely
        // on this.
        if (!(isSameTeam || isAllied)) return;

    PoseStack poseStack = event.getPoseStack();
    MultiBufferSource bufferSource = event.getMultiBufferSource();

        // Decide whether to render the info panel according to teamInfoOverlayMode
        boolean renderInfoPanel = TeamConfig.COMMON.overlayInfoEnabled.get();
        // The info panel needs both overlayInfoEnabled and a mode that allows it. An unrecognised
        // mode string leaves it as it was, which is true.
        if (renderInfoPanel) {
            String mode = TeamConfig.COMMON.teamInfoOverlayMode.get();
            if ("DISABLED".equals(mode)) renderInfoPanel = false;
            else if ("TOGGLE".equals(mode)) renderInfoPanel = (overlayCycle == 0);
            else if ("ALWAYS_ON".equals(mode)) renderInfoPanel = true;
        }

        if (renderInfoPanel) {
            // CLIENT-SAFE: use client-local team role/task mappings
            // クライアント側の安全な処理：クライアントローカルのチーム役職/タスクマッピングを使用してください。
            TeamRole role = getClientRole(entity.m_20148_());
            String roleText = role != null ? role.name() : "NONE";

            String taskText = getCurrentTask(entity, entityTeamId);

            poseStack.m_85836_();
            float entityHeight = entity.m_20206_() + 0.8f;
            poseStack.m_252880_(0, entityHeight, 0);
            poseStack.m_252781_(mc.m_91290_().m_253208_());
            float scale = 0.025f;
            poseStack.m_85841_(-scale, -scale, scale); // mirror X for correct orientation from behind the quad 正しい方向性のために、クワッドの後ろからXを反転させます。

            Font font = mc.f_91062_;
            Matrix4f matrix = poseStack.m_85850_().m_252922_(); 

            int yOffset = 0;
            float health = entity.m_21223_();
            float maxHealth = entity.m_21233_();
            // Health above max is capped at 1. If max health is 0 with 0 health, the result is
            // NaN, which rounds to 0 filled blocks.
            float healthPercent = Math.min(1f, health / maxHealth);

            if (TeamConfig.COMMON.overlayInfoShowHealth.get()) {
                int segments = 10; // number of health blocks
                // For example, 14/20 health gives 0.7, which rounds to 7 filled and 3 empty
                // blocks, drawn in green.
                int filled = Math.max(0, Math.min(segments, Math.round(healthPercent * segments)));
                String leftB = "[";
                String rightB = "]";
                String filledStr = "■".repeat(filled);
                String emptyStr = "□".repeat(segments - filled);

                int healthColor = getHealthColor(healthPercent); 
                int grey = 0xFF808080; 

                // The bar is centred on the total width of all four pieces, which are then drawn
                // left to right.
                int wTotal = font.m_92895_(leftB) + font.m_92895_(filledStr) + font.m_92895_(emptyStr) + font.m_92895_(rightB);
                float x = -wTotal / 2.0f;
                // 15728880 = full brightness light level
                font.m_271703_(leftB, x, yOffset, grey, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                x += font.m_92895_(leftB);
                if (!filledStr.isEmpty()) {
                    font.m_271703_(filledStr, x, yOffset, healthColor, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                    x += font.m_92895_(filledStr);
                }
                if (!emptyStr.isEmpty()) {
                    font.m_271703_(emptyStr, x, yOffset, grey, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                    x += font.m_92895_(emptyStr);
                }
                font.m_271703_(rightB, x, yOffset, grey, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                // Each shown line moves the next one down by 10 units.
                yOffset += 10;
            }

            if (TeamConfig.COMMON.overlayInfoShowRole.get()) {
                // §e and §7 are Minecraft formatting codes that override the colour argument.
                String roleDisplay = "§e" + roleText;
                int roleWidth = font.m_92895_(roleDisplay);
                font.m_271703_(roleDisplay, -roleWidth / 2.0f, yOffset, 0xFFFFFF, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                yOffset += 10;
            }

            // The task line is left out when the text is null or empty, and the line spacing is
            // not advanced for it.
            if (TeamConfig.COMMON.overlayInfoShowTask.get() && taskText != null && !taskText.isEmpty()) {
                String taskDisplay = "§7" + taskText;
                int taskWidth = font.m_92895_(taskDisplay);
                font.m_271703_(taskDisplay, -taskWidth / 2.0f, yOffset, 0xFFFFFF, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
            }

            // This closes the info panel's push, so the marker code below starts from the event's
            // original transform.
            poseStack.m_85849_();
        }
        // Only draw marker in ALWAYS_ON or TOGGLE (cycle==1)
        if (TeamConfig.COMMON.allyMarkerEnabled.get()) {
            // Unlike the info panel, an unrecognised mode string here leaves the marker off.
            boolean allowMarker = false;
            String mode = TeamConfig.COMMON.teamInfoOverlayMode.get();
            if ("DISABLED".equals(mode)) allowMarker = false;
            else if ("ALWAYS_ON".equals(mode)) allowMarker = true;
            else if ("TOGGLE".equals(mode)) allowMarker = (overlayCycle == 1);
            {
                boolean showMarker = allowMarker && (isSameTeam || isAllied);
                if (showMarker) {
                    poseStack.m_85836_();
                    poseStack.m_252880_(0, entity.m_20206_() + 1.0f, 0);
                    poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
                    // With no local player, a distance of 8 blocks is assumed.
                    double dist = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20270_(entity) : 8.0;
                    // desired screen size in pixels-ish is used as world scale multiplier
                    // 画面サイズ(ピクセル)に相当する値をワールドスケールの倍率として使用します。
                    float desiredPx = (float)Math.max(2.0, TeamConfig.COMMON.allyMarkerSize.get());
                    // The scale grows with distance so the marker keeps roughly the same apparent
                    // size. For example, 20 blocks gives 0.05, and anything closer than 1 block is
                    // clamped to 0.0025.
                    float dScale = 0.0025f * (float)Math.max(1.0, dist);
                    poseStack.m_85841_(-dScale, -dScale, dScale);

                    // choose color (use deserter override if the entity has DESERTER role)
                    // 色を選択します (エンティティがDESERTERロールを持っている場合はdeserterで上書きします)。
                    int argb = TeamConfig.COMMON.allyMarkerColor.get();
                    // If the role lookup throws, the default ally colour is kept.
                    try {
                        TeamRole r = getClientRole(entity.m_20148_());
                        if (r == TeamRole.DESERTER) {
                            argb = TeamConfig.COMMON.allyMarkerDeserterColor.get();
                        }
                    } catch (Throwable ignored) {}

                    boolean throughWalls = TeamConfig.COMMON.allyMarkerThroughWalls.get();
                    String shape = TeamConfig.COMMON.allyMarkerShape.get();

                    if (throughWalls) {
                        // Text-based representation to allow DisplayMode.SEE_THROUGH to ignore depth
                        // 深度を無視して描画できるよう（DisplayMode.SEE_THROUGH）、テキストベースで表現します
                        Font font = mc.f_91062_;
                        String glyph = "REVERSE_TRIANGLE".equalsIgnoreCase(shape) ? "▼" : "●";
                        // A minimum width of 1 keeps the scale division below from dividing by
                        // zero.
                        int glyphWidth = Math.max(1, font.m_92895_(glyph));
                        // This scales the glyph so its width becomes twice desiredPx, matching the
                        // shape diameter of the depth-tested branch. For example, desiredPx 8 and
                        // a glyph 6 units wide give a scale of 16/6 ≈ 2.67.
                        float glyphScale = (2.0f * desiredPx) / (float)glyphWidth;
                        poseStack.m_85841_(glyphScale, glyphScale, 1.0f);
                        Matrix4f mtx = poseStack.m_85850_().m_252922_();
                        float x = -glyphWidth / 2.0f;
                        float y = -desiredPx;
                        font.m_271703_(glyph, x, y, argb, false, mtx, bufferSource, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
                            // Draw name above marker (also see-through)
                            // マーカーの上に名前を描画する（透視用）
                            try {
                                String label;
                                if (entity instanceof Player p) {
                                    label = p.m_7755_().getString();
                                } else if (entity.m_8077_()) {
                                    label = entity.m_5446_().getString();
                                } else {
                                    label = entity.m_6095_().m_20676_().getString();
                                }
                                if (label != null && !label.isEmpty()) {
                                    // The name scale is at least 0.25 and is applied on top of the
                                    // glyph scale. The nested push and pop keep it from affecting
                                    // anything drawn afterwards.
                                    float nameScale = (float) Math.max(0.25, TeamConfig.COMMON.allyMarkerNameScale.get());
                                    poseStack.m_85836_();
                                    poseStack.m_85841_(nameScale, nameScale, 1.0f);
                                    Matrix4f mtxName = poseStack.m_85850_().m_252922_();
                                    int lw = font.m_92895_(label);
                                    float lx = -lw / 2.0f;
                                    // The label sits at -0.35 × desiredPx. For example, desiredPx
                                    // 8 gives y = -2.8.
                                    float ly = -desiredPx + (desiredPx * 0.65f);
                                    font.m_271703_(label, lx, ly, argb, false, mtxName, bufferSource, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
                                    poseStack.m_85849_();
                                }
                            } catch (Throwable ignored) {}
                    } else {
                        // Both shapes are centred at (0, -desiredPx) with radius or half-size
                        // desiredPx.
                        if ("REVERSE_TRIANGLE".equalsIgnoreCase(shape)) {
                            drawReverseTriangle(poseStack.m_85850_().m_252922_(), bufferSource, 0, -desiredPx, desiredPx, argb);
                        } else {
                            drawCircle(poseStack.m_85850_().m_252922_(), bufferSource, 0, -desiredPx, desiredPx, argb, 18);
                        }
                        // Draw name above marker (non-through mode)
                        // マーカーの上に名前を描画する（透過なしモード）
                        try {
                            Font font = mc.f_91062_;
                            String label;
                            if (entity instanceof Player p) {
                                label = p.m_7755_().getString();
                            } else if (entity.m_8077_()) {
                                label = entity.m_5446_().getString();
                            } else {
                                label = entity.m_6095_().m_20676_().getString();
                            }
                            if (label != null && !label.isEmpty()) {
                                // For example, desiredPx 8 and a name scale of 1 give a scale of
                                // 1. A desiredPx below 4 still uses 0.5 before the name scale is
                                // applied.
                                float textScale = Math.max(0.5f, desiredPx / 8.0f) * (float)Math.max(0.25, TeamConfig.COMMON.allyMarkerNameScale.get());
                                poseStack.m_85841_(textScale, textScale, 1.0f);
                                Matrix4f mtx = poseStack.m_85850_().m_252922_();
                                int lw = font.m_92895_(label);
                                float lx = -lw / 2.0f;
                                float ly = -desiredPx + (desiredPx * 0.65f);
                                font.m_271703_(label, lx, ly, argb, false, mtx, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
                            }
                        } catch (Throwable ignored) {}
                    }
                    // This closes the marker's push and also discards the name's text scale.
                    poseStack.m_85849_();
                }
            }
        }
    }
    
    /**
     * 指定された四角形（現在未使用のヘルパー）を描画するためのクライアント側ヘルパーメソッド。
     */
    private static void fillRect(Matrix4f matrix, MultiBufferSource bufferSource, int x, int y, int width, int height, int color) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_285907_());
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        
        // Draw quad
        // 四角形を描画する
        buffer.m_252986_(matrix, x, y + height, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x + width, y + height, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x + width, y, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x, y, 0).m_85950_(r, g, b, a).m_5752_();
    }
    
    /**
     * Thresholds are exclusive: exactly 0.6 is yellow and exactly 0.3 is red.
     */
    private static int getHealthColor(float healthPercent) {
        if (healthPercent > 0.6f) return 0xFF00FF00; // 緑
        if (healthPercent > 0.3f) return 0xFFFFFF00; // 黄
        return 0xFFFF0000; // 赤
    }
    
    private static String getCurrentTask(LivingEntity entity, int teamId) {
        // The render path has already excluded team IDs of 0 or below, so this empty result only
        // reaches other callers.
        if (teamId <= 0) return "";
        
        // Check if team has active orders
        // チームがアクティブなオーダーを持っているかを確認します。
        TeamOrders.Order currentOrder = TeamOrders.getOrder(teamId);
        if (currentOrder != null) {
            // The NONE order is shown as "Hold" rather than by its enum name.
            if (currentOrder == TeamOrders.Order.NONE) return "Hold";
            return currentOrder.name();
        }
        
        // Fall back to the last command issued for the team
        // チームに対する最後のコマンドを確認します。
        String lastCommand = ClientInputHandler.getLastCommand(teamId);
        if (lastCommand != null) {
            return lastCommand;
        }
        
    // Fallback for neutral state
    // ニュートラル状態のフォールバック処理です。
        return "Idle";
    }

    /**
     * Null becomes MEMBER. An exact constant name is tried first, then TeamRole.fromString for any
     * other spelling.
     */
    private static TeamRole parseRoleString(String s) {
        if (s == null) return TeamRole.MEMBER;
        try {
            return TeamRole.valueOf(s);
        } catch (Throwable t) {
            return TeamRole.fromString(s);
        }
    }
    
    /**
     * This uses the same lookup order as getClientTeamId, with the role string parsed by
     * parseRoleString.
     */
    private static TeamRole getClientRole(UUID uuid) {
        S2CSyncTeamState sync = ClientState.get();
        if (sync != null) {
            for (S2CSyncTeamState.Team t : sync.teams) {
                for (S2CSyncTeamState.Member m : t.members) {
                    if (uuid.equals(m.uuid)) {
                        return parseRoleString(m.role);
                    }
                }
            }
        }
        return TeamManager.getRole(uuid);
    }
    
    /**
     * Synced state is searched first and the first matching member wins. TeamManager is used only
     * when there is no synced state or the UUID is not in it.
     */
    private static int getClientTeamId(UUID uuid) {
        S2CSyncTeamState sync = ClientState.get();
        if (sync != null) {
            for (S2CSyncTeamState.Team t : sync.teams) {
                for (S2CSyncTeamState.Member m : t.members) {
                    if (uuid.equals(m.uuid)) return t.id;
                }
            }
        }
        return TeamManager.getTeamId(uuid);
    }

    // Request S2CSyncTeamState from the server periodically when the client has no state (roughly every 40 ticks ≈ 2 seconds)
    // クライアントに状態がない場合（約40ティックごと≈2秒に1回）、定期的にサーバーにS2CSyncTeamStateをリクエストします。
    private static long lastSyncRequestTick = 0;
    private static void maybeRequestSync(long currentTime) {
        if (ClientState.get() == null) {
            // The check is strict, so requests go out at most once every 41 ticks and only while
            // no synced state exists. Since the last tick starts at 0, the first request waits
            // until world time passes 40. An earlier world time (another world joined) sends at once.
            if (currentTime - lastSyncRequestTick > 40 || currentTime < lastSyncRequestTick) {
                NetworkHandler.sendToServer(new C2SRequestTeamState());
                lastSyncRequestTick = currentTime;
            }
        }
    }
}

// Stand-in for Minecraft's Gui: the in-game HUD, its vanilla layers drawn in order between NeoForge's layer events.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final ResourceLocation CROSSHAIR_SPRITE = ResourceLocation.withDefaultNamespace("hud/crosshair");
    private static final ResourceLocation CROSSHAIR_ATTACK_INDICATOR_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/crosshair_attack_indicator_background");
    private static final ResourceLocation CROSSHAIR_ATTACK_INDICATOR_PROGRESS = ResourceLocation.withDefaultNamespace("hud/crosshair_attack_indicator_progress");
    private static final ResourceLocation HOTBAR_SPRITE = ResourceLocation.withDefaultNamespace("hud/hotbar");
    private static final ResourceLocation HOTBAR_SELECTION_SPRITE = ResourceLocation.withDefaultNamespace("hud/hotbar_selection");
    private static final ResourceLocation HOTBAR_OFFHAND_LEFT_SPRITE = ResourceLocation.withDefaultNamespace("hud/hotbar_offhand_left");
    private static final ResourceLocation HOTBAR_ATTACK_INDICATOR_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/hotbar_attack_indicator_background");
    private static final ResourceLocation HOTBAR_ATTACK_INDICATOR_PROGRESS = ResourceLocation.withDefaultNamespace("hud/hotbar_attack_indicator_progress");
    private static final ResourceLocation EXPERIENCE_BAR_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/experience_bar_background");
    private static final ResourceLocation HEART_CONTAINER = ResourceLocation.withDefaultNamespace("hud/heart/container");
    private static final ResourceLocation HEART_FULL = ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation HEART_HALF = ResourceLocation.withDefaultNamespace("hud/heart/half");
    private static final ResourceLocation EFFECT_BACKGROUND = ResourceLocation.withDefaultNamespace("hud/effect_background");

    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final BossHealthOverlay bossOverlay;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;
    public int leftHeight;
    public int rightHeight;
    private int tickCount;
    @Nullable
    private Component overlayMessageString;
    private int overlayMessageTime;
    @Nullable
    private ItemStack lastToolHighlight;
    private int toolHighlightTimer;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        this.bossOverlay = new BossHealthOverlay(minecraft);
        this.layers = vanillaLayers();
    }

    /** The vanilla layers in vanilla order, bottom (drawn first) to top; the start of RegisterGuiLayersEvent. */
    public List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> vanillaLayers() {
        // The game has more layers than these, such as camera overlays, sleep, debug, scoreboard,
        // title, tab list, subtitles and the saving indicator; none of them is in this list, so no
        // layer event is posted for them.
        List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> list = new ArrayList<>();
        list.add(Map.entry(VanillaGuiLayers.CROSSHAIR, this::renderCrosshair));
        list.add(Map.entry(VanillaGuiLayers.HOTBAR, this::renderHotbarLayer));
        // the jump meter, armour, food, vehicle health, air and XP level layers are left blank here: the mod's HUD
        // hides them, with health and the XP bar, and draws those values itself
        list.add(Map.entry(VanillaGuiLayers.JUMP_METER, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.EXPERIENCE_BAR, this::renderExperienceBar));
        list.add(Map.entry(VanillaGuiLayers.PLAYER_HEALTH, this::renderHealthLevel));
        list.add(Map.entry(VanillaGuiLayers.ARMOR_LEVEL, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.FOOD_LEVEL, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.VEHICLE_HEALTH, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.AIR_LEVEL, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.SELECTED_ITEM_NAME,
                (g, dt) -> renderSelectedItemName(g, Math.max(leftHeight, rightHeight))));
        list.add(Map.entry(VanillaGuiLayers.EXPERIENCE_LEVEL, (g, dt) -> {}));
        list.add(Map.entry(VanillaGuiLayers.EFFECTS, this::renderEffects));
        list.add(Map.entry(VanillaGuiLayers.BOSS_OVERLAY, (g, dt) -> {
            if (!minecraft.options.hideGui) bossOverlay.render(g);
        }));
        list.add(Map.entry(VanillaGuiLayers.OVERLAY_MESSAGE, this::renderOverlayMessage));
        list.add(Map.entry(VanillaGuiLayers.CHAT, this::renderChat));
        return list;
    }

    /** The layer order after RegisterGuiLayersEvent. */
    public void setLayers(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) {
        this.layers = List.copyOf(layers);
    }

    public List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> getLayers() {
        return layers;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // 39 is the height of the hotbar plus the experience bar; layers stack their rows above it
        leftHeight = 39;
        rightHeight = 39;
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker));
        graphics.pose().pushPose();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> entry : layers) {
            ResourceLocation name = entry.getKey();
            LayeredDraw.Layer layer = entry.getValue();
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, deltaTracker, name, layer)).isCanceled()) {
                layer.render(graphics, deltaTracker);
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, deltaTracker, name, layer));
            }
            graphics.pose().translate(0.0F, 0.0F, LayeredDraw.Z_SEPARATION);
        }
        graphics.pose().popPose();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }

    public void tick() {
        tickCount++;
        if (overlayMessageTime > 0) overlayMessageTime--;
        Player player = minecraft.player;
        if (player != null) {
            ItemStack held = player.getMainHandItem();
            // a different stack in hand shows its name again for two seconds
            if (held.isEmpty()) {
                toolHighlightTimer = 0;
            } else if (held != lastToolHighlight) {
                toolHighlightTimer = 40;
            } else if (toolHighlightTimer > 0) {
                toolHighlightTimer--;
            }
            lastToolHighlight = held;
        }
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        // animateColor is ignored; in the game it makes the message cycle through colours.
        overlayMessageTime = 60;
    }

    private void renderCrosshair(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // The game draws the crosshair only in first person, may show it to a spectator, and may
        // draw axes instead while the debug screen is open; this stub ignores the camera and hides
        // it in those two cases.
        if (minecraft.options.hideGui || debugOverlay.showDebugScreen() || isSpectator()) return;
        int x = (graphics.guiWidth() - 15) / 2;
        int y = (graphics.guiHeight() - 15) / 2;
        graphics.blitSprite(CROSSHAIR_SPRITE, x, y, 15, 15);
        Player player = minecraft.player;
        if (player != null && minecraft.options.attackIndicator().get() == AttackIndicatorStatus.CROSSHAIR) {
            float strength = player.getAttackStrengthScale(0.0F);
            if (strength < 1.0F) {
                int bx = graphics.guiWidth() / 2 - 8;
                int by = graphics.guiHeight() / 2 - 7 + 16;
                graphics.blitSprite(CROSSHAIR_ATTACK_INDICATOR_BACKGROUND, bx, by, 16, 4);
                graphics.blitSprite(CROSSHAIR_ATTACK_INDICATOR_PROGRESS, bx, by, (int) (strength * 17.0F), 4);
            }
        }
    }

    private void renderHotbarLayer(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui || isSpectator()) return;
        renderItemHotbar(graphics, deltaTracker);
    }

    private void renderItemHotbar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Player player = getCameraPlayer();
        if (player == null) return;
        int center = graphics.guiWidth() / 2;
        int bottom = graphics.guiHeight();
        var inventory = player.getInventory();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, -90.0F);
        graphics.blitSprite(HOTBAR_SPRITE, center - 91, bottom - 22, 182, 22);
        graphics.blitSprite(HOTBAR_SELECTION_SPRITE, center - 91 - 1 + inventory.selected * 20, bottom - 22 - 1, 24, 23);
        ItemStack offhand = player.getOffhandItem();
        // The game moves the offhand slot and the hotbar attack indicator to the other side when
        // the main arm is the left; this stub always uses the right-handed layout.
        if (!offhand.isEmpty()) graphics.blitSprite(HOTBAR_OFFHAND_LEFT_SPRITE, center - 91 - 29, bottom - 23, 29, 24);
        graphics.pose().popPose();
        int seed = 1;
        for (int i = 0; i < 9; i++) {
            renderSlot(graphics, center - 90 + i * 20 + 2, bottom - 16 - 3, deltaTracker, player, inventory.items.get(i), seed++);
        }
        if (!offhand.isEmpty()) renderSlot(graphics, center - 91 - 26, bottom - 16 - 3, deltaTracker, player, offhand, seed);
        if (minecraft.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR) {
            float strength = player.getAttackStrengthScale(0.0F);
            if (strength < 1.0F) {
                int x = center + 91 + 6;
                int y = bottom - 20;
                int filled = (int) (strength * 19.0F);
                graphics.blitSprite(HOTBAR_ATTACK_INDICATOR_BACKGROUND, x, y, 18, 18);
                if (filled > 0) graphics.blitSprite(HOTBAR_ATTACK_INDICATOR_PROGRESS, x, y + 18 - filled, 18, filled);
            }
        }
    }

    private void renderSlot(GuiGraphics graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        if (stack.isEmpty()) return;
        // a freshly picked-up stack squashes and springs back
        float popTime = stack.getPopTime() - deltaTracker.getGameTimeDeltaPartialTick(false);
        if (popTime > 0.0F) {
            float pop = 1.0F + popTime / 5.0F;
            graphics.pose().pushPose();
            graphics.pose().translate(x + 8, y + 12, 0.0F);
            graphics.pose().scale(1.0F / pop, (pop + 1.0F) / 2.0F, 1.0F);
            graphics.pose().translate(-(x + 8), -(y + 12), 0.0F);
        }
        graphics.renderItem(player, stack, x, y, seed);
        if (popTime > 0.0F) graphics.pose().popPose();
        graphics.renderItemDecorations(minecraft.font, stack, x, y);
    }

    @Nullable
    private Player getCameraPlayer() {
        return minecraft.player;
    }

    private void renderExperienceBar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui || minecraft.player == null || !canHurtPlayer()) return;
        // Only the empty bar is drawn; the game adds a fill showing progress to the next level.
        graphics.blitSprite(EXPERIENCE_BAR_BACKGROUND, graphics.guiWidth() / 2 - 91, graphics.guiHeight() - 29, 182, 5);
    }

    private void renderHealthLevel(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Player player = minecraft.player;
        if (minecraft.options.hideGui || player == null || !canHurtPlayer()) return;
        int maxHearts = (int) Math.ceil(player.getMaxHealth() / 2.0F);
        int halves = (int) Math.ceil(player.getHealth());
        int rows = Math.max(1, (maxHearts + 9) / 10);
        int left = graphics.guiWidth() / 2 - 91;
        int bottom = graphics.guiHeight() - leftHeight;
        for (int i = 0; i < maxHearts; i++) {
            int x = left + (i % 10) * 8;
            // Rows stay 10 apart here; the game narrows the gap as rows are added and also draws
            // absorption, effect-tinted, blinking and shaking hearts.
            int y = bottom - (i / 10) * 10;
            graphics.blitSprite(HEART_CONTAINER, x, y, 9, 9);
            if (i * 2 + 1 < halves) {
                graphics.blitSprite(HEART_FULL, x, y, 9, 9);
            } else if (i * 2 + 1 == halves) {
                graphics.blitSprite(HEART_HALF, x, y, 9, 9);
            }
        }
        leftHeight += rows * 10;
    }

    private void renderEffects(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Player player = minecraft.player;
        if (minecraft.options.hideGui || player == null) return;
        int beneficial = 0;
        int harmful = 0;
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (!effect.showIcon()) continue;
            int x = graphics.guiWidth();
            int y = 1;
            if (effect.getEffect().value().isBeneficial()) {
                x -= 25 * ++beneficial;
            } else {
                x -= 25 * ++harmful;
                y += 25;
            }
            // Only the frame is drawn; the game also draws each effect's icon, uses another frame
            // for ambient effects and makes icons blink as they run out.
            graphics.blitSprite(EFFECT_BACKGROUND, x, y, 24, 24);
        }
    }

    private void renderOverlayMessage(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui || overlayMessageString == null || overlayMessageTime <= 0) return;
        float left = overlayMessageTime - deltaTracker.getGameTimeDeltaPartialTick(false);
        // fades out over the last second
        int alpha = Math.min(255, (int) (left * 255.0F / 20.0F));
        if (alpha > 8) {
            // above the rows the layers stacked over the hotbar (leftHeight/rightHeight), at least 68 up
            graphics.drawCenteredString(getFont(), overlayMessageString, graphics.guiWidth() / 2,
                    graphics.guiHeight() - Math.max(68, Math.max(leftHeight, rightHeight) + 9) - 4, 0xFFFFFF | alpha << 24);
        }
    }

    private void renderChat(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui) return;
        int bottom = graphics.guiHeight() - 40;
        var event = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(graphics, deltaTracker, 0, bottom));
        graphics.pose().pushPose();
        // the event's move is in chat-scaled units, as the listeners give it
        graphics.pose().translate(event.getPosX(), (event.getPosY() - bottom) / chat.getScale(), 0.0F);
        int mouseX = (int) (minecraft.mouseHandler.xpos() * graphics.guiWidth() / minecraft.getWindow().getScreenWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos() * graphics.guiHeight() / minecraft.getWindow().getScreenHeight());
        chat.render(graphics, tickCount, mouseX, mouseY, false);
        graphics.pose().popPose();
    }

    /** Shows the name of the held stack while its timer runs; yShift is how far above the bottom it sits. */
    public void renderSelectedItemName(GuiGraphics graphics, int yShift) {
        if (minecraft.options.hideGui || toolHighlightTimer <= 0 || lastToolHighlight == null || lastToolHighlight.isEmpty()) {
            return;
        }
        int alpha = Math.min(255, toolHighlightTimer * 256 / 10);
        if (alpha <= 0) return;
        int y = graphics.guiHeight() - Math.max(yShift, 59);
        // without health bars the name sits lower
        if (!canHurtPlayer()) y += 14;
        // The game colours the name by the item's rarity and italicises a custom name; here the
        // hover name is drawn as it is.
        graphics.drawCenteredString(getFont(), lastToolHighlight.getHoverName(), graphics.guiWidth() / 2, y, 0xFFFFFF | alpha << 24);
    }

    private boolean canHurtPlayer() {
        return minecraft.gameMode != null && minecraft.gameMode.canHurtPlayer();
    }

    private boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    public Font getFont() {
        return minecraft.font;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public int getGuiTicks() {
        return tickCount;
    }
}

package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.layout.ChatPlacement;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.layout.Rect;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

/** Moves the chat box into a free slot clear of the HUD pieces, and caps its size to that slot.
 *  The placement is cached per frame, layout, chat size and chat scale. */
public final class ChatLift {
    /**
     * Margin passed to ChatPlacement.fit.
     */
    private static final int INSET = 6;

    private static HudLayout cachedLayout;
    private static long cachedFrame;
    private static int cachedWidth;
    private static int cachedHeight;
    private static double cachedScale;
    private static Rect cached;

    /**
     * -1 makes the first refresh rescale for any non-negative chat width.
     */
    private static int wrappedWidth = -1;

    private ChatLift() {
    }

    /** Bottom y of the chat box: ChatComponent's default {@code guiHeight - 40}, raised by the lift while
     *  the HUD layer is visible and moving chat is enabled. */
    public static int targetBottom(Minecraft minecraft, int guiHeight) {
        if (!HudGate.layerVisible(minecraft)
                || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_CHAT)) {
            return guiHeight - 40;
        }
        // The lift is multiplied by the chat scale and rounded before it is subtracted.
        return guiHeight - 40 - (int) Math.round(lift() * minecraft.gui.getChat().getScale());
    }

    /** Distance between the default chat baseline ({@code guiHeight - 40}) and the bottom of the placed
     *  slot; 0 when chat is not placed. */
    public static double lift() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getWindow() == null) return 0;
        int screenH = minecraft.getWindow().getGuiScaledHeight();
        Rect placement = placement(minecraft);
        if (placement == null) return 0;
        // With screen height 270 and slot bottom 200 the lift is 30.
        return screenH - 40 - placement.bottom();
    }

    /** Horizontal shift of the chat box; currently none. */
    public static int shiftX() {
        return 0;
    }

    /** Chat width capped to the placed slot. */
    public static int width(int wanted) {
        Rect placement = placement(Minecraft.getInstance());
        if (placement == null) return wanted;
        // The 8 pixels are the padding added to boxW during placement; the result is at least 1.
        return Math.min(wanted, Math.max(1, placement.w() - 8));
    }

    /** Chat height capped to the placed slot, with the chat scale undone. */
    public static int height(int wanted) {
        Minecraft minecraft = Minecraft.getInstance();
        Rect placement = placement(minecraft);
        if (placement == null) return wanted;
        double chatScale = minecraft.gui.getChat().getScale();
        // The slot height is in screen pixels, so it is divided by chat scale; slot height 108 at
        // scale 0.5 gives 200.
        return Math.min(wanted, Math.max(1, (int) Math.floor((placement.h() - 8) / chatScale)));
    }

    /** Re-wraps the chat lines whenever the chat width changes. */
    public static void refresh(Minecraft minecraft) {
        if (minecraft.gui == null) return;
        ChatComponent chat = minecraft.gui.getChat();
        int width = chat.getWidth();
        if (width != wrappedWidth) {
            wrappedWidth = width;
            // Rewrapping runs only on a width change, not every frame.
            chat.rescaleChat();
        }
    }

    private static Rect placement(Minecraft minecraft) {
        if (minecraft.getWindow() == null || !HudGate.layerVisible(minecraft)
                || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_CHAT)) {
            return null;
        }
        ChatComponent chat = minecraft.gui.getChat();
        double scale = chat.getScale();
        // A non-positive scale would divide by zero in height(), so chat is left unplaced.
        if (scale <= 0) return null;

        int wantW = ChatComponent.getWidth(minecraft.options.chatWidth().get());
        int wantH = ChatComponent.getHeight(
                (chat.isChatFocused()
                        ? minecraft.options.chatHeightFocused() : minecraft.options.chatHeightUnfocused()).get());

        HudLayout layout = HudFrame.layout(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        long frame = HudFrame.model().millis;
        // The layout is compared by identity and the scale exactly; a new layout object always
        // misses the cache.
        if (cached != null && cachedLayout == layout && cachedFrame == frame
                && cachedWidth == wantW && cachedHeight == wantH && cachedScale == scale) {
            return cached;
        }

        // The add() calls below need a modifiable list from HudSpace.obstacles.
        List<Rect> obstacles = HudSpace.obstacles(layout.guiWidth(), layout.guiHeight());
        //Neighbouring pieces block the slot as well.
        for (int[] box : HudSpace.neighbours()) {
            // Each neighbour array is read as x, y, width, height.
            obstacles.add(new Rect(box[0], box[1], box[2], box[3]));
        }

        // The smaller value is the higher bottom, so the slot never sits below the default chat
        // baseline.
        int bottomCap = Math.min(layout.guiHeight() - 40, layout.guiHeight() - layout.toGuiY(layout.chatBottom()));
        int boxW = Math.min(wantW + 8, layout.guiWidth() - 8);
        int boxH = Math.min((int) Math.ceil(wantH * scale) + 8, layout.guiHeight() - 8);
        //One chat line, including the configured line spacing.
        int lineH = (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0));
        int wantRowH = (int) Math.ceil(lineH * scale) + 8;
        Rect slot = ChatPlacement.fit(layout.guiWidth(), layout.guiHeight(), bottomCap, boxW, boxH,
                wantRowH, obstacles, INSET);
        cachedLayout = layout;
        cachedFrame = frame;
        cachedWidth = wantW;
        cachedHeight = wantH;
        cachedScale = scale;
        // A null slot is stored too, but the check above requires non-null, so a failed fit is
        // recomputed on every call.
        cached = slot;
        return slot;
    }
}

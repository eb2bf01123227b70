/*
 * Builds a bare client with a window, font, textures and the interface client config loaded from a
 * temporary folder. It then checks whether the current art draws any overlay pixels. With the Iron
 * Impact style and no notice, nothing is drawn. Once a skill mastery notice is accepted, overlays
 * appear. The art's style and the config spec are static, so both are restored after all tests.
 */
package com.chad.tensurahud.client.hud.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.SkillNotice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudViewsTest {
    @TempDir
    static Path configDir;

    @BeforeAll
    static void client() {
        ReloadableResourceManager resources = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
        TextureManager textures = new TextureManager(resources);
        // Its size matches the 854 by 480 layout and render target used below.
        new Minecraft(new Window(0, 854, 480), new FontManager(textures).createFont(), textures, resources, null);
        // Loading the config binds InterfaceClientConfig.SPEC so its values can be read; @AfterAll
        // unbinds it with acceptConfig(null).
        new ModConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC,
                new ModContainer(new ModInfo("tensura_hud", "1.0"), BusBuilder.builder().build()),
                InterfaceClientConfig.FILE_NAME).load(configDir);
    }

    @AfterAll
    static void defaults() {
        InterfaceClientConfig.SPEC.acceptConfig(null);
        // The test switches the static style, so it is put back to TEMPEST for later test classes.
        HudPieces.setStyle(HudStyle.TEMPEST);
    }

    @Test
    void anOfferedNoticeIsDrawnOverTheBoards() {
        TestWorld.join();
        // A seven-world style shows the plain notice toast, which needs no board.
        HudPieces.setStyle(HudStyle.IRON_IMPACT);
        HudLayout layout = HudFrame.layout(854, 480);
        assertFalse(drawsOverlays(layout));
        // offer reports whether the notice was accepted; here it is the mastery-point translation
        // with "Water Blade" as its argument.
        assertTrue(SkillNotice.offer((TranslatableContents) Component.translatable(
                "tensura.skill.mastery.point_added", "Water Blade").getContents()));
        assertTrue(drawsOverlays(layout));
    }

    private static boolean drawsOverlays(HudLayout layout) {
        // A fresh target is bound for writing and cleared to 0, so any non-zero pixel must come
        // from the overlay draw.
        RenderTarget target = new RenderTarget(854, 480);
        target.bindWrite(true);
        target.clear(0);
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        // frame receives the model and current time before overlays draws, in the same order as a
        // live frame.
        HudViews.art().frame(HudFrame.model(), Util.getMillis());
        HudViews.art().overlays(g, layout, HudFrame.model());
        // Buffered draws reach the target only after flush, so pixels are read after it.
        g.flush();
        return Arrays.stream(target.pixels()).anyMatch(p -> p != 0);
    }
}

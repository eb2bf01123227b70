/*
 * Checks how HudModelSampler fills a HudModel from the player's health and Tensura existence
 * storage. Each fraction is clamped, and a missing maximum gives an empty bar. Addon extras appear
 * only while their mods are declared loaded. A reader that throws is dropped and flagged until
 * reset.
 */
package com.chad.tensurahud.client.hud.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;
import com.chad.tensurahud.compat.Mods;
import com.github.hvnbael.trnightmare.main.ultimates.azathoth.NihilityHelper;
import com.github.hvnbael.trnightmare.util.SpiritronHelper;
import com.github.wal_bos.moreskills.client.BloodfiendClientData;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.existence.IExistence;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudModelSamplerTest {
    /**
     * Sampler state and Bloodfiend client data are static, so both are cleared after each test to
     * keep values from leaking into the next one.
     */
    @AfterEach
    void forget() {
        HudModelSampler.reset();
        BloodfiendClientData.set(false, 0, 0, 0);
    }

    /**
     * Runs a tick sample before the frame sample, as a live client would, so tickAura reflects the
     * same tick.
     */
    private static HudModel sample(LocalPlayer player) {
        HudModelSampler.sampleTick(player);
        return HudModelSampler.sample(Minecraft.getInstance(), player);
    }

    @Test
    void fractionsClampAndMissingMaximumsGiveEmptyBars() {
        TestWorld.mods();
        LocalPlayer player = TestWorld.join();
        // With the default maximum health of 20, this gives 10 / 20 = 0.5; aura gives 50 / 200 =
        // 0.25.
        player.setHealth(10);
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        existence.setMaxAura(200);
        existence.setAura(50);
        HudModel m = sample(player);
        assertEquals(0.5f, m.hpFrac);
        assertEquals(0.25f, m.auraFrac);
        assertEquals(50, HudModelSampler.tickAura());
        // No maximum magicule or SHP: the bars are empty rather than NaN.
        assertEquals(0f, m.magiculeFrac);
        assertEquals(0f, m.shpFrac);
        // A hand-built model with hp 30 over maxHp 20 would give 1.5; finish clamps it to 1.
        HudModel over = new HudModel();
        over.hp = 30;
        over.maxHp = 20;
        assertEquals(1f, over.finish().hpFrac);
    }

    @Test
    void addonExtrasOnlyWithTheirMods() {
        LocalPlayer player = TestWorld.join();
        // The addon values are set before any mod is declared, so the first sample proves the
        // flags depend on the declared mods and not on the data.
        SpiritronHelper.set(player, 5, 10);
        NihilityHelper.set(player, 50_000);
        BloodfiendClientData.set(true, 3, 12, 2);
        TestWorld.mods();
        HudModel without = sample(player);
        assertFalse(without.hasSpiritron || without.hasNihility || without.bloodfiend);

        TestWorld.mods(Mods.TRNIGHTMARE, Mods.TENSURA_MORE_SKILLS);
        // Spiritron is 5 of 10, which gives 0.5. Bloodfiend blood is 3 of 12, which gives 0.25,
        // and its generation 2 passes through unchanged.
        HudModel with = sample(player);
        assertTrue(with.hasSpiritron && with.hasNihility && with.bloodfiend);
        assertEquals(0.5f, with.spiritronFrac);
        assertEquals(0.5f, with.nihilityFrac);
        assertEquals(0.25f, with.bloodFrac);
        assertEquals(2, with.bloodGeneration);
    }

    @Test
    @SuppressWarnings("unchecked")
    void failingSpiritronReaderIsDroppedAndReported() throws ReflectiveOperationException {
        TestWorld.mods(Mods.TRNIGHTMARE);
        LocalPlayer player = TestWorld.join();
        // TR Nightmare holds a malformed record for this player, so its reader throws on reading it.
        Field records = SpiritronHelper.class.getDeclaredField("SPIRITRONS");
        records.setAccessible(true);
        ((Map<LivingEntity, double[]>) records.get(null)).put(player, new double[0]);
        HudModel m = sample(player);
        // The sample still returns a model: the exception stays inside the sampler and is only
        // recorded.
        assertTrue(HudModelSampler.spiritronReaderFailed());
        assertFalse(m.hasSpiritron);
        // reset also clears the failure flag, so the reader is tried again afterwards.
        HudModelSampler.reset();
        assertFalse(HudModelSampler.spiritronReaderFailed());
    }
}

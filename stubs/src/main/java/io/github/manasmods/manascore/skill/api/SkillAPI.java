// Stand-in for ManasCore's SkillAPI: the skill registry, each entity's learned skills (their cooldowns
// count down each LocalServer tick), and the skill key packets.
package io.github.manasmods.manascore.skill.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import dev.architectury.networking.LocalServer;
import dev.architectury.networking.NetworkManager;
import io.github.manasmods.manascore.skill.network.RequestSkillActivationPacket;
import io.github.manasmods.manascore.skill.network.RequestSkillReleasePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Map<ResourceLocation, ManasSkill> REGISTRY = new LinkedHashMap<>();
    /**
     * Learned skills live only in this in-memory map, weakly keyed by the entity object, so they
     * are not saved with the world, unlike ManasCore, which keeps each entity's skills in storage
     * saved with that entity.
     */
    private static final Map<LivingEntity, Storage> STORAGES = new WeakHashMap<>();

    static {
        LocalServer.onTick(() -> STORAGES.values().forEach(s -> s.skills.values().forEach(ManasSkillInstance::tickCooldowns)));
    }

    private SkillAPI() {}

    public static <T extends ManasSkill> T registerSkill(T skill) {
        REGISTRY.put(skill.getRegistryName(), skill);
        return skill;
    }

    @Nullable
    public static ManasSkill getSkill(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public static Skills getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, e -> new Storage());
    }

    public static void skillActivationPacket(ResourceLocation skillId, int keyNumber, int mode) {
        NetworkManager.sendToServer(new RequestSkillActivationPacket(skillId, keyNumber, mode));
    }

    public static void skillReleasePacket(ResourceLocation skillId, int keyNumber, int mode) {
        NetworkManager.sendToServer(new RequestSkillReleasePacket(skillId, keyNumber, mode));
    }

    private static final class Storage implements Skills {
        private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();

        @Override
        public Collection<ManasSkillInstance> getLearnedSkills() {
            return new ArrayList<>(skills.values());
        }

        @Override
        public Optional<ManasSkillInstance> getSkill(ResourceLocation skillId) {
            return Optional.ofNullable(skills.get(skillId));
        }

        @Override
        public ManasSkillInstance learnSkill(ManasSkill skill) {
            return skills.computeIfAbsent(skill.getRegistryName(), id -> skill.createDefaultInstance());
        }
    }
}

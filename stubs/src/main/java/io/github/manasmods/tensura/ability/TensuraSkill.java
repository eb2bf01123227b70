// Stand-in for Tensura's TensuraSkill: a ManasSkill with a rank colour and a magicule/aura cost that
// the server takes on use (a lack is told to the player as Tensura's "lack_magicule"/"lack_aura" message).
package io.github.manasmods.tensura.ability;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.existence.IExistence;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TensuraSkill extends ManasSkill {
    private int color = 0xFFFFFF;
    private double magiculeCost;
    private double auraCost;

    public TensuraSkill(ResourceLocation id) {
        super(id);
    }

    public MutableComponent getColoredName() {
        return getName().withStyle(style -> style.withColor(color));
    }

    public int getColor() { return color; }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return magiculeCost; }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return auraCost; }

    @Override
    public boolean onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (instance.onCooldown(mode)) return false;
        IExistence energy = TensuraStorages.getExistenceFrom(entity);
        double magicule = getMagiculeCost(entity, instance, mode);
        double aura = getAuraCost(entity, instance, mode);
        String lack = energy.getMagicule() < magicule ? "tensura.skill.lack_magicule"
                : energy.getAura() < aura ? "tensura.skill.lack_aura" : null;
        if (lack != null) {
            if (entity instanceof Player player) LocalServer.tell(player, Component.translatable(lack), true);
            return false;
        }
        energy.setMagicule(energy.getMagicule() - magicule);
        energy.setAura(energy.getAura() - aura);
        return super.onPressed(instance, entity, keyNumber, mode);
    }

    public TensuraSkill color(int color) { this.color = color; return this; }
    public TensuraSkill cost(double magicule, double aura) { this.magiculeCost = magicule; this.auraCost = aura; return this; }
}

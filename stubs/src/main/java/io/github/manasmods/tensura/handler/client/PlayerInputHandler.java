// Stand-in for Tensura's PlayerInputHandler: while an ability key is held, the mouse wheel moves the
// selected ability slot and a number key picks it. init() registers the stock handlers as lambdas, which
// see every wheel turn and number key in the game and pass unless one of the slot keys is held; the host
// calls onScroll/onNumberKey with the input and skips the vanilla handling when they return true.
package io.github.manasmods.tensura.handler.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public final class PlayerInputHandler {
    private static final List<ScrollHandler> SCROLL = new ArrayList<>();
    private static final List<NumberKeyHandler> NUMBER_KEY = new ArrayList<>();
    // Set by init(); no lambdas outside init, so its lambdas keep their numbers.
    private static Predicate<LivingEntity> selecting;
    private static ToIntFunction<LivingEntity> selectable;
    private static IntUnaryOperator keyToSlot;
    private static boolean initialised;

    private PlayerInputHandler() {}

    // The order of the lambdas below fixes their synthetic names (lambda$init$0..4), which mixins target.
    public static void init() {
        if (initialised) return;
        initialised = true;
        selecting = entity -> TensuraKeybinds.ACTIVATE_SLOT_1.isDown() || TensuraKeybinds.ACTIVATE_SLOT_2.isDown()
                || TensuraKeybinds.ACTIVATE_SLOT_3.isDown();
        // The wheel steps the selection through the stock slots, wrapping; down (negative) moves right.
        SCROLL.add((mainSkill, entity, slot, difference) -> {
            if (difference == 0 || !selecting.test(entity)) return EventResult.pass();
            int count = selectable.applyAsInt(entity);
            slot.set(Math.floorMod(slot.get() + (difference < 0 ? 1 : -1), count));
            return EventResult.interruptTrue();
        });
        selectable = entity -> 3;
        keyToSlot = key -> key - 1;
        // Number keys 1-3 pick the slot; other keys stay with the hotbar.
        NUMBER_KEY.add((mainSkill, entity, key) -> {
            int index = keyToSlot.applyAsInt(key);
            if (index < 0 || index >= selectable.applyAsInt(entity) || !selecting.test(entity)) return EventResult.pass();
            TensuraStorages.getAbilityFrom(entity).setSelectedSlot(index);
            return EventResult.interruptTrue();
        });
    }

    /** The wheel turned by difference notches; true when the handlers took it. */
    public static boolean onScroll(double difference) {
        LivingEntity player = Minecraft.getInstance().player;
        if (!initialised || player == null) return false;
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        Changeable<Integer> slot = Changeable.of(ability.getSelectedSlot());
        for (ScrollHandler handler : SCROLL) {
            EventResult result = handler.scroll(mainSkill(player, ability), player, slot, difference);
            if (result.interruptsFurtherEvaluation()) {
                if (slot.isChanged()) ability.setSelectedSlot(slot.get());
                return true;
            }
        }
        return false;
    }

    /** Number key 1-9 went down; true when the handlers took it. */
    public static boolean onNumberKey(int key) {
        LivingEntity player = Minecraft.getInstance().player;
        if (!initialised || player == null) return false;
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        for (NumberKeyHandler handler : NUMBER_KEY) {
            if (handler.press(mainSkill(player, ability), player, key).interruptsFurtherEvaluation()) return true;
        }
        return false;
    }

    /** The learned instance of the skill in the selected slot of the active preset. */
    @Nullable
    private static ManasSkillInstance mainSkill(LivingEntity player, IAbility ability) {
        ManasSkill skill = ability.getAbilitySlots().get(ability.getSelectedSlot()).getSkill();
        return skill == null ? null : SkillAPI.getSkillsFrom(player).getSkill(skill).orElse(null);
    }

    @FunctionalInterface
    public interface ScrollHandler {
        EventResult scroll(@Nullable ManasSkillInstance mainSkill, LivingEntity entity, Changeable<Integer> slot, double difference);
    }

    @FunctionalInterface
    public interface NumberKeyHandler {
        EventResult press(@Nullable ManasSkillInstance mainSkill, LivingEntity entity, int key);
    }
}

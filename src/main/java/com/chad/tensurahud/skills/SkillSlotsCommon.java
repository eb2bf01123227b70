package com.chad.tensurahud.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.compat.Mods;
import com.chad.tensurahud.config.InterfaceCommonConfig;

import io.github.manasmods.tensura.storage.ability.IAbility;

import java.lang.reflect.Method;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * The common side of the 8-slot bar: the reserved-slot rule of the common config, and the
 * handler lookup of the client self-check.
 */
public final class SkillSlotsCommon {
    private SkillSlotsCommon() {}

    public static void init(IEventBus modBus) {
        // Logged at common setup, once the mod list says whether a deep-slot addon is there.
        modBus.addListener(FMLCommonSetupEvent.class, e -> TensuraInterface.LOG.info(
                "Reserved skill indices {}-{}: {}", SlotLayout.RESERVED_FIRST, SlotLayout.RESERVED_LAST,
                clearsReserved() ? "emptied on preset load, writes refused"
                        : Mods.anyDeepSlotAddon() ? "left to the deep-slot addon" : "left as saved"));
    }

    /**
     * Whether indices 3-5 are kept empty: common {@code enabled} and {@code clear_reserved_slots}
     * on, and neither nightmare addon installed, as both keep their deep slots there.
     */
    public static boolean clearsReserved() {
        return InterfaceCommonConfig.enabled()
                && InterfaceCommonConfig.get(InterfaceCommonConfig.CLEAR_RESERVED_SLOTS)
                && !Mods.anyDeepSlotAddon();
    }

    /** Whether a client request may write this storage index. */
    public static boolean isWritable(int index) {
        return SlotLayout.isWritableIndex(index, clearsReserved());
    }

    /** A preset was loaded: empty its reserved indices while the rule is on. */
    public static void onPresetLoaded(IAbility ability, int preset) {
        if (!clearsReserved()) return;
        for (int i = SlotLayout.RESERVED_FIRST; i <= SlotLayout.RESERVED_LAST; i++) {
            ability.setSlot(preset, i, null, 0);
        }
    }

    /**
     * Whether the class declares the method. Mixin may merge an injector handler under a prefixed
     * name (handler$...$name), so a name ending in "$" + methodName counts too. False on any failure.
     */
    public static boolean hasHandler(String className, String methodName) {
        try {
            Class<?> type = Class.forName(className, false, SkillSlotsCommon.class.getClassLoader());
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().equals(methodName) || m.getName().endsWith('$' + methodName)) return true;
            }
            return false;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }
}

// Stand-in for Quark's hotbar changer module: its client part registers the "change hotbar" key on Z.
package org.violetmoon.quark.content.management.module;

import org.violetmoon.zeta.client.event.load.ZKeyMapping;

import net.minecraft.client.KeyMapping;

public class HotbarChangerModule {
    public static class Client {
        public KeyMapping changeHotbar;

        public void registerKeybinds(ZKeyMapping event) {
            changeHotbar = event.init("quark.keybind.change_hotbar", "key.keyboard.z", "quark.gui.keygroup.misc");
        }
    }
}

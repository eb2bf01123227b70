// Stand-in for Zeta's key-mapping load event: modules create their KeyMappings through it.
package org.violetmoon.zeta.client.event.load;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public interface ZKeyMapping {
    /** A mapping named name in group, bound to the key named keyName ("key.keyboard.z"), unbound when null. */
    KeyMapping init(String name, @Nullable String keyName, String group);

    /** The plain event: each call makes a KeyMapping. */
    static ZKeyMapping create() {
        return (name, keyName, group) -> {
            InputConstants.Key key = keyName == null ? InputConstants.UNKNOWN : InputConstants.getKey(keyName);
            return new KeyMapping(name, key.getType(), key.getValue(), group);
        };
    }
}

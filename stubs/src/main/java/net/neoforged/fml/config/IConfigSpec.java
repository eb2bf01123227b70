// Stand-in for FML's IConfigSpec: what a config schema must do for the loader (check, correct, receive the loaded file).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import javax.annotation.Nullable;

public interface IConfigSpec {
    /** True when every value of the schema is present and valid in the data. */
    boolean isCorrect(UnmodifiableCommentedConfig config);

    /** Fixes the data in place: missing or invalid values are replaced, unknown entries removed. */
    void correct(CommentedConfig config);

    /** Hands the schema its loaded file (null when unloaded). */
    void acceptConfig(@Nullable ILoadedConfig config);

    /** A config file as loaded: its data and a way to write it back. */
    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}

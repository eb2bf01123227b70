// Stand-in for Minecraft's ResourceManagerReloadListener: a reload listener that does all its work on the game thread.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default CompletableFuture<Void> reload(ResourceManager manager, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.runAsync(() -> onResourceManagerReload(manager), gameExecutor);
    }
}

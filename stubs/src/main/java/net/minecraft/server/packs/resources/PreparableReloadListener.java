// Stand-in for Minecraft's PreparableReloadListener: something redone when resources reload
// (the stand-in drops the preparation barrier and profilers).
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(ResourceManager manager, Executor backgroundExecutor, Executor gameExecutor);
}

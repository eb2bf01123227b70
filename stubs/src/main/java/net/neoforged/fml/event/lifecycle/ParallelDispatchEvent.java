// Stand-in for FML's ParallelDispatchEvent: a stage whose listeners may queue work to run after the dispatch.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.fml.ModContainer;

public abstract class ParallelDispatchEvent extends ModLifecycleEvent {
    private record Work(Runnable task, CompletableFuture<Void> done) {
    }

    private final List<Work> queue = new ArrayList<>();

    protected ParallelDispatchEvent(ModContainer container) {
        super(container);
    }

    /** Queues work for the main thread; it runs when the loader calls {@link #runEnqueuedWork()} after posting. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (queue) {
            queue.add(new Work(work, done));
        }
        return done;
    }

    /** Runs the queued work in order; a failing task completes its future exceptionally and is rethrown after the rest ran. */
    public void runEnqueuedWork() {
        List<Work> todo;
        synchronized (queue) {
            todo = new ArrayList<>(queue);
            queue.clear();
        }
        RuntimeException failure = null;
        for (Work w : todo) {
            try {
                w.task().run();
                w.done().complete(null);
            } catch (RuntimeException e) {
                w.done().completeExceptionally(e);
                if (failure == null) failure = e; else failure.addSuppressed(e);
            }
        }
        if (failure != null) throw failure;
    }
}

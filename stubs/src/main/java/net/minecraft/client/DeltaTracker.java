// Stand-in for Minecraft's DeltaTracker: the frame's partial tick; the client sets the Timer each frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private float partialTick;

        /** Called by the client each frame: the fraction into the current tick. */
        public void update(float partialTick) {
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}

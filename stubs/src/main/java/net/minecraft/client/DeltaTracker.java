// Stand-in for Minecraft's DeltaTracker: the frame's tick deltas; the client advances the Timer.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    class Timer implements DeltaTracker {
        private float deltaTicks;
        private float partialTick;

        /** Called by the client each frame: ticks passed since the last frame and the fraction into the current tick. */
        public void update(float deltaTicks, float partialTick) {
            this.deltaTicks = deltaTicks;
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return deltaTicks;
        }
    }
}

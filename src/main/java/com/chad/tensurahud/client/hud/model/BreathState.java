package com.chad.tensurahud.client.hud.model;

/** What the breath meter shows: hidden at full air, as vanilla hides its bubbles. */
public record BreathState(boolean visible, float fraction) {
    public static BreathState of(HudModel model) {
        return new BreathState(model.maxAir > 0 && model.air < model.maxAir, HudModel.frac(model.air, model.maxAir));
    }
}

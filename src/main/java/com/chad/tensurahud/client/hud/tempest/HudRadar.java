/*
 * Keeps a table of radar contacts across frames and draws them as fading blips. Each call gathers
 * nearby hostile mobs and projects them into the player's facing frame. It also works out how far
 * the rotating sweep has passed each mob. A contact's stored position and sweep time only refresh
 * when the sweep crosses it again; brightness then decays with time since that crossing, and
 * contacts neither in view nor still bright are dropped.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.SvgCanvas;
import com.chad.tensurahud.client.ui.SvgHudGraphics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/** Enemy radar: hostile mobs are picked up by a rotating sweep and fade on a decay curve after the sweep
 *  passes them. The disc geometry is the SVG's; only the two blip groups are positioned every frame. */
final class HudRadar {
    private HudRadar() {}

    /**
     * One remembered blip: x and y are its offset from the disc centre in unscaled pixels, lag is
     * how many degrees the sweep was past it last frame, seen is when the sweep last crossed it,
     * and elite picks the blip group.
     */
    private static final class Contact {
        double x;
        double y;
        double lag = 360.0;
        long seen;
        boolean elite;
    }

    /**
     * Keyed by entity id and kept across frames, so a blip can linger and fade after its mob
     * leaves the query.
     */
    private static final Map<Integer, Contact> CONTACTS = new HashMap<>();

    private static double numberOr(JsonObject object, String key, double fallback) {
        return object.has(key) ? object.get(key).getAsDouble() : fallback;
    }

    static void draw(GuiGraphics graphics, HudStyle style, JsonObject block, float cx, float cy, float scale,
            Player player) {
        if (player == null) {
            return;
        }
        double range = numberOr(block, "range", 32.0);
        double radius = numberOr(block, "r", 84.0);
        double sweep = Math.max(500.0, numberOr(block, "sweep", 6000.0));
        double fade = numberOr(block, "fade", 0.45);
        int maxContacts = (int) numberOr(block, "max", 12.0);
        long now = Motion.now();
        boolean reduced = Motion.reduced();
        // Sweep angle in degrees over [0, 360): with the default start of -90 the offset cancels,
        // so a period of 6000 and now % 6000 == 1500 gives 90. The outer add-and-modulo keeps a
        // negative start in range.
        double sweepAngle = ((numberOr(block, "start", -90.0) + 90.0 + 360.0 * ((now % (long) sweep) / sweep)) % 360.0
                + 360.0) % 360.0;
        double yaw = Math.toRadians(player.getYRot());
        // Unit vectors for ahead and right in world x/z from the player's yaw; dot products with
        // them turn a world offset into the player's frame.
        double facingX = -Math.sin(yaw);
        double facingZ = Math.cos(yaw);
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        List<LivingEntity> close = new ArrayList<>(player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(range, range * 0.5, range),
                mob -> mob != player && mob.isAlive() && !mob.isInvisibleTo(player)
                        && (mob instanceof Enemy || mob.getType().getCategory() == MobCategory.MONSTER)));
        // Nearest first, so the max cut keeps the closest mobs.
        close.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(player)));
        Map<Integer, Boolean> visible = new HashMap<>();
        for (LivingEntity mob : close.subList(0, Math.min(maxContacts, close.size()))) {
            double dx = mob.getX() - player.getX();
            double dz = mob.getZ() - player.getZ();
            double side = dx * rightX + dz * rightZ;
            double ahead = dx * facingX + dz * facingZ;
            double distance = Math.hypot(side, ahead);
            // The query box's corners reach past range, so horizontal distance is checked again
            // here.
            if (distance > range) {
                continue;
            }
            // Radius fraction clamped to 0.12..0.96 of the disc: with range 32 and r 84, a mob 16
            // away draws 42 px out and one 2 away 10.08 px. The 1e-6 floor keeps a mob at the
            // centre from dividing by zero.
            double drawn = Math.min(0.96, Math.max(0.12, distance / range)) * radius / Math.max(1e-6, distance);
            double px = side * drawn;
            double py = -ahead * drawn;
            // Degrees the sweep has turned past the mob's bearing (0 ahead, 90 right), in [0,
            // 360).
            double lag = ((sweepAngle
                    - (Math.toDegrees(Math.atan2(side, ahead)) + 360.0) % 360.0) % 360.0 + 360.0) % 360.0;
            Contact contact = CONTACTS.get(mob.getId());
            if (contact == null) {
                contact = new Contact();
                contact.x = px;
                contact.y = py;
                // Back-dates seen to when the sweep crossed the bearing: a period of 6000 and lag
                // 90 give now - 1500.
                contact.seen = now - (long) (sweep * lag / 360.0);
                CONTACTS.put(mob.getId(), contact);
            } else if (lag < contact.lag || reduced) {
                contact.x = px;
                contact.y = py;
                contact.seen = now - (long) (sweep * lag / 360.0);
            }
            contact.lag = lag;
            // Boss-tier health stands in for elite.
            contact.elite = mob.getMaxHealth() >= 100.0f;
            visible.put(mob.getId(), true);
        }
        String elementId = block.has("blipGroup") ? block.get("blipGroup").getAsString() : null;
        String eliteId = block.has("eliteGroup") ? block.get("eliteGroup").getAsString() : elementId;
        if (elementId == null) {
            // Nothing is drawn, so only the contacts in view are kept.
            CONTACTS.keySet().retainAll(visible.keySet());
            return;
        }
        SvgCanvas canvas = SvgHudGraphics.board(style).canvas();
        SvgCanvas.State blips = new SvgCanvas.State();
        blips.set(canvas.groupKey(elementId), "display", "inline");
        blips.set(canvas.groupKey(eliteId), "display", "inline");
        Iterator<Map.Entry<Integer, Contact>> iterator = CONTACTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Contact> entry = iterator.next();
            Contact contact = entry.getValue();
            // Decay in sweeps since the crossing, over fade: with fade 0.45 a blip half a sweep
            // old draws at about 0.33 and drops under 0.02 after about 1.76 sweeps.
            double freshness = reduced ? 0.9 : Math.exp(-((now - contact.seen) / sweep) / fade);
            if (!visible.containsKey(entry.getKey()) && (reduced || freshness < 0.02)) {
                iterator.remove(); // gone AND swept away — drop the ghost
                continue;
            }
            // A contact still in view but faded is kept for the next sweep pass.
            if (freshness < 0.02) {
                continue;
            }
            SvgHudGraphics.draw(graphics, style, contact.elite ? eliteId : elementId, blips,
                    cx + (float) contact.x * scale, cy + (float) contact.y * scale, scale,
                    (float) freshness);
        }
    }
}

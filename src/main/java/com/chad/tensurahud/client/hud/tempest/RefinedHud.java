/*
 * Draws a set of HUD styles from an SVG board whose JSON data names the nodes that live values
 * drive. On each call, state() walks the board's data arrays and writes node attributes and hide
 * flags into a fresh SvgCanvas.State, using the HudModel, the player and HudSkills. vitals() and
 * action() pass that state to group(), which places a named group with placement() and draws it
 * between HudPieces.begin and end. group() also adds rotating motion groups, the radar, live item
 * and skill attachments, and an overlays group. Static fields carry cooldown peaks and the last
 * health and yaw from one state() call to the next. notice(), crosshair() and reference() draw
 * with their own state.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.HudHotbar;
import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.HudMotion;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.RaceIcons;
import com.chad.tensurahud.client.ui.SvgCanvas;
import com.chad.tensurahud.client.ui.SvgHudGraphics;
import com.chad.tensurahud.client.ui.widget.SkillAnchors;
import com.chad.tensurahud.client.ui.widget.SkillIcon;
import com.chad.tensurahud.client.ui.widget.SkillModeMarkers;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.math.Axis;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Renders HUD styles drawn from an SVG board: the board is drawn as a scene
 * graph, and live data (gauge fills, selection movement, cooldowns) is written
 * onto named nodes through {@link SvgCanvas.State}.
 *
 * <p>All measurements are in board units (1600&times;900), scaled to the
 * layout's GUI size.
 */
public final class RefinedHud {

  /**
   * One key cache per ability. Each one builds the key label written into the race or dodge cell
   * on every state() call.
   */
  private static final TempestActionBlock.KeyCache RACE_KEY = new TempestActionBlock.KeyCache();
  private static final TempestActionBlock.KeyCache DODGE_KEY = new TempestActionBlock.KeyCache();
  /**
   * Highest cooldown seen, updated through TempestActionBlock.trackPeak on each state() call. It
   * is the denominator of the ability mask fraction.
   */
  private static int racePeak;
  private static int dodgePeak;

  /** Styles that are drawn by this renderer. */
  public static boolean has(HudStyle style) {
    // A null style is rejected here, because the switch below would not accept null.
    if (style == null) return false;
    return switch (style) {
      case TEMPEST, SLIME, SLIME_DOME, DEMON_LORD, DEMON_LORD_CREST, DEMON_LORD_OCTAGRAM, TRUE_HERO, TRUE_HERO_SWORD,
        STORM_DRAGON, PREDATOR, GREAT_SAGE, GREAT_SAGE_RETICLE -> true;
      default -> false;
    };
  }

  /** Uplifted skins. */
  public static boolean uplifted(HudStyle style) {
    // Each style listed here is also accepted by has().
    return switch (style) {
      case PREDATOR, GREAT_SAGE, GREAT_SAGE_RETICLE -> true;
      default -> false;
    };
  }

  /**
   * A missing key yields the fallback, so board data can omit optional fields. A key that is
   * present must hold a number.
   */
  private static double num(JsonObject object, String key, double fallback) {
    return object.has(key) ? object.get(key).getAsDouble() : fallback;
  }

  private static String str(JsonObject object, String key, String fallback) {
    return object.has(key) ? object.get(key).getAsString() : fallback;
  }

  private static JsonArray array(JsonObject object, String key) {
    // A missing array yields an empty one, so the loops over it run zero times.
    return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
  }

  /**
   * A compact numeric label with K/M/B suffixes; negative values read as zero. The precise form
   * keeps an extra decimal for millions and billions.
   */
  private static String compact(double value, boolean precise) {
    double clamped = Math.max(0.0, value);
    // Locale.ROOT keeps '.' as the decimal mark. For example, 1_234_567 reads "1.2M", or "1.23M"
    // when precise. 2000 reads "2K" and 1500 reads "1.5K". A value that would round to 1000 of a
    // unit takes the next suffix: 999.6 reads "1.0K" and 999,960 reads "1.0M".
    if (clamped >= (precise ? 999_995_000.0 : 999_950_000.0)) return String.format(Locale.ROOT, precise ? "%.2fB" : "%.1fB", clamped / 1_000_000_000.0);
    if (clamped >= 999_950.0) return String.format(Locale.ROOT, precise ? "%.2fM" : "%.1fM", clamped / 1_000_000.0);
    if (clamped >= 999.5) return clamped % 1_000.0 == 0.0 ? String.format(Locale.ROOT, "%.0fK", clamped / 1_000.0) : String.format(Locale.ROOT, "%.1fK", clamped / 1_000.0);
    // Below 999.5 the value is rounded to a whole number, so 999.4 reads "999" and 12.6 reads
    // "13".
    return String.format(Locale.ROOT, "%.0f", clamped);
  }

  /** The uniform board->GUI-pixel scale the SVG pass uses within a layout. */
  private static float unit(HudLayout layout) {
    // The smaller ratio wins so the 1600×900 board fits both axes. A 480×270 GUI gives min(0.3,
    // 0.3) = 0.3, and 427×240 gives min(0.2669, 0.2667) = 0.2667.
    return Math.min(layout.guiWidth() / 1600f, layout.guiHeight() / 900f);
  }

  /**
   * Writes one declared text role. With a secondary value and a span, the primary value goes into
   * the node and "/ secondary" into the first span; otherwise the node gets the combined text.
   */
  private static void text(SvgCanvas.State state, JsonObject item, String primary, String secondary) {
    String node = str(item, "node", "");
    JsonArray spans = array(item, "spans");
    // For example, primary "12" and secondary "20" with a span give the node "12 " and the span "/
    // 20". Without a span the node gets "12 / 20".
    if (secondary != null && !spans.isEmpty()) {
      state.set(node, "_raw", primary + " ");
      state.set(spans.get(0).getAsString(), "_text", "/ " + secondary);
    } else {
      state.set(node, "_text", secondary == null ? primary : primary + " / " + secondary);
    }
  }

  /** The fill fraction a bar displays for the given stat key. */
  private static double stat(HudModel model, String stat) {
    return switch (stat) {
      case "hp" -> model.hpFrac;
      case "mp" -> model.magiculeFrac;
      case "ap" -> model.auraFrac;
      // Falls back to the spiritron fraction when maxShp is not positive, matching the value
      // choice in state(). Only food is clamped here, so food 15 gives 0.75.
      case "shp" -> model.maxShp > 0.0 ? model.shpFrac : model.spiritronFrac;
      case "food" -> Math.max(0.0, Math.min(1.0, model.bloodfiend ? model.bloodFrac : model.food / 20.0));
      default -> 0.0;
    };
  }

  /** Values from the previous frame: a change in health or a sharp turn jolts the HUD. */
  private static double lastHp = Double.NaN;
  private static float lastYaw = Float.NaN;

  /**
   * Compares against the previous call. The first call only records, because both stored values
   * start as NaN.
   */
  private static void jolt(HudModel model, Player player) {
    if (!Double.isNaN(lastHp)) {
      // Any change above 0.01 counts, whether it is damage or healing. A second call with
      // unchanged health triggers nothing.
      if (Math.abs(model.hp - lastHp) > 0.01) HudMotion.hit(Motion.now());
    }
    lastHp = model.hp;
    if (player != null) {
      float yaw = player.getYRot();
      // Only a turn of more than 14 degrees in one frame registers.
      if (!Float.isNaN(lastYaw) && Math.abs(Mth.wrapDegrees(yaw - lastYaw)) > 14f) HudMotion.hit(Motion.now());
      // With a null player the stored yaw is left untouched.
      lastYaw = yaw;
    }
  }

  /** Builds the frame's declarative SVG state from live data. */
  public static SvgCanvas.State state(HudStyle style, HudModel model, Player player, boolean skillLane, boolean extendedRow) {
    JsonObject data = SvgHudGraphics.board(style).data();
    SvgCanvas.State state = new SvgCanvas.State();
    jolt(model, player);
    // Spiritron stands in for soul health when the model has no positive maxShp, the same rule as
    // stat("shp").
    double shp = model.maxShp > 0.0 ? model.shp : model.spiritron;
    double maxShp = model.maxShp > 0.0 ? model.maxShp : model.maxSpiritron;

    for (JsonElement element : array(data, "texts")) {
      JsonObject item = element.getAsJsonObject();
      String role = str(item, "role", "");
      String primary = null;
      String secondary = null;
      // An unknown role leaves primary null, so nothing is written for it. It can still be hidden
      // below.
      switch (role) {
        case "hp_pair" -> {
          // Health is rounded up, so 0.4 reads "1" rather than "0". Maximums use the precise form.
          primary = compact(Math.ceil(model.hp), false);
          secondary = compact(model.maxHp, true);
        }
        // Absorption is appended only when positive. Health 18.3 with 4 absorption reads "19+4".
        case "hp" -> primary = compact(Math.ceil(model.hp), false) + (model.absorption > 0.0 ? "+" + compact(model.absorption, false) : "");
        case "hp_max" -> primary = "/ " + compact(model.maxHp, true);
        case "mp_pair" -> {
          primary = compact(model.magicule, false);
          secondary = compact(model.maxMagicule, true);
        }
        case "ap_pair" -> {
          primary = compact(model.aura, false);
          secondary = compact(model.maxAura, true);
        }
        case "shp_pair" -> {
          primary = compact(shp, false);
          secondary = compact(maxShp, true);
        }
        // Locale.ROOT groups with commas, so 1234567.4 reads "1,234,567".
        case "ep" -> primary = String.format(Locale.ROOT, "%,.0f", model.ep);
        case "armor" -> primary = Integer.toString(model.armor);
        case "air" -> primary = "";
        case "level" -> primary = Integer.toString(model.xpLevel);
        case "level_label" -> primary = "LV " + model.xpLevel;
        // The active preset is shown one-based.
        case "preset" -> primary = Integer.toString(HudSkills.activePreset() + 1);
        case "food_pair" -> primary = (model.bloodfiend ? model.blood : model.food) + " / " + (model.bloodfiend ? model.maxBlood : 20);
        case "food" -> primary = Integer.toString(model.bloodfiend ? model.blood : model.food);
        // The seconds shown never drop below 1, so 0.2 s remaining reads "1s".
        case "cooldown" -> primary = HudSkills.slot(0).onCooldown ? Math.max(1, (int) Math.ceil(HudSkills.slot(0).cooldownSeconds)) + "s" : "";
        case "item_name" -> primary = player == null ? "" : player.getMainHandItem().isEmpty() ? "" : player.getMainHandItem().getHoverName().getString();
        case "skill_name_only_2" -> primary = HudSkills.slot(2).empty ? "" : HudSkills.slot(2).name.getString();
        case "skill_name_2" -> primary = HudSkills.slot(2).keyLabel + (HudSkills.slot(2).empty ? "" : " " + HudSkills.slot(2).name.getString());
        default -> {
          // "key_3" reads slot 3. "deep_key_" does not start with "key_", so it reaches the second
          // branch. A suffix that is not an integer throws NumberFormatException.
          if (role.startsWith("key_")) primary = HudSkills.slot(Integer.parseInt(role.substring(4))).keyLabel;
          else if (role.startsWith("deep_key_")) primary = HudSkills.deep(Integer.parseInt(role.substring(9))).keyLabel;
        }
      }
      if (primary != null) {
        text(state, item, primary, secondary);
        // The EP text is capped at 72 board units. A "room" entry is set afterwards, so it
        // overrides that cap.
        if (role.equals("ep")) state.set(str(item, "node", ""), "_maxWidth", 72.0);
        if (item.has("room")) state.set(str(item, "node", ""), "_maxWidth", num(item, "room", 0.0));
      }
      // Key labels need the skill lane, and deep keys also need the extended row. The text is
      // still written but the node is hidden.
      if ((role.startsWith("key_") && !skillLane) || (role.startsWith("deep_key_") && (!skillLane || !extendedRow))) {
        state.hide(str(item, "node", ""));
      }
    }
    // The food label reads BLOOD for a Bloodfiend, FOOD otherwise.
    if (data.has("food_label")) state.set(data.get("food_label").getAsString(), "_text", model.bloodfiend ? "BLOOD" : "FOOD");

    for (JsonElement element : array(data, "bars")) {
      JsonObject item = element.getAsJsonObject();
      double value = stat(model, str(item, "stat", ""));
      // The ratio is not clamped. Reference defaults to 1, so a fraction of 0.5 against reference
      // 0.75 gives 0.667.
      double ratio = value / num(item, "reference", 1.0);
      String node = str(item, "node", "");
      if (str(item, "mode", "clip").equals("dash")) {
        double[] dash = SvgCanvas.numbers(str(item, "dash", ""));
        // For example, dash "100 300" at ratio 0.5 becomes "50.0 300.0".
        state.set(node, "stroke-dasharray", (dash[0] * ratio) + " " + dash[1]);
        if (value <= 0.0) state.hide(node);
      } else {
        double width = num(item, "width", 0.0) * ratio;
        boolean reverse = item.has("reverse") && item.get("reverse").getAsBoolean();
        state.set(node, "width", Math.max(0.0, width));
        // A reversed bar keeps its right edge fixed. With x 100, width 200 and ratio 0.25, the
        // width is 50 and x becomes 250, so the fill spans 250 to 300.
        if (reverse) state.set(node, "x", num(item, "x", 0.0) + num(item, "width", 0.0) - width);
        // Markers move with the bar's end and are hidden when the stat is empty.
        for (JsonElement pip : array(item, "markers")) {
          String marker = pip.getAsString();
          if (value <= 0.001) {
            state.hide(marker);
          } else {
            // The marker shifts by the gap between the filled and full width. In that example the
            // shift is 50 − 200 = −150, or +150 when reversed.
            state.set(marker, "_dx", (width - num(item, "width", 0.0)) * (reverse ? -1.0 : 1.0));
          }
        }
      }
    }

    // The orb's fill rises and falls with health.
    for (JsonElement element : array(data, "orb")) {
      // Health fraction 0.71 leaves the fill at its drawn height. Full health shifts it by −31.32
      // and empty health by +76.68 board units.
      state.set(element.getAsString(), "_dy", (0.71 - model.hpFrac) * 108.0);
    }
    if (data.has("soul_ring")) {
      JsonObject ring = data.getAsJsonObject("soul_ring");
      double[] dash = SvgCanvas.numbers(str(ring, "dash", ""));
      // Reference defaults to 0.75, so a soul fraction of 0.75 fills the whole first dash length.
      state.set(str(ring, "node", ""), "stroke-dasharray", (dash[0] * stat(model, "shp") / num(ring, "reference", 0.75)) + " " + dash[1]);
    }
    for (JsonElement element : array(data, "xp")) {
      JsonObject item = element.getAsJsonObject();
      String node = str(item, "node", "");
      // Jump charge when the model has a jump meter, otherwise experience progress.
      double progress = model.hasJumpMeter ? model.jumpScale : (model.showXp ? model.xpProgress : 0.0);
      double ratio = Math.max(0.0, Math.min(1.0, progress)) / num(item, "reference", 1.0);
      if (str(item, "mode", "").equals("width")) {
        state.set(node, "width", num(item, "width", 0.0) * ratio);
      } else {
        // This path form uses progress directly. With from 570, to 1030 and progress 0.5 it gives
        // "M570.0 797H800.0".
        state.set(node, "d", "M" + num(item, "from", 570.0) + " 797H" + (num(item, "from", 570.0) + (num(item, "to", 1030.0) - num(item, "from", 570.0)) * progress));
      }
    }

    // Item selection follows the vanilla hotbar; skill selection the first toggled or pressed slot.
    int itemIndex = player == null ? 0 : player.getInventory().selected;
    // When no slot among 0 to 7 is toggled or pressed, slot 2 is selected. Otherwise the lowest
    // such slot wins.
    int skillIndex = 2;
    for (int i = 0; i < 8; i++) {
      if (HudSkills.slot(i).toggled || HudSkills.slot(i).pressed) {
        skillIndex = i;
        break;
      }
    }
    for (String lane : List.of("item", "skill")) {
      // The board data must contain a selection object, because getAsJsonObject yields null for a
      // missing key.
      if (!data.getAsJsonObject("selection").has(lane)) continue;
      JsonObject selection = data.getAsJsonObject("selection").getAsJsonObject(lane);
      int selected = lane.equals("item") ? itemIndex : skillIndex;
      for (JsonElement element : array(data, "slots")) {
        JsonObject slot = element.getAsJsonObject();
        // Finds the slot of this lane whose index matches the selection. If none matches, the
        // selection nodes keep their drawn position.
        if (!str(slot, "kind", "").equals(lane) || (int) num(slot, "index", -1.0) != selected) continue;
        for (JsonElement node : array(selection, "nodes")) {
          // The selection moves by the offset between the slot and its own declared position. A
          // slot at x 300 with the selection declared at x 200 gives _dx 100.
          state.set(node.getAsString(), "_dx", num(slot, "x", 0.0) - num(selection, "x", 0.0));
          state.set(node.getAsString(), "_dy", num(slot, "y", 0.0) - num(selection, "y", 0.0));
        }
        break;
      }
      if (lane.equals("skill") && !skillLane) {
        for (JsonElement node : array(selection, "nodes")) state.hide(node.getAsString());
      }
    }
    for (JsonElement element : array(data, "slots")) {
      JsonObject slot = element.getAsJsonObject();
      String kind = str(slot, "kind", "");
      int index = (int) num(slot, "index", 0.0);
      // Skill slots need the skill lane. Deep slots need both the lane and the extended row.
      boolean visible = !kind.equals("skill") || skillLane;
      if (kind.equals("deep")) visible = extendedRow && skillLane;
      if (!visible) {
        state.hide(str(slot, "frame", ""));
        for (JsonElement icon : array(slot, "icons")) state.hide(str(icon.getAsJsonObject(), "node", ""));
        continue;
      }
      if (kind.equals("item")) {
        if (slot.has("count")) state.hide(slot.get("count").getAsString());
        for (JsonElement icon : array(slot, "icons")) state.hide(str(icon.getAsJsonObject(), "node", ""));
        continue;
      }
      // Every branch hides the slot's declared icon nodes. attachments() paints live item and
      // skill icons at those anchors instead.
      for (JsonElement icon : array(slot, "icons")) state.hide(str(icon.getAsJsonObject(), "node", ""));
    }
    // The declarative cooldown nodes and veils stay hidden; live cooldowns are drawn as veils below.
    for (JsonElement element : array(data, "cooldowns")) state.hide(str(element.getAsJsonObject(), "node", ""));
    for (JsonElement element : array(data, "texts")) {
      if (str(element.getAsJsonObject(), "role", "").equals("cooldown")) state.hide(str(element.getAsJsonObject(), "node", ""));
    }
    for (JsonElement element : array(data, "veils")) state.hide(element.getAsString());
    for (JsonElement element : array(data, "liveCooldowns")) {
      JsonObject item = element.getAsJsonObject();
      HudSkills.SlotState slot = str(item, "kind", "").equals("deep") ? HudSkills.deep((int) num(item, "index", 0.0)) : HudSkills.slot((int) num(item, "index", 0.0));
      // The veil and label are hidden when the lane is off, for a deep slot without the extended
      // row, or when the slot is empty or not cooling down.
      if (!skillLane || (str(item, "kind", "").equals("deep") && !extendedRow) || slot.empty || !slot.onCooldown) {
        state.hide(str(item, "veil", ""));
        state.hide(str(item, "label", ""));
        continue;
      }
      double fraction = Math.max(0.0, Math.min(1.0, slot.cooldownFraction));
      double cx = num(item, "x", 0.0), cy = num(item, "y", 0.0), r = num(item, "r", 40.0);
      // The angle starts at the top, and screen y grows downward, so it sweeps clockwise. At
      // fraction 0.25 the angle is 0 and the arc ends at (cx + r, cy) with the large-arc flag 0.
      double angle = -Math.PI / 2.0 + fraction * Math.PI * 2.0;
      // Above 0.999 it draws a full circle from two half arcs. An SVG arc whose end point equals
      // its start point draws nothing.
      String path = fraction > 0.999 ? "M" + (cx - r) + " " + cy + "A" + r + " " + r + " 0 1 0 " + (cx + r) + " " + cy + "A" + r + " " + r + " 0 1 0 " + (cx - r) + " " + cy
        : "M" + cx + " " + cy + "L" + cx + " " + (cy - r) + "A" + r + " " + r + " 0 " + (fraction > 0.5 ? 1 : 0) + " 1 " + (cx + Math.cos(angle) * r) + " " + (cy + Math.sin(angle) * r) + "Z";
      state.set(str(item, "veil", ""), "d", path);
      state.set(str(item, "label", ""), "_text", Math.max(1, (int) Math.ceil(slot.cooldownSeconds)) + "s");
    }
    // Builds one path per mastery node, with one subpath for each filled skill slot whose mastery
    // is not negative.
    for (JsonElement element : array(data, "mastery")) {
      StringBuilder path = new StringBuilder();
      for (JsonElement slotElement : array(data, "slots")) {
        JsonObject slot = slotElement.getAsJsonObject();
        if (!str(slot, "kind", "").equals("skill")) continue;
        HudSkills.SlotState mastered = HudSkills.slot((int) num(slot, "index", 0.0));
        if (mastered.empty || mastered.mastery < 0.0f) continue;
        // The line is inset 6 units on each side and sits 3 units above the cell bottom. A slot at
        // x 100, y 200, size 44×44 with mastery 0.5 gives "M106.0 241.0H122.0".
        double x = num(slot, "x", 0.0) + 6.0, y = num(slot, "y", 0.0) + num(slot, "h", 44.0) - 3.0;
        double w = num(slot, "w", 44.0) - 12.0;
        path.append('M').append(x).append(' ').append(y).append('H').append(x + w * Math.max(0f, Math.min(1f, mastered.mastery)));
      }
      state.set(element.getAsString(), "d", path.toString());
    }
    for (JsonElement element : array(data, "mastery_slots")) {
      JsonObject item = element.getAsJsonObject();
      HudSkills.SlotState mastered = HudSkills.slot((int) num(item, "index", 0.0));
      double over = Math.max(0f, Math.min(1f, mastered.mastery));
      // An empty "d" clears the line when the lane is off or the slot is empty or has negative
      // mastery. With from 10, to 110 and mastery 0.3 the line ends at 40.
      state.set(str(item, "node", ""), "d", skillLane && !mastered.empty && !(mastered.mastery < 0.0f)
        ? "M" + num(item, "from", 0.0) + " " + num(item, "y", 0.0) + "H" + (num(item, "from", 0.0) + (num(item, "to", 0.0) - num(item, "from", 0.0)) * over) : "");
    }

    // Peaks are updated on every call, so the mask drains relative to the largest cooldown seen.
    racePeak = TempestActionBlock.trackPeak(racePeak, model.raceCooldown);
    dodgePeak = TempestActionBlock.trackPeak(dodgePeak, model.dodgeCooldown);
    for (JsonElement element : array(data, "abilities")) {
      JsonObject item = element.getAsJsonObject();
      boolean race = str(item, "kind", "").equals("race");
      // The race cell is always shown. The dodge cell appears only when the model enables dodge.
      boolean enabled = race || model.dodgeEnabled;
      int ticks = race ? model.raceCooldown : model.dodgeCooldown;
      int peak = race ? racePeak : dodgePeak;
      if (!enabled) {
        state.hide(str(item, "node", "")); state.hide(str(item, "mask", "")); state.hide(str(item, "cooldown", ""));
        continue;
      }
      state.set(str(item, "key", ""), "_text", (race ? RACE_KEY : DODGE_KEY).label(race ? TempestActionBlock.TensuraKeys.race() : TempestActionBlock.TensuraKeys.dodge()));
      // The race cell's declared icon is hidden. attachments() paints a race icon there when the
      // model has a race id.
      if (race) state.hide(str(item, "icon", ""));
      // A 32-unit cell centred at x + 16, y + 16 with a mask radius of 15.
      double cx = num(item, "x", 0.0) + 16.0, cy = num(item, "y", 0.0) + 16.0, radius = 15.0;
      // Math.max(1, peak) keeps the divisor positive. For example, 30 ticks against a peak of 120
      // gives a quarter fan.
      state.set(str(item, "mask", ""), "d", ticks > 0 ? fan(cx, cy, radius, (double) ticks / Math.max(1, peak)) : "");
      // Race shows raw ticks. Dodge shows seconds rounded up at 20 ticks per second, so 25 ticks
      // reads "2".
      state.set(str(item, "cooldown", ""), "_text", ticks > 0 ? Integer.toString(race ? ticks : (int) Math.ceil(ticks / 20.0)) : "");
    }
    if (data.has("offhand") && player != null && !player.getOffhandItem().isEmpty()) {
      // Shown only while an offhand item is held. Otherwise the node keeps the board's own display
      // value.
      state.set(str(data.getAsJsonObject("offhand"), "node", ""), "display", "inline");
    }
    return state;
  }

  /**
   * Same geometry as the live cooldown veils, with the fraction clamped to 0–1 first.
   */
  private static String fan(double cx, double cy, double r, double fraction) {
    double f = Math.max(0.0, Math.min(1.0, fraction));
    double angle = -Math.PI / 2.0 + f * Math.PI * 2.0;
    return f > 0.999 ? "M" + (cx - r) + " " + cy + "A" + r + " " + r + " 0 1 0 " + (cx + r) + " " + cy + "A" + r + " " + r + " 0 1 0 " + (cx - r) + " " + cy
      : "M" + cx + " " + cy + "L" + cx + " " + (cy - r) + "A" + r + " " + r + " 0 " + (f > 0.5 ? 1 : 0) + " 1 " + (cx + Math.cos(angle) * r) + " " + (cy + Math.sin(angle) * r) + "Z";
  }

  /** Resolved placement of one scene group, in the shared coordinate frames. */
  private record GroupPlacement(float x, float y, float unit, Rect bounds) {

  }

  private static GroupPlacement placement(HudStyle style, HudLayout layout, String group) {
    SvgHudGraphics.Board board = SvgHudGraphics.board(style);
    float unit = unit(layout);
    Rectangle2D source = board.canvas().bounds(group);
    // Status, Skills and most Vitals sit at the left edge, the rest is centred;
    // an entry in the board's anchors overrides both axes.
    boolean swordVitals = style == HudStyle.TRUE_HERO_SWORD && group.equals("Vitals");
    boolean leftEdge = group.equals("Status") || group.equals("Skills")
      || (group.equals("Vitals") && style != HudStyle.SLIME_DOME && style != HudStyle.DEMON_LORD_CREST
        && style != HudStyle.DEMON_LORD_OCTAGRAM && !swordVitals);
    // With hudWidth 500 and unit 0.3 the board is 480 wide, so the centred x is 10. Bottom
    // alignment puts y at hudHeight − 270.
    float x = leftEdge ? 0f : (layout.hudWidth() - 1600f * unit) / 2f;
    float y = swordVitals ? 0f : group.equals("Skills") ? (layout.hudHeight() - 900f * unit) / 2f : layout.hudHeight() - 900f * unit;
    // An anchor such as "top-right" gives x = hudWidth − board width and y = 0. A value that does
    // not end in left or right is centred, and one that does not start with top or center sits at
    // the bottom.
    String anchored = board.data().has("anchors") ? str(board.data().getAsJsonObject("anchors"), group, "") : "";
    if (!anchored.isEmpty()) {
      x = anchored.endsWith("left") ? 0f : anchored.endsWith("right") ? layout.hudWidth() - 1600f * unit : (layout.hudWidth() - 1600f * unit) / 2f;
      y = anchored.startsWith("top") ? 0f : anchored.startsWith("center") ? (layout.hudHeight() - 900f * unit) / 2f : layout.hudHeight() - 900f * unit;
    }
    // The origin is floored and the far edge ceiled, so partly covered pixels are included. For
    // example, 10 + 100.5 × 0.3 = 40.15 gives left 40.
    int left = (int) Math.floor(x + source.getX() * unit);
    int top = (int) Math.floor(y + source.getY() * unit);
    return new GroupPlacement(x, y, unit, new Rect(left, top,
      (int) Math.ceil(x + source.getMaxX() * unit) - left, (int) Math.ceil(y + source.getMaxY() * unit) - top));
  }

  /** Screen bounds of the group that draws the given piece. */
  public static List<Rect> pieceBounds(HudStyle style, HudLayout layout, HudPieces.Piece piece) {
    String group = switch (piece) {
      case VITALS -> "Vitals";
      case STATUS -> "Status";
      case ACTION -> "Action block";
      case SKILLS -> "Skills";
    };
    // Returns an empty list when the style's board lacks the group.
    if (!SvgHudGraphics.board(style).canvas().hasGroup(group)) return List.of();
    return List.of(placement(style, layout, group).bounds());
  }

  private static void group(GuiGraphics graphics, HudStyle style, HudLayout layout, SvgCanvas.State state,
    String group, HudPieces.Piece piece, Player player, HudModel model, DeltaTracker delta, HotbarSlotPainter hotbar) {
    SvgHudGraphics.Board board = SvgHudGraphics.board(style);
    if (!board.canvas().hasGroup(group)) return;
    GroupPlacement placement = placement(style, layout, group);
    float x = placement.x(), y = placement.y(), unit = placement.unit();
    Rect bounds = placement.bounds();

    // The finally block makes HudPieces.end run even if a draw throws, so begin and end stay
    // paired.
    HudPieces.begin(graphics, piece, bounds.x(), bounds.y(), bounds.w(), bounds.h());
    try {
      SvgHudGraphics.draw(graphics, style, group, state, x, y, unit, 1f);
      for (JsonElement element : array(board.data(), "motion")) {
        JsonObject item = element.getAsJsonObject();
        // Motion entries that carry a "type", or that target another group, are skipped. Each
        // remaining entry redraws its own group rotated about a board point.
        if (item.has("type") || !str(item, "target", "").equals(group)) continue;
        float centreX = x + (float) num(item, "x", 0.0) * unit, centreY = y + (float) num(item, "y", 0.0) * unit;
        graphics.pose().pushPose();
        try {
          // Translating to the centre, rotating, then translating back turns the group about
          // (centreX, centreY) rather than the screen origin. The period defaults to 90000.
          graphics.pose().translate(centreX, centreY, 0f);
          graphics.pose().mulPose(Axis.ZP.rotationDegrees(Motion.rotation((long) num(item, "period", 90_000.0))));
          graphics.pose().translate(-centreX, -centreY, 0f);
          SvgHudGraphics.draw(graphics, style, str(item, "group", ""), state, x, y, unit, 1f);
        } finally {
          graphics.pose().popPose();
        }
      }
      if (board.data().has("radar") && str(board.data().getAsJsonObject("radar"), "host", "").equals(group)) {
        HudRadar.draw(graphics, style, board.data().getAsJsonObject("radar"), x, y, unit, player);
      }
      if (group.equals("Action block") || group.equals("Skills")) {
        // vitals() passes null delta and hotbar, but it draws neither of these groups, so those
        // nulls never reach attachments().
        attachments(graphics, style, group, state, x, y, unit, player, model, delta, hotbar);
      }
      // An optional overlay group drawn on top of the group's attachments.
      if (board.canvas().hasGroup(group + " overlays")) {
        SvgHudGraphics.draw(graphics, style, group + " overlays", state, x, y, unit, 1f);
      }
    } finally {
      HudPieces.end(graphics);
    }
  }

  /** Draws the Vitals and Status groups. */
  public static void vitals(GuiGraphics graphics, HudStyle style, HudLayout layout, HudModel model) {
    vitals(graphics, style, layout, model, Minecraft.getInstance().player);
  }

  public static void vitals(GuiGraphics graphics, HudStyle style, HudLayout layout, HudModel model, Player player) {
    // Vitals and Status are built as if the skill lane and extended row were on.
    SvgCanvas.State state = state(style, model, player, true, true);
    group(graphics, style, layout, state, "Vitals", HudPieces.Piece.VITALS, player, model, null, null);
    group(graphics, style, layout, state, "Status", HudPieces.Piece.STATUS, player, model, null, null);
  }

  public static void action(GuiGraphics graphics, HudStyle style, DeltaTracker delta, Player player, HudLayout layout,
    HudModel model, HotbarSlotPainter hotbar, boolean skillLane, boolean extendedRow) {
    // One state serves both groups, so jolt and the peak tracking run once for this pair.
    SvgCanvas.State state = state(style, model, player, skillLane, extendedRow);
    group(graphics, style, layout, state, "Action block", HudPieces.Piece.ACTION, player, model, delta, hotbar);
    group(graphics, style, layout, state, "Skills", HudPieces.Piece.SKILLS, player, model, delta, hotbar);
  }

  /** Draws the board's Crosshair group centred on screen. */
  public static void crosshair(GuiGraphics graphics, HudStyle style) {
    // Uses the screen's GUI size rather than a layout, and an empty state, so only the board's own
    // attribute values show.
    float unit = Math.min(graphics.guiWidth() / 1600f, graphics.guiHeight() / 900f);
    SvgHudGraphics.draw(graphics, style, "Crosshair", new SvgCanvas.State(), (graphics.guiWidth() - 1600f * unit) / 2f,
      (graphics.guiHeight() - 900f * unit) / 2f, unit, 1f);
  }

  private static void attachments(GuiGraphics graphics, HudStyle style, String group, SvgCanvas.State state,
    float x, float y, float unit, Player player, HudModel model, DeltaTracker delta, HotbarSlotPainter hotbar) {
    for (JsonElement element : array(SvgHudGraphics.board(style).data(), "slots")) {
      JsonObject slot = element.getAsJsonObject();
      if (!str(slot, "group", "").equals(group)) continue;
      // Skips frames that state() set to display none, which keeps these live icons in step with
      // the hidden slots.
      if (state.get(str(slot, "frame", ""), "display", "").equals("none")) continue;
      String kind = str(slot, "kind", "");
      int index = (int) num(slot, "index", 0.0);
      JsonObject iconAnchor = array(slot, "icons").isEmpty() ? null : array(slot, "icons").get(0).getAsJsonObject();
      // A slot without icon entries gets no attachments at all. The first entry is the anchor, and
      // its width defaults to 20 board units.
      if (iconAnchor == null) continue;
      float iconX = x + (float) num(iconAnchor, "x", 0.0) * unit;
      float iconY = y + (float) num(iconAnchor, "y", 0.0) * unit;
      float iconSize = (float) num(iconAnchor, "w", 20.0) * unit;
      if (!kind.equals("item")) {
        HudSkills.SlotState skill = kind.equals("deep") ? HudSkills.deep(index) : HudSkills.slot(index);
        if (!kind.equals("deep")) {
          float cellWidth = (float) num(slot, "w", 44.0) * unit, cellHeight = (float) num(slot, "h", 44.0) * unit;
          // Marks the centre of each top-level skill cell, with a radius of half its smaller side.
          // Deep slots are not marked.
          SkillAnchors.mark(graphics, index, x + (float) num(slot, "x", 0.0) * unit + cellWidth / 2f,
            y + (float) num(slot, "y", 0.0) * unit + cellHeight / 2f, Math.min(cellWidth, cellHeight) / 2f);
        }
        // Mode markers sit just below each filled skill slot.
        if (!skill.empty) {
          graphics.pose().pushPose();
          try {
            // Moves to 2 board units below the cell's bottom-left and scales by unit, so the
            // painter works in board units.
            graphics.pose().translate(x + (float) num(slot, "x", 0.0) * unit, y + ((float) num(slot, "y", 0.0) + (float) num(slot, "h", 44.0) + 2f) * unit, 0f);
            graphics.pose().scale(unit, unit, 1f);
            SkillModeMarkers.paint(graphics, 0f, 0f, (float) num(slot, "w", 44.0), skill.modeCount, skill.mode);
          } finally {
            graphics.pose().popPose();
          }
        }
      }
      if (kind.equals("item")) {
        if (player == null) continue;
        // The board index is used directly as an inventory position, so it must be within the
        // items list.
        ItemStack stack = player.getInventory().items.get(index);
        // The hotbar mark is placed even for an empty stack.
        HudHotbar.mark(graphics, index, iconX, iconY, iconSize);
        if (stack.isEmpty()) continue;
        graphics.pose().pushPose();
        try {
          graphics.pose().translate(iconX, iconY, 0f);
          // Item rendering uses a 16-pixel cell, so it is scaled to the icon size. A 20-unit icon
          // at unit 0.3 is 6 pixels, a scale of 0.375.
          graphics.pose().scale(iconSize / 16f, iconSize / 16f, 1f);
          hotbar.tensura_hud$paintSlot(graphics, 0, 0, delta, player, stack, index + 1);
        } finally {
          graphics.pose().popPose();
        }
      } else {
        HudSkills.SlotState skill = kind.equals("deep") ? HudSkills.deep(index) : HudSkills.slot(index);
        if (skill.empty) continue;
        SkillIcon.paint(graphics, skill.icon, skill.iconMissing, iconX, iconY, iconSize, iconSize);
      }
    }
    JsonObject data = SvgHudGraphics.board(style).data();
    // The offhand item is painted in its own cell when the board declares one.
    if (data.has("offhand") && player != null && !player.getOffhandItem().isEmpty()) {
      JsonObject offhand = data.getAsJsonObject("offhand");
      if (str(offhand, "group", "").equals(group)) {
        // The offhand cell is 22 board units, painted 11 units inside its declared corner.
        float size = 22f * unit;
        float ox = x + ((float) num(offhand, "x", 0.0) + 11f) * unit, oy = y + ((float) num(offhand, "y", 0.0) + 11f) * unit;
        graphics.pose().pushPose();
        try {
          graphics.pose().translate(ox, oy, 0f);
          graphics.pose().scale(size / 16f, size / 16f, 1f);
          hotbar.tensura_hud$paintSlot(graphics, 0, 0, delta, player, player.getOffhandItem(), 10);
        } finally {
          graphics.pose().popPose();
        }
      }
    }
    for (JsonElement element : array(data, "abilities")) {
      JsonObject item = element.getAsJsonObject();
      if (!str(item, "group", "").equals(group) || !str(item, "kind", "").equals("race")) continue;
      // Abilities without a race id get no race icon.
      if (model.raceId == null || model.raceId.isEmpty()) continue;
      graphics.pose().pushPose();
      try {
        graphics.pose().translate(x + ((float) num(item, "x", 0.0) + 7f) * unit,
          y + ((float) num(item, "y", 0.0) + 7f) * unit, 0f);
        // Draws an 18-unit icon 7 units inside the cell, scaled from RaceIcons' 16-pixel size.
        graphics.pose().scale(18f * unit / 16f, 18f * unit / 16f, 1f);
        RaceIcons.draw(graphics, TempestActionBlock.icon(model.raceId), 0f, 0f, 16);
      } finally {
        graphics.pose().popPose();
      }
    }
  }

  /** Draws the system notice, placed clear of the ledger. */
  public static void notice(GuiGraphics graphics, HudLayout layout, Component message, String title, float opacity) {
    HudStyle style = HudPieces.style();
    // Draws nothing unless the current style is one this renderer draws. Such a board's data must
    // contain a notice object.
    if (!has(style)) return;
    JsonObject notice = SvgHudGraphics.board(style).data().getAsJsonObject("notice");
    SvgCanvas.State state = new SvgCanvas.State();
    // The message text is capped at a fixed width; the prefix carries the title.
    state.set(str(notice, "node", ""), "_raw", " " + message.getString());
    state.set(str(notice, "prefix", ""), "_text", title);
    state.set(str(notice, "node", ""), "_maxWidth", 760.0);
    float unit = unit(layout);
    float x = (layout.hudWidth() - 1600f * unit) / 2f;
    SvgCanvas canvas = SvgHudGraphics.board(style).canvas();
    // Bounds are measured with this state, so the message length changes the measured size.
    Rectangle2D raw = canvas.bounds("System notice", List.of(canvas.groupKey("System notice")), state);
    // x is offset by the centred board origin and y is not. Two pixels are added to each side
    // length.
    Rect bounds = new Rect((int) Math.floor(x + raw.getX() * unit), (int) Math.floor(raw.getY() * unit),
      (int) Math.ceil(raw.getWidth() * unit) + 2, (int) Math.ceil(raw.getHeight() * unit) + 2);
    // HudSpace.placeHud receives the ledger bounds to place the notice clear of them. An empty
    // target skips drawing.
    Rect target = HudSpace.placeHud(layout, bounds, TempestOverlays.ledgerBounds(layout));
    if (!target.isEmpty()) {
      // Shifts the draw origin by the gap between the placed target and the measured bounds, so
      // the notice lands at the target.
      SvgHudGraphics.draw(graphics, style, "System notice", state,
        x + target.x() - bounds.x(), target.y() - bounds.y(), unit, opacity);
    }
  }

  /** Draws the whole board without the minimap, scaled into the given size. */
  public static void reference(GuiGraphics graphics, HudStyle style, int width, int height) {
    float unit = Math.min(width / 1600f, height / 900f);
    SvgCanvas.State state = new SvgCanvas.State();
    // The Minimap group is hidden through the state before drawing, centred in the given size.
    SvgHudGraphics.board(style).canvas().hideGroup(state, "Minimap");
    SvgHudGraphics.draw(graphics, style, null, state, (width - 1600f * unit) / 2f, (height - 900f * unit) / 2f, unit, 1f);
  }

  private RefinedHud() {
  }
}

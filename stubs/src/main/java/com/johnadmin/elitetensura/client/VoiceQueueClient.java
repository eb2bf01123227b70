// Stand-in for EliteTensura's client voice queue: "Voice of the World" lines arrive per speaker; a line
// from the speaker of the newest batch within the merge window joins that batch, otherwise it queues a
// new one. Batch and entry accessors carry the short names the mod's obfuscated build has.
package com.johnadmin.elitetensura.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import com.johnadmin.elitetensura.configs.ETVoiceConfig;

import io.github.manasmods.manascore.config.ConfigRegistry;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

public final class VoiceQueueClient {
    private static final Deque<Batch> QUEUE = new ArrayDeque<>();

    private VoiceQueueClient() {}

    public static void push(String speaker, Component text) {
        long now = Util.getMillis();
        Batch last = QUEUE.peekLast();
        int window = ConfigRegistry.getConfig(ETVoiceConfig.class).Voice.mergeWindowMs;
        if (last != null && last.speaker.equals(speaker) && now - last.lastAt <= window) {
            last.entries.add(new Entry(text));
            last.lastAt = now;
        } else {
            QUEUE.addLast(new Batch(speaker, text, now));
        }
    }

    /** The batch on screen now, or null. */
    @Nullable
    public static Batch current() { return QUEUE.peekFirst(); }

    /** The shown batch has run its time. */
    public static void finish(Batch batch) { QUEUE.remove(batch); }

    public static void clear() { QUEUE.clear(); }

    public static final class Batch {
        private final String speaker;
        private final List<Entry> entries = new ArrayList<>();
        private long lastAt;

        Batch(String speaker, Component first, long now) {
            this.speaker = speaker;
            this.entries.add(new Entry(first));
            this.lastAt = now;
        }

        /** The lines. */
        public List<Entry> e() { return Collections.unmodifiableList(entries); }

        /** The speaker. */
        public String d() { return speaker; }

        /** How many lines the batch holds. */
        public int a() { return entries.size(); }
    }

    public static final class Entry {
        private final Component text;

        Entry(Component text) { this.text = text; }

        /** The line's text. */
        public Component c() { return text; }
    }
}

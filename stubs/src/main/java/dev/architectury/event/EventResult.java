// Stand-in for Architectury's EventResult: whether a listener lets an event go on, or stops it with an outcome.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, Boolean.TRUE);

    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }
    public static EventResult interruptTrue() { return TRUE; }

    /** Whether later listeners (and the default handling) are skipped. */
    public boolean interruptsFurtherEvaluation() { return interrupts; }

    /** The outcome; null when passing or interrupting with the default outcome. */
    public Boolean value() { return value; }

    @Override
    public String toString() {
        return interrupts ? "interrupt(" + value + ")" : "pass";
    }
}

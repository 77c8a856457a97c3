// Stand-in for the game's NBT accounter (net.minecraft.class_2505): caps the bytes and nesting a read may take.
package net.minecraft;

public final class class_2505 {
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    private class_2505(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static class_2505 method_53899(long quota) {
        return new class_2505(quota, 512);
    }

    /** Throws (an unchecked exception, as the game's does) once the read passes the quota. */
    void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new RuntimeException("NBT read of " + usage + " bytes passes its limit of " + quota);
        }
    }

    void pushDepth() {
        if (++depth > maxDepth) {
            throw new RuntimeException("NBT read nests deeper than " + maxDepth);
        }
    }

    void popDepth() {
        depth--;
    }
}

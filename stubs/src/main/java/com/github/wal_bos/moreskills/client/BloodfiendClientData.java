// Stand-in for More Skills' BloodfiendClientData: the local player's bloodfiend state as synced to the client.
package com.github.wal_bos.moreskills.client;

public final class BloodfiendClientData {
    private static boolean bloodfiend;
    private static int blood;
    private static int maxBlood;
    private static int generation;

    private BloodfiendClientData() {}

    public static boolean isBloodfiend() { return bloodfiend; }
    public static int getBlood() { return blood; }
    public static int getMaxBlood() { return maxBlood; }
    public static int getGeneration() { return generation; }

    /** What the server's sync packet sets. */
    public static void set(boolean isBloodfiend, int currentBlood, int max, int gen) {
        bloodfiend = isBloodfiend;
        blood = currentBlood;
        maxBlood = max;
        generation = gen;
    }
}

public final class DebugMemory {

    private static int index = 15;
    private static long[] samples = new long[31];
    public static void logException(Exception ex) {
            new StringBuffer("   !!! ").append(ex.getMessage()).toString();
    }
    public static void recordMemory(boolean clear_from_first) {
        Runtime r = Runtime.getRuntime();
        System.gc();
        long free = r.freeMemory();
        // No bound check: after 16 calls index reaches 31 and the next write throws.
        samples[index] = free;
        index++;
    }
}

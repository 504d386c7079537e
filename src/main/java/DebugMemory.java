public final class DebugMemory {

    private static int index = 15;
    private static long[] samples = new long[31];
    public static void logException(Exception ex) {
            System.out.println(new StringBuffer("   !!! ").append(ex.getMessage()).toString());
    }
    public static void recordMemory(boolean clear_from_first) {
        Runtime r = Runtime.getRuntime();
        System.gc();
        long free = r.freeMemory();
        // A clear, or a full array, starts again at the first sample.
        if (clear_from_first || index >= samples.length) {
            index = 0;
        }
        samples[index] = free;
        index++;
    }
}

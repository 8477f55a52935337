package unnamed;

/**
 * Pauses the calling thread.
 */
public class ThreadUtil {

    /**
     * Sleeps for the time; an interruption ends the sleep early and keeps the thread's
     * interrupted state.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * io.reactivex.schedulers.Schedulers under its obfuscated name: a() is the IO scheduler.
 */
public final class avz {

    private avz() {
    }

    public static Scheduler a() {
        return Schedulers.io();
    }
}

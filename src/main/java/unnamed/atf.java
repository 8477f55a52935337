package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * io.reactivex.android.schedulers.AndroidSchedulers under its obfuscated name: a() is the main
 * thread scheduler.
 */
public final class atf {

    private atf() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}

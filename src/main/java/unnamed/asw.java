package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

/**
 * io.reactivex.Observable under its obfuscated name. It answers both the obfuscated operators
 * (static a(asy) = create, b = subscribeOn, a = observeOn, c and d = subscribeWith) and the real
 * ones. Every subscribe returns the observer it was given, so callers can keep it for disposal.
 */
public class asw<T> {

    final Observable<T> source;

    asw(Observable<T> source) {
        this.source = source;
    }

    public static <T> asw<T> a(asy<T> onSubscribe) {
        return new asw<>(Observable.create(emitter -> onSubscribe.subscribe(new asx<>(emitter))));
    }

    public asw<T> b(Scheduler scheduler) {
        return subscribeOn(scheduler);
    }

    public asw<T> a(Scheduler scheduler) {
        return observeOn(scheduler);
    }

    public asw<T> subscribeOn(Scheduler scheduler) {
        return new asw<>(source.subscribeOn(scheduler));
    }

    public asw<T> observeOn(Scheduler scheduler) {
        return new asw<>(source.observeOn(scheduler));
    }

    public <O extends Observer<? super T>> O c(O observer) {
        return subscribeWith(observer);
    }

    public <O extends Observer<? super T>> O d(O observer) {
        return subscribeWith(observer);
    }

    public <O extends Observer<? super T>> O subscribe(O observer) {
        return subscribeWith(observer);
    }

    public <O extends Observer<? super T>> O subscribeWith(O observer) {
        return source.subscribeWith(observer);
    }
}

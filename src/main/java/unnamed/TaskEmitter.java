package unnamed;

import io.reactivex.ObservableEmitter;

/**
 * The emitter a TaskObservable producer gets; onNext passes a value on.
 */
public final class TaskEmitter<T> {

    private final ObservableEmitter<T> emitter;

    TaskEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }
}

package unnamed;

import io.reactivex.ObservableEmitter;

/**
 * The emitter an AsyncSourceOnSubscribe gets; onNext passes a value on.
 */
public final class AsyncEmitter<T> {

    private final ObservableEmitter<T> emitter;

    AsyncEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }
}

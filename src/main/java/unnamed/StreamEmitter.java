package unnamed;

import io.reactivex.ObservableEmitter;

/**
 * The emitter a StreamProducer gets; emit passes a value on.
 */
public final class StreamEmitter<T> {

    private final ObservableEmitter<T> emitter;

    StreamEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void emit(T value) {
        emitter.onNext(value);
    }
}

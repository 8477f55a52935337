package unnamed;

import io.reactivex.ObservableEmitter;

/**
 * io.reactivex.ObservableEmitter under its obfuscated name, handed to an asy producer: a(value)
 * is onNext(value).
 */
public final class asx<T> {

    private final ObservableEmitter<T> emitter;

    asx(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void a(T value) {
        emitter.onNext(value);
    }
}

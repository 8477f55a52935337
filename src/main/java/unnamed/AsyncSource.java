package unnamed;

import io.reactivex.Observable;

/**
 * An asw whose producer is an AsyncSourceOnSubscribe.
 */
public final class AsyncSource<T> extends asw<T> {

    private AsyncSource(Observable<T> source) {
        super(source);
    }

    public static <T> AsyncSource<T> create(AsyncSourceOnSubscribe<T> onSubscribe) {
        return new AsyncSource<>(Observable.create(emitter -> onSubscribe.subscribe(new AsyncEmitter<>(emitter))));
    }
}

package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * An asw whose producer is a StreamProducer: workOn is subscribeOn, deliverOn is observeOn, and
 * subscribe returns the observer.
 */
public final class AsyncStream<T> extends asw<T> {

    private AsyncStream(Observable<T> source) {
        super(source);
    }

    public static <T> AsyncStream<T> create(StreamProducer<T> producer) {
        return new AsyncStream<>(Observable.create(emitter -> producer.subscribe(new StreamEmitter<>(emitter))));
    }

    public AsyncStream<T> workOn(Scheduler scheduler) {
        return new AsyncStream<>(source.subscribeOn(scheduler));
    }

    public AsyncStream<T> deliverOn(Scheduler scheduler) {
        return new AsyncStream<>(source.observeOn(scheduler));
    }
}

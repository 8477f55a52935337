package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * An asw whose producer emits through a TaskEmitter. subscribeOn and observeOn keep the type, so
 * a chain can be stored in a TaskObservable variable.
 */
public final class TaskObservable<T> extends asw<T> {

    /**
     * The producer given to create.
     */
    public interface OnSubscribe<T> {
        void subscribe(TaskEmitter<T> emitter) throws Exception;
    }

    private TaskObservable(Observable<T> source) {
        super(source);
    }

    public static <T> TaskObservable<T> create(OnSubscribe<T> onSubscribe) {
        return new TaskObservable<>(Observable.create(emitter -> onSubscribe.subscribe(new TaskEmitter<>(emitter))));
    }

    @Override
    public TaskObservable<T> subscribeOn(Scheduler scheduler) {
        return new TaskObservable<>(source.subscribeOn(scheduler));
    }

    @Override
    public TaskObservable<T> observeOn(Scheduler scheduler) {
        return new TaskObservable<>(source.observeOn(scheduler));
    }
}

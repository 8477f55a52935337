/*
 * Observer base that ignores items and disposes itself once the stream errors or completes;
 * subclasses override onNext to use values.
 */
package unnamed;

import io.reactivex.observers.DisposableObserver;

public class DefaultSubscriber<T> extends DisposableObserver<T> {


    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable t) {
        if(!isDisposed())
            dispose();
    }

    @Override
    public void onComplete() {
        if(!isDisposed())
            dispose();
    }
}

package unnamed;

import io.reactivex.observers.DisposableObserver;

/**
 * io.reactivex.observers.DisposableObserver under its obfuscated name. The real callbacks are
 * handed to the obfuscated ones (onNext to a_, onError to a, onComplete to p_), so a subclass can
 * override either name. c() is isDisposed() and a() is dispose().
 */
public abstract class avw<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        a_(t);
    }

    @Override
    public void onError(Throwable e) {
        a(e);
    }

    @Override
    public void onComplete() {
        p_();
    }

    public abstract void a_(T t);

    public abstract void a(Throwable e);

    public abstract void p_();

    public final boolean c() {
        return isDisposed();
    }

    public final void a() {
        dispose();
    }
}

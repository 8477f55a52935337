package unnamed;

public class DefaultSubscriber<T> extends avw<T> {


    @Override
    public void a_(T t) {
        onResult(t);
    }

    /**
     * Gets each value; subclasses override this, onNext or a_.
     */
    public void onResult(T t) {
    }

    @Override
    public void a(Throwable t) {
        if(!c())
            a();
    }

    @Override
    public void p_() {
        if(!c())
            a();
    }
}

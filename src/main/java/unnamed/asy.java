package unnamed;

/**
 * io.reactivex.ObservableOnSubscribe under its obfuscated name: the producer given to asw.a, which
 * emits through an asx.
 */
public interface asy<T> {

    void subscribe(asx<T> emitter) throws Exception;
}

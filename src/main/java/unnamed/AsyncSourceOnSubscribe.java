package unnamed;

/**
 * The producer given to AsyncSource.create; it emits through an AsyncEmitter.
 */
public interface AsyncSourceOnSubscribe<T> {

    void subscribe(AsyncEmitter<T> emitter) throws Exception;
}

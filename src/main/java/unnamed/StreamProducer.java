package unnamed;

/**
 * The producer given to AsyncStream.create; it emits through a StreamEmitter.
 */
public interface StreamProducer<T> {

    void subscribe(StreamEmitter<T> emitter) throws Exception;
}

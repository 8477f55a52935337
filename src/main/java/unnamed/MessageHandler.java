package unnamed;

/**
 * Something that takes message codes to handle, now or never: the part of a handler that code
 * outside its owner uses.
 */
public interface MessageHandler {

    boolean sendEmptyMessage(int what);

    void removeMessages(int what);
}

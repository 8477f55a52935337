package unnamed;

/**
 * Receives the answer of a permission request: a Boolean, true when granted.
 */
public interface ResultCallback {

    void onResult(Object result);
}

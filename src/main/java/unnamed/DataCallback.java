/*
 * Untyped result hook; loadDrawable passes its loaded Drawable through it.
 */
package unnamed;

public interface DataCallback {
    void dataCallback(Object o);
}

/*
 * Receives a view's state changes and its new width and height.
 */
package unnamed;

public interface ViewCallback {
    void onStateChanged(ViewState state);
    void onSizeChanged(int width, int height);
}

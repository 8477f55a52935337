package unnamed;

/**
 * Visibility state of a view, as reported to a ViewCallback.
 */
public enum ViewState {
    VISIBLE,
    INVISIBLE,
    GONE
}

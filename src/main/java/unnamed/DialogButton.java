package unnamed;

/**
 * The button of an {@link AppDialog} that was tapped.
 */
public enum DialogButton {
    POSITIVE, NEGATIVE
}

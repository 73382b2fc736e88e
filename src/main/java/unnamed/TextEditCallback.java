package unnamed;

/**
 * Callback of the text editor's canvas; it has no methods yet.
 */
public interface TextEditCallback {
}

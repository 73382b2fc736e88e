package unnamed;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends ActivityContext {
}

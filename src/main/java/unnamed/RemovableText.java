package unnamed;

/**
 * Holds the listener told when a text's remove icon is tapped.
 */
public final class RemovableText {

	private RemovableText() {
	}

	public interface OnRemoveListener {
		void onRemove();
	}
}

/*
 * Callback that takes an integer action key with any data object.
 */
package unnamed;

public interface EventListener {
	public void onEvent(int actionKey, Object data);
}

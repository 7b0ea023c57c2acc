/*
 * Callback that takes three objects and returns one result from apply3.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface TernaryOperation extends BaseCallback {
	Object apply3(Object first, Object second, Object third);
}

/*
 * Callback that combines two objects into one result through combine.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface BinaryOperation extends BaseCallback {
	Object combine(Object left, Object right);
}

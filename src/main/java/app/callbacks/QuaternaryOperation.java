/*
 * Callback that takes four objects and returns one result from apply4.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface QuaternaryOperation extends BaseCallback {
	Object apply4(Object first, Object second, Object third, Object fourth);
}

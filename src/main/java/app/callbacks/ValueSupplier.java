/*
 * Callback that supplies an object through getResult without taking any arguments.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface ValueSupplier extends BaseCallback {
	Object getResult();
}

/*
 * Callback that maps one object to another object through transform.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface Transformer extends BaseCallback {
	Object transform(Object obj);
}

/*
 * Callback type that adds no methods to those inherited from BaseCallback.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface CompletionCallback extends BaseCallback {}

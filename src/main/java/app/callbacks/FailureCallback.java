/*
 * Callback type declaring no methods beyond those inherited from BaseCallback.
 */
package app.callbacks;

import app.common.BaseCallback;

public interface FailureCallback extends BaseCallback {}

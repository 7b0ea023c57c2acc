/*
 * Single-method callback that receives a DrawInputView and an integer input ID.
 */
package com.zenvotro.nicev;

public interface DrawInputCallback {
    void onDrawInput(DrawInputView source, int inputID);
}

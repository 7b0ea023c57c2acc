/*
 * Empty interface with no methods or constants.
 */
package com.zenvotro.nicev;

public interface Marker {
}

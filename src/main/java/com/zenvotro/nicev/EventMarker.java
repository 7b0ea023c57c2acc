/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.zenvotro.nicev;

public interface EventMarker {
}

/*
 * Abstract base class with no members, so subclasses inherit no state or behavior.
 */
package com.zenvotro.nicev;

public abstract class AbstractMarker {

}

/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.qualera.ai;

public abstract class AiBase {
}

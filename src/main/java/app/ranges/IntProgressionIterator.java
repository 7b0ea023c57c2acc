/*
 * Iterates ints from first toward last by step. The end is detected only when the current value
 * equals last, so last is expected to be reachable from first in whole steps. Example: first 1,
 * last 5, step 2 yields 1, 3, 5.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int end;
    private boolean hasNext;
    private int next;
    private final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // An empty progression starts already exhausted
        boolean hasElements = false;
        // The sign of step picks the test: step 2 from 1 to 5 has elements, step -1 from 1 to 5
        // has none.
        if (step > 0 ? first <= last : first >= last) {
            hasElements = true;
        }
        this.hasNext = hasElements;
        this.next = !hasElements ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching end clears hasNext and leaves next unchanged, so any further call comes back
        // here and throws.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}

/*
 * Wraps an iterator and reports no further elements once limit calls to next have been counted.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

class LimitedIterator<out T>(private val delegate: Iterator<T>, private val limit: Int) : Iterator<T> {

    private var current = 0

    override fun hasNext(): Boolean {
        return delegate.hasNext() && current < limit
    }

    override fun next(): T {
        // Only a call made while the delegate still has an element is counted.
        if (delegate.hasNext()) {
            current += 1
        }

        return delegate.next()
    }
}

/*
 * Walks several iterators in lockstep and joins one element from each on every step. An exhausted
 * iterator gives defaultValue until all are done.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

class CompoundIterator<T>(private val iterators: Collection<Iterator<T>>,
                          private val defaultValue: T,
                          private val join: (Collection<T>) -> T) : Iterator<T> {
    override fun hasNext(): Boolean = iterators.any { it.hasNext() }

    override fun next(): T = iterators.map { if (it.hasNext()) it.next() else defaultValue }.run(join)
}

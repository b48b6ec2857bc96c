/*
 * Falls back to the Parquet primitive type's own toString(reader), which formats the reader's
 * current value according to that type.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl
import org.apache.parquet.schema.PrimitiveType

class DefaultPrinter(private val tpe: PrimitiveType.PrimitiveTypeName) : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl) = tpe.toString(reader)
}

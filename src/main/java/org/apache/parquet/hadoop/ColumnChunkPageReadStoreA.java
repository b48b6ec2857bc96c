/*
 * Subclass adding nothing beyond a public constructor that forwards the row count.
 */
package org.apache.parquet.hadoop;

public class ColumnChunkPageReadStoreA extends ColumnChunkPageReadStore{

	public ColumnChunkPageReadStoreA(long rowCount) {
		super(rowCount);
	}

	
}

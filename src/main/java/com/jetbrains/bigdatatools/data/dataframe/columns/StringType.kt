/*
 * Plain string column type built on StringBasedType with the name String.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object StringType : StringBasedType("String")

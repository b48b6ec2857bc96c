/*
 * Declares the Date column type, built on StringBasedType with the label Date.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object DateType : StringBasedType("Date")

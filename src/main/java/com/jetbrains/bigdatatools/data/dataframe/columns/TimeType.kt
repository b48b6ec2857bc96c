/*
 * Time column type that stores values as raw strings and unions to String.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object TimeType : StringBasedType("Time")

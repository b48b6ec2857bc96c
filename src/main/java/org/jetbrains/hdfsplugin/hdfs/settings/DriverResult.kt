/*
 * Holds either a created driver or, with a null driver, short and full error text.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.rfs.driver.Driver

data class DriverResult(val driver: Driver?,
                        val errorMessageShort: String? = null,
                        val errorMessageFull: String? = null)

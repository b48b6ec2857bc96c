/*
 * Holds one label, and equality compares only that label.
 */
package com.jetbrains.bigdatatools.settings

data class ModificationKey(val label: String)

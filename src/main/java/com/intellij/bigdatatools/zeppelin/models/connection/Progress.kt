/*
 * Pairs an id string with an integer progress value.
 */
package com.intellij.bigdatatools.zeppelin.models.connection

data class Progress(val id: String, val progress: Int)

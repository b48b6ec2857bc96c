/*
 * Connection error whose short description the caller supplies, together with the cause.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinNoRightsException(override val shortDescription: String,
                                e: Throwable) : ZeppelinConnectionException(e)

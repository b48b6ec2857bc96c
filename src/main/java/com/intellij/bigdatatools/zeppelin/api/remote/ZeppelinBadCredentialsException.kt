/*
 * Abstract base for credential failures, which passes any cause on to ZeppelinConnectionException.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

abstract class ZeppelinBadCredentialsException(originException: Throwable? = null) : ZeppelinConnectionException(originException)

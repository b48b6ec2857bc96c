/*
 * Template for remote file system drivers. The final operations each run a protected do* method
 * through safeExecute, which calls SafeExecutor with the configured timeout. If that call fails,
 * they return a fallback such as null, false, FAILED or an empty string. Failures caught by
 * loggingHandler pile up in errorsList, which errors and hasErrors expose and clearErrors empties.
 * Subclasses supply the connection refresh, home URI, listing, status, create and mkdir, while
 * path translation is built on homeUri and matchingPrefix.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

abstract class DriverBase(protected val defaultHandler: DriverErrorHandler = LogErrorHandler,
                          protected open val timeout: Long = 5000) : ErrorHandlingDriver {
  open val driverType: String? = null

  private val errorsList = ArrayList<DriverErrorElement<*>>()

  /**
   * Wraps defaultHandler, and each throwable reaching postProcess is stored as an
   * ExceptionErrorElement, so failures accumulate until clearErrors.
   */
  private val loggingHandler = object : CompositeDriverErrorHandler(defaultHandler) {
    override fun postProcess(e: Throwable) {
      errorsList += ExceptionErrorElement(e)
    }
  }

  /**
   * ignoreExceptions switches to MuteErrorHandler, so failures go unrecorded, and ignoreTimeout
   * drops the timeout. Errors are cleared first so that errors reflects only this refresh.
   */
  final override fun refreshConnection(ignoreExceptions: Boolean, ignoreTimeout: Boolean): DriverConnectionStatus =
    safeExecute({
                  clearErrors()
                  doRefreshConnection()
                  val result = doIsAvailable()
                  if (result == DriverConnectionStatus.CONNECTED) {
                    RfsConnectionUsageCollector.collectConnectionRefreshed(this)
                  }
                  return@safeExecute result
                },
                DriverConnectionStatus.FAILED, !ignoreExceptions, !ignoreTimeout)


  override fun toString(): String {
    return javaClass.name + "($presentableName)"
  }

  abstract fun doRefreshConnection()

  override fun allowMultipleIdenticalPaths(): Boolean = false

  final override fun isAvailable(ignoreExceptions: Boolean): DriverConnectionStatus =
    safeExecute({ doIsAvailable() }, DriverConnectionStatus.FAILED, !ignoreExceptions)

  /**
   * Calls doGetHomeInfo rather than homeInfo, so the check runs inside the caller's single
   * safeExecute instead of nesting another one.
   */
  protected open fun doIsAvailable(): DriverConnectionStatus {
    return if (doGetHomeInfo() != null)
      DriverConnectionStatus.CONNECTED
    else
      DriverConnectionStatus.FAILED
  }

  final override fun create(path: String, overwrite: Boolean): FileInfo? =
    safeExecute({ doCreate(path, overwrite) }, null)

  protected abstract fun doCreate(path: String, overwrite: Boolean): FileInfo?


  final override fun getRelativePath(path: String): String? = safeExecute({ doGetRelativePath(path) }, null)

  /**
   * Example: homeUri "/data/" and path "/data/a/b" give "a/b". A path outside home and every
   * alternative root gives null.
   */
  protected open fun doGetRelativePath(path: String): String? {
    return matchingPrefix(path)?.let { path.removePrefix(it) }
  }

  final override fun getAbsolutePath(relativePath: String): String? =
    safeExecute({ doGetAbsolutePath(relativePath) }, null)

  /**
   * Goes through the homeUri property, which is itself wrapped in safeExecute and yields an empty
   * string if doGetHomeUri fails.
   */
  protected open fun doGetAbsolutePath(relativePath: String): String {
    return RfsUtil.withSlash(homeUri) + relativePath
  }

  final override val homeUri: String get() = safeExecute({ doGetHomeUri() }, "")


  abstract fun doGetHomeUri(): String

  final override val homeInfo: FileInfo? get() = safeExecute({ doGetHomeInfo() }, null)

  protected open fun doGetHomeInfo(): FileInfo? = doGetFileStatus("")

  final override fun listStatus(path: String): List<FileInfo>? = safeExecute({ doListStatus(path) }, null)

  abstract fun doListStatus(path: String): List<FileInfo>?

  final override fun getFileStatus(path: String): FileInfo? = safeExecute({ doGetFileStatus(path) }, null)

  abstract fun doGetFileStatus(path: String): FileInfo?

  final override fun mkdir(path: String): Boolean = safeExecute({ doMkdir(path) }, false)

  abstract fun doMkdir(path: String): Boolean

  override val alternativeRoots: List<String> get() = emptyList()

  override fun dispose() {}

  /**
   * Identity rests on externalId alone, so hashCode and equals agree. Any Driver with the same
   * externalId compares equal, even one of another class.
   */
  override fun hashCode(): Int = externalId.hashCode()

  override fun equals(other: Any?): Boolean {
    return (other as? Driver)?.externalId == externalId
  }

  /**
   * Unlike safeExecute, this always applies the timeout. A null errorHandler falls back to
   * loggingHandler, so failures land in errors.
   */
  override fun <T> executeWith(td: (Driver) -> T, orElse: T, errorHandler: DriverErrorHandler?): T {
    return SafeExecutor.safeExecute({ td(this) },
                                    { orElse }, timeout,
                                    errorHandler ?: loggingHandler)
  }

  /**
   * Returns the backing list itself, so a held reference sees later additions and clearErrors.
   */
  override val errors: Collection<DriverErrorElement<*>> get() = errorsList

  override fun hasErrors(): Boolean = errorsList.isNotEmpty()

  override fun clearErrors() {
    errorsList.clear()
  }

  override fun toCanonicalPath(path: String): String {
    return path
  }


  override fun allowSameNamedFilesAndDirectories(): Boolean = false

  /**
   * When doHandle is false, nothing is recorded. When withTimeout is false, SafeExecutor receives
   * a null timeout.
   */
  private fun <T> safeExecute(td: () -> T,
                              orElse: T, doHandle: Boolean = true, withTimeout: Boolean = true): T {
    val handler = if (doHandle)
      loggingHandler
    else
      MuteErrorHandler
    return SafeExecutor.safeExecute(td, { orElse }, timeout.takeIf { withTimeout }, handler)
  }
}

/*
 * Holds shared helpers for the Zeppelin tests. installApplication sets a reflective Application
 * only if none is set yet. It makes each requested service once by its no-argument constructor,
 * runs pooled and invokeLater work on a cached pool of daemon threads, and reports unit-test and
 * headless mode. startServer, config and addConnection let a test reach a ZeppelinStandInServer as
 * a RemoteConfig or a project connection, and waitUntil polls a condition for asynchronous
 * results.
 */
package com.intellij.bigdatatools.zeppelin

import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionData
import com.intellij.credentialStore.Credentials
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import org.junit.jupiter.api.Assertions.assertTrue
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import zeppelinserver.ZeppelinStandInServer

/**
 * The Zeppelin stand-in on 127.0.0.1 and an application that makes services and runs pooled work.
 */
object ZeppelinTestSupport {
  /**
   * Daemon threads keep leftover pooled tasks from holding the JVM open after the tests end.
   */
  private val pool = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
  private val services = HashMap<Class<*>, Any>()

  fun installApplication() {
    if (ApplicationManager.getApplication() != null) return
    ApplicationManager.setApplication(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application::class.java)) { _, method, args ->
      when (method.name) {
        "getService" -> synchronized(services) {
          // Synchronized because services can be requested from several pool threads at once;
          // getOrPut keeps one instance per class.
          services.getOrPut(args[0] as Class<*>) { (args[0] as Class<*>).getDeclaredConstructor().newInstance() }
        }
        "executeOnPooledThread" -> (args[0] as? Runnable)?.let { pool.submit(it) } ?: pool.submit(args[0] as Callable<*>)
        "invokeLater" -> pool.submit(args[0] as Runnable)
        "isUnitTestMode", "isHeadlessEnvironment" -> true
        else -> null
      }
    } as Application)
  }

  fun startServer(): ZeppelinStandInServer = ZeppelinStandInServer(0).start()

  /** Adds the connection to the project and waits until its Zeppelin instance is there. */
  fun addConnection(project: Project, conn: ZeppelinConnectionData) {
    ConnectionSettingsService.getInstance(project).addConnection(conn)
    // Fails the test if the Zeppelin instance for the connection's innerId is not there within the
    // default ten seconds.
    assertTrue(waitUntil { ZeppelinComponent.connectionFor(project).getInstanceByConfigId(conn.innerId) != null })
  }

  /**
   * With no credentials passed, the config is marked anonymous, since that flag is user == null.
   */
  fun config(server: ZeppelinStandInServer, user: Credentials? = null, id: String = "zeppelin-test") =
    RemoteConfig(id, "test", server.url, "", "2.2.0", "2.11", "2.3.0", user, user == null, null, false,
                 ProxyEnableType.DISABLED, "", 0, null, ProxyType.HTTP, false, true)

  /**
   * Polls every 50 ms until condition is true or timeoutMs has passed. It then checks once more,
   * so a condition that turns true right at the deadline still counts. The default of 10 000 ms
   * allows about 200 polls.
   */
  fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
      if (condition()) return true
      Thread.sleep(50)
    }
    return condition()
  }
}

/*
 * Tests that Spark submit run configurations build and launch the right spark-submit command,
 * locally and over SSH, and that every setting survives a save and load. The run helper turns a
 * configuration into a run state, executes it with a minimal runner and collects standard output
 * until the process ends. Project and Application are JDK dynamic proxies that answer by identity
 * for hashCode and equals; everything else returns null, except the application's
 * executeOnPooledThread. Locally, a shell script replaces spark-submit and echoes each argument on
 * its own line, so the output is the exact argument list; over SSH, a tiny compiled jar is
 * uploaded to a local SSH server and its printed arguments are checked.
 */
package com.jetbrains.spark.submit

import com.intellij.execution.ExecutionException
import com.intellij.execution.Executor
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.jetbrains.spark.submit.model.ClusterManagerType
import com.jetbrains.spark.submit.model.DeployModeType
import com.jetbrains.spark.submit.run.SparkSubmitConfigurationType
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.ssh.SshSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.ssh.SshSparkSubmitConfigurationType
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import ssh.SshStandInServer
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import javax.tools.ToolProvider
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.memberProperties

class SparkSubmitRunTest {
  /**
   * JUnit gives each test a fresh directory, used as the Spark home in the local test and for the
   * source, the jar and the host root in the SSH test.
   */
  @TempDir
  lateinit var dir: File

  /**
   * Every method of this project returns null apart from hashCode and equals, which the proxy
   * helper answers by identity.
   */
  private val project = proxy(Project::class.java) { _, _ -> null }
  private val executor = Executor("Run")

  /**
   * Dispatches on the method name: identity hashCode and equals let proxies be compared and kept
   * in maps, and any other call goes to answer with its arguments, which are null for methods
   * without parameters.
   */
  private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
    type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { p, m, args ->
      when (m.name) {
        "hashCode" -> System.identityHashCode(p)
        "equals" -> p === args[0]
        else -> answer(m.name, args)
      }
    })

  /** Runs the configuration as the host does and gives its exit code and standard output. */
  private fun run(config: AbstractSparkJobRunConfiguration): Pair<Int?, String> {
    // getState builds the profile state for this executor and execute starts the process with a
    // runner that only reports its id; the handler comes back before any output is read.
    val handler = config.getState(executor, ExecutionEnvironment(project, executor, config)).execute(executor, ProgramRunner<Any> { "Run" }).processHandler
    // StringBuffer, because output events may arrive on a thread other than the one waiting on the
    // latch.
    val out = StringBuffer()
    val done = CountDownLatch(1)
    handler.addProcessListener(object : ProcessAdapter() {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        if (outputType == ProcessOutputTypes.STDOUT) out.append(event.text)
      }

      override fun processTerminated(event: ProcessEvent) = done.countDown()
    })
    // The listener is attached before startNotify, so neither early output nor the termination
    // event can be missed.
    handler.startNotify()
    // The test fails after 120 seconds instead of returning partial output from a process that has
    // not ended.
    assertTrue(done.await(120, TimeUnit.SECONDS), "the process ended")
    return handler.exitCode to out.toString()
  }

  @Test
  fun `the local profile state runs spark-submit with the configuration's flags`() {
    File(dir, "bin").mkdirs()
    // The script prints each argument on its own line, so both order and quoting show in the
    // output.
    File(dir, "bin/spark-submit").apply { writeText("#!/bin/sh\nfor a in \"\$@\"; do echo \"\$a\"; done\n"); setExecutable(true) }
    val config = AbstractSparkJobRunConfiguration(project, SparkSubmitConfigurationType(), "job").apply {
      // master is set, but the YARN cluster manager wins, as the expected --master yarn shows.
      sparkHome = dir.path; verbose = true; supervise = true; clusterManager = ClusterManagerType.YARN; master = "ignored"
      deployMode = DeployModeType.CLUSTER; className = "Main"; queue = "q"; proxyUser = "pu"; propertiesFile = "p.conf"; conf = "spark.x=1"
      jars = "a.jar"; pyFiles = "b.py"; files = "c.txt"; packages = "g:a:1"; repositories = "r"; excludePackages = "g:x"; driverMemory = "1G"
      driverJavaOptions = "-Dx=1"; driverLibraryPath = "lib"; driverClassPath = "cp"; driverCores = "2"; executorMemory = "2G"
      executorCores = "3"; numExecutors = "4"; totalExecutorCores = "5"; archives = "z.zip"; principal = "pr"; keytab = "k.tab"
      artifactPath = "app.jar"; artifactArgs = "in.txt \"two words\""
    }
    // Splitting on spaces gives one output line per flag or value, ending in app.jar and in.txt;
    // the quoted artifact argument is appended as one element, so it must reach the script as the
    // single argument two words.
    val expected = "--verbose --supervise --master yarn --deploy-mode cluster --class Main --name job --queue q --proxy-user pu " +
                   "--properties-file p.conf --conf spark.x=1 --jars a.jar --py-files b.py --files c.txt --packages g:a:1 --repositories r " +
                   "--exclude-packages g:x --driver-memory 1G --driver-java-options -Dx=1 --driver-library-path lib --driver-class-path cp " +
                   "--driver-cores 2 --executor-memory 2G --executor-cores 3 --num-executors 4 --total-executor-cores 5 --archives z.zip " +
                   "--principal pr --keytab k.tab app.jar in.txt"
    assertEquals(0 to (expected.split(' ') + "two words").joinToString("\n", postfix = "\n"), run(config))

    // A local run is always a client one, and a blank master is left to spark-submit.
    config.apply { clusterManager = ClusterManagerType.LOCAL; master = ""; verbose = false; supervise = false; queue = ""; driverCores = "" }
    // Cleared flags such as verbose, supervise, queue and driver cores add nothing, so the list
    // opens straight with the deploy mode, even though deployMode is still CLUSTER.
    assertTrue(run(config).second.startsWith("--deploy-mode\nclient\n--class\nMain\n"))
  }

  @Test
  fun `a saved configuration loads back with every field`() {
    val saved = SshSparkJobRunConfiguration(project, SshSparkSubmitConfigurationType(), "ssh job")
    // Every mutable member property, inherited ones included; strings get a value naming their
    // property and booleans get true, so each field holds a distinct non-default value.
    val fields = SshSparkJobRunConfiguration::class.memberProperties.filterIsInstance<KMutableProperty1<SshSparkJobRunConfiguration, Any?>>()
    for (p in fields) when (p.returnType.classifier) {
      String::class -> p.set(saved, "value of ${p.name}")
      Boolean::class -> p.set(saved, true)
    }
    // The loop skips enum fields, so the two enums are given non-default values by hand.
    saved.clusterManager = ClusterManagerType.KUBERNETES
    saved.deployMode = DeployModeType.CLUSTER
    val element = Element("configuration").also { saved.writeExternal(it) }
    // Loading into a configuration with a different name shows that readExternal restores from the
    // element alone; each assertion message names the property that differs.
    val loaded = SshSparkJobRunConfiguration(project, SshSparkSubmitConfigurationType(), "other").apply { readExternal(element) }
    for (p in fields) assertEquals(p.get(saved), p.get(loaded), p.name)
  }

  /**
   * Registers an SSH config under an id built from the port, then points the job at it; the Spark
   * home path is resolved against the JVM's working directory.
   */
  private fun sshConfiguration(port: Int, artifact: String) = SshSparkJobRunConfiguration(project, SshSparkSubmitConfigurationType(), "ssh job").apply {
    val id = "test-$port"
    SshConfigManager.getInstance(project).addConfig(SshConfig(id, "127.0.0.1", port, "spark", "secret"))
    sshConfigId = id
    sparkHome = "{Host} " + File("stubs/spark/home").absolutePath
    master = "local[1]"
    className = "Hello"
    artifactPath = artifact
    artifactArgs = "in.txt \"two words\""
  }

  /** The pooled threads the SSH run uploads on. */
  private fun <T> withApplication(body: () -> T): T {
    // A cached pool gives each submitted upload a thread, with no fixed limit.
    val pool = Executors.newCachedThreadPool()
    val previous = ApplicationManager.getApplication()
    // executeOnPooledThread returns the pool's Future; every other call on this application
    // returns null.
    ApplicationManager.setApplication(proxy(Application::class.java) { name, args -> if (name == "executeOnPooledThread") pool.submit(args!![0] as Runnable) else null })
    try {
      return body()
    } finally {
      // The previous application is restored and the pool shut down even when body throws, which
      // the failing runs below rely on.
      ApplicationManager.setApplication(previous)
      pool.shutdown()
    }
  }

  @Test
  fun `an ssh run uploads the jar and submits it on the host`() {
    val src = File(dir, "Hello.java").apply { writeText("public class Hello { public static void main(String[] a) { System.out.println(\"hello \" + String.join(\"|\", a)); } }") }
    // The system Java compiler returns 0 on success and writes Hello.class into dir, which then
    // becomes the jar's only entry.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.path, src.path))
    val jar = File(dir, "hello.jar")
    // The jar has no manifest; the main class comes from the configuration's className.
    JarOutputStream(jar.outputStream()).use { it.putNextEntry(JarEntry("Hello.class")); it.write(File(dir, "Hello.class").readBytes()) }
    val host = File(dir, "host").apply { mkdirs() }
    // Port 0 lets the server pick a free port; its file root is the host directory, so uploads
    // land under it.
    val server = SshStandInServer.start(0, host.toPath(), "spark", "secret")
    try {
      // The artifact spec names the local jar and, after ~=>, the remote path, which the next
      // assertion finds as host/jobs/hello.jar.
      val (code, out) = withApplication { run(sshConfiguration(server.port, "{Local} ${jar.path} ~=> jobs/hello.jar")) }
      assertTrue(File(host, "jobs/hello.jar").isFile, "uploaded")
      assertEquals(0, code, out)
      // Hello joins its arguments with |, so this line proves that the quoted argument arrived as
      // one argument.
      assertTrue(out.lines().contains("hello in.txt|two words"), out)

      // A file that can't be uploaded stops the run before anything is submitted.
      val missing = sshConfiguration(server.port, "{Local} ${File(dir, "missing.jar").path} ~=> jobs/missing.jar")
      // The exception comes out of run itself, so no process handler is ever returned.
      val error = assertThrows(ExecutionException::class.java) { withApplication { run(missing) } }
      assertEquals("Upload files to remote failed", error.message)
      // An empty artifact path must also fail with ExecutionException, and the preemptive timeout
      // fails the test if that takes longer than 60 seconds.
      assertTimeoutPreemptively(Duration.ofSeconds(60)) { assertThrows(ExecutionException::class.java) { withApplication { run(sshConfiguration(server.port, "")) } } }
    } finally {
      // Stopping in finally frees the server even when an assertion fails.
      server.stop()
    }
  }
}

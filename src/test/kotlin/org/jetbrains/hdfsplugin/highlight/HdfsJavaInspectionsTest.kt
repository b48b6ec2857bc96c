/*
 * Builds Java, Kotlin and Scala PSI elements as reflection proxies that answer the methods named
 * in a map, and feeds them to the plug-in's inspections, reference provider, completion
 * contributor and call-chain helpers. The companion prepares a temporary folder holding a csv file
 * and a directory with one part file. It starts the host project and registers the folder as a
 * local connection, so the path checks meet real files. Most tests build a call or chain with
 * call(), run an inspection through problems(), and compare the problem descriptions. Proxies keep
 * mutable property maps, so a parent is set after its children have been built.
 */
package org.jetbrains.hdfsplugin.highlight

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiExpressionList
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiParameterList
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiType
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.lang.ASTNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.JavaTokenType
import com.intellij.psi.impl.java.stubs.JavaStubElementTypes
import com.intellij.usageView.UsageViewShortNameLocation
import com.intellij.util.ProcessingContext
import com.jetbrains.bigdatatools.rfs.settings.local.RfsLocalConnectionData
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import org.jetbrains.hdfsplugin.highlight.inspection.invalidFormat.JavaHdfsInvalidFormatInspection
import org.jetbrains.hdfsplugin.highlight.inspection.serialization.ScalaSerializableScopeInspection
import org.jetbrains.hdfsplugin.highlight.inspection.wrongPath.HdfsJavaWrongPathInspection
import org.jetbrains.hdfsplugin.highlight.kotlin.KotlinMethodCallHighlightProvider
import org.jetbrains.hdfsplugin.navigation.HdfsReference
import org.jetbrains.hdfsplugin.navigation.JavaReferenceProvider
import org.jetbrains.hdfsplugin.pathanalysis.completion.HdfsJavaCompletionContributor
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtDotQualifiedExpression
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScReferencePattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScPatternDefinition
import org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.file.Files
import scala.collection.JavaConverters

/**
 * Spark calls of Java code, built as stand-in PSI (no parser here), checked by the inspections
 * against a local connection on a temporary folder.
 */
class HdfsJavaInspectionsTest {
  companion object {
    /**
     * Set once in start; call() hands it out as getProject of every call.
     */
    private lateinit var project: Project
    private lateinit var root: File

    @JvmStatic
    @BeforeAll
    fun start() {
      // The folder layout the tests rely on: data.csv is a file, existing is a directory holding
      // part-0.csv, and missing.csv and new are absent.
      root = Files.createTempDirectory("hdfs-paths").toFile()
      File(root, "data.csv").writeText("a,b\n1,2\n")
      File(root, "existing").mkdir()
      File(root, "existing/part-0.csv").writeText("a\n")
      // Set before the host starts and cleared in stop, so it does not stay set for later classes
      // in the same JVM.
      System.setProperty("bigdatatools.internal.features", "true")
      // Created only when unset, so a config folder chosen earlier in the same run is kept.
      if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
      project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
      // Registers the temporary folder as a local connection of the project; the absolute paths in
      // the tests point into this folder.
      ConnectionSettingsService.getInstance(project).addConnection(RfsLocalConnectionData(root.absolutePath))
    }

    @JvmStatic
    @AfterAll
    fun stop() {
      // Only the feature property is reset; the temporary folders and the project stay as they
      // are.
      System.clearProperty("bigdatatools.internal.features")
    }
  }

  /**
   * Handler behind every proxy. equals and hashCode go by identity, so assertSame and hash maps
   * can tell proxies apart. A method named in props returns its stored value, and since the key is
   * the method name alone, overloads share one value. An unnamed default interface method runs its
   * own body, and anything else returns null.
   */
  private class Element(val props: MutableMap<String, Any?>) : InvocationHandler {
    override fun invoke(proxy: Any, m: Method, args: Array<out Any?>?): Any? = when {
      m.name == "equals" -> proxy === args!![0]
      m.name == "hashCode" -> System.identityHashCode(proxy)
      m.name in props -> props[m.name]
      // InvocationHandler.invokeDefault needs Java 16 or later; a method with no arguments gets an
      // empty array.
      m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
      else -> null
    }
  }

  /**
   * The proxy implements T alone, so T must be an interface. Each proxy gets a fresh mutable map,
   * so set() can add properties later.
   */
  private inline fun <reified T> psi(vararg props: Pair<String, Any?>): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java), Element(mutableMapOf(*props))) as T

  /**
   * Works only on elements made by psi(); Proxy.getInvocationHandler throws for any other object.
   */
  private fun PsiElement.set(name: String, value: Any?) { (Proxy.getInvocationHandler(this) as Element).props[name] = value }

  /**
   * PsiType is a class, not an interface, so it is subclassed here instead of proxied; only its
   * canonical text is given.
   */
  private fun type(text: String) = object : PsiType() {
    override fun getCanonicalText() = text
  }

  /**
   * The owner is given as qualified-name text, so a generic owner is written out, for example
   * DataFrameWriter<T>. Each parameter answers its name and its type.
   */
  private fun method(owner: String, name: String, returns: String, vararg params: Pair<String, String>): PsiMethod =
    psi("getName" to name, "getReturnType" to type(returns), "getContainingClass" to psi<PsiClass>("getQualifiedName" to owner),
        "getParameterList" to psi<PsiParameterList>("getParameters" to params.map { (n, t) -> psi<PsiParameter>("getName" to n, "getType" to type(t)) }.toTypedArray()))

  /**
   * One file is shared: every call reports it as its containing file, and each ProblemsHolder is
   * built on it.
   */
  private val file = psi<PsiFile>()
  private val reader = "org.apache.spark.sql.DataFrameReader"
  private val writer = "org.apache.spark.sql.DataFrameWriter"
  private val dataset = "org.apache.spark.sql.Dataset<org.apache.spark.sql.Row>"
  private val readCsv = method(reader, "csv", dataset, "path" to "java.lang.String")
  private val readParquet = method(reader, "parquet", dataset, "path" to "java.lang.String")
  /**
   * The writer methods sit on the generic class text $writer<T>. mode returns the writer, so its
   * call can be the receiver of a write.
   */
  private val writeCsv = method("$writer<T>", "csv", "void", "path" to "java.lang.String")
  private val mode = method("$writer<T>", "mode", "$writer<T>", "saveMode" to "java.lang.String")
  private val format = method(reader, "format", reader, "source" to "java.lang.String")

  /** A call of the method with literal arguments, on the result of the previous call if there is one. */
  private fun call(method: PsiMethod, previous: PsiMethodCallExpression?, vararg args: String): PsiMethodCallExpression {
    val arguments = args.map { psi<PsiLiteralExpression>("getValue" to it) as PsiExpression }.toTypedArray()
    // The previous call is the only child of the method expression, as a receiver is in a
    // qualified call. For example, call(writeCsv, call(mode, null, "overwrite"), p) models
    // mode("overwrite").csv(p).
    val call = psi<PsiMethodCallExpression>("resolveMethod" to method, "getProject" to project, "getContainingFile" to file,
                                            "getArgumentList" to psi<PsiExpressionList>("getExpressions" to arguments),
                                            "getMethodExpression" to psi<PsiReferenceExpression>("getChildren" to listOfNotNull<PsiElement>(previous).toTypedArray()))
    // Arguments get their parent only now, because the call is built from them. The previous call
    // is given no parent, so going up from it yields null.
    arguments.forEach { (Proxy.getInvocationHandler(it) as Element).props["getParent"] = call }
    return call
  }

  private fun problems(inspection: LocalInspectionTool, call: PsiElement): List<String> {
    // Not on the fly, for the holder here and for the visitor below.
    val holder = ProblemsHolder(file, false)
    call.accept(inspection.buildVisitor(holder, false))
    // Only the description templates are compared, not the elements or ranges of the problems.
    return holder.results.map { it.descriptionTemplate }
  }

  private fun wrongPath(call: PsiMethodCallExpression) = problems(HdfsJavaWrongPathInspection(), call)

  @Test
  fun `a read of a missing path is reported, of an existing one not`() {
    // A missing file is reported, and an existing one is not.
    assertEquals(listOf("File not found"), wrongPath(call(readCsv, null, "$root/missing.csv")))
    assertEquals(emptyList<String>(), wrongPath(call(readCsv, null, "$root/data.csv")))
    // The glob matches data.csv and passes, while *.txt matches nothing and is reported like a
    // missing file.
    assertEquals(emptyList<String>(), wrongPath(call(readCsv, null, "$root/*.csv")))
    assertEquals(listOf("File not found"), wrongPath(call(readCsv, null, "$root/*.txt")))
    // The file exists, but its csv type disagrees with the parquet read.
    assertEquals(listOf("File type [Parquet] expected, but csv is found"), wrongPath(call(readParquet, null, "$root/data.csv")))
  }

  @Test
  fun `a write to an existing path is reported unless the mode allows it`() {
    // existing is a directory, and a write there with no mode is reported; new does not exist, so
    // writing to it passes.
    assertEquals(listOf("File already exists"), wrongPath(call(writeCsv, null, "$root/existing")))
    assertEquals(emptyList<String>(), wrongPath(call(writeCsv, null, "$root/new")))
    // overwrite lets the write replace the existing folder. append to data.csv is reported because
    // data.csv is a file, not a directory. ErrorIfExists, in mixed case, is reported just as a
    // write with no mode is.
    assertEquals(emptyList<String>(), wrongPath(call(writeCsv, call(mode, null, "overwrite"), "$root/existing")))
    assertEquals(listOf("Directory is expected, but a file is found"), wrongPath(call(writeCsv, call(mode, null, "append"), "$root/data.csv")))
    assertEquals(listOf("File already exists"), wrongPath(call(writeCsv, call(mode, null, "ErrorIfExists"), "$root/existing")))
  }

  @Test
  fun `only calls with Spark's signature are checked`() {
    // One method has the same name and types but a foreign owner, and the other has Spark's owner
    // but a parameter named paths. Neither is checked, so the owner and the parameter name both
    // count in the match.
    val lookalike = method("com.example.Reader", "csv", dataset, "path" to "java.lang.String")
    val otherParameter = method(reader, "csv", dataset, "paths" to "java.lang.String")
    assertEquals(emptyList<String>(), wrongPath(call(lookalike, null, "$root/missing.csv")))
    assertEquals(emptyList<String>(), wrongPath(call(otherParameter, null, "$root/missing.csv")))
  }

  @Test
  fun `an unknown format is reported`() {
    // avro is reported as an unknown format, and parquet is accepted.
    assertEquals(listOf("Unexpected custom file format"), problems(JavaHdfsInvalidFormatInspection(), call(format, null, "avro")))
    assertEquals(emptyList<String>(), problems(JavaHdfsInvalidFormatInspection(), call(format, null, "parquet")))
  }

  @Test
  fun `a path literal refers to the file of the connection and completes its folder`() {
    // The text keeps its quotes. Only the text, project, range and node are answered, and the
    // node's type is the Java literal expression.
    val literal = psi<PsiLiteralExpression>("getText" to "\"$root/data.csv\"", "getProject" to project, "getTextRange" to TextRange(0, 9),
                                            "getNode" to psi<ASTNode>("getElementType" to JavaStubElementTypes.LITERAL_EXPRESSION))
    // Exactly one reference is expected, and its path is relative to the connection root.
    val reference = JavaReferenceProvider().getReferencesByElement(literal, ProcessingContext()).single() as HdfsReference
    assertEquals("data.csv", reference.fileInfo.path)
    val description = HdfsReference.HdfsReferenceDescriptionProvider().getElementDescription(reference.resolve()!!, UsageViewShortNameLocation.INSTANCE)
    // The short description is the driver's presentable name followed by the relative path.
    assertEquals(reference.fileInfo.driver.presentableName + "data.csv", description)

    // IntelliJ's completion dummy identifier follows the folder, as the editor inserts it at the
    // caret during completion.
    val typed = psi<PsiElement>("getText" to "\"$root/IntellijIdeaRulezzz \"", "getProject" to project,
                                "getNode" to psi<ASTNode>("getElementType" to JavaTokenType.STRING_LITERAL))
    val offered = mutableListOf<LookupElement>()
    // An empty prefix matcher keeps every entry the contributor offers.
    HdfsJavaCompletionContributor().fillCompletionVariants(CompletionParameters(typed, 0), CompletionResultSet(PlainPrefixMatcher(""), offered))
    // Both entries of the folder are offered, and the directory carries a trailing slash.
    assertEquals(listOf("data.csv", "existing/"), offered.map { it.lookupString })
  }

  @Test
  fun `a Kotlin chain is walked through its own receivers only`() {
    // { x.a(); b(); foo().c().d() }, as in with(spark.read()) { option("path", p).format("csv").load() }
    val (a, b, foo, c, d) = List(5) { psi<KtCallExpression>() }
    val x = psi<KtExpression>()
    // Builds receiver.selector, with both sides as children and as their parent's child elements.
    fun dot(receiver: KtExpression, selector: KtExpression) = psi<KtDotQualifiedExpression>(
      "getReceiverExpression" to receiver, "getSelectorExpression" to selector, "getChildren" to arrayOf(receiver, selector))
      .also { q -> listOf(receiver, selector).forEach { it.set("getParent", q) } }
    // The block holds three statements: x.a(), b() and (foo().c()).d().
    val statements = arrayOf(dot(x, a), b, dot(dot(foo, c), d))
    val block = psi<PsiElement>("getChildren" to statements)
    statements.forEach { it.set("getParent", block) }
    // b stands alone, so it has no previous call and the walk does not reach a in the statement
    // before it. c follows foo, and d follows c.
    assertNull(KotlinMethodCallHighlightProvider.getPreviousChainCall(b))
    assertSame(c, KotlinMethodCallHighlightProvider.getNextChainCall(foo))
    assertSame(foo, KotlinMethodCallHighlightProvider.getPreviousChainCall(c))
    assertSame(c, KotlinMethodCallHighlightProvider.getPreviousChainCall(d))
  }

  @Test
  fun `a Spark closure using a lazy val defined through itself is checked to the end`() {
    // rdd.foreach(_ => s) with lazy val s: Stream[Int] = 1 #:: s
    val foreach = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScFunction::class.java), Proxy.getInvocationHandler(
      method("org.apache.spark.rdd.RDD", "foreach", "void", "f" to "scala.Function1<T,scala.runtime.BoxedUnit>"))) as ScFunction
    val initialiser = psi<ScExpression>()
    // s is the lazy val: hasModifierProperty answers true for any modifier. Its grandparent is the
    // pattern definition, whose one child is the initialiser.
    val s = psi<ScReferencePattern>("hasModifierProperty" to true,
                                    "getParent" to psi<PsiElement>("getParent" to psi<ScPatternDefinition>("getChildren" to arrayOf(initialiser))))
    // A reference with no children inside scope that resolves to s.
    fun use(scope: ScExpression) = psi<ScReferenceExpression>("getParent" to scope, "getChildren" to PsiElement.EMPTY_ARRAY,
                                                              "multiResolveScala" to arrayOf(ScalaResolveResult(s)))
    // The initialiser refers to s itself, making the cycle s, initialiser, s, which the inspection
    // has to follow and still end.
    initialiser.set("getChildren", arrayOf(use(initialiser)))
    // The closure body refers to s, so checking the closure leads into that cycle.
    val closure = psi<ScExpression>().apply { set("getChildren", arrayOf(use(this))) }
    // The invoked expression resolves to foreach, and the one argument is the closure, passed as a
    // Scala Seq.
    val call = psi<ScMethodCall>("deepestInvokedExpr" to psi<ScReferenceExpression>("resolve" to foreach),
                                 "argumentExpressions" to JavaConverters.asScalaBuffer(listOf(closure)).toSeq())
    // No problems are expected, and the call has to return at all.
    assertEquals(emptyList<String>(), problems(ScalaSerializableScopeInspection(), call))
  }

  @Test
  fun `the descriptor registers the inspections, contributors and annotators`() {
    // Collects the classes from the plug-in's package that are registered at these five extension
    // points.
    val registered = listOf("localInspection", "completion.contributor", "psi.referenceContributor", "annotator", "elementDescriptionProvider")
      .flatMap { ExtensionPointName.create<Any>("com.intellij.$it").extensionList }.map { it.javaClass.name }
      .filter { it.startsWith("org.jetbrains.hdfsplugin.") }
    // The set collapses a class registered at more than one point, leaving 17 distinct classes.
    assertEquals(17, registered.toSet().size)
  }
}

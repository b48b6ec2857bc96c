/*
 * Decides which Spark read, write and option calls get path warnings, and is generic over the PSI
 * types for arguments and calls and over the method-definition type. A subclass supplies the
 * plumbing: it resolves a call to its definition, lists its arguments, turns an argument into an
 * HdfsPath or a string, and steps along a call chain. This class builds SignatureConditions from
 * string predicates and pairs each one with ArgumentContexts. Each highlight resolves a call and
 * tests its signature, then asks every context for a PathCondition for each path argument and
 * registers any Warning or MultiWarning. Contexts that depend on a neighbouring format, mode, load
 * or save call walk the chain backward or forward to find it.
 */
package org.jetbrains.hdfsplugin.highlight

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElement
import com.jetbrains.bigdatatools.rfs.fileType.CsvFileType
import com.jetbrains.bigdatatools.rfs.fileType.JsonFileType
import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType
import org.jetbrains.hdfsplugin.hdfs.fileType.OrcFileType
import org.jetbrains.hdfsplugin.hdfs.fileType.ParquetFileType
import org.jetbrains.hdfsplugin.hdfs.fileType.SequenceFileType
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath
import org.jetbrains.hdfsplugin.highlight.condition.MultiWarning
import org.jetbrains.hdfsplugin.highlight.condition.PathCondition
import org.jetbrains.hdfsplugin.highlight.condition.PathConditions
import org.jetbrains.hdfsplugin.highlight.condition.Warning

/**
 * MethodArg and MethodCall must be PSI elements, because problems are registered on arguments and
 * the file and project are read from calls; MethodDef is whatever the subclass resolves a call to
 * and hands to SignatureCondition.checkCondition.
 */
abstract class AbstractMethodCallHighlightProvider<MethodArg : PsiElement, MethodCall : PsiElement, MethodDef> {

  /**
   * Builds a signature matcher from predicates over the return type, containing class, method
   * name, parameter names and parameter types. Every caller here builds the two lists in parallel,
   * one entry per parameter position, for example listOf(eq("path"), eq("minPartitions")) paired
   * with a String and an int type predicate.
   */
  protected abstract fun getSignatureCondition(
    checkReturnTypeFqn: (String) -> Boolean,
    checkContainingClassFqn: (String) -> Boolean,
    checkMethodName: (String) -> Boolean,
    checkParameterNames: List<(String) -> Boolean>,
    checkParameterFqns: List<(String) -> Boolean>
  ) : SignatureCondition<MethodDef>

  /**
   * The returned highlight captures the signature and contexts, so one instance can be reused for
   * every call the inspection visits; several contexts can each report a problem on the same
   * argument.
   */
  protected fun getHighlight(signatureCondition: SignatureCondition<MethodDef>, vararg argumentConditions: ArgumentContext<MethodArg>): MethodCallHighlight<MethodCall> =
    object : MethodCallHighlight<MethodCall> {
      // The order matters: resolve the definition, then test the signature, and only then inspect
      // the arguments, so unrelated calls cost one resolve and one check.
      override fun processMethodCall(methodCall: MethodCall, problemsHolder: ProblemsHolder, dependentHighlighter: PathDependentHighlighter?) {
        val condition = signatureCondition
        // An unresolvable call yields no highlight at all rather than a guess.
        val methodDefinition = getMethodDefinition(methodCall) ?: return
        if (!condition.checkCondition(methodDefinition)) {
          return
        }
        val project = methodCall.project
        // Every argument is tried, not just the first; non-path arguments drop out because
        // getHdfsPath returns null for them.
        getMethodArguments(methodCall).forEach { argument ->
          val path = getHdfsPath(argument)
          if (path != null) {
            // A context may return null as its condition, and then the safe call leaves result
            // null and nothing is reported for this pair.
            argumentConditions.forEach { context ->
              val condition = context.pathConditionFromContext(argument)
              var result = condition?.checkPath(path, project)
              // The file is registered for refresh whenever any condition produced a result, even
              // one that is not a warning, so a later change to the path can re-highlight it.
              if (result != null && dependentHighlighter != null) {
                dependentHighlighter.registerFileForUpdate(methodCall.containingFile)
              }
              // Results that are neither Warning nor MultiWarning are ignored here, apart from the
              // refresh registration above.
              if (result is Warning)
                problemsHolder.registerProblem(argument, result.errorMessage, ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
              else if (result is MultiWarning)
                problemsHolder.registerProblem(argument, result.highlightText(), ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
            }
          }
        }
      }
    }

  /**
   * Returning null stops getHighlight early and ends both chain walks, chainCallBefore and the
   * traversal in chainCallAfterContext.
   */
  abstract fun getMethodDefinition(methodCall: MethodCall): MethodDef?

  abstract fun getMethodArguments(methodCall: MethodCall): Array<MethodArg>

  /**
   * Returning null marks the argument as not a path, and it is skipped.
   */
  abstract fun getHdfsPath(argument: MethodArg): HdfsPath?

  abstract fun getArgumentStringValue(argument: MethodArg): String?

  abstract fun getEnclosingCall(argument: MethodArg): MethodCall

  /**
   * This and getPreviousChainCall return null at the end of the chain; chainCallAfterContext walks
   * with getNextChainCall and chainCallBefore walks with getPreviousChainCall.
   */
  abstract fun getNextChainCall(methodCall: MethodCall): MethodCall?

  abstract fun getPreviousChainCall(methodCall: MethodCall): MethodCall?

  open fun getHighlights(): Collection<MethodCallHighlight<MethodCall>> =
    listOf(
      getHighlight(readText(), firstParameterContext(textReadCondition)),
      getHighlight(scTextFile(), firstParameterContext(textReadCondition)),
      getHighlight(readSequence(), simpleRead(SequenceFileType)),

      getHighlight(readCsv(), simpleRead(CsvFileType)),
      getHighlight(readJson(), simpleRead(JsonFileType)),
      getHighlight(readOrc(), simpleRead(OrcFileType)),
      getHighlight(readParquet(), simpleRead(ParquetFileType)),

      getHighlight(writeJson(), writeContext()),
      getHighlight(writeCsv(), writeContext()),
      getHighlight(writeOrc(), writeContext()),
      getHighlight(writeParquet(), writeContext()),

      getHighlight(loadWithPath(), chainCallBeforeContext(readerFormat(), fileTypeParquetByDefault())),
      getHighlight(saveWithPath(), writeContext()),

      getHighlight(readOption(), readOptionContext()),
      getHighlight(writeOption(), writeOptionContext())
    )

  /**
   * Matches SparkContext.textFile(path: String, minPartitions: int) returning RDD of String;
   * readSequence below uses the same template with the name "sequence".
   */
  fun scTextFile(): SignatureCondition<MethodDef> = sparkContextTemplate("textFile")

  fun readSequence(): SignatureCondition<MethodDef> = sparkContextTemplate("sequence")

  /**
   * Each reader template matches a DataFrameReader method with a single String parameter named
   * path that returns some Dataset; only the method name differs between these factories.
   */
  fun readText(): SignatureCondition<MethodDef> = readerTemplate("text")

  fun readJson(): SignatureCondition<MethodDef> = readerTemplate("json")

  fun readParquet(): SignatureCondition<MethodDef> = readerTemplate("parquet")

  fun readOrc(): SignatureCondition<MethodDef> = readerTemplate("orc")

  fun readCsv(): SignatureCondition<MethodDef> = readerTemplate("csv")

  /**
   * This is load(path), matched by the path template, whereas load() below is the no-argument form
   * that readOptionContext searches for as the end of an option chain.
   */
  fun loadWithPath(): SignatureCondition<MethodDef> = readerTemplate("load")

  /**
   * Empty name and type lists are what tell this condition apart from loadWithPath.
   */
  fun load(): SignatureCondition<MethodDef> = getSignatureCondition(dataSet(), readerClass(), eq("load"), emptyList(), emptyList())

  /**
   * Writer templates match a void DataFrameWriter method with one String parameter named path.
   */
  fun writeJson(): SignatureCondition<MethodDef> = writerTemplate("json")

  fun writeParquet(): SignatureCondition<MethodDef> = writerTemplate("parquet")

  fun writeOrc(): SignatureCondition<MethodDef> = writerTemplate("orc")

  fun writeCsv(): SignatureCondition<MethodDef> = writerTemplate("csv")

  fun saveWithPath(): SignatureCondition<MethodDef> = writerTemplate("save")

  /**
   * This is the no-argument save(), which writeOptionContext looks for after an option call;
   * saveWithPath is the save(path) form.
   */
  fun save(): SignatureCondition<MethodDef> = getSignatureCondition(void(), writerClass(), eq("save"), emptyList(), emptyList())

  /**
   * Matches DataFrameWriter.mode(saveMode), where the parameter type may be either String or
   * SaveMode, because eqAny accepts both.
   */
  fun writeMode(): SignatureCondition<MethodDef> =
    getSignatureCondition(writerClass(),
                          writerClass(),
                          eq("mode"),
                          listOf(eq("saveMode")),
                          listOf(eqAny(stringFqn(), "org.apache.spark.sql.SaveMode")))

  /**
   * Matches DataFrameReader.format(source: String); the chain walk in loadWithPath and
   * readOptionContext uses it to learn the declared source format.
   */
  fun readerFormat(): SignatureCondition<MethodDef> =
    getSignatureCondition(readerClass(), readerClass(), eq("format"), listOf(eq("source")), stringL())

  fun writerFormat(): SignatureCondition<MethodDef> =
    getSignatureCondition(writerClass(), writerClass(), eq("format"), listOf(eq("source")), stringL())

  /**
   * Matches option(key: String, value: String) on the reader; the contexts pick out the value
   * argument only when the key is "path".
   */
  fun readOption(): SignatureCondition<MethodDef> =
    getSignatureCondition(readerClass(), readerClass(), eq("option"), listOf(eq("key"), eq("value")), listOf(eq(stringFqn()), eq(stringFqn())))

  fun writeOption(): SignatureCondition<MethodDef> =
    getSignatureCondition(writerClass(), writerClass(), eq("option"), listOf(eq("key"), eq("value")), listOf(eq(stringFqn()), eq(stringFqn())))

  /**
   * Every rdd* condition compares the return type and parameter types against the exact strings
   * shown, so any difference in how the definition renders a type, such as spacing or
   * type-variable names, stops the match.
   */
  fun rddMap(): SignatureCondition<MethodDef> =
    getSignatureCondition(classTagToRddFun, rddOfAnything(), eq("map"), listOf(eq("f"), evidenceName), listOf(eq("scala.Function1<T,U>"), eq("scala.reflect.ClassTag<U>")))

  fun rddFlatMap(): SignatureCondition<MethodDef> =
    getSignatureCondition(classTagToRddFun, rddOfAnything(), eq("flatMap"), listOf(eq("f"), evidenceName),
                          listOf(eq("scala.Function1<T,scala.collection.TraversableOnce<U>>"), eq("scala.reflect.ClassTag<U>")))

  fun rddFilter(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("org.apache.spark.rdd.RDD<T>"), rddOfAnything(), eq("filter"), listOf(eq("f")), listOf(eq("scala.Function1<T,java.lang.Object>")))

  fun rddMapPartitions(): SignatureCondition<MethodDef> =
    getSignatureCondition(classTagToRddFun, rddOfAnything(), eq("mapPartitions"), listOf(eq("f"), eq("preservesPartitioning"), evidenceName),
                          listOf(eq("scala.Function1<scala.collection.Iterator<T>,scala.collection.Iterator<U>>"), eq("boolean"), eq("scala.reflect.ClassTag<U>")))

  fun rddMapPartitionsWithIndex(): SignatureCondition<MethodDef> =
    getSignatureCondition(classTagToRddFun, rddOfAnything(), eq("mapPartitionsWithIndex"), listOf(eq("f"), eq("preservesPartitioning"), evidenceName),
                          listOf(eq("scala.Function2<java.lang.Object,scala.collection.Iterator<T>,scala.collection.Iterator<U>>"), eq("boolean"), eq("scala.reflect.ClassTag<U>")))

  /**
   * The last parameter name is matched by the prefix "ctag" rather than by exact equality.
   */
  fun rddSortBy(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function2<scala.math.Ordering<K>,scala.reflect.ClassTag<K>,org.apache.spark.rdd.RDD<T>>"), rddOfAnything(),
                          eq("sortBy"), listOf(eq("f"), eq("ascending"), eq("numPartitions"), eq("ord"), starts("ctag")),
                          listOf(eq("scala.Function1<T,K>"), eq("boolean"), eq("int"), eq("scala.math.Ordering<K>"), eq("scala.reflect.ClassTag<K>")))

  /**
   * The three groupBy conditions differ only in their middle parameter: none, an int
   * numPartitions, or a Partitioner named p.
   */
  fun rddGroupBy(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.reflect.ClassTag<K>,org.apache.spark.rdd.RDD<scala.Tuple2<K,scala.collection.Iterable<T>>>>"), rddOfAnything(),
                          eq("groupBy"), listOf(eq("f"), eq("kt")), listOf(eq("scala.Function1<T,K>"), eq("scala.reflect.ClassTag<K>")))

  fun rddGroupBy2(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.reflect.ClassTag<K>,org.apache.spark.rdd.RDD<scala.Tuple2<K,scala.collection.Iterable<T>>>>"), rddOfAnything(),
                          eq("groupBy"), listOf(eq("f"), eq("numPartitions"), eq("kt")),
                          listOf(eq("scala.Function1<T,K>"), eq("int"), eq("scala.reflect.ClassTag<K>")))

  fun rddGroupBy3(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.reflect.ClassTag<K>,org.apache.spark.rdd.RDD<scala.Tuple2<K,scala.collection.Iterable<T>>>>"), rddOfAnything(),
                          eq("groupBy"), listOf(eq("f"), eq("p"), eq("kt")),
                          listOf(eq("scala.Function1<T,K>"), eq("org.apache.spark.Partitioner"), eq("scala.reflect.ClassTag<K>")))

  /**
   * The six zipPartitions conditions cover two, three or four RDDs, each with and without a
   * preservesPartitioning flag, and need one evidence-named parameter per ClassTag.
   */
  fun rddZipPartitions(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function2<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<V>>,scala.Function2<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"), rddOfAnything(),
                          eq("zipPartitions"), listOf(eq("rdd2"), eq("f"), evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("scala.Function2<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<V>>"), eq("scala.reflect.ClassTag<B>"), eq("scala.reflect.ClassTag<V>")))

  fun rddZipPartitions2(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function2<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<V>>,scala.Function2<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"), rddOfAnything(),
                          eq("zipPartitions"), listOf(eq("rdd2"), eq("preservesPartitioning"), eq("f"), evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("boolean"), eq("scala.Function2<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<V>>"), eq("scala.reflect.ClassTag<B>"), eq("scala.reflect.ClassTag<V>")))

  fun rddZipPartitions3(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function3<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<V>>,scala.Function3<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<C>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"),
                          rddOfAnything(),
                          eq("zipPartitions"),
                          listOf(eq("rdd2"), eq("rdd3"), eq("f"), evidenceName, evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("org.apache.spark.rdd.RDD<C>"), eq("scala.Function3<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<V>>"), eq("scala.reflect.ClassTag<B>"), eq("scala.reflect.ClassTag<C>"), eq("scala.reflect.ClassTag<V>")))

  fun rddZipPartitions4(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function3<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<V>>,scala.Function3<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<C>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"),
                          rddOfAnything(),
                          eq("zipPartitions"),
                          listOf(eq("rdd2"), eq("rdd3"), eq("preservesPartitioning"), eq("f"), evidenceName, evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("org.apache.spark.rdd.RDD<C>"), eq("boolean"), eq("scala.Function3<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<V>>"), eq("scala.reflect.ClassTag<B>"), eq("scala.reflect.ClassTag<C>"), eq("scala.reflect.ClassTag<V>")))

  fun rddZipPartitions5(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function4<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<D>,scala.collection.Iterator<V>>,scala.Function4<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<C>,scala.reflect.ClassTag<D>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"),
                          rddOfAnything(),
                          eq("zipPartitions"),
                          listOf(eq("rdd2"), eq("rdd3"), eq("rdd4"), eq("f"), evidenceName, evidenceName, evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("org.apache.spark.rdd.RDD<C>"), eq("org.apache.spark.rdd.RDD<D>"),
                                 eq("scala.Function4<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<D>,scala.collection.Iterator<V>>"),
                                 eq("scala.reflect.ClassTag<B>"),
                                 eq("scala.reflect.ClassTag<C>"),
                                 eq("scala.reflect.ClassTag<D>"),
                                 eq("scala.reflect.ClassTag<V>")))

  fun rddZipPartitions6(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function4<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<D>,scala.collection.Iterator<V>>,scala.Function4<scala.reflect.ClassTag<B>,scala.reflect.ClassTag<C>,scala.reflect.ClassTag<D>,scala.reflect.ClassTag<V>,org.apache.spark.rdd.RDD<V>>>"),
                          rddOfAnything(),
                          eq("zipPartitions"),
                          listOf(eq("rdd2"), eq("rdd3"), eq("rdd4"), eq("preservesPartitioning"), eq("f"), evidenceName, evidenceName, evidenceName, evidenceName),
                          listOf(eq("org.apache.spark.rdd.RDD<B>"), eq("org.apache.spark.rdd.RDD<C>"), eq("org.apache.spark.rdd.RDD<D>"), eq("boolean"),
                                 eq("scala.Function4<scala.collection.Iterator<T>,scala.collection.Iterator<B>,scala.collection.Iterator<C>,scala.collection.Iterator<D>,scala.collection.Iterator<V>>"),
                                 eq("scala.reflect.ClassTag<B>"),
                                 eq("scala.reflect.ClassTag<C>"),
                                 eq("scala.reflect.ClassTag<D>"),
                                 eq("scala.reflect.ClassTag<V>")))

  /**
   * foreach and foreachPartition must return void and take a single parameter named f.
   */
  fun rddForeach(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("void"), rddOfAnything(), eq("foreach"), listOf(eq("f")), listOf(eq("scala.Function1<T,scala.runtime.BoxedUnit>")))

  fun rddForeachPartition(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("void"), rddOfAnything(), eq("foreachPartition"), listOf(eq("f")), listOf(eq("scala.Function1<scala.collection.Iterator<T>,scala.runtime.BoxedUnit>")))

  fun rddCollect(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.reflect.ClassTag<U>,org.apache.spark.rdd.RDD<U>>"), rddOfAnything(),
                          eq("collect"), listOf(eq("f"), evidenceName), listOf(eq("scala.PartialFunction<T,U>"), eq("scala.reflect.ClassTag<U>")))

  /**
   * treeReduce adds an int depth parameter to the reduce signature.
   */
  fun rddReduce(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("T"), rddOfAnything(), eq("reduce"), listOf(eq("f")), listOf(eq("scala.Function2<T,T,T>")))

  fun rddTreeReduce(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("T"), rddOfAnything(), eq("treeReduce"), listOf(eq("f"), eq("depth")), listOf(eq("scala.Function2<T,T,T>"), eq("int")))

  fun rddFold(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function1<scala.Function2<T,T,T>,T>"), rddOfAnything(),
                          eq("fold"), listOf(eq("zeroValue"), eq("op")), listOf(eq("T"), eq("scala.Function2<T,T,T>")))

  fun rddAggregate(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function2<scala.Function2<U,T,U>,scala.Function2<U,U,U>,scala.Function1<scala.reflect.ClassTag<U>,U>>"), rddOfAnything(),
                          eq("aggregate"), listOf(eq("zeroValue"), eq("seqOp"), eq("combOp"), evidenceName),
                          listOf(eq("U"), eq("scala.Function2<U,T,U>"), eq("scala.Function2<U,U,U>"), eq("scala.reflect.ClassTag<U>")))

  fun rddTreeAggregate(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("scala.Function3<scala.Function2<U,T,U>,scala.Function2<U,U,U>,java.lang.Object,scala.Function1<scala.reflect.ClassTag<U>,U>>"), rddOfAnything(),
                          eq("treeAggregate"), listOf(eq("zeroValue"), eq("seqOp"), eq("combOp"), eq("depth"), evidenceName),
                          listOf(eq("U"), eq("scala.Function2<U,T,U>"), eq("scala.Function2<U,U,U>"), eq("int"), eq("scala.reflect.ClassTag<U>")))

  fun rddKeyBy(): SignatureCondition<MethodDef> =
    getSignatureCondition(eq("org.apache.spark.rdd.RDD<scala.Tuple2<K,T>>"), rddOfAnything(), eq("keyBy"), listOf(eq("f")), listOf(eq("scala.Function1<T,K>")))

  /**
   * Prefix match, so numbered names such as evidence$1 and evidence$2 both pass.
   */
  protected val evidenceName = starts("evidence")

  /**
   * Shared return-type predicate for map, flatMap, mapPartitions and mapPartitionsWithIndex.
   */
  protected val classTagToRddFun = eq("scala.Function1<scala.reflect.ClassTag<U>,org.apache.spark.rdd.RDD<U>>")

  /**
   * Each of these helpers returns a predicate over a name or type string, which lets the signature
   * factories be written as lists of checks.
   */
  protected fun eq(expected: String): (String) -> Boolean = { it == expected }

  /**
   * Case-sensitive membership test against the vararg array; an empty vararg list matches nothing.
   */
  protected fun eqAny(vararg expected: String): (String) -> Boolean = { expected.contains(it) }

  protected fun starts(expected: String): (String) -> Boolean = { it.startsWith(expected) }

  /**
   * Shared shape for SparkContext file readers: RDD of String result, a path parameter and a
   * minPartitions parameter, typed String and int.
   */
  protected fun sparkContextTemplate(name: String): SignatureCondition<MethodDef> =
    getSignatureCondition(rddOfString(), sparkContextClass(), eq(name), listOf(eq("path"), eq("minPartitions")), stringInt())

  protected fun readerTemplate(format: String): SignatureCondition<MethodDef> =
    getSignatureCondition(dataSet(), readerClass(), eq(format), listOf(eq("path")), stringL())

  /**
   * Writers return void, unlike readers, which return a Dataset.
   */
  protected fun writerTemplate(format: String): SignatureCondition<MethodDef> =
    getSignatureCondition(void(), writerClass(), eq(format), listOf(eq("path")), stringL())

  /**
   * The same read condition applies to every path argument regardless of its position or of other
   * calls.
   */
  protected fun simpleRead(fileType: RfsFileType): ArgumentContext<MethodArg> =
    noContext(PathConditions.readCondition(fileType))

  /**
   * Used for text reads and for format("text"); it is built from the ORC and Parquet file types
   * with inverse set.
   */
  protected val textReadCondition = PathConditions.readCondition(OrcFileType, ParquetFileType, inverse = true)

  /**
   * Wraps a fixed condition into a context that ignores the argument it is given.
   */
  protected fun noContext(pathCondition: PathCondition): ArgumentContext<MethodArg> =
    object : ArgumentContext<MethodArg> {
      override fun pathConditionFromContext(argumentElement: MethodArg) = pathCondition
    }

  /**
   * Finds the argument's index in its own enclosing call. For f(a, b), isInPosition(1, b) is true;
   * if the argument is not found, find yields null and the comparison is false.
   */
  protected fun isInPosition(position: Int, argument: MethodArg): Boolean =
    getMethodArguments(getEnclosingCall(argument)).withIndex().find { it.value == argument }?.index == position

  /**
   * Tests the literal string value at one argument position. With call option("path", p) and
   * position 0, valueCheck sees "path"; a missing position or a non-string value gives false.
   */
  protected fun stringValueIs(position: Int, call: MethodCall, valueCheck: (String) -> Boolean): Boolean {
    val params = getMethodArguments(call)
    return if (params.size <= position) false
    else {
      val argumentStringValue = getArgumentStringValue(params[position])
      if (argumentStringValue != null) valueCheck(argumentStringValue)
      else false
    }
  }

  /**
   * The search starts at the argument's own call, so the condition function receives either the
   * nearest matching call at or before it or null.
   */
  protected fun chainCallBeforeContext(sig: SignatureCondition<MethodDef>, condition: (MethodCall?) -> PathCondition): ArgumentContext<MethodArg> =
    object : ArgumentContext<MethodArg> {
      override fun pathConditionFromContext(argumentElement: MethodArg) = condition(chainCallBefore(sig, getEnclosingCall(argumentElement)))
    }

  /**
   * The call itself is checked first. Walking back from load(p) in
   * spark.read.format("csv").load(p), load fails the format signature, then format matches and is
   * returned. Null means an unresolvable call or the start of the chain was reached.
   */
  protected fun chainCallBefore(sig: SignatureCondition<MethodDef>, call: MethodCall): MethodCall? {
    var currentCall = call
    while (true) {
      val methodDefinition = getMethodDefinition(currentCall) ?: return null
      when {
        sig.checkCondition(methodDefinition) -> return currentCall
        else -> currentCall = getPreviousChainCall(currentCall) ?: return null
      }
    }
  }

  /**
   * Mirror of chainCallBefore that walks forward with getNextChainCall; traverse is local because
   * nothing else here walks forward.
   */
  protected fun chainCallAfterContext(sig: SignatureCondition<MethodDef>, condition: (MethodCall?) -> PathCondition): ArgumentContext<MethodArg> {
    fun traverse(call: MethodCall): MethodCall? {
      var currentCall = call
      while (true) {
        val methodDefinition = getMethodDefinition(currentCall) ?: return null
        when {
          sig.checkCondition(methodDefinition) -> return currentCall
          else -> currentCall = getNextChainCall(currentCall) ?: return null
        }
      }
    }

    return object : ArgumentContext<MethodArg> {
      override fun pathConditionFromContext(argumentElement: MethodArg) = condition(traverse(getEnclosingCall(argumentElement)))
    }
  }

  /**
   * Turns a found call into a condition: a null call or a call whose argument count is not exactly
   * one gives default; otherwise the lone argument's string value, possibly null, goes to
   * parameterCondition.
   */
  protected fun hasSingleParameter(parameterCondition: (String?) -> PathCondition, default: PathCondition): (MethodCall?) -> PathCondition = { methodCall ->
    if (methodCall == null) default else {
      val arguments = getMethodArguments(methodCall)
      if (arguments.size == 1)
        parameterCondition(getArgumentStringValue(arguments[0]))
      else default
    }
  }

  /**
   * Only the first argument gets the real condition; arguments in any other position get
   * alwaysOkCondition, so for textFile(path, minPartitions) nothing is checked on the second.
   */
  protected fun firstParameterContext(pathCondition: PathCondition): ArgumentContext<MethodArg> =
    object : ArgumentContext<MethodArg> {
      override fun pathConditionFromContext(argumentElement: MethodArg): PathCondition? {
        return if (isInPosition(0, argumentElement)) pathCondition else PathConditions.alwaysOkCondition
      }
    }

  /**
   * Exact, case-sensitive match. With "ErrorIfExists": mode("ErrorIfExists") gives condition,
   * mode("overwrite") gives default, and a missing mode call or one without a single argument
   * gives notFound.
   */
  protected fun hasSingleParameter(parameterValue: String, condition: PathCondition, default: PathCondition = PathConditions.alwaysOkCondition, notFound: PathCondition = PathConditions.alwaysOkCondition) =
    hasSingleParameter({ if (it == parameterValue) condition else default }, notFound)

  /**
   * Maps a format("x") call to a read condition. format("csv") gives the CSV check, format("avro")
   * or a non-literal argument gives alwaysOkCondition, and no format call in the chain falls back
   * to the Parquet check.
   */
  protected fun fileTypeParquetByDefault() = hasSingleParameter({
    when (it) {
      "parquet" -> PathConditions.readCondition(ParquetFileType)
      "csv" -> PathConditions.readCondition(CsvFileType)
      "orc" -> PathConditions.readCondition(OrcFileType)
      "json" -> PathConditions.readCondition(JsonFileType)
      "text" -> textReadCondition
      "sequence" -> PathConditions.readCondition(SequenceFileType)
      else -> PathConditions.alwaysOkCondition
    }
  }, PathConditions.readCondition(ParquetFileType))

  /**
   * A write path is checked against the parent-directory condition and, through and, against a
   * mode-dependent existence condition. With mode("ErrorIfExists") or no mode call it uses
   * fileAlreadyExistsCondition; with any other single mode value it uses
   * leafFileAlreadyExistsCondition.
   */
  protected fun writeContext(): ArgumentContext<MethodArg> =
    noContext(PathConditions.parentWriteDirectoryCondition).and(
      chainCallBeforeContext(writeMode(), hasSingleParameter("ErrorIfExists", PathConditions.fileAlreadyExistsCondition,
                                                             PathConditions.leafFileAlreadyExistsCondition,
                                                             PathConditions.fileAlreadyExistsCondition))
    )

  /**
   * For reader option calls, it first walks forward to a no-argument load(); if none is found, the
   * format lookup gets null and Parquet is assumed. Otherwise it walks back from that load to a
   * format call. The trailing lambda accepts only the second argument of an option call whose
   * first argument is the literal "path".
   */
  protected fun readOptionContext(): ArgumentContext<MethodArg> =
    chainCallAfterContext(load(), { call ->
      fileTypeParquetByDefault().invoke(if (call == null) null else chainCallBefore(readerFormat(), call))
    }).and { argument ->
      isInPosition(1, argument) && stringValueIs(0, getEnclosingCall(argument), eq("path"))
    }

  /**
   * For writer option calls with no later save() the existence check is alwaysOkCondition.
   * Otherwise the mode found before save picks it as in writeContext, and in both cases the result
   * is joined with the parent-directory condition before the same "path" key filter is applied.
   */
  protected fun writeOptionContext(): ArgumentContext<MethodArg> =
    chainCallAfterContext(save(), { call ->
      (if (call == null) PathConditions.alwaysOkCondition else
        hasSingleParameter("ErrorIfExists", PathConditions.fileAlreadyExistsCondition,
                           PathConditions.leafFileAlreadyExistsCondition, PathConditions.fileAlreadyExistsCondition).invoke(
          chainCallBefore(writeMode(), call))
        ).and(PathConditions.parentWriteDirectoryCondition)
    }).and { argument ->
      isInPosition(1, argument) && stringValueIs(0, getEnclosingCall(argument), eq("path"))
    }

  /**
   * These open type-name hooks feed every template above, so a subclass whose definitions render
   * types differently can override them in one place.
   */
  protected open fun stringFqn() = "java.lang.String"

  protected open fun intFqn() = "int"

  protected open fun stringL(): List<(String) -> Boolean> = listOf(eq(stringFqn()))

  protected open fun void() = eq("void")

  protected open fun stringInt(): List<(String) -> Boolean> = listOf(eq(stringFqn()), eq(intFqn()))

  /**
   * Prefix match, so a parameterized writer type such as DataFrameWriter<T> also passes, whereas
   * the reader type below must match exactly.
   */
  protected open fun writerClass() = starts("org.apache.spark.sql.DataFrameWriter")

  protected open fun readerClass() = eq("org.apache.spark.sql.DataFrameReader")

  protected open fun sparkContextClass() = eq("org.apache.spark.SparkContext")

  protected open fun rddOfString() = eq("org.apache.spark.rdd.RDD<${stringFqn()}>")

  /**
   * Matches a Dataset of any element type.
   */
  protected open fun dataSet() = starts("org.apache.spark.sql.Dataset<")

  /**
   * Exact match on the raw name, so a type string carrying type arguments does not pass this
   * predicate.
   */
  protected open fun rddOfAnything() = eq("org.apache.spark.rdd.RDD")

}

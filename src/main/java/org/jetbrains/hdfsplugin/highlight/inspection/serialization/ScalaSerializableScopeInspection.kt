/*
 * Reports values captured by the closures passed to a fixed set of RDD methods when their types
 * cannot be serialized. The visitor matches each resolved call against the signature conditions
 * and picks the closure arguments. It then collects the references made inside those closures that
 * resolve outside them, plus implicit arguments, and checks the type of each one. A type
 * definition that inherits neither Serializable and lies outside the scala. packages is reported
 * with an HTML message. Any other type definition is walked recursively through its non-transient
 * fields, its constructor parameters and its enclosing class, and a visited list stops cycles.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.serialization

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import org.jetbrains.hdfsplugin.highlight.SignatureCondition
import org.jetbrains.hdfsplugin.highlight.scala.ScalaMethodCallHighlightProvider
import org.jetbrains.plugins.scala.lang.psi.api.ImplicitArgumentsOwner
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScReferencePattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScPatternDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAliasDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition
import org.jetbrains.plugins.scala.lang.psi.types.ScParameterizedType
import org.jetbrains.plugins.scala.lang.psi.types.ScType
import org.jetbrains.plugins.scala.lang.psi.types.api.ParameterizedType
import org.jetbrains.plugins.scala.lang.psi.types.api.StdType
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScDesignatorType
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScProjectionType
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScThisType
import org.jetbrains.plugins.scala.lang.psi.types.recursiveUpdate.ScSubstitutor
import org.jetbrains.plugins.scala.lang.psi.types.result.Typeable
import scala.collection.JavaConverters

/**
 * One instance serves every file inspected, and the visitor it builds keeps no state between
 * calls.
 */
class ScalaSerializableScopeInspection : LocalInspectionTool() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    // With internal features off, an empty visitor is returned, so this inspection reports
    // nothing.
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return PsiElementVisitor.EMPTY_VISITOR

    return object : ScalaElementVisitor() {
      override fun visitMethodCallExpression(call: ScMethodCall?) {
        val provider = ScalaMethodCallHighlightProvider
        call?.let {
          // Calls that do not resolve to a method definition are skipped.
          val methodDefinition = provider.getMethodDefinition(it) ?: return
          // Any matching condition is enough, and which one matched does not change what gets
          // checked.
          conditions.firstOrNull { condition -> condition.checkCondition(methodDefinition) }?.let {
            // The resolved definition's name, not the text at the call site, decides how curried
            // argument lists are handled.
            val args = getSerializableElements(call, methodDefinition.name)
            args.forEach { checkValues(it, holder) }
          }
        }
      }
    }
  }

  override fun getStaticDescription(): String = "Highlight non-serializable values used in spark task scopes that would result in runtime exception."

  private fun getSerializableElements(methodCall: ScMethodCall, methodName : String): List<PsiElement> {
    val args = JavaConverters.seqAsJavaList(methodCall.argumentExpressions())
    // A call whose first child is another call is a second argument list, as in
    // `aggregate(zero)(seqOp, combOp)`. All of its arguments are closures only for aggregate,
    // treeAggregate and fold, and other curried calls yield nothing. A single-list call checks only its
    // first argument, and none if it has no arguments.
    return if (methodCall.firstChild is ScMethodCall)
      if (methodName == "aggregate" || methodName == "treeAggregate" || methodName == "fold") args else emptyList()
    else if (args.isEmpty()) emptyList() else listOf(args[0])
  }

  /**
   * Each entry is a signature test for one RDD method, and a call is inspected only if one of them
   * accepts its definition.
   */
  private val conditions: List<SignatureCondition<ScFunction>> =
      listOf(ScalaMethodCallHighlightProvider.rddMap(), ScalaMethodCallHighlightProvider.rddFlatMap(),
             ScalaMethodCallHighlightProvider.rddFilter(), ScalaMethodCallHighlightProvider.rddMapPartitions(),
             ScalaMethodCallHighlightProvider.rddMapPartitionsWithIndex(),
             ScalaMethodCallHighlightProvider.rddSortBy(), ScalaMethodCallHighlightProvider.rddGroupBy(),
             ScalaMethodCallHighlightProvider.rddForeach(), ScalaMethodCallHighlightProvider.rddForeachPartition(),
             ScalaMethodCallHighlightProvider.rddCollect(), ScalaMethodCallHighlightProvider.rddReduce(),
             ScalaMethodCallHighlightProvider.rddTreeReduce(), ScalaMethodCallHighlightProvider.rddFold(),
             ScalaMethodCallHighlightProvider.rddAggregate(), ScalaMethodCallHighlightProvider.rddTreeAggregate(),
             ScalaMethodCallHighlightProvider.rddKeyBy())


  /**
   * At the top level each value is highlighted at its own usage. When a lazy value is followed,
   * highlightElement pins every nested problem to the first usage. pathToHighlightElement records
   * the usages passed through, and the message shows it as the path to the error.
   */
  private fun checkValues(scope: PsiElement, holder: ProblemsHolder, highlightElement: PsiElement? = null,
                          pathToHighlightElement: List<PsiElement> = emptyList()) {
    val values = collectValues(scope)
    values.forEach { (value, location) ->
      val highlightLocation: PsiElement = highlightElement ?: location
      if (value is ScReferencePattern) {
        if (value.hasModifierProperty("lazy")) {
          // a lazy value is checked through its initialiser expression
          val lazyValOrInitialiser = value.getParent().getParent()
          if (lazyValOrInitialiser is ScPatternDefinition) {
            val expression = PsiTreeUtil.findChildOfType(lazyValOrInitialiser, ScExpression::class.java)
            // Skipping a usage already on the path stops endless recursion when lazy values refer
            // to each other or to themselves.
            if (expression != null && location !in pathToHighlightElement)
              checkValues(expression, holder, highlightLocation, pathToHighlightElement + location)
          }
        } else
          value.type().foreach { type_ -> checkSerialization(type_, highlightLocation, value, holder, emptyList(), pathToHighlightElement + location) }
      } else if (value is ScObject)
        value.type().foreach { type_ -> checkSerialization(type_, highlightLocation, value, holder, emptyList(), pathToHighlightElement + location) }
      else if (value is ScParameter)
        value.type().foreach { type_ -> checkSerialization(type_, highlightLocation, value, holder, emptyList(), pathToHighlightElement + location) }
      else if (value is ScFunctionDefinition) {
        // For a reference such as obj.method the qualifier obj is taken from the Scala Option. A
        // bare method reference has no qualifier.
        val qualifier = (location as? ScReferenceExpression)?.smartQualifier()?.let { if (it.isDefined) it.get() else null }

        // A referenced method is checked through the type of its containing class. The problem is
        // placed at the qualifier when there is one, and otherwise at the usage.
        val definition = value.containingClass()

        definition?.type()?.foreach { type_ ->
          checkSerialization(type_, qualifier ?: highlightLocation, qualifier ?: value, holder, emptyList(),
                             pathToHighlightElement + location)
        }
      }
    }
  }

  /**
   * Returns pairs of (definition, usage). A reference is kept only if it resolves to exactly one
   * target outside the scope, because targets inside the closure travel with it anyway. Implicit
   * arguments found on the parents of references are appended without that scope filter.
   */
  fun collectValues(scope: PsiElement) : List<Pair<PsiElement, PsiElement>> {
    val allValues = PsiTreeUtil.collectElementsOfType(scope, ScReferenceExpression::class.java)
    val implicits = allValues.flatMap { aValue ->
      val implicitParams = (aValue.parent as? ImplicitArgumentsOwner)?.findImplicitArguments()
      if (implicitParams != null && implicitParams.isDefined)
        return@flatMap JavaConverters.seqAsJavaList(implicitParams.get()).toList().map { Pair(it.element(), aValue) }
      return@flatMap emptyList()
    }
    val seq = allValues.map {
      val results = it.multiResolveScala(false)
      // An unresolved or ambiguous reference yields null here and is dropped below.
      val e = if (results.size == 1) results[0].getElement() else null
      return@map Pair(e, it)
    }
      .mapNotNull { (f, s) -> if (f != null && s != null) Pair<PsiElement, PsiElement>(f, s) else null }
      .filter { !PsiTreeUtil.isAncestor(scope, it.first, false) }
    // first PsiElement is the resolved definition, second PsiElement is the usage place
    return seq + implicits
  }

  /**
   * Strips a type down to the PSI element it names, together with the substitutor built up on the
   * way. For example, Foo[Int] recurses into the designator Foo and adds its type-argument
   * substitution. A projection to an alias follows the aliased type, and the visited set stops
   * alias cycles. Standard types and unhandled kinds give null.
   */
  fun extractPsi(aType: ScType, visited: Set<ScTypeAlias> = setOf(), substitutor: ScSubstitutor = ScSubstitutor.empty()): Pair<PsiElement?, ScSubstitutor> {
    val (psiClass, substitutor1) = when (aType) {
      is ScDesignatorType ->
        Pair(aType.productElement(0) as PsiElement, substitutor)
      is StdType -> Pair(null, substitutor)
      is ParameterizedType ->
        extractPsi(aType.designator(), visited, substitutor.followed(aType.substitutor()))
      is ScProjectionType ->
        when (val element = aType.element()) {
          is PsiClass -> Pair(element, substitutor)
          is ScTypeAliasDefinition -> {
            if (!visited.contains(element)) {
              val visitedUpd = visited + element.physical()
              val opt = element.aliasedType().toOption()
              if (opt.isDefined)
                extractPsi(opt.get(), visitedUpd, substitutor)
              else
                Pair(null, substitutor)
            } else Pair(null, substitutor)
          }
          else -> Pair(null, substitutor)
        }
      is ScThisType ->
        Pair(aType.productElement(0) as PsiElement, substitutor)
      else -> Pair(null, substitutor)
    }
    return Pair(psiClass, substitutor1)
  }


  fun checkSerialization(aType: ScType, highlightLocation: PsiElement, errorLocation: PsiElement, holder: ProblemsHolder,
                         visitedClasses: List<PsiClass>, pathToHighlightElement: List<PsiElement>,
                         substitutor: ScSubstitutor = ScSubstitutor.empty()) {
    // Applying the substitutor first lets a type parameter resolve to the concrete argument of the
    // enclosing generic type.
    val type = substitutor.apply(aType)
    val (psiClass, uSubstitutor) = extractPsi(type, substitutor = substitutor)

    // A class already on this branch is not entered again, which ends recursion through
    // self-referencing fields.
    if (visitedClasses.contains(psiClass))
      return

    if (psiClass is ScTypeDefinition) {
      val visitedClasses_ = visitedClasses + psiClass

      // A class passes the inheritance test if it extends either java.io.Serializable or
      // scala.Serializable.
      val inherited = InheritanceUtil.isInheritor(psiClass, "java.io.Serializable") || InheritanceUtil.isInheritor(psiClass, "scala.Serializable")

      // A class such as scala.Option is treated as library code and is never reported itself. It
      // is still walked into, so that the types of its members are checked.
      val isInLibCode = psiClass.qualifiedName().startsWith("scala.")

      // members of library classes are reported at the original error location
      val getErrorLocation = self@{ newErrorLocation: PsiElement ->
        if (isInLibCode)
          errorLocation
        else newErrorLocation
      }

      // The class link points at the class's file and offset and shows the original, unsubstituted
      // type text.
      if (!inherited && !isInLibCode) {
        val classFile = psiClass.containingFile.virtualFile
        val classRef = "<a href = \"#navigation/" + classFile.canonicalPath + ":" + psiClass.textOffset + "\">" + aType + "</a>"
        val valueChain = pathToHighlightElement

        // A single-step chain adds nothing. With [usage, Outer, Inner] the message ends with "Path
        // to error:" and the three links joined by "->".
        val pathToError =
            if (valueChain.size < 2) ""
            else valueChain.joinToString("->", "<br><br>Path to error:") { getLocation(it) }
        val text = "<html>Non-serializable value " + getLocation(errorLocation) + " of type " + classRef + " in spark scope" + pathToError + "</html>"
        holder.registerProblem(highlightLocation, text, ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
      } else {
        // Members marked transient, by annotation or by modifier, are left out because they are
        // not serialized.
        JavaConverters.seqAsJavaList(psiClass.members()).toList()
            .filter { !(it.hasAnnotation("scala.transient") || it.hasModifierProperty("transient")) }
            .forEach { member ->
              (member as? ScValueOrVariable)
                  ?.let { it.type().foreach { type ->
                    if (type is ScParameterizedType) {
                      val classFullName = type.designator().canonicalText()
                      // For a tuple pattern such as val (a, b): (Foo, Bar), Foo is checked against
                      // a and Bar against b. zip stops at the shorter list.
                      if (classFullName.startsWith("_root_.scala.Tuple")) {
                        val typeFields = JavaConverters.seqAsJavaList(type.typeArguments()).toList()
                        val fields = it.declaredElementsArray()
                        typeFields.zip(fields).forEach { (fType, field) ->
                          checkSerialization(fType, highlightLocation, getErrorLocation(field), holder, visitedClasses_, pathToHighlightElement + psiClass)
                        }
                      } else {
                        checkSerialization(type, highlightLocation, getErrorLocation(member), holder, visitedClasses_, pathToHighlightElement + psiClass)
                      }
                    } else {
                      // A non-parameterized type is reported against the first declared name of
                      // the definition.
                      checkSerialization(type, highlightLocation, getErrorLocation(it.declaredElements().head()), holder, visitedClasses_, pathToHighlightElement + psiClass)
                    }
                  }
                  }
              ?: (member as? ScPrimaryConstructor)
                  ?.let { it.valueParameters().foreach {classParam ->
                    if (!classParam.hasModifierProperty("transient") && !classParam.hasAnnotation("scala.transient")) {
                      // Constructor parameters use the substitutor returned by extractPsi, so the
                      // type arguments of a class like Box[Foo] reach its parameter types.
                      markIfNotSerializable(classParam, highlightLocation, holder, uSubstitutor, visitedClasses_, pathToHighlightElement + psiClass)
                    }
                  }
                  }
            }
        // The nearest enclosing class of a nested type definition is checked as well, with the
        // path extended by the nested class.
        val outerClass = PsiTreeUtil.getParentOfType(psiClass, PsiClass::class.java)
        if (outerClass is ScTypeDefinition)
          markIfNotSerializable(outerClass, highlightLocation, holder, substitutor, visitedClasses, pathToHighlightElement + psiClass)
      }
    }
  }

  /**
   * Builds an HTML navigation link to the element. A LightVirtualFile is mapped to its original
   * file so that the link opens the real source. Without a file, the plain name is returned.
   */
  fun getLocation(element: PsiElement): String {
    val file0 = element.containingFile?.virtualFile
    val file = if (file0 is LightVirtualFile) file0.originalFile else file0
    val name = when(element) {
      is ScFunctionDefinition -> "this"
      is PsiNamedElement -> element.name
      else -> element.text
    }
    // The final fallback to an empty string covers elements whose name is null.
    return file?.let { "<a href=\"#navigation/" + it.canonicalPath + ":" + element.textOffset + "\">" + name + "</a>" }
               ?: name
           ?: ""
  }

  /**
   * Only typeables that are PSI elements are checked. If the type cannot be computed, the Option
   * is empty and nothing is reported.
   */
  fun markIfNotSerializable(typeable: Typeable, highlightLocation: PsiElement, holder: ProblemsHolder, substitutor: ScSubstitutor, visitedClasses: List<PsiClass>, pathToHighlightElement: List<PsiElement> ) {
    if (typeable is PsiElement)
      typeable.type().toOption().foreach { type ->
        checkSerialization(type, highlightLocation, typeable, holder, visitedClasses, pathToHighlightElement, substitutor)
      }
  }
}

package com.intellij.bigdatatools.zeppelin.refactoring

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

object ZeppelinRefactoringUtil {
  private const val SIGNATURE = "  def run(): Unit = {\n"

  /**
   * The text of a job: the file's imports, then the signature, then the code from start to end. Returns the text, the
   * payload's start and the signature's end.
   */
  fun createDummyHolder(file: PsiFile, start: Int, end: Int): Triple<String, Int, Int> {
    val text = file.text
    val imports = text.substring(0, start).lines().map { it.trim() }.filter { it.startsWith("import ") }.joinToString("\n")
    val head = if (imports.isEmpty()) "" else imports + "\n"
    return Triple(head + SIGNATURE + text.substring(start, end), head.length + SIGNATURE.length, head.length + SIGNATURE.length)
  }

  fun processDummyHolder(dummyText: String, payloadStart: Int, signatureEnd: Int): ExtractedJobInfo {
    val signatureStart = dummyText.lastIndexOf(SIGNATURE, signatureEnd)
    return ExtractedJobInfo(dummyText.substring(0, signatureStart).trim(), dummyText.substring(signatureStart, signatureEnd),
                            dummyText.substring(payloadStart).trimEnd())
  }

  /** Builds the file's text (package, imports, an object named after the file) and hands it on inside a write command. */
  fun postProcessFile(name: String, info: ExtractedJobInfo, project: Project, packName: String, consumer: (String) -> Unit) {
    val pack = if (packName.isEmpty()) "" else "package $packName\n\n"
    val imports = if (info.importsBlock.isEmpty()) "" else info.importsBlock + "\n\n"
    val text = "$pack${imports}object $name {\n${info.signatureBlock}${info.codeBlock.prependIndent("    ")}\n  }\n}\n"
    WriteCommandAction.runWriteCommandAction(project) { consumer(text) }
  }
}

/*
 * Builds the path checks used for highlighting, where each condition receives the files a path
 * resolved to and maps them to Ok or a Warning. Most checks go through withCheckExists, which
 * handles the cases of no match, one match and several matches. Small helpers return null to mean
 * no problem, so callers can chain them with the elvis operator and fall back to Ok.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtilRt
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.readLocked
import com.jetbrains.bigdatatools.rfs.driver.writeLocked
import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType

object PathConditions {

    private val notFound = "File not found"
    private val ambiguousPath = "Ambiguous path"
    private val noReadAccess = "File not authorized for reading"
    private val noWriteAccess = "File not authorized for writing"
    private val flatDirectoryExpected = "Flat directory expected, but a subdirectory is found"
    private val fileAlreadyExists = "File already exists"

    /**
     * Checks each file matched through ParentDriverPathCondition: a plain file is rejected with
     * its path in the message, and a directory passes only if it is not write-locked.
     */
    val parentWriteDirectoryCondition: PathCondition = ParentDriverPathCondition { resolvedFiles ->
        withCheckExists(resolvedFiles) { resolvedFile ->
            if (resolvedFile.isFile())
                Warning(directoryExpected(resolvedFile.externalPath()))
            else
                checkAccess(resolvedFile, write = true) ?: Ok
        }
    }

    val alwaysOkCondition = object : PathCondition {
        override fun checkPath(path: HdfsPath, project: Project): CheckResult = Ok
    }

    /**
     * Warns when exactly one file matches; no match gives Ok, and several matches give the
     * ambiguous-path warning from exists.
     */
    val fileAlreadyExistsCondition: DriverPathCondition =
        exists(Warning(fileAlreadyExists), Ok)

    /**
     * Warns only when the single match is a plain file; a single directory match counts as not
     * existing and gives Ok.
     */
    val leafFileAlreadyExistsCondition: DriverPathCondition =
        exists(Warning(directoryExpected()), Ok) { file -> file.isFile() }

    /**
     * Zero matches give a not-found warning, and one match returns actualCheck's result directly.
     */
    internal fun withCheckExists(
        resolvedFiles: List<FileInfo>,
        actualCheck: (FileInfo) -> CheckResult
    ): CheckResult {
        return when {
            resolvedFiles.isEmpty() ->
                Warning(notFound)
            resolvedFiles.size == 1 ->
                actualCheck(resolvedFiles[0])
            else ->
                // Several matches: collect the warnings of all files into one MultiWarning
                resolvedFiles.fold(Ok as CheckResult) { result, file ->
                    val fileResult = actualCheck(file)

                    // Only Warning results are collected; a file whose check returns anything else
                    // leaves the accumulated result unchanged. For example, three matches where
                    // two warn give a MultiWarning built from both, with each message keyed to its
                    // file's external path.
                    if (fileResult is Warning) {
                        val multiError =
                            MultiWarning(mapOf(fileResult.errorMessage to listOf(file.externalPath())))
                        // Because result starts as Ok, the first warning yields multiError alone;
                        // later ones are joined to the accumulated MultiWarning through with.
                        when (result) {
                            is Warning ->
                                multiError.with(MultiWarning(mapOf(result.errorMessage to emptyList())))
                            is MultiWarning ->
                                multiError.with(result)
                            else ->
                                multiError
                        }
                    } else
                        result
                }
        }
    }

    /**
     * Returns null for a flat directory so the caller can chain a further check; a null listing is
     * reported as not found.
     */
    internal fun checkDirContainsOnlyFiles(resolvedFile: FileInfo): CheckResult? {
        val status = resolvedFile.driver.listStatus(
            resolvedFile.path
        ) ?: return Warning(notFound)
        return if (status.any { f -> f.isDirectory }) Warning(flatDirectoryExpected) else null
    }

    /**
     * Returns null when none of the requested kinds of access is locked; read is tested before
     * write when both are asked for.
     */
    private fun checkAccess(resolvedFile: FileInfo, read: Boolean = false, write: Boolean = false) =
        if (read && resolvedFile.readLocked())
            Warning(noReadAccess)
        else if (write && resolvedFile.writeLocked())
            Warning(noWriteAccess)
        else null

    /**
     * For example, data.csv gives csv, while a name with no extension gives the literal none used
     * in messages.
     */
    internal fun getExtensionText(resolvedFile: FileInfo) =
        FileUtilRt.getExtension(resolvedFile.name).takeUnless(String::isEmpty) ?: "none"

    internal fun checkExpectedType(
        resolvedFile: FileInfo,
        types: List<RfsFileType>,
        prohibitGivenTypes: Boolean
    ): CheckResult {
        val actualFileType = RfsFileType.getFileType(resolvedFile)

        // The equality flips with prohibitGivenTypes: with types [A] and actual type A, true ==
        // false gives Ok when A is expected, but true == true gives a warning when A is
        // prohibited. An unrecognised type always warns.
        return if (actualFileType == null || (types.contains(actualFileType) == prohibitGivenTypes)) {
            val extText = getExtensionText(resolvedFile)
            Warning(
                if (prohibitGivenTypes)
                    prohibitedType(extText)
                else
                    wrongExpectedType(extText, types.toString())
            )
        } else
            Ok
    }

    private fun wrongExpectedType(actual: String, expected: String) =
        "File type $expected expected, but $actual is found"

    private fun prohibitedType(actual: String) =
        "File type $actual is not allowed here"

    internal fun directoryExpected(path: String) =
        "$path: Directory is expected, but a file is found"

    private fun directoryExpected() =
        "Directory is expected, but a file is found"

    /**
     * Readable files must match fileTypes, or must not match when inverse is true, and with no
     * fileTypes every readable file gets the unknown-extension warning. Readable directories must
     * contain no subdirectories.
     */
    fun readCondition(vararg fileTypes: RfsFileType, inverse: Boolean = false): PathCondition =
        DriverPathCondition { resolvedFiles ->
            withCheckExists(resolvedFiles) { resolvedFile ->
                if (resolvedFile.isFile()) {
                    checkAccess(resolvedFile, read = true) ?:
                        if (fileTypes.isEmpty()) {
                            Warning("Unknown file extension: ${getExtensionText(resolvedFile)}")
                        } else {
                            checkExpectedType(resolvedFile, fileTypes.toList(), inverse)
                        }
                } else
                    checkAccess(resolvedFile, read = true) ?:
                        checkDirContainsOnlyFiles(resolvedFile) ?: Ok
            }
        }

    /**
     * A single match picks exists or doesNotExist by additionalCondition, and no match gives
     * doesNotExist. More than one match always gives the ambiguous-path warning, whatever results
     * were passed in.
     */
    fun exists(
        exists: CheckResult,
        doesNotExist: CheckResult,
        additionalCondition: (FileInfo) -> Boolean = { _ -> true }
    ) =
        DriverPathCondition { resolvedFiles ->
            when {
                resolvedFiles.isEmpty() ->
                    doesNotExist
                resolvedFiles.size == 1 ->
                    if (additionalCondition(resolvedFiles[0])) exists else doesNotExist
                else ->
                    Warning(ambiguousPath)
            }
        }
}

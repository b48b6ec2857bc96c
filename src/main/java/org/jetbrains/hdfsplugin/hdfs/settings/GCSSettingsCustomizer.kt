/*
 * Builds the settings form for a GCS connection out of five fields, each bound to a property of
 * the given connection data, with validators registered against the UI disposable.
 * getDefaultFields returns them in display order: name, credentials file, bucket, base dir, host.
 * validateBucketName is a pure check that the bucket field runs, returning the message of the
 * first rule a name breaks.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.defaultui.withNotEmptyValidator
import com.jetbrains.bigdatatools.settings.defaultui.withValidator
import com.jetbrains.bigdatatools.settings.fields.BrowseTextField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedTextComponent
import java.io.File

class GCSSettingsCustomizer(connectionData: GCSConnectionData, uiDisposable: Disposable) :
  SettingsPanelCustomizer<GCSConnectionData>() {
  /**
   * The credentials path must be non-empty and must name an existing file; both validators are
   * tied to uiDisposable.
   */
  private val fileChooser = BrowseTextField(GCSConnectionData::jsonLocation,
                                            HdfsSettingsConst.GCS_JSON_LOCATION,
                                            connectionData,
                                            "Location of JSON with account credentials",
                                            fileChooserDescriptor =
                                            FileChooserDescriptorFactory.createSingleFileDescriptor(
                                              "json"))
    .withNotEmptyValidator(uiDisposable)
    .withValidator(uiDisposable) {
      // java.io.File resolves a relative path against the process working directory, and the check
      // runs each time the field is validated.
      if (!File(it).exists()) "File does not exist" else null
    }

  private val name = StringNamedField(GCSConnectionData::name, CommonSettingsKeys.NAME_KEY, connectionData)
    .withNotEmptyValidator(uiDisposable)

  private val bucket = StringNamedField(GCSConnectionData::bucket, HdfsSettingsConst.BUCKET_NAME_KEY, connectionData)
    .withNotEmptyValidator(uiDisposable)
    .withValidator(uiDisposable) { validateBucketName(it) }

  /**
   * Base dir and host have no validators, so empty values are accepted.
   */
  private val baseDir = StringNamedField(GCSConnectionData::baseDir, HdfsSettingsConst.GCS_BASE_DIR_KEY, connectionData)

  private val host = StringNamedField(GCSConnectionData::host, CommonSettingsKeys.URL_KEY, connectionData)

  /**
   * The conn argument is not used; the fields were already bound to the constructor's
   * connectionData.
   */
  override fun getDefaultFields(conn: GCSConnectionData): List<WrappedTextComponent<GCSConnectionData, out Any>> = listOf(
    name,
    fileChooser,
    bucket,
    baseDir,
    host)

  companion object {
    /**
     * Returns an error message describing why [name] is not a valid GCS bucket name, or null if it is valid.
     */
    fun validateBucketName(name: String): String? {
      // Branches are tried in order and only the first failing rule's message is returned, e.g.
      // "A" fails the length rule before the lowercase rule is ever checked.
      val valid: String? = when {
        // The length limit depends on dots: "abc" (3, no dot) passes, a 64-char name without dots
        // fails, and "a.b" passes since it has 3 chars and each component is at most 63.
        name.contains('.') && name.length !in (3..222) ||
        !name.contains('.') && name.length !in (3..63) ||
        name.split('.').any { it.length > 63 } -> {
          "Bucket names must contain 3-63 characters. Names containing dots can contain up to 222 characters, but each dot-separated component can be no longer than 63 characters."
        }

        !name.matches("^[a-z\\d_.-]+$".toRegex()) ->
          "Names must contain only lowercase letters, numbers, dashes (-), underscores (_), and dots (.)"
        !name.matches("^[a-z\\d].*[a-z\\d]$".toRegex()) ->
          "Bucket names must start and end with a number or letter"
        name.matches("^([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\$".toRegex()) ->
          "Bucket names cannot be represented as an IP address in dotted-decimal notation (for example, 192.168.5.4)."
        name.startsWith("goog") ->
          "Bucket names cannot begin with the \"goog\" prefix."
        // containsMatchIn searches anywhere in the name, so "myg00gle" and "goog1e" are both
        // rejected.
        Regex("g[o0]{1,3}g[l1][3e]").containsMatchIn(name) ->
          "Bucket names cannot contain \"google\" or close misspellings, such as \"g00gle\"."

        else -> null
      }
      return valid
    }
  }
}

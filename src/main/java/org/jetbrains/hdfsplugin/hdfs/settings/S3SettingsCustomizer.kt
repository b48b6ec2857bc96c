/*
 * Builds the settings form for an S3 connection as two groups: a default group with name, region,
 * custom endpoint, bucket and root path, and an authentication group placed in a collapsible
 * panel. Most fields take a property reference of the connection data passed to the constructor.
 * Two item listeners keep the form consistent: the auth type combo shows or hides the access and
 * secret key rows, and the custom endpoint checkbox toggles which of the region dropdown or the
 * custom endpoint and region fields is editable. The init block runs both sync methods once, so
 * the first display matches the stored values.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.amazonaws.services.s3.internal.BucketNameUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.ui.HideableTitledPanel
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.DefaultConnectionSettingsPanel.Companion.addWrapperComponent
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.defaultui.createDefaultConstraints
import com.jetbrains.bigdatatools.settings.defaultui.nonEmptyValidatorFun
import com.jetbrains.bigdatatools.settings.defaultui.withNotEmptyValidator
import com.jetbrains.bigdatatools.settings.defaultui.withValidator
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import com.jetbrains.bigdatatools.settings.fields.WrappedDropDownList
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

class S3SettingsCustomizer(connectionData: S3ConnectionData, uiDisposable: Disposable) : SettingsPanelCustomizer<S3ConnectionData>() {
  /**
   * The visibility check compares the selected value against the second option string literally,
   * so editing that text here without changing it there would leave the key fields always hidden.
   */
  private val authTypeChooser = ComboBoxField(S3ConnectionData::activeAuthenticationType,
    HdfsSettingsConst.S3_AUTH_TYPE, connectionData,
    arrayOf("Default AWS credential providers chain", "Explicit access key and secret key"))

  private val accessKey =
    UsernameNamedField(HdfsSettingsConst.S3_ACCESS_KEY, connectionData, "S3 basic credentials secret key")

  private val secretKey =
    PasswordNamedField(HdfsSettingsConst.S3_SECRET_KEY, connectionData, "S3 basic credentials secret key")

  // Credentials are validated only while the explicit credentials fields are shown
  private val accessKeyValidator = accessKey.buildAndRegisterValidator(uiDisposable) {
    // A null result means no error, so hidden key fields never block saving.
    if (!accessKey.isVisible) return@buildAndRegisterValidator null
    return@buildAndRegisterValidator nonEmptyValidatorFun(it)
  }

  private val secretKeyValidator = secretKey.buildAndRegisterValidator(uiDisposable) {
    if (!secretKey.isVisible) return@buildAndRegisterValidator null
    return@buildAndRegisterValidator nonEmptyValidatorFun(it)
  }

  private val additionalPanel = JPanel(GridBagLayout()).apply {

    // Fires on every selection change, so the key rows follow the combo without a separate
    // refresh.
    authTypeChooser.comboBox.addItemListener {
      changeAccessSecretKeyVisibility()
    }

    // Spans both the label column and the field column, so the combo sits on its own row above the
    // key rows.
    add(authTypeChooser.comboBox, createDefaultConstraints().apply {
      gridwidth = 2
    })

    add(accessKey.labelComponent, createDefaultConstraints())
    add(accessKey.component, createDefaultConstraints(1))

    add(secretKey.labelComponent, createDefaultConstraints())
    add(secretKey.component, createDefaultConstraints(1))
  }

  private fun changeAccessSecretKeyVisibility() {
    // For example, choosing "Default AWS credential providers chain" gives false, which hides both
    // labels and fields; their validators then return null.
    val isVisible = authTypeChooser.value == "Explicit access key and secret key"

    with(secretKey.component) {
      this.isVisible = isVisible
      secretKey.labelComponent.isVisible = isVisible
    }

    with(accessKey.component) {
      this.isVisible = isVisible
      accessKey.labelComponent.isVisible = isVisible
    }
  }

  /**
   * Validated as non-empty; the other default fields except bucket and root path have no
   * validator.
   */
  private val name = StringNamedField(ConnectionData::name, CommonSettingsKeys.NAME_KEY, connectionData)
    .withNotEmptyValidator(uiDisposable)

  private val region =
    WrappedDropDownList(S3ConnectionData::region, S3ConnectionData.REGIONS,
                        HdfsSettingsConst.S3_REGION_KEY, connectionData)

  private val customEndpointCheckbox = CheckBoxField(
    S3ConnectionData::useCustomEndpoint,
    HdfsSettingsConst.S3_USE_CUSTOM_ENDPOINT,
    connectionData)


  private val customEndpoint =
    StringNamedField(S3ConnectionData::customEndpoint, HdfsSettingsConst.S3_CUSTOM_ENDPOINT, connectionData)


  private val customRegion =
    StringNamedField(S3ConnectionData::customRegion, HdfsSettingsConst.S3_CUSTOM_REGION, connectionData)


  /**
   * The bucket value is checked with the AWS SDK DNS bucket naming rule, and any returned string
   * is shown as the field error.
   */
  private val bucketName = StringNamedField(S3ConnectionData::bucketName, HdfsSettingsConst.BUCKET_NAME_KEY, connectionData)
    .withValidator(uiDisposable) {
      if (!BucketNameUtils.isDNSBucketName(it))
        return@withValidator "Bucket name not consistent with s3 rule."
      return@withValidator null
    }

  private val rootPath = StringNamedField(S3ConnectionData::rootPath, CommonSettingsKeys.ROOT_PATH_KEY, connectionData)
    .withValidator(uiDisposable) { value ->
      if (value.isNotEmpty() && value.isBlank())
        return@withValidator "Root path should not consist of whitespaces"
      return@withValidator null
    }


  /**
   * Disables rather than hides: checked makes the custom endpoint and custom region editable and
   * locks the region dropdown, unchecked does the reverse.
   */
  private fun changeCustomEndpoint() {
    val isCustomEnabled = customEndpointCheckbox.value
    customEndpoint.component.isEnabled = isCustomEnabled
    customRegion.component.isEnabled = isCustomEnabled
    region.component.isEnabled = !isCustomEnabled
  }

  /**
   * Kotlin runs this after all property initializers above it, so every field and the auth panel
   * already exist when the sync methods run.
   */
  init {
    customEndpointCheckbox.checkBoxField.isFocusable = false
    customEndpointCheckbox.checkBoxField.addItemListener {
      changeCustomEndpoint()
    }

    // Listeners only react to later changes, so both states are applied once here from the loaded
    // values.
    changeAccessSecretKeyVisibility()
    changeCustomEndpoint()
  }

  /**
   * One constraints object is reused for the region row, so values like gridwidth, weightx and
   * fill carry over between adds, and insets.left is reset each time to undo the 10 used for the
   * dropdown.
   */
  override fun getDefaultComponent(fields: List<WrappedComponent<in S3ConnectionData>>, conn: S3ConnectionData): JComponent? {

    val panel = JPanel(GridBagLayout())

    val cs = GridBagConstraints().apply {
      insets.bottom = 4
    }

    panel.addWrapperComponent(name, 3)

    val regionLabel = region.labelComponent
    cs.gridx = 0
    // Region label, dropdown, checkbox and its companion component share row 1, in columns 0 to 3.
    cs.gridy = 1
    cs.insets.left = 0
    cs.anchor = GridBagConstraints.LINE_START
    panel.add(regionLabel, cs)

    val regionComponent = region.component
    cs.gridx = 1
    cs.gridwidth = 1
    cs.weightx = 1.0
    cs.fill = GridBagConstraints.HORIZONTAL
    cs.insets.left = 10
    panel.add(regionComponent, cs)

    val checkBox = customEndpointCheckbox.checkBoxField
    cs.gridx = 2
    cs.insets.left = 0
    cs.anchor = GridBagConstraints.LINE_START
    panel.add(checkBox, cs)


    val checkBoxComponent = customEndpointCheckbox.component
    cs.gridx = 3
    cs.insets.left = 0
    cs.anchor = GridBagConstraints.LINE_START
    panel.add(checkBoxComponent, cs)


    panel.addWrapperComponent(customEndpoint)
    panel.addWrapperComponent(customRegion)

    panel.addWrapperComponent(bucketName, 3)

    panel.addWrapperComponent(rootPath, 3)

    return panel
  }

  override fun getDefaultFields(conn: S3ConnectionData): List<WrappedComponent<in S3ConnectionData>> =
    listOf(name, region, customEndpointCheckbox, customEndpoint,
           customRegion, bucketName, rootPath)


  /**
   * These three fields appear only in the collapsible authentication panel, not in the default
   * layout.
   */
  override fun getAdditionalFields(conn: S3ConnectionData): List<WrappedComponent<in S3ConnectionData>> =
    listOf(authTypeChooser, accessKey, secretKey)

  /**
   * Wraps the panel holding the auth combo and key rows under a titled, collapsible header.
   */
  override fun getAdditionalComponent(conn: S3ConnectionData): HideableTitledPanel {
    return HideableTitledPanel("Authentication type",
                               false,
                               additionalPanel,
                               true)
  }

  /**
   * The key validators are built with buildAndRegisterValidator rather than the withValidator
   * helpers used for other fields, and are appended here to the base list.
   */
  override fun getValidators(): List<ComponentValidator> {
    return super.getValidators() + accessKeyValidator + secretKeyValidator
  }
}

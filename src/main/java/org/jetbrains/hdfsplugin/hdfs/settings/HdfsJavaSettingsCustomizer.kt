/*
 * Builds the settings form for an HDFS connection made through the Java API. Name, root path and a
 * read-only driver home label sit in a fixed grid, and the new label is handed to
 * homeLabelWrapper. A collapsible "Connect by:" section holds a combo box that chooses between a
 * configuration directory and an explicit URI. Each change of choice shows that mode's fields and
 * hides the other mode's. All fields are bound to HdfsJavaConnectionData properties and passed
 * back to the base customizer as default and additional field lists.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.ui.HideableTitledPanel
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.UIUtil
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.defaultui.createDefaultConstraints
import com.jetbrains.bigdatatools.settings.fields.BrowseTextField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * homeLabelWrapper is given a new driver home label each time getDefaultComponent builds a panel.
 */
class HdfsJavaSettingsCustomizer(connectionData: HdfsJavaConnectionData,
                                 private val homeLabelWrapper: JBLabelWrapper) : SettingsPanelCustomizer<HdfsJavaConnectionData>() {

  /**
   * The option text is also the switch key: only "Explicit uri" turns on address mode, and any
   * other value turns on config-path mode.
   */
  private val authTypeChooser = ComboBoxField(HdfsJavaConnectionData::authenticationType,
                                              HdfsSettingsConst.HDFS_AUTH_TYPE,
                                              connectionData,
                                              arrayOf("Configuration files directory",
                                                      "Explicit uri"))
  private val configPathField = BrowseTextField(HdfsJavaConnectionData::configsPath,
                                                HdfsSettingsConst.CONFIG_PATH_KEY,
                                                connectionData,
                                                "Java API configs path")
  private val address = StringNamedField(HdfsJavaConnectionData::address, HdfsSettingsConst.HDFS_ADDRESS,
                                         connectionData)
  private val userName = StringNamedField(HdfsJavaConnectionData::userName, HdfsSettingsConst.HDFS_USERNAME,
                                          connectionData)

  /**
   * The panel is filled once in init and reused, so every getAdditionalComponent call wraps this
   * same instance.
   */
  private val additionalPanel: JPanel = JPanel(GridBagLayout())
  private val name = StringNamedField(ConnectionData::name, CommonSettingsKeys.NAME_KEY, connectionData)
  private val rootPath = StringNamedField(HdfsJavaConnectionData::rootPath, CommonSettingsKeys.ROOT_PATH_KEY,
                                          connectionData)

  init {
    // A selection change sends a deselect and a select event, so updateAuthType can run twice;
    // this is harmless because it only sets visibility.
    authTypeChooser.comboBox.addItemListener { updateAuthType() }

    // The combo spans two columns. Each label and field below gets fresh constraints, so the
    // shared gridwidth of 2 does not leak to them.
    with(createDefaultConstraints()) {
      gridwidth = 2
      additionalPanel.add(authTypeChooser.comboBox, this)
      additionalPanel.add(configPathField.labelComponent, createDefaultConstraints())
      additionalPanel.add(configPathField.component, createDefaultConstraints(1))
      additionalPanel.add(address.labelComponent, createDefaultConstraints())
      additionalPanel.add(address.component, createDefaultConstraints(1))
      additionalPanel.add(userName.labelComponent, createDefaultConstraints())
      additionalPanel.add(userName.component, createDefaultConstraints(1))
      // Sets the starting visibility from the stored authenticationType before the user changes
      // anything.
      updateAuthType()
    }
  }

  override fun getDefaultFields(conn: HdfsJavaConnectionData): List<WrappedComponent<in HdfsJavaConnectionData>> {
    return listOf(
      name,
      rootPath
    )
  }

  override fun getDefaultComponent(fields: List<WrappedComponent<in HdfsJavaConnectionData>>,
                          conn: HdfsJavaConnectionData): JComponent? {
    // Three rows: labels in column 0 with no fill, and values in column 1 spanning 3 columns with
    // weightx 1.0, so the values take any extra width.
    val panel = JPanel(GridBagLayout())

    // GridBagLayout copies constraints on add, so one object is reused. Each row must reset
    // gridwidth, weightx, fill and insets.left, or the label would take the previous value's
    // settings.
    val constraints = GridBagConstraints()

    // Name
    constraints.insets.bottom = 4
    constraints.gridx = 0
    constraints.gridy = 0
    constraints.insets.left = 0
    constraints.anchor = GridBagConstraints.LINE_START
    panel.add(name.labelComponent, constraints)

    constraints.gridx = 1
    constraints.gridwidth = 3
    constraints.weightx = 1.0
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.insets.left = 10
    panel.add(name.component, constraints)

    // Root path
    constraints.gridx = 0
    constraints.gridy = 1
    constraints.gridwidth = 1
    constraints.weightx = 0.0
    constraints.fill = GridBagConstraints.NONE
    constraints.insets.left = 0
    panel.add(rootPath.labelComponent, constraints)

    constraints.gridx = 1
    constraints.gridwidth = 3
    constraints.weightx = 1.0
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.insets.left = 10
    panel.add(rootPath.component, constraints)


    // Driver home path

    val label = JBLabel("Driver home path: ")
    constraints.gridx = 0
    constraints.gridy = 2
    constraints.gridwidth = 1
    constraints.weightx = 0.0
    constraints.fill = GridBagConstraints.NONE
    constraints.insets.left = 0
    panel.add(label, constraints)

    // The placeholder text stays until something updates the label through homeLabelWrapper.
    val driverHomeLabel = JBLabel("<not initialized>")
    homeLabelWrapper.myJBLabel = driverHomeLabel
    driverHomeLabel.setFontColor(UIUtil.FontColor.BRIGHTER)

    constraints.gridx = 1
    constraints.gridwidth = 3
    constraints.weightx = 1.0
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.insets.left = 10
    panel.add(driverHomeLabel, constraints)


    return panel
  }

  /**
   * The combo is listed with the mode fields, so all four are bound whichever mode is visible.
   */
  override fun getAdditionalFields(conn: HdfsJavaConnectionData): List<WrappedComponent<in HdfsJavaConnectionData>> = listOf(
    authTypeChooser, address, configPathField, userName)

  override fun getAdditionalComponent(conn: HdfsJavaConnectionData): HideableTitledPanel = HideableTitledPanel("Connect by:", false,
                                                                                                      additionalPanel, true)

  private fun updateAuthType() {
    // For example, with "Configuration files directory" selected, the else branch shows
    // configPathField and hides address and userName.
    when (authTypeChooser.value) {
      "Explicit uri" -> enableExplicitAddressAuth()
      else -> enableConfigPathAuth()
    }
  }

  /**
   * The two modes are exclusive: each enable method sets all three fields, so none keeps a stale
   * visibility.
   */
  private fun enableExplicitAddressAuth() {
    address.isVisible = true
    userName.isVisible = true
    configPathField.isVisible = false
  }


  private fun enableConfigPathAuth() {
    configPathField.isVisible = true
    address.isVisible = false
    userName.isVisible = false
  }
}

/*
 * Builds the settings form for an SFTP connection, with each field wrapper bound to the connection
 * data passed to the constructor. getDefaultFields hands the field wrappers to the base
 * customizer. getDefaultComponent wires two listeners and lays the fields out in a four-column
 * GridBag panel. The anonymous checkbox enables or disables login and password. The authentication
 * combo box shows a password sub-panel, a key sub-panel, or neither. Both sub-panels are fields
 * filled by getDefaultComponent and sit in the same grid cell, so the combo box decides which one
 * takes space.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.BrowseTextField
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

@Suppress("HardCodedStringLiteral")
class SftpSettingsCustomizer(connectionData: SftpConnectionData) : SettingsPanelCustomizer<SftpConnectionData>() {

  // region fields

  private val name: StringNamedField<ConnectionData> = StringNamedField(
    ConnectionData::name, CommonSettingsKeys.NAME_KEY, connectionData)

  private val url: StringNamedField<ConnectionData> = StringNamedField(
    ConnectionData::uri, CommonSettingsKeys.URL_KEY, connectionData)

  private val rootPath: StringNamedField<SftpConnectionData> = StringNamedField(
    SftpConnectionData::rootPath, CommonSettingsKeys.ROOT_PATH_KEY, connectionData)

  internal val login:
    UsernameNamedField<SftpConnectionData> = UsernameNamedField(CommonSettingsKeys.LOGIN_KEY, connectionData)

  internal val anonymous: CheckBoxField<ConnectionData> = CheckBoxField(
    ConnectionData::anonymous, CommonSettingsKeys.ANONYMOUS_KEY, connectionData)

  /**
   * The combo box offers exactly these three choices, and onAuthTypeComboBoxChanged has a branch
   * for each; adding a choice here needs a matching branch there.
   */
  internal val authType: ComboBoxField<SftpConnectionData, SftpConnectionData.AuthTypeWrapper> = ComboBoxField(
    SftpConnectionData::authType,
    HdfsSettingsConst.SFTP_AUTH_TYPE,
    connectionData,
    arrayOf(SftpConnectionData.AuthTypeWrapper.PASSWORD,
            SftpConnectionData.AuthTypeWrapper.KEY_PAIR,
            SftpConnectionData.AuthTypeWrapper.OPEN_SSH))

  internal val password: PasswordNamedField<SftpConnectionData> = PasswordNamedField(
    CommonSettingsKeys.PASS_KEY, connectionData)

  private val privateKeyPath: BrowseTextField<SftpConnectionData> = BrowseTextField(
    SftpConnectionData::privateKeyPath,
    HdfsSettingsConst.SFTP_AUTH_PRIVATE_KEY_PATH,
    connectionData,
    "Private key path")

  private val passphrase: PasswordNamedField<SftpConnectionData> = PasswordNamedField(
    HdfsSettingsConst.SFTP_AUTH_PASSPHRASE,
    connectionData,
    "sftp-passphrase")

  // endregion fields

  override fun getDefaultFields(conn: SftpConnectionData):
    List<WrappedComponent<in SftpConnectionData>> = listOf(name,
                                                           url,
                                                           rootPath,
                                                           login,
                                                           anonymous,
                                                           authType,
                                                           password,
                                                           privateKeyPath,
                                                           passphrase)

  /**
   * Holds only the password label and field, while keyPanel holds the private key path and
   * passphrase rows; the authentication handler switches their visibility.
   */
  internal val passwordPanel = JPanel(GridBagLayout())

  internal val keyPanel = JPanel(GridBagLayout())

  /**
   * Wires listeners, syncs the UI once to the current values, then builds the layout from one
   * reused GridBagConstraints.
   */
  override fun getDefaultComponent(fields: List<WrappedComponent<in SftpConnectionData>>, conn: SftpConnectionData): JComponent? {
    fun onAnonymousCheckBoxChanged() {
      login.component.isEnabled = !anonymous.value
      password.component.isEnabled = !anonymous.value
    }

    anonymous.checkBoxField.isFocusable = false
    anonymous.checkBoxField.addItemListener {
      onAnonymousCheckBoxChanged()
    }

    // Runs once before any item event so the enabled state matches the loaded value; a connection
    // stored as anonymous opens with login and password already disabled.
    onAnonymousCheckBoxChanged()

    fun onAuthTypeComboBoxChanged() {
      val value = authType.value as SftpConnectionData.AuthTypeWrapper
      when (value) {
        SftpConnectionData.AuthTypeWrapper.PASSWORD -> {
          passwordPanel.isVisible = true
          keyPanel.isVisible = false
        }
        SftpConnectionData.AuthTypeWrapper.KEY_PAIR -> {
          passwordPanel.isVisible = false
          keyPanel.isVisible = true
        }
        // Neither sub-panel is shown for this choice, so the form ends at the combo box row.
        SftpConnectionData.AuthTypeWrapper.OPEN_SSH -> {
          passwordPanel.isVisible = false
          keyPanel.isVisible = false
        }
      }
    }
    authType.comboBox.addActionListener {
      onAuthTypeComboBoxChanged()
    }
    // Syncs the sub-panel visibility to the stored authentication type before the user changes
    // anything.
    onAuthTypeComboBoxChanged()

    // One constraints object is shared by all panels, so values not set for a row carry over from the previous one
    var c: GridBagConstraints

    // Bottom inset and LINE_START anchor are set only here and carry into every cell of all three
    // panels; reusing the object is possible because GridBagLayout copies the constraints on add.
    c = GridBagConstraints()
    c.insets.bottom = 4
    c.anchor = GridBagConstraints.LINE_START

    c.gridx = 0
    c.gridy = 0
    c.insets.left = 0
    c.gridwidth = 1
    c.weightx = 0.0
    c.fill = GridBagConstraints.NONE
    passwordPanel.add(password.labelComponent, c)

    // Column 1 of this panel holds nothing, so it has zero width and the field sits 10 pixels
    // right of its label.
    c.gridx = 2
    c.insets.left = 10
    c.weightx = 1.0
    c.fill = GridBagConstraints.HORIZONTAL
    passwordPanel.add(password.component, c)

    // gridy restarts at 0 because keyPanel is a separate grid from passwordPanel.
    c.gridx = 0
    c.gridy = 0
    c.insets.left = 0
    c.gridwidth = 1
    c.weightx = 0.0
    c.fill = GridBagConstraints.NONE
    keyPanel.add(privateKeyPath.labelComponent, c)

    // With gridwidth 2 the field spans columns 1 and 2, filling the width left after the label.
    c.gridx = 1
    c.insets.left = 10
    c.gridwidth = 2
    c.weightx = 1.0
    c.fill = GridBagConstraints.HORIZONTAL
    keyPanel.add(privateKeyPath.component, c)

    c.gridx = 0
    c.gridy = 1
    c.insets.left = 0
    c.gridwidth = 1
    c.weightx = 0.0
    c.fill = GridBagConstraints.NONE
    keyPanel.add(passphrase.labelComponent, c)

    c.gridx = 1
    c.insets.left = 10
    c.gridwidth = 2
    c.weightx = 1.0
    c.fill = GridBagConstraints.HORIZONTAL
    keyPanel.add(passphrase.component, c)

    // The outer grid uses four columns: labels in column 0, and most fields span columns 1 to 3
    // with gridwidth 3 and weightx 1.0.
    return JPanel(GridBagLayout()).apply {
      c.gridx = 0
      c.gridy = 0
      c.insets.left = 0
      c.gridwidth = 1
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      add(this@SftpSettingsCustomizer.name.labelComponent, c)

      c.gridx = 1
      c.gridwidth = 3
      c.weightx = 1.0
      c.fill = GridBagConstraints.HORIZONTAL
      c.insets.left = 10
      add(this@SftpSettingsCustomizer.name.component, c)

      c.gridx = 0
      c.gridy = 1
      c.gridwidth = 1
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      c.insets.left = 0
      add(url.labelComponent, c)

      c.gridx = 1
      c.weightx = 1.0
      c.gridwidth = 3
      c.fill = GridBagConstraints.HORIZONTAL
      c.insets.left = 10
      add(url.component, c)

      c.gridx = 0
      c.gridy = 2
      c.gridwidth = 1
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      c.insets.left = 0
      add(rootPath.labelComponent, c)

      c.gridx = 1
      c.insets.left = 10
      c.gridwidth = 3
      c.weightx = 1.0
      c.fill = GridBagConstraints.HORIZONTAL
      add(rootPath.component, c)

      c.gridx = 0
      c.gridy = 3
      c.insets.left = 0
      c.gridwidth = 1
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      add(login.labelComponent, c)

      // gridwidth stays 1 from the label, so login takes only column 1, leaving columns 2 and 3
      // for the anonymous checkbox.
      c.gridx = 1
      c.insets.left = 10
      c.weightx = 1.0
      c.fill = GridBagConstraints.HORIZONTAL
      add(login.component, c)

      c.gridx = 2
      c.gridy = 3
      c.gridwidth = 2
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      c.insets.left = 10
      add(anonymous.component, c)

      c.gridx = 0
      c.gridy = 4
      c.gridwidth = 1
      c.insets.left = 0
      c.weightx = 0.0
      c.fill = GridBagConstraints.NONE
      add(JLabel("Authentication:"), c)

      // weightx 0.0 and fill NONE carry over from the label, so the combo box keeps its preferred
      // width instead of stretching.
      c.gridx = 1
      c.insets.left = 10
      c.gridwidth = 3
      add(authType.component, c)

      // Row 5 sits under the field columns only; GridBagLayout skips invisible components, so only
      // the shown sub-panel takes space.
      c.gridx = 1
      c.gridy = 5
      c.gridwidth = 3
      c.insets.left = 10
      c.weightx = 1.0
      c.fill = GridBagConstraints.HORIZONTAL
      add(passwordPanel, c)

      // Added with the same constraints, so keyPanel shares the cell with passwordPanel; the
      // authentication handler shows at most one of them.
      add(keyPanel, c)
    }
  }
}

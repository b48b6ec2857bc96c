/*
 * Implements the settings page that edits connections. reset copies the service's list, and from
 * then on the user adds, removes or edits entries only in this page's own lists and forms. apply
 * validates every opened form and only then pushes removals, additions and field changes to the
 * service. The tree is rebuilt from the group and connection lists after each structural change,
 * and selecting a node creates that connection's form on first use and caches it. All forms hang
 * on uiDisposable, which disposeUIResources disposes and replaces.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.options.ConfigurableUi
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProviderEP
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus
import java.awt.BorderLayout
import java.awt.Component
import java.awt.FlowLayout
import java.util.UUID
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.JSplitPane
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeCellRenderer
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath
import javax.swing.tree.TreeSelectionModel

/**
 * The connections page: a tree of connections under their groups, and the form of the selected one. Changes reach the
 * settings only on apply.
 */
class ConnectionSettingsPanel(private val project: Project) : ConfigurableUi<ConnectionSettingsService> {
  /**
   * The connection to select, now and when the page is next reset.
   */
  var firstSelectedNodeConnId: String? = null
    set(value) {
      field = value
      // Setting the id also selects that connection at once if the tree already holds it.
      select(value)
    }

  private var uiDisposable: Disposable = Disposer.newDisposable()
  /**
   * Groups come from every registered provider and are created once, on first use.
   */
  private val groups: List<ConnectionGroup> by lazy { ConnectionSettingProviderEP.all.flatMap { it.createConnectionGroups() } }

  private val connections = mutableListOf<ConnectionData>()
  /**
   * added holds connections created on this page and not yet saved; removed holds saved
   * connections deleted here. A connection that is added and then removed before apply ends up in
   * neither list.
   */
  private val added = mutableListOf<ConnectionData>()
  private val removed = mutableListOf<ConnectionData>()
  /**
   * Forms are keyed by innerId and created when a connection is first shown; their edits stay here
   * until apply.
   */
  private val forms = mutableMapOf<String, ConnectionForm>()

  private val root = DefaultMutableTreeNode()
  private val treeModel = DefaultTreeModel(root)
  private val tree = JTree(treeModel).apply {
    isRootVisible = false
    showsRootHandles = true
    selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
    cellRenderer = object : DefaultTreeCellRenderer() {
      override fun getTreeCellRendererComponent(tree: JTree, value: Any?, sel: Boolean, expanded: Boolean, leaf: Boolean, row: Int,
                                                hasFocus: Boolean): Component {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus)
        when (val obj = (value as? DefaultMutableTreeNode)?.userObject) {
          is ConnectionGroup -> {
            text = obj.groupDisplayName
            icon = obj.icon
          }
          is ConnectionData -> {
            text = obj.name
            // Falls back to the group's icon when the connection has none.
            icon = obj.getIcon() ?: groupOf(obj)?.icon
          }
        }
        return this
      }
    }
    addTreeSelectionListener { showSelected() }
  }
  private val detailPanel = JPanel(BorderLayout())

  private val addButton = JButton("+").apply {
    toolTipText = "Add connection"
    addActionListener {
      val menu = JPopupMenu()
      // Transient groups are left out of the add menu.
      groups.filter { !it.isTransient }.forEach { group ->
        menu.add(group.groupDisplayName).addActionListener { createNewConnectionFor(group, group.createBlankData()) }
      }
      // Shows the menu just below the button.
      menu.show(this, 0, height)
    }
  }
  private val removeButton = JButton("-").apply {
    toolTipText = "Remove connection"
    addActionListener { selectedConnection()?.let { removeConnection(it) } }
  }

  private val component = JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                     JPanel(BorderLayout()).apply {
                                       add(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
                                         add(addButton)
                                         add(removeButton)
                                       }, BorderLayout.NORTH)
                                       add(JBScrollPane(tree), BorderLayout.CENTER)
                                     },
                                     detailPanel).apply { dividerLocation = 220 }

  override fun getComponent(): JComponent = component

  override fun reset(settings: ConnectionSettingsService) {
    connections.clear()
    connections.addAll(settings.connections)
    added.clear()
    removed.clear()
    forms.clear()
    rebuildTree()
    // Selects the requested connection if there is one, otherwise the first connection; with no
    // connections the selection is cleared.
    select(firstSelectedNodeConnId ?: connections.firstOrNull()?.innerId)
  }

  override fun isModified(settings: ConnectionSettingsService): Boolean =
    added.isNotEmpty() || removed.isNotEmpty() || forms.values.any { it.isModified() }

  override fun apply(settings: ConnectionSettingsService) {
    // Every opened form is validated before anything is written, so one error aborts apply with no
    // partial changes and only the first error is reported. Forms that were never opened are not
    // checked.
    val error = forms.values.flatMap { it.configurable.validate(it.configurable.customizer, it.conn) }.firstOrNull()
    if (error != null) throw ConfigurationException(error.message)
    removed.forEach { settings.removeConnection(it.innerId) }
    removed.clear()
    // A new connection gets its form values written in before it is handed to the service; a new
    // connection that was never shown has no form and is added as it was created.
    added.forEach { conn ->
      forms[conn.innerId]?.apply()
      settings.addConnection(conn)
    }
    // The remaining forms belong to saved connections, and only those with changed fields send a
    // modified event listing the changed keys. added must still be filled here, which is why it is
    // cleared only afterwards.
    forms.filterKeys { id -> added.none { it.innerId == id } }.values.forEach { form ->
      val modified = form.apply()
      if (modified.isNotEmpty()) settings.connectionModified(form.conn.innerId, modified)
    }
    added.clear()
    // The selected id is captured before the rebuild so the same connection can be selected again
    // after it.
    selectedConnection()?.innerId.let { rebuildTree(); select(it) }
  }

  override fun disposeUIResources() {
    Disposer.dispose(uiDisposable)
    // A fresh disposable gives forms built later a live parent; the cached forms are dropped
    // because their parent has just been disposed.
    uiDisposable = Disposer.newDisposable()
    forms.clear()
  }

  /**
   * Adds [data], a new connection of [group], to the page and selects it; it is saved on apply.
   */
  fun createNewConnectionFor(group: ConnectionGroup, data: ConnectionData) {
    data.groupId = group.id
    connections.add(data)
    added.add(data)
    rebuildTree()
    select(data.innerId)
  }

  private fun removeConnection(conn: ConnectionData) {
    connections.remove(conn)
    forms.remove(conn.innerId)
    // A connection that was never saved is simply forgotten; a saved one is queued for removal on
    // apply.
    if (!added.remove(conn)) removed.add(conn)
    rebuildTree()
    select(connections.firstOrNull()?.innerId)
  }

  private fun groupOf(conn: ConnectionData) = groups.find { it.id == conn.groupId }

  /**
   * The group node a connection or group shows under: invisible groups give way to their parent.
   */
  private fun visibleNodeFor(group: ConnectionGroup?, nodes: Map<String, DefaultMutableTreeNode>): DefaultMutableTreeNode? {
    var g = group
    // Walks up containingGroupName until it finds a visible group. For example, a connection in
    // hidden group B inside visible group A is shown under A. If there is no visible ancestor, the
    // result is null.
    while (g != null && !g.isVisible()) g = groups.find { it.id == g!!.containingGroupName }
    return g?.let { nodes[it.id] }
  }

  private fun rebuildTree() {
    root.removeAllChildren()
    val nodes = groups.associate { it.id to DefaultMutableTreeNode(it) }
    groups.filter { it.isVisible() }.forEach { group ->
      val parent = visibleNodeFor(groups.find { it.id == group.containingGroupName }, nodes) ?: root
      parent.add(nodes.getValue(group.id))
    }
    // Connections whose group, and every group above it, is hidden or unknown are not shown in the
    // tree.
    connections.forEach { conn -> visibleNodeFor(groupOf(conn), nodes)?.add(DefaultMutableTreeNode(conn)) }
    treeModel.reload()
    for (i in 0 until tree.rowCount) tree.expandRow(i)
  }

  private fun select(connId: String?) {
    // Searches the whole tree for the node that holds this connection; a null or unknown id clears
    // the selection.
    val node = root.depthFirstEnumeration().toList().filterIsInstance<DefaultMutableTreeNode>()
      .find { (it.userObject as? ConnectionData)?.innerId == connId }
    // showSelected is also called directly because re-selecting the same path, or clearing an
    // empty selection, fires no selection event.
    if (node != null) tree.selectionPath = TreePath(node.path) else tree.clearSelection()
    showSelected()
  }

  private fun selectedConnection() = (tree.lastSelectedPathComponent as? DefaultMutableTreeNode)?.userObject as? ConnectionData

  private fun showSelected() {
    detailPanel.removeAll()
    val conn = selectedConnection()
    removeButton.isEnabled = conn != null
    if (conn != null) {
      val group = groupOf(conn)
      // A connection whose group is not found gets no form.
      if (group != null) detailPanel.add(forms.getOrPut(conn.innerId) { ConnectionForm(conn, group) }.component, BorderLayout.NORTH)
    }
    detailPanel.revalidate()
    detailPanel.repaint()
  }

  /**
   * The form of one connection with its global and enabled flags and the connection test.
   */
  private inner class ConnectionForm(val conn: ConnectionData, group: ConnectionGroup) {
    @Suppress("UNCHECKED_CAST")
    val configurable = conn.createConfigurable(project, group, uiDisposable) as ConnectionConfigurable<ConnectionData>
    /**
     * The checkbox shows the inverse of isPerProject.
     */
    private val globalCheckBox = JBCheckBox("Global (available in all projects)", !conn.isPerProject)
    private val enabledCheckBox = JBCheckBox(CommonSettingsKeys.ENABLED_KEY.label, conn.isEnabled)
    private val statusLabel = JBLabel()
    /**
     * This is null when the connection type offers no test; the test button is then disabled.
     */
    private val testing = configurable.createConnectionTesting()

    val component: JComponent = JPanel(BorderLayout()).apply {
      add(configurable.createComponent(), BorderLayout.NORTH)
      add(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
        add(globalCheckBox)
        add(enabledCheckBox)
        add(JButton("Test connection").apply {
          isEnabled = testing != null
          addActionListener { testConnection() }
        })
      }, BorderLayout.CENTER)
      add(statusLabel, BorderLayout.SOUTH)
    }

    /**
     * Because the global box shows the inverse of isPerProject, a box value equal to isPerProject
     * means the user changed it.
     */
    fun isModified() = configurable.isModified() || globalCheckBox.isSelected == conn.isPerProject || enabledCheckBox.isSelected != conn.isEnabled

    fun apply(): List<ModificationKey> {
      val modified = configurable.apply().toMutableList()
      if (globalCheckBox.isSelected == conn.isPerProject) {
        conn.isPerProject = !globalCheckBox.isSelected
        modified.add(CommonSettingsKeys.IS_GLOBAL_KEY)
      }
      if (enabledCheckBox.isSelected != conn.isEnabled) {
        conn.isEnabled = enabledCheckBox.isSelected
        modified.add(CommonSettingsKeys.ENABLED_KEY)
      }
      return modified
    }

    /**
     * Tests a detached copy carrying the form's current values, so nothing is saved.
     */
    private fun testConnection() {
      val testing = testing ?: return
      // The copy gets a fresh random innerId and the form's current values, which leaves conn and
      // the form's modified state untouched.
      val copy = ConnectionSettingsBase.copyOf(conn).also { it.innerId = UUID.randomUUID().toString() }
      configurable.apply(copy)
      statusLabel.text = "Testing..."
      statusLabel.icon = null
      // The modality is captured here so the status update can still run while the settings dialog
      // is open.
      val modality = ModalityState.current()
      ApplicationManager.getApplication().executeOnPooledThread {
        // The test runs on a pooled thread, and its callback moves back to the UI thread before it
        // touches the label.
        testing.testConnection(copy) { status -> ApplicationManager.getApplication().invokeLater({ showStatus(status) }, modality) }
      }
    }

    private fun showStatus(status: ConnectionStatus) {
      statusLabel.text = status.shortDescription + (status.fullDescription?.let { ": $it" } ?: "")
      statusLabel.foreground = status.color
      statusLabel.icon = status.icon
    }
  }
}

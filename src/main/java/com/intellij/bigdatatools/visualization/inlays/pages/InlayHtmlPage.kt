/*
 * Shows an HTML string in a JavaFX WebView inside a Swing JFXPanel, placed in a toolbar pane with
 * a save action, select-all, copy and speed search. addData builds the WebView on the JavaFX
 * thread the first time and reuses it on later calls. Each successful load installs the resize
 * bridge, measures the content height and sends link clicks to the system browser. The measured
 * height feeds getPreferredHeight and onHeightCalculated. A delayed check after each setBounds
 * decides whether wheel events go to the enclosing scroll pane instead. webView and speedSearch
 * exist only after the first addData has run on the JavaFX thread.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.bigdatatools.visualization.inlays.components.GithubMarkdownCss
import com.intellij.bigdatatools.visualization.inlays.components.ToolbarPane
import com.intellij.bigdatatools.visualization.inlays.components.WebViewSpeedSearch
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.ComponentUtil
import com.intellij.util.ui.MouseEventAdapter
import java.awt.BorderLayout
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.io.File
import javafx.animation.KeyFrame
import javafx.animation.Timeline
import javafx.application.Platform
import javafx.concurrent.Worker
import javafx.embed.swing.JFXPanel
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.scene.Scene
import javafx.scene.input.MouseEvent
import javafx.scene.web.WebView
import javafx.util.Duration
import javax.swing.AbstractAction
import javax.swing.JScrollPane
import javax.swing.KeyStroke
import netscape.javascript.JSObject
import org.w3c.dom.events.EventListener
import org.w3c.dom.events.EventTarget
import org.w3c.dom.html.HTMLAnchorElement

class InlayHtmlPage(project: Project) : InlayStandalonePage(project) {
  private val pageProject = project
  private val toolbarPane = ToolbarPane()
  internal val jfxPanel = JFXPanel()
  /**
   * Assigned only on the JavaFX thread inside addData, so any earlier read throws;
   * scheduleScrollDetection guards against this with isInitialized.
   */
  internal lateinit var webView: WebView
  internal lateinit var speedSearch: WebViewSpeedSearch
  /**
   * Content height in pixels from notifySize; it stays 0 until a measurement yields a number.
   */
  private var preferredHeight = 0
  private val title = "Html"

  override fun getTitle() = title

  override fun getPreferredHeight(): Int? {
    return if (preferredHeight == 0) null else preferredHeight
  }

  override fun getCollapsedDescription(): String = "Html page"

  /**
   * True when the body fits without scrolling. The delayed check in scheduleScrollDetection writes
   * it, and the wheel listener in init reads it.
   */
  var cannotScroll = false
    private set

  override fun createActions(): List<AnAction> {
    val actionSaveAsTxt = object : DumbAwareAction("Save As", "Save as", AllIcons.Actions.Menu_saveall) {
      override fun actionPerformed(e: AnActionEvent) {
        saveAsTxt()
      }
    }

    return listOf(actionSaveAsTxt)
  }

  override fun addToolbar() {
    toolbarPane.setToolbarComponent(createToolbar())
  }

  /**
   * Asks for a target file on the calling thread, then reads the page's current selection on the
   * JavaFX thread, where the WebView engine must be used, and writes it out as text. Requires that
   * addData has already created webView.
   */
  fun saveAsTxt() {
    val descriptor = FileSaverDescriptor(
      "Export as txt",
      "Exports the selected range or whole table is nothing is selected as csv or tsv file.",
      "txt")
    val chooser = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, this)
    // Ends without saving when no project is open.
    if (ProjectManager.getInstance().openProjects.isEmpty()) return
    val project = pageProject
    val basePath = project.basePath
    val virtualBaseDir = if (basePath != null) LocalFileSystem.getInstance().findFileByIoFile(File(basePath)) else null
    // Cancelling the dialog yields null and ends the action.
    val wrapper = chooser.save(virtualBaseDir, "output.txt") ?: return
    Platform.runLater {
      val selection = webView.engine.executeScript("window.getSelection().toString()") as String
      val file = wrapper.file
      file.bufferedWriter().use {
        it.write(selection)
      }
    }
  }

  /**
   * Loading an empty string keeps the WebView and its listeners but drops the shown content. Does
   * nothing while no scene has been set.
   */
  fun clear() {
    Platform.runLater {
      val root = jfxPanel.scene?.root
      if (root is WebView) {
        root.engine.loadContent("")
      }
    }
  }

  internal fun setupActions(jfxPanel: JFXPanel, webView: WebView) {
    // Copy requests on the panel get a WebViewCopyProvider for this view; every other data key
    // gets null.
    DataManager.registerDataProvider(jfxPanel, object : DataProvider {
      override fun getData(dataId: String): Any? {
        return if (PlatformDataKeys.COPY_PROVIDER.`is`(dataId)) {
          WebViewCopyProvider(webView)
        }
        else {
          null
        }
      }
    })

    val actionNameSelect = "WEBVIEW_SELECT_ALL"
    val actionSelect = object : AbstractAction(actionNameSelect) {
      override fun actionPerformed(e: java.awt.event.ActionEvent) {
        Platform.runLater {
          try {
            webView.engine.executeScript(
              """var range, selection;
var doc = document.body;
selection = window.getSelection();
range = document.createRange();
range.selectNodeContents(doc);
selection.removeAllRanges();
selection.addRange(range);""")
          }
          catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }
    }

    // Ctrl+A while the panel has focus runs the select-all script on the JavaFX thread.
    jfxPanel.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), actionNameSelect)
    jfxPanel.actionMap.put(actionNameSelect, actionSelect)
  }

  /**
   * Set while a timeline is queued and cleared when it finishes, so repeated calls do not stack
   * checks.
   */
  private var scrollDetectionScheduled = false

  /**
   * Coalesces calls: many setBounds calls within one second give a single check about a second
   * later. If the height difference is 0 or negative, cannotScroll becomes true; a difference of
   * 120 sets it false. A result that is not an Int also sets it false.
   */
  private fun scheduleScrollDetection() {
    if (scrollDetectionScheduled)
      return
    val keyFrame = KeyFrame(Duration.seconds(1.0), EventHandler<ActionEvent> {
      try {
        if (::webView.isInitialized) {
          val scrollHeightDiff = webView.engine.executeScript("document.body.scrollHeight - document.body.clientHeight;")
          cannotScroll = scrollHeightDiff is Int && scrollHeightDiff <= 0
        }
      }
      finally {
        scrollDetectionScheduled = false
      }
    })
    val timeline = Timeline(keyFrame)
    // Played on the JavaFX thread, so the handler's script call also runs there.
    Platform.runLater {
      timeline.play()
    }
    scrollDetectionScheduled = true
  }

  /**
   * A resize can change whether the content overflows, so the scroll check runs again.
   */
  override fun setBounds(x: Int, y: Int, width: Int, height: Int) {
    super.setBounds(x, y, width, height)
    scheduleScrollDetection()
  }

  // The document's "app" for its resize events: the WebView holds it only weakly, so this page keeps it.
  private val app = object {
    fun windowResized() = notifySize(webView)
  }

  /**
   * The script yields the largest of the five body and document heights, for example 310 from 300,
   * 280, 150, 310 and 300. If window.innerWidth is 0, the && short-circuits and the script yields
   * 0.
   */
  internal fun notifySize(webView: WebView) {
    val o = webView.engine.executeScript("var body = document.body,html = document.documentElement;window.innerWidth && Math.max(body.scrollHeight, body.offsetHeight, html.clientHeight, html.scrollHeight, html.offsetHeight);")
    // Zero means no usable height (before its first layout the page has no width), which getPreferredHeight reports as null.
    preferredHeight = (o as? Int) ?: 0
    // Called after every measurement, whether or not the height changed.
    onHeightCalculated?.invoke()
  }


  /**
   * Attaches one shared listener to each anchor present when the load finished, so anchors added
   * later get none. A click opens the href through BrowserUtil on a later JavaFX pulse.
   */
  internal fun addClickListener(webView: WebView) {
    val engine = webView.engine
    val doc = engine.document
    val nodeList = doc.getElementsByTagName("a")
    val listener = EventListener { evt ->

      val anchorElement = evt.currentTarget as HTMLAnchorElement
      Platform.runLater {
        BrowserUtil.browse(anchorElement.href)
      }
      // Keeps the WebView from navigating away from the loaded content.
      evt.preventDefault()
    }
    for (i in 0 until nodeList.length) {
      val eventTarget = nodeList.item(i) as EventTarget
      eventTarget.addEventListener("click", listener, false)
    }
  }

  fun addData(data: String) {
    // Keeps the JavaFX runtime alive when its last window closes, so later runLater calls still
    // run.
    Platform.setImplicitExit(false)
    Platform.runLater {
      if (jfxPanel.scene == null) {
        // Built only on the first call. Its load listener stays registered, so it also fires for
        // every later loadContent.
        webView = WebView().apply {
          isContextMenuEnabled = false
          prefHeight = -1.0
          engine.loadWorker.stateProperty().addListener { _, _, newState ->
            if (newState == Worker.State.SUCCEEDED) {
              val win = webView.engine.executeScript("window") as JSObject
              // Runs after each successful load, so each newly loaded page gets the bridge and the
              // resize listener.
              win.setMember("app", app)
              webView.engine.executeScript("window.addEventListener(\"resize\", function(event) { app.windowResized(); }, false);")
              notifySize(webView)
              addClickListener(webView)
            }
          }
        }

        val scene = Scene(webView)
        jfxPanel.scene = scene
        if (SystemInfo.isLinux) {
          // Swallow mouse drag events on Linux
          webView.addEventFilter(MouseEvent.ANY) { event ->
            if (event.eventType == MouseEvent.MOUSE_DRAGGED) {
              event.consume()
            }
          }
        }

        setupActions(jfxPanel, webView)
        speedSearch = WebViewSpeedSearch(jfxPanel, webView)
      }
      else
        jfxPanel.scene.root.let { webView = it as WebView }

      // data is used as the body markup as is, with the stylesheet inlined in the head. The
      // finished load triggers the listener, which measures the height again.
      webView.engine.loadContent("<head><style>${GithubMarkdownCss.css} </style></head><body>${data}</body>")
    }
  }

  init {
    // When the content cannot scroll, wheel events go to the nearest JScrollPane ancestor, so
    // scrolling continues past the inlay.
    jfxPanel.addMouseWheelListener { e ->
      if (cannotScroll) {
        MouseEventAdapter.redispatch(e, ComponentUtil.getParentOfType(JScrollPane::class.java, parent))
      }
    }
    add(toolbarPane, BorderLayout.CENTER)
    toolbarPane.setCentralComponent(jfxPanel)
    jfxPanel.putClientProperty("AuxEditorComponent", true)
  }
}

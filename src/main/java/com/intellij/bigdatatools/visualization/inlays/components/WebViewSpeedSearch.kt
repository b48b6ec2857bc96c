/*
 * Connects the IDE speed search to a JavaFX WebView by forwarding each query to the view's WebPage
 * find on the JavaFX thread. Next, element and last search forward, while previous and first
 * search backward. Each returns a non-null placeholder instead of a match.
 */
package com.intellij.bigdatatools.visualization.inlays.components

import com.sun.webkit.WebPage
import javafx.application.Platform
import javafx.embed.swing.JFXPanel
import javafx.scene.web.WebView

class WebViewSpeedSearch(component: JFXPanel, webView: WebView) : SimpleSpeedSearch<JFXPanel>(component) {
  val page: WebPage

  init {
    // WebEngine does not expose its WebPage, so it is read from the private field
    val engine = webView.engine
    val method = engine.javaClass.getDeclaredField("page")
    method.isAccessible = true
    // The page is read once, so this instance stays bound to the engine's page at construction.
    page = method[engine] as WebPage
  }

  fun find(s: String, forward: Boolean) {
    // The search is queued on the JavaFX application thread, so it runs after this method returns.
    Platform.runLater {
      page.find(s, forward, true, false)
    }
  }

  override fun findNextElement(s: String): Any? {
    find(s, true)
    // The empty string stands in for a match, since the search result is never seen here.
    return ""
  }

  override fun findPreviousElement(s: String): Any? {
    find(s, false)
    return ""
  }

  override fun findElement(s: String): Any? {
    return findNextElement(s)
  }

  override fun findFirstElement(s: String): Any? {
    return findPreviousElement(s)
  }

  override fun findLastElement(s: String): Any? {
    return findNextElement(s)
  }

}

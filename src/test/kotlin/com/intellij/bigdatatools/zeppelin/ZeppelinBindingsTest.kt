/*
 * Runs against a test Zeppelin server. It reads a new note's interpreter bindings, saves them
 * reordered with the first one unselected, and reads them again. Bindings arrive asynchronously
 * through the connection listener. So before each request the last answer is cleared, and after it
 * the test waits for a new one.
 */
package com.intellij.bigdatatools.zeppelin

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.openapi.util.Disposer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.atomic.AtomicReference

class ZeppelinBindingsTest {
  @Test
  fun `only the selected bindings are saved on the server, in their order`() {
    ZeppelinTestSupport.installApplication()
    val server = ZeppelinTestSupport.startServer()
    val connection = ZeppelinConnection(ZeppelinTestSupport.config(server))
    try {
      // refreshConnectionSync gives null when it connected, else the error.
      assertNull(connection.refreshConnectionSync())
      // nanoTime keeps the note name unique per run.
      val noteId = connection.api.createNote("bindings/${System.nanoTime()}")!!.id
      val last = AtomicReference<List<Interpreter>>()
      connection.addListener(object : ZeppelinConnectionListener {
        override fun updateInterpreterBindings(bindings: List<Interpreter>) = last.set(bindings)
      })
      connection.api.getInterpreterBindings(noteId)
      assertTrue(ZeppelinTestSupport.waitUntil { last.get() != null })
      val all = last.get()
      // Precondition for the edit below: at least two bindings, all selected.
      assertTrue(all.size >= 2 && all.all { it.selected })

      // The second setting first, the first one unselected, the rest left as they are.
      val edited = listOf(all[1], all[0].copy(selected = false)) + all.drop(2)
      // Cleared so the wait sees the answer to the save, not the earlier read.
      last.set(null)
      connection.api.saveInterpreterBindings(edited, noteId)
      assertTrue(ZeppelinTestSupport.waitUntil { last.get() != null })
      last.set(null)
      connection.api.getInterpreterBindings(noteId)
      assertTrue(ZeppelinTestSupport.waitUntil { last.get() != null })
      // Expected: the second binding first, then the rest in their order; the first one is still
      // listed but unselected.
      val expected = listOf(all[1].id) + all.drop(2).map { it.id }
      assertEquals(expected, last.get().filter { it.selected }.map { it.id })
      assertEquals(listOf(all[0].id), last.get().filter { !it.selected }.map { it.id })
    }
    finally {
      Disposer.dispose(connection)
      server.stop()
    }
  }
}

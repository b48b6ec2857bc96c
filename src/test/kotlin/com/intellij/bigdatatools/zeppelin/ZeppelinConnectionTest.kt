/*
 * Exercises a Zeppelin connection against a test server started once for the class. It covers
 * connecting, listing notes, running paragraphs to their end, and the errors for a wrong password
 * and an unreachable URL. All tests but the last share one connection, so each creates its own
 * note under a unique name. run() edits a new note's first paragraph, runs it, and reads the
 * paragraph updates the connection sends to its listeners.
 */
package com.intellij.bigdatatools.zeppelin

import com.google.gson.JsonObject
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinLoginBadCredentialsException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinUnreachableUrlException
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.notebook.InterpreterResultType
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.credentialStore.Credentials
import com.intellij.openapi.util.Disposer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList
import zeppelinserver.ZeppelinStandInServer

class ZeppelinConnectionTest {
  companion object {
    private lateinit var server: ZeppelinStandInServer
    private lateinit var connection: ZeppelinConnection

    @JvmStatic
    @BeforeAll
    fun start() {
      ZeppelinTestSupport.installApplication()
      server = ZeppelinTestSupport.startServer()
      connection = ZeppelinConnection(ZeppelinTestSupport.config(server))
      // Every test relies on this connect having succeeded; null means no error.
      assertNull(connection.refreshConnectionSync())
    }

    @JvmStatic
    @AfterAll
    fun stop() {
      Disposer.dispose(connection)
      server.stop()
    }
  }

  @Test
  fun `connects and lists the notes with their folders`() {
    assertTrue(connection.isConnected)
    // Checks the version the connection read from the server.
    assertEquals(8, connection.zeppelinInfo?.versionInt)
    val created = connection.api.createNote("/team//reports/daily")
    // The leading slash and the empty segment from // are dropped from the stored name.
    assertEquals("team/reports/daily", created?.name)
    // The listing must hold the new note under its normalized name.
    assertTrue(connection.api.getNoteInfosSync().any { it.id == created?.id && it.name == "team/reports/daily" })
  }

  private fun run(text: String): ZeppelinCell {
    val api = connection.api
    val info = api.createNote("runs/${System.nanoTime()}")!!
    val note = api.getNoteSync(info.id)
    // The listener adds to this list while the wait loop reads it, which a copy-on-write list
    // allows without locking.
    val updates = CopyOnWriteArrayList<JsonObject>()
    val listener = object : ZeppelinConnectionListener {
      override fun updateCell(paragraphJson: JsonObject) {
        updates.add(paragraphJson)
      }
    }
    connection.addListener(listener)
    try {
      val cell = note.cells.first()
      cell.source = text
      api.runCell(cell)
      // Parses only the latest update and yields it once its status is FINISHED or ERROR, else
      // null.
      val done = { updates.lastOrNull()?.let { ZeppelinCell(note, it) }?.takeIf { it.status == ParagraphStatus.FINISHED || it.status == ParagraphStatus.ERROR } }
      assertTrue(ZeppelinTestSupport.waitUntil { done() != null })
      // The first two updates must be PENDING and then RUNNING, before any end state.
      assertEquals(listOf(ParagraphStatus.PENDING, ParagraphStatus.RUNNING), updates.take(2).map { ZeppelinCell(note, it).status })
      return done()!!
    }
    finally {
      // Removed so later runs, which share the connection, don't add to this list.
      connection.removeListener(listener)
    }
  }

  @Test
  fun `a shell paragraph runs to FINISHED with its output`() {
    val cell = run("%sh echo hello")
    assertEquals(ParagraphStatus.FINISHED, cell.status)
    // The output is the single TEXT result "hello\n", newline kept.
    assertEquals(listOf(InterpreterResultType.TEXT to "hello\n"), cell.results!!.msg.map { it.type to it.data })
  }

  @Test
  fun `shell output starting with table is a TABLE, markdown is HTML`() {
    // printf turns %% into % and \t, \n into tab and newline, so the paragraph prints "%table
    // a<tab>b..." The result is typed TABLE, with the text after the marker as its data.
    val table = run("%sh printf '%%table a\\tb\\n1\\t2\\n'")
    assertEquals(InterpreterResultType.TABLE to "a\tb\n1\t2\n", table.results!!.msg.single().let { it.type to it.data })
    val md = run("%md # Title")
    // Markdown is rendered, "# Title" becoming an h1 heading.
    assertEquals(InterpreterResultType.HTML, md.results!!.msg.single().type)
    assertTrue(md.results!!.msg.single().data.contains("<h1>Title</h1>"))
  }

  @Test
  fun `a failing command ends in ERROR`() {
    // A non-zero exit status makes the paragraph end in ERROR.
    assertEquals(ParagraphStatus.ERROR, run("%sh exit 3").status)
  }

  @Test
  fun `wrong password and unreachable URL give their exceptions`() {
    // A second server that requires user admin with password secret. Its port is kept for the
    // unreachable check after it stops.
    val secured = ZeppelinStandInServer(0).withUser("admin", "secret").start()
    val port = secured.port
    try {
      // Each connection is disposed as soon as its check is done.
      val badLogin = ZeppelinConnection(ZeppelinTestSupport.config(secured, Credentials("admin", "wrong")), false)
      assertInstanceOf(ZeppelinLoginBadCredentialsException::class.java, badLogin.refreshConnectionSync())
      Disposer.dispose(badLogin)
      val goodLogin = ZeppelinConnection(ZeppelinTestSupport.config(secured, Credentials("admin", "secret")), false)
      assertNull(goodLogin.refreshConnectionSync())
      // The new server holds no notes.
      assertTrue(goodLogin.api.getNoteInfosSync().isEmpty())
      Disposer.dispose(goodLogin)
    }
    finally {
      secured.stop()
    }
    // The same port after the server has stopped, so nothing answers there.
    val unreachable = ZeppelinConnection(ZeppelinTestSupport.config(secured).copy(url = "http://127.0.0.1:$port"), false)
    assertInstanceOf(ZeppelinUnreachableUrlException::class.java, unreachable.refreshConnectionSync())
    Disposer.dispose(unreachable)
  }
}

/*
 * Tests how a Zeppelin note passes between three forms: its JSON, a source text with a marker line
 * per paragraph, and an editor document. It also tests how the editor runs paragraphs and saves
 * edits against a ZeppelinStandInServer. The companion starts one project through
 * standin.Launcher, giving it a temporary config directory unless standin.config is already set.
 * The first three tests build notes from JSON in memory. The last two go through withRemoteNote,
 * which starts a server, registers an anonymous connection, opens the note in a ZeppelinEditor and
 * waits for its container to connect; afterwards it removes the connection and stops the server,
 * even on failure.
 */
package com.intellij.bigdatatools.zeppelin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.impl.document.NoteDocumentChangeListener
import com.intellij.bigdatatools.notebooks.core.impl.editor.getNotebookCellByOffset
import com.intellij.bigdatatools.notebooks.core.impl.editor.notebookCell
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinRemoteNoteContainer
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinRemoteFile
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCellUtil
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookBuilder
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionData
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUtil
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.nio.file.Files
import javax.swing.JLabel
import javax.swing.SwingUtilities

class ZeppelinNotebookEditorTest {
  companion object {
    private lateinit var project: Project

    @JvmStatic
    @BeforeAll
    fun start() {
      if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
      project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
    }

    /**
     * Builds a paragraphs array whose ids follow position (p0, p1, and so on), each with its text
     * and empty settings; the tests use these ids to see which paragraph survives an edit.
     */
    private fun paragraphs(vararg texts: String) = JsonArray().apply {
      texts.forEachIndexed { i, t ->
        add(JsonObject().apply {
          addProperty("id", "p$i")
          addProperty("text", t)
          add("settings", JsonObject())
        })
      }
    }
  }

  @Test
  fun `a note's JSON becomes text split by markers, and edits of the text come back with the ids kept`() {
    val json = JsonObject().apply { add("paragraphs", paragraphs("%md\n# Title", "println(1)", "%sh\necho %d\n%not a marker")) }
    val note = ZeppelinNotebookBuilder.createFromJson(json.toString())
    // A paragraph that starts with a marker keeps it as its first line, while println(1) gets a
    // bare % line before it. A later line starting with % gets a backslash so it is not read as a
    // new paragraph, but the % inside echo %d is left alone since it is not at a line start.
    val text = "%md\n# Title\n%\nprintln(1)\n%sh\necho %d\n\\%not a marker"
    assertEquals(text, note.asSource())

    val document = DocumentImpl(text)
    // Ties the document to the note, so the edits made to the document below are parsed back into
    // the note's cells and raised as note events.
    NoteDocumentChangeListener.registerNoteListener(note, document)
    val events = mutableListOf<NotebookEvent>()
    note.addNotebookChangeListener(object : NotebookChangeListener {
      override fun onEvent(notebookEvent: NotebookEvent) {
        events += notebookEvent
      }
    })
    // a "%" line typed into the second paragraph starts a new one after it
    document.insertString(text.indexOf("\n%sh"), "\n%sh\nls")
    // The inserted text lands right after println(1); the new paragraph gets an empty id while p0,
    // p1 and p2 keep theirs.
    assertEquals(listOf("p0", "p1", "", "p2"), note.cells.map { it.id })
    assertEquals(listOf("%md\n# Title", "println(1)", "%sh\nls", "%sh\necho %d\n%not a marker"), note.cells.map { it.text })
    assertEquals(2, (events.single() as CellAdded).index)

    events.clear()
    // Replacing the seven characters of # Title changes only the first paragraph's text, so
    // exactly one CellChanged arrives naming the field text.
    document.replaceString(document.text.indexOf("# Title"), document.text.indexOf("# Title") + 7, "# Notes")
    assertEquals(setOf("text"), (events.single() as CellChanged).changedFields)
    assertEquals("p0", note.cells[0].id)

    events.clear()
    val first = note.cells[0].textRange
    // Deleting the whole text range of the first paragraph removes that cell, reported as a single
    // CellRemoved at index 0.
    document.deleteString(first.startOffset, first.endOffset)
    assertEquals(0, (events.single() as CellRemoved).index)
    assertEquals(listOf("p1", "", "p2"), note.cells.map { it.id })
    // The remaining cells keep the same texts through a round trip of asJson and createFromJson.
    assertEquals(note.cells.map { it.text }, ZeppelinNotebookBuilder.createFromJson(note.asJson()).cells.map { it.text })
  }

  @Test
  fun `a paragraph starting with a percent sign and a blank keeps its text through its source`() {
    // The text starts with % and a blank; converting it to source and back must give it unchanged,
    // so it is neither taken as a marker nor altered.
    assertEquals("% of users", ZeppelinCellUtil.toText(ZeppelinCellUtil.toSource("% of users")))
  }

  @Test
  fun `the paragraph at a caret offset is the last one starting at or before it`() {
    val note = ZeppelinNotebookBuilder.createFromJson(JsonObject().apply { add("paragraphs", paragraphs("%md\nA", "%sh\nB", "%sh\nC")) }.toString())
    val file = NotebookVirtualFile(LightVirtualFile("cells.zpln", note.asJson()), note)
    val text = note.asSource()
    // The source is the lines %md, A, %sh, B, %sh, C, 17 characters in all. Offsets 0 and 4 (A)
    // fall in p0. Offset 6, where the first %sh starts, belongs to p1. Offset 12, two past B, is
    // the start of the second %sh and belongs to p2, as does the end offset 17.
    for ((offset, id) in listOf(0 to "p0", text.indexOf("A") to "p0", text.indexOf("%sh") to "p1", text.indexOf("B") + 2 to "p2", text.length to "p2")) {
      val cell = getNotebookCellByOffset(project, file, offset)!!
      assertEquals(id, (cell.notebookCell() as ZeppelinCell).id, "offset $offset")
    }
    // The last cell's source text is a line feed followed by C: its %sh marker is not part of it.
    assertEquals("\nC", getNotebookCellByOffset(project, file, text.length)!!.source.text)
  }

  @Test
  fun `Run All Below runs the caret's paragraph and those below it, one after another, up to a failed one`() =
    withRemoteNote("queue", paragraphs("%sh\necho one", "%sh\nsleep 1; echo two", "%sh\necho three", "%spark\nfails", "%sh\necho five")) { _, file, editor, container ->
      SwingUtilities.invokeAndWait {
        // The caret goes into the second paragraph, so Run All Below covers paragraphs 1 to 4 and
        // never starts p0.
        editor.editor.caretModel.moveToOffset(editor.editor.document.text.indexOf("sleep"))
        assertTrue(ActionUtil.perform(ActionManager.getInstance().getAction("ZeppelinRunAllBelowAction"), editor.editor.contentComponent, ActionPlaces.UNKNOWN, null))
      }
      val cells = editor.note.cells
      // The long timeout allows for the one-second sleep and for each paragraph starting only
      // after the one before it has finished.
      assertTrue(ZeppelinTestSupport.waitUntil(20_000) { cells[3].status == ParagraphStatus.ERROR })
      // p0 was never run, and the last paragraph stays READY because the run stops at the failed
      // %spark paragraph.
      assertEquals(listOf("READY", "FINISHED", "FINISHED", "ERROR", "READY"), cells.map { it.status.name })
      assertEquals("two\n", cells[1].results!!.msg.single().data)
      assertTrue(!cells[2].dateStarted!!.before(cells[1].dateFinished), "a paragraph starts after the one before it ended")
      val progress = editor.executionProgressController.component.components.filterIsInstance<JLabel>().single()
      // Four paragraphs were queued and three ran, counting the failed one, so the label reads
      // Executed 3 of 4.
      assertTrue(ZeppelinTestSupport.waitUntil { progress.text == "Executed 3 of 4" }, progress.text)
      SwingUtilities.invokeAndWait { FileEditorManager.getInstance(project).closeFile(file) }
      // After its file is closed, the note's container can no longer be found for it.
      assertNull(container())
    }

  @Test
  fun `an edit not yet saved reaches the server when its editor is closed`() =
    withRemoteNote("close", paragraphs("%sh\necho one")) { note, file, editor, _ ->
      Thread.sleep(1000)
      SwingUtilities.invokeAndWait {
        val document = editor.editor.document
        // The edit is typed and the file closed within one event-thread task, before any separate
        // save could be made.
        document.insertString(document.text.indexOf("one") + 3, " two")
        FileEditorManager.getInstance(project).closeFile(file)
      }
      // The check polls the JSON object that createNote returned until its first paragraph shows
      // the added word.
      val paragraph = note.getAsJsonArray("paragraphs")[0].asJsonObject
      assertTrue(ZeppelinTestSupport.waitUntil { paragraph.get("text").asString == "%sh\necho one two" }, paragraph.toString())
    }

  /** A note of these paragraphs on a Zeppelin stand-in server, open in an editor once its connection is up. */
  private fun withRemoteNote(name: String, paragraphs: JsonArray,
                             test: (JsonObject, ZeppelinRemoteFile, ZeppelinEditor, () -> ZeppelinRemoteNoteContainer?) -> Unit) {
    val server = ZeppelinTestSupport.startServer()
    // The connection is anonymous, named after the note and pointed at this server's url.
    val conn = (ZeppelinConnectionGroup().createBlankData() as ZeppelinConnectionData).apply { this.name = name; uri = server.url; anonymous = true }
    try {
      val note = server.createNote(name, paragraphs)
      ZeppelinTestSupport.addConnection(project, conn)
      // The remote file carries the note's JSON, the connection's innerId and the note id from the
      // server.
      val file = ZeppelinRemoteFile("$name.zpln", note.toString(), conn.innerId, note.get("id").asString)
      SwingUtilities.invokeAndWait { FileEditorManager.getInstance(project).openFile(file, false) }
      // single() fails the test unless exactly one ZeppelinEditor is open for the file.
      val editor = FileEditorManager.getInstance(project).getEditors(file).filterIsInstance<ZeppelinEditor>().single()
      // A function rather than a value, so each call looks the container up again; tests use it to
      // see the container vanish after closing.
      val container = { ZeppelinComponent.connectionFor(project).getOrContainerByVirtualFile(file) as ZeppelinRemoteNoteContainer? }
      // The test body starts only after the container's connection reports connected.
      assertTrue(ZeppelinTestSupport.waitUntil { container()?.connection?.isConnected == true })
      test(note, file, editor, container)
    }
    finally {
      ConnectionSettingsService.getInstance(project).removeConnection(conn.innerId)
      server.stop()
    }
  }
}

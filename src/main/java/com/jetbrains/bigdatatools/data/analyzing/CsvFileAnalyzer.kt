/*
 * Infers column names, column types and the field delimiter of CSV text that arrives in chunks,
 * reading at most a set number of rows. startAnalysis seeds the inner state-machine parser and
 * continueAnalysis appends text. Each time the parser completes a line, analyzeImpl counts the row
 * and resets the parser. When the text runs out mid-line, it asks for more text, possibly with
 * partial results. Parsed fields flow into shared name and type lists, and the first row is taken
 * as a header unless it holds a non-string value.
 */
package com.jetbrains.bigdatatools.data.analyzing

import com.intellij.openapi.util.InvalidDataException
import com.jetbrains.bigdatatools.data.dataframe.columns.StringType
import com.jetbrains.bigdatatools.data.dataframe.columns.TableColumnType

/**
 * Analyze CSV STRUCTURE with respect to proposed rows count and/or delimiter.
 * If delimiter is null, try to infer it basing of previous occurrence.
 *
 * NOTE: the analyzer DOES NOT SUPPORT arbitrary HEADERLESS DATA FILES,
 * it may incorrectly interpret single-typed headerless CSV columns as Header without warning!
 */
open class CsvFileAnalyzer(private val rowsCount: Int = 2,
                      private val knownDelimiter: Char? = null,
                      private val strict: Boolean = false): StructuredFileAnalyzer() {
  private val headerParser = CsvHeaderParser()
  private val typeParser = CsvTypeParser()
  /**
   * Names come only from the first line; for headerless data they only give the column count.
   */
  private val parsedNames: MutableList<String> = mutableListOf()
  private val parsedTypes: MutableList<TableColumnType> = mutableListOf()
  /**
   * Null until the first data row completes; each completed row then gets a fresh iterator, so the
   * next row's types merge column by column.
   */
  private var parsedIterator: MutableListIterator<TableColumnType>? = null
  protected var rowsProcessed = 0
    private set
  /**
   * Set when a first-row field parses to a type other than StringType, so that row is kept as data
   * and columns get generated names.
   */
  private var noHeader = false

  override fun continueAnalysis(nextPart: String): AnalyzerState {
    headerParser.addText(nextPart)
    return analyzeImpl()
  }

  override fun startAnalysis(startPart: String): AnalyzerState {
    headerParser.text = startPart
    return analyzeImpl()
  }

  fun getCurrentResult(): CsvAnalysisSuccess {
    return CsvAnalysisSuccess(
      extractData(),
      findDelimiter(),
      !noHeader
    )
  }

  /**
   * zip stops at the shorter list, so unmatched names or types are dropped unless strict mode
   * throws. Headerless example: three names give "Field #1", "Field #2", "Field #3".
   */
  private fun extractData(): List<CsvField> {
    val list = if (noHeader) {
      parsedTypes.zip((parsedNames.indices).map { "Field #${it + 1}" })
    }
    else {
      parsedTypes.zip(parsedNames)
    }
    if (strict && parsedTypes.size != parsedNames.size)
      throw InvalidDataException("Column count mismatch, columns expected: ${parsedNames.size}, columns found: ${parsedTypes.size}")
    return list.map { (type, name) -> CsvField(name, type) }
  }

  /**
   * A negative rowsCount reads every row; the default 2 counts the header plus one data row.
   */
  private fun shouldContinue() = rowsCount < 0 || rowsProcessed < rowsCount

  private fun analyzeImpl(): AnalyzerState {
    while (shouldContinue()) {
      when (val state = parserRun()) {
        CsvParserState.FINISHED -> {
          ++rowsProcessed

          // A header row's types are discarded and the iterator stays null, so the second row
          // appends fresh types; every later row, or a headerless first row, gets an iterator for
          // merging.
          if (noHeader || rowsProcessed != 1)
            parsedIterator = parsedTypes.listIterator()
          else {
            parsedTypes.clear()
          }
          headerParser.reset()
        }
        else -> return nextSampleRequest()
      }
    }
    return getCurrentResult()
  }

  private fun parserRun(): CsvParserState {
    headerParser.parse()
    return headerParser.state
  }

  /**
   * In strict mode with a header, only the header may be complete while parsedTypes holds part of
   * row two, whose count can differ and make extractData throw, so more text is requested instead.
   */
  private fun nextSampleRequest() =
    if (parsedTypes.isNotEmpty() && !(strict && !noHeader && rowsProcessed == 1))
      PartialSuccessImpl(extractData())
    else NextPartNeededImpl()

  private fun addName(name: String) {
    if (!headerOver) parsedNames.add(name)
  }

  private fun addType(typeString: String) {
    addType(typeParser.parse(typeString))
  }

  /**
   * Without an iterator the type becomes a new column; with one it is unioned with the type at the
   * next position. A longer row reports an error and its extra types are ignored; a shorter row
   * leaves the remaining columns unchanged.
   */
  private fun addType(newType: TableColumnType) {
    val it = parsedIterator
    if (it == null) {
      parsedTypes.add(newType)
      if (newType != StringType && rowsProcessed == 0) noHeader = true
    }
    else if (it.hasNext()) {
      val oldType = it.next()
      it.set(oldType.union(newType))
    }
    else {
      reportError("Lines size mismatch")
    }
  }

  protected open fun reportError(msg: String) {}

  /**
   * Called with the text of every field in parse order, empty fields included.
   */
  protected open fun fieldParsed(text: String) {}

  private fun addField(text: String) {
    fieldParsed(text)
    addName(text)
    addType(text)
  }

  private val delimiters = mutableMapOf<Char, ArrayList<Int>>()
  private var lastDelimiter = ','
  private var headerOver = false

  private fun countDelimiter(d: Char) {
    if (knownDelimiter != null)
      return
    // Each list is indexed by row and counts the occurrences in that row, rows without any holding
    // zero; e.g. "a;b;c" in row 0 gives [2] for ';'.
    val counter = delimiters.getOrPut(d) { arrayListOf() }
    // Pads earlier rows lacking this delimiter with zeros; e.g. ';' first seen in row 2 gives [0,
    // 0, 1].
    if (counter.size <= rowsProcessed)
      for (i in counter.size..rowsProcessed)
        counter.add(i, 0)
    ++counter[rowsProcessed]
    lastDelimiter = d
  }

  /**
   * Picks the first delimiter, in order of first occurrence, that appears in row 0 with the same
   * count in every listed row; e.g. "a;b\nc;d" gives [1, 1] for ';'. Rows after its last
   * occurrence are not in the list and are not checked. Falls back to the last counted delimiter,
   * or ','.
   */
  private fun findDelimiter(): Char {
    if (knownDelimiter != null)
      return knownDelimiter
    for ((delim, list) in delimiters) {
      if (list.isNotEmpty() && list[0] > 0)
        if (list.all { it == list[0] })
          return delim
    }
    return lastDelimiter
  }

  @Suppress("EnumEntryName")
  private enum class CsvParserState {
    START_ENTRY,
    AFTER_ENTRY,
    INSIDE_ENTRY,
    INSIDE_QUOTED,
    INSIDE_ENTRY_QUOTE,
    INSIDE_QUOTED_QUOTE,
    FINISHED
  }

  private inner class NextPartNeededImpl : NextPartNeeded {
    override fun providePart(part: String): AnalyzerState {
      return continueAnalysis(part)
    }
  }

  private inner class PartialSuccessImpl(override val result: List<CsvField>) : CsvSuccessBase(), AnalysisPartialSuccess,
                                                                                NextPartNeeded {
    override fun providePart(part: String): AnalyzerState {
      return continueAnalysis(part)
    }
  }

  /**
   * Scans text from offset until the text ends or one line completes, leaving offset past the line
   * feed so the next parse resumes there.
   */
  private inner class CsvHeaderParser {
    private val currentField = StringBuilder()
    var text: String = ""
    var state: CsvParserState = CsvParserState.START_ENTRY
      private set
    private var offset = 0

    /**
     * Used when a delimiter or line end follows a delimiter or starts a line; the empty field is
     * typed StringType without the type parser.
     */
    private fun addEmptyField() {
      fieldParsed("")
      addName("")
      addType(StringType)
      afterNewField()
    }

    private fun addCurrentField() {
      addField(currentField.toString()); afterNewField()
    }

    private fun afterNewField() {
      currentField.setLength(0)
      state = CsvParserState.AFTER_ENTRY
    }

    private fun lookUp(seek: Int): Char? {
      val look = offset + seek
      return if (look >= text.length) null else text[look]
    }

    fun reset() {
      state = CsvParserState.START_ENTRY
    }

    fun addText(newText: String) {
      // Keeps only the unconsumed tail, so a field split across chunks resumes with its parser
      // state intact.
      text = StringBuilder().append(text.substring(offset, text.length)).append(newText).toString()
      // the already consumed part has been dropped from the text
      offset = 0
    }

    fun parse() {

      fun processLineFeed(c: Char) {
        // In START_ENTRY, a blank line, nothing is added and no row is counted.
        when (state) {
          // A delimiter just before the line end yields a trailing empty field.
          CsvParserState.AFTER_ENTRY -> {
            reportError("Wrong token [ , ] at line end")
            addEmptyField()
            state = CsvParserState.FINISHED
          }
          CsvParserState.INSIDE_ENTRY, CsvParserState.INSIDE_QUOTED, CsvParserState.INSIDE_QUOTED_QUOTE -> {
            addCurrentField()
            state = CsvParserState.FINISHED
          }
          // Inside an open quoted field the line break belongs to the value.
          CsvParserState.INSIDE_ENTRY_QUOTE -> {
            currentField.append(c)
          }
          else -> {
          }
        }
        // Set on every line feed, whatever the state, which ends header name collection.
        headerOver = true
      }

      while (offset < text.length && state != CsvParserState.FINISHED) {
        val c = text[offset]
        // A known delimiter is matched first; the other candidate characters then become ordinary
        // field text.
        if (knownDelimiter != null && knownDelimiter == c) {
          when (state) {
            CsvParserState.START_ENTRY, CsvParserState.AFTER_ENTRY -> addEmptyField()
            CsvParserState.INSIDE_ENTRY, CsvParserState.INSIDE_QUOTED_QUOTE, CsvParserState.INSIDE_QUOTED -> addCurrentField()
            CsvParserState.INSIDE_ENTRY_QUOTE -> currentField.append(c)
            else -> {
            }
          }
        }
        else
          when (c) {
            ',', '\t', ';' -> {
              // Without a known delimiter, comma, tab and semicolon each split fields and are
              // counted for inference.
              if (knownDelimiter == null) {
                when (state) {
                  CsvParserState.START_ENTRY, CsvParserState.AFTER_ENTRY -> {
                    addEmptyField(); countDelimiter(c)
                  }
                  CsvParserState.INSIDE_ENTRY, CsvParserState.INSIDE_QUOTED_QUOTE, CsvParserState.INSIDE_QUOTED -> {
                    addCurrentField(); countDelimiter(c)
                  }
                  CsvParserState.INSIDE_ENTRY_QUOTE -> currentField.append(c)
                  CsvParserState.FINISHED -> reportError("Wrong token: [ , ] after parsing has been finished")
                  else -> {
                  }
                }
              }
              else {
                if (state == CsvParserState.START_ENTRY || state == CsvParserState.AFTER_ENTRY)
                  state = CsvParserState.INSIDE_ENTRY
                currentField.append(c)
              }
            }
            '\n' -> processLineFeed(c)
            '\r' -> {
              // For "\r\n" the '\r' is skipped and the '\n' ends the line; a '\r' at the end of
              // the current text is consumed without ending the line.
              val nc = lookUp(1)
              if (nc != null && nc != '\n') processLineFeed(c)
            }
            '\"' -> {
              when (state) {
                CsvParserState.START_ENTRY, CsvParserState.AFTER_ENTRY -> state = CsvParserState.INSIDE_ENTRY_QUOTE
                CsvParserState.INSIDE_ENTRY -> {
                  reportError("Wrong token [ \" ] inside field not enclosed with double quotes")
                  // After a stray quote in an unquoted value, later quotes stay text and a
                  // delimiter still ends the field.
                  state = CsvParserState.INSIDE_QUOTED
                }
                CsvParserState.INSIDE_QUOTED, CsvParserState.INSIDE_QUOTED_QUOTE -> {
                  // A doubled quote inside a quoted field stands for one quote character.
                  if (state == CsvParserState.INSIDE_QUOTED_QUOTE) state = CsvParserState.INSIDE_ENTRY_QUOTE
                  currentField.append(c)
                }
                // This quote may close the value or start a doubled quote; the next character
                // decides.
                CsvParserState.INSIDE_ENTRY_QUOTE -> state = CsvParserState.INSIDE_QUOTED_QUOTE
                CsvParserState.FINISHED -> {
                  reportError("Wrong token: [ \" ] after parsing has been finished")
                }
                else -> {
                }
              }
            }
            else -> {
              if (state == CsvParserState.START_ENTRY || state == CsvParserState.AFTER_ENTRY)
                state = CsvParserState.INSIDE_ENTRY
              currentField.append(c)
            }
          }
        // Also runs after the line feed that sets FINISHED, so that line feed is consumed before
        // the loop stops.
        ++offset
      }
    }
  }
}

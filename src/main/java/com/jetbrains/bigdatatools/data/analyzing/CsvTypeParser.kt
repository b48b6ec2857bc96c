/*
 * Infers a table column type from one CSV cell's text. An empty string is a string. Cheap
 * character-position checks then pick at most one candidate among date, date-time and time, and
 * that candidate's regex must match the whole text. Otherwise the text is scanned as an optionally
 * negative integer or decimal, and anything else falls back to string.
 */
package com.jetbrains.bigdatatools.data.analyzing

import com.jetbrains.bigdatatools.data.dataframe.columns.DateTimeType
import com.jetbrains.bigdatatools.data.dataframe.columns.DateType
import com.jetbrains.bigdatatools.data.dataframe.columns.IntegerType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongType
import com.jetbrains.bigdatatools.data.dataframe.columns.RealType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringType
import com.jetbrains.bigdatatools.data.dataframe.columns.TableColumnType
import com.jetbrains.bigdatatools.data.dataframe.columns.TimeType

import java.util.regex.Pattern

class CsvTypeParser {
  fun parse(typeString: String): TableColumnType {
    if (typeString.isEmpty()) return StringType

    // Checks the layout of a date such as 2024-01-31: a digit first, a dash at index 4 and a digit
    // at index 9. Each caller first ensures the length is at least 10.
    fun Char.isDateLikePrefix() = isDigit() && typeString[4] == '-' && typeString[9].isDigit()

    // typeString[from] is considered present
    fun isTimeLikePrefix(from: Int) = typeString[from].isDigit() && typeString[from + 2] == ':' && typeString[from + 5] == ':'

    // typeString[from] is considered present
    fun processUntilNotDigit(from: Int): Int? =
      typeString.length.let { length ->
        var curPosition = from
        while (curPosition < length && typeString[curPosition].isDigit()) curPosition++
        curPosition.takeIf { it < length } // null if we got to the end
      }

    // The else branch yields null, which becomes a pair of nulls so that no regex is tried.
    val (pattern, type) = when {
      typeString.length == DATE_FORMAT_LENGTH && typeString[0].isDateLikePrefix() -> DATE_PATTERN to DateType
      typeString.length >= DATE_TIME_FORMAT_MINIMUM_LENGTH && typeString[0].isDateLikePrefix() && isTimeLikePrefix(11) ->
        DATE_TIME_PATTERN to DateTimeType
      typeString.length >= TIME_FORMAT_MINIMUM_LENGTH && isTimeLikePrefix(0) -> TIME_PATTERN to TimeType
      else -> null
    } ?: (null to null)

    // Pattern and type are always set together, so a match implies a non-null type. A failed
    // match, e.g. 2024-13-01, falls through to number parsing and ends as StringType because
    // scanning stops at the dash.
    if (pattern?.matcher(typeString)?.matches() == true) return type!!

    // A leading minus is skipped, so digit scanning starts at index 1.
    val startFrom = when {
      typeString[0] != '-' -> 0
      typeString.length > 1 -> 1
      else -> return StringType // number has only one symbol (-) -> StringType
    }

    // Example: -12.5 stops at '.' at index 3, and the digits after it run to the end, so it is
    // RealType. 12a stops at 'a', so it is StringType. 12. also gives RealType.
    return processUntilNotDigit(startFrom)?.let { index ->
      when (typeString[index]) {
        '.' -> processUntilNotDigit(index + 1)?.let { StringType } ?: RealType // if we got to the end -> RealType
        else -> StringType
      }
    }
           ?: run { //reached the end of all digits
             // Every character is a digit here. 3000000000 overflows Int and becomes LongType,
             // while digits beyond Long range become StringType.
             try {
               typeString.toInt()
               IntegerType
             }
             catch (e: NumberFormatException) {
               typeString.toLongOrNull()?.let { LongType } ?: StringType
             }
           }
  }

  companion object {
    private const val DATE_FORMAT_LENGTH = 10
    private const val TIME_FORMAT_MINIMUM_LENGTH = 8
    private const val DATE_TIME_FORMAT_MINIMUM_LENGTH = 18

    /**
     * Years run 1000–2999, months 01–12 and days 01–31. The time and date-time patterns allow
     * optional seconds, fraction and zone.
     */
    private val DATE_PATTERN = Pattern.compile("([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))")
    private val TIME_PATTERN = Pattern.compile("(\\d{2}):?(\\d{2})(?::?(\\d{2})(\\.\\d+)?)?(Z|(?:([+-]\\d{2})(?::?(\\d{2}))?))?")
    private val DATE_TIME_PATTERN =
      Pattern.compile("(\\d{4})-?(\\d{2})-?(\\d{2})[T\\s]?(\\d{2}):?(\\d{2})(?::?(\\d{2})(\\.\\d+)?)?(Z|(?:([+-]\\d{2})(?::?(\\d{2}))?))?")
  }
}

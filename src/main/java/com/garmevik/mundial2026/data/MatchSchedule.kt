package com.garmevik.mundial2026.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Every field has a default, so Firestore can use the no-argument constructor when deserialising.
 */
data class MatchSchedule(
  val matchId: String = "",
  val apiFootballDataOrgId: Int? = null,
  val homeTeam: String = "",       // angielska nazwa z API
  val awayTeam: String = "",       // angielska nazwa z API
  val startDateMatch: Timestamp? = null,
  val stage: String = "GROUP",
  val group: String? = null,
  val matchDay: Int? = null,
  val venue: String = "",
  val city: String = "",
  val country: String = "",
  val status: String = "SCHEDULED",
  // Status rozliczenia meczu
  val settlementStatus: String = "PENDING",
  @ServerTimestamp val updatedAt: Timestamp? = null
) {
  // Convenience
  val matchStatus: MatchStatus get() = try {
    // Uppercasing lets lowercase status values match, and any unrecognised value maps to UNKNOWN
    // instead of throwing.
    MatchStatus.valueOf(status.uppercase())
  } catch (e: Exception) {
    MatchStatus.UNKNOWN
  }

  // Pomocnicze nazwy teamów w PL
  val teamALabel: String get() = getPolishTeamName(homeTeam)
  val teamBLabel: String get() = getPolishTeamName(awayTeam)

  // Flagi emoji dla UI
  val teamAFlag: String get() = getFlagEmoji(teamALabel)
  /**
   * The flag lookup takes the Polish label, not the English API name.
   */
  val teamBFlag: String get() = getFlagEmoji(teamBLabel)

  // Zamienia kod etapu z API na czytelną etykietę PL
  val stageLabel: String get() = when (stage) {
    "GROUP"         -> if (group != null) "Grupa $group" else "Faza grupowa"
    "ROUND_OF_32"   -> "1/16 finału"
    "ROUND_OF_16"   -> "1/8 finału"
    "QUARTER_FINAL" -> "Ćwierćfinał"
    "SEMI_FINAL"    -> "Półfinał"
    "THIRD_PLACE"   -> "Mecz o 3. miejsce"
    "FINAL"         -> "FINAŁ ⭐"
    else            -> stage
  }

  // Formatuje datę meczu po polsku
  fun dayLabel(): String {
    // A missing start time falls back to epoch zero, so the label shows that day in the system
    // zone instead of failing.
    val instant = Instant.ofEpochMilli(startDateMatch?.toDate()?.time ?: 0L)
    // Polish weekday names are lowercase, so only the first letter is capitalised.
    return dateFormatter.format(instant).replaceFirstChar { it.uppercase() }
  }

  companion object {
    /**
     * Built once and shared. The zone is read at class initialisation, so later changes to the
     * system zone are not picked up.
     */
    private val dateFormatter = DateTimeFormatter
      .ofPattern("EEEE, d MMMM", Locale("pl"))
      .withZone(ZoneId.systemDefault())
  }
}

/*
 * Describes a scheduled match as a Firestore-mapped record and turns its raw API values into
 * Polish display text. English team names from the API go through getPolishTeamName, and that
 * Polish label is then the key for getFlagEmoji and getTeamAbbreviation, so the three tables must
 * agree on Polish spellings. Status and stage codes become an enum value and a Polish label. Start
 * times are formatted in Polish with one formatter shared by every instance.
 */
package com.garmevik.mundial2026.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Every property has a default, so Firestore can build the object with a no-argument constructor
 * and fill in fields by name. The updatedAt field is left null on write so the server fills in its
 * own time.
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
  val latestNote: String? = null,
  @ServerTimestamp val updatedAt: Timestamp? = null
) {
  // Convenience
  val matchStatus: MatchStatus get() = try {
    // Upper-casing first means the stored status matches enum names regardless of letter case.
    MatchStatus.valueOf(status.uppercase())
  } catch (e: Exception) {
    // Any status string with no matching enum name, including an empty one, gives UNKNOWN instead
    // of throwing.
    MatchStatus.UNKNOWN
  }

  // Pomocnicze nazwy teamów w PL
  val teamALabel: String get() = getPolishTeamName(homeTeam)
  /**
   * Names missing from the Polish table come back as given, so the UI may show an English name.
   */
  val teamBLabel: String get() = getPolishTeamName(awayTeam)

  // Flagi emoji dla UI
  val teamAFlag: String get() = getFlagEmoji(teamALabel)
  /**
   * Built from the Polish label, not the raw API name. For example, "United States" becomes "USA",
   * then lowercase "usa" matches a flag key. An unmapped English name only gets a real flag if it
   * matches a Polish key, as "Austria" or "Panama" do; otherwise it gets ⚽.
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
    // With no start time, epoch 0 is formatted, which shows 1 January 1970, or 31 December in
    // zones west of UTC.
    val instant = Instant.ofEpochMilli(startDateMatch?.toDate()?.time ?: 0L)
    // Polish day names come out lowercase, so the first letter is capitalised, for example
    // "czwartek, 11 czerwca" becomes "Czwartek, 11 czerwca".
    return dateFormatter.format(instant).replaceFirstChar { it.uppercase() }
  }

  /**
   * Holds one formatter shared by all instances; DateTimeFormatter is immutable, so sharing it
   * across threads is allowed.
   */
  companion object {
    /**
     * The system zone is read once, when the class is initialised, so a later change of device
     * zone does not affect formatting until the process restarts.
     */
    private val dateFormatter = DateTimeFormatter
      .ofPattern("EEEE, d MMMM", Locale("pl"))
      .withZone(ZoneId.systemDefault())
  }
}

/**
 * Maps the API's English team names to Polish labels. Several spellings can map to one label, such
 * as "turkey" and "türkiye" both giving "Turcja".
 */
fun getPolishTeamName(englishName: String): String {
    // Trimming and ROOT-locale lowercasing make the match independent of case and surrounding
    // spaces. The fallback returns the input exactly as given, untrimmed.
    return when (englishName.trim().lowercase(java.util.Locale.ROOT)) {
        "united states", "united states of america" -> "USA"
        "usa" -> "USA"
        "ecuador" -> "Ekwador"
        "cabo verde", "cape verde", "cape verde islands" -> "Republika Zielonego Przylądka"
        "england" -> "Anglia"
        "türkiye" -> "Turcja"
        "brazil" -> "Brazylia"
        "uzbekistan" -> "Uzbekistan"
        "canada" -> "Kanada"
        "france" -> "Francja"
        "jordan" -> "Jordania"
        "mexico" -> "Meksyk"
        "norway" -> "Norwegia"
        "panama" -> "Panama"
        "tunisia" -> "Tunezja"
        "algeria" -> "Algieria"
        "sweden" -> "Szwecja"
        "turkey" -> "Turcja"
        "austria" -> "Austria"
        "colombia" -> "Kolumbia"
        "congo dr", "dr congo", "democratic republic of the congo" -> "DR Kongo"
        "scotland" -> "Szkocja"
        "belgium" -> "Belgia"
        "uruguay" -> "Urugwaj"
        "germany" -> "Niemcy"
        "korea republic", "south korea", "rep. of korea" -> "Korea Południowa"
        "iran", "ir iran" -> "Iran"
        "iraq" -> "Irak"
        "egypt" -> "Egipt"
        "ghana" -> "Ghana"
        "haiti" -> "Haiti"
        "japan" -> "Japonia"
        "qatar" -> "Katar"
        "spain" -> "Hiszpania"
        "new zealand" -> "Nowa Zelandia"
        "portugal" -> "Portugalia"
        "australia" -> "Australia"
        "switzerland" -> "Szwajcaria"
        "croatia" -> "Chorwacja"
        "curacao", "curaçao" -> "Curaçao"
        "paraguay" -> "Paragwaj"
        "morocco" -> "Maroko"
        "czech rep.", "czechia", "czech republic" -> "Czechy"
        "côte d'ivoire", "ivory coast" -> "Wybrzeże Kości Słoniowej"
        "saudi arabia" -> "Arabia Saudyjska"
        "south africa" -> "RPA"
        "netherlands" -> "Holandia"
        "argentina" -> "Argentyna"
        "senegal" -> "Senegal"
        "bosnia-herzegovina", "bosnia/herzeg.", "bosnia and herzegovina" -> "Bośnia i Hercegowina"
        else -> englishName
    }
}

/**
 * Keys are Polish labels as produced by getPolishTeamName, plus a few teams not in that table.
 * England, Scotland and Wales use subdivision tag-sequence flags.
 */
fun getFlagEmoji(country: String): String {
    // Anything not listed, including an empty name, gets the ⚽ fallback.
    return when (country.trim().lowercase(java.util.Locale.ROOT)) {
        "austria" -> "🇦🇹"
        "algieria" -> "🇩🇿"
        "anglia" -> "🏴󠁧󠁢󠁥󠁮󠁧󠁿"
        "argentyna" -> "🇦🇷"
        "australia" -> "🇦🇺"
        "belgia" -> "🇧🇪"
        "bośnia i hercegowina" -> "🇧🇦"
        "brazylia" -> "🇧🇷"
        "chile" -> "🇨🇱"
        "chorwacja" -> "🇭🇷"
        "kolumbia" -> "🇨🇴"
        "curacao", "curaçao" -> "🇨🇼"
        "czechy" -> "🇨🇿"
        "dania" -> "🇩🇰"
        "dr kongo" -> "🇨🇩"
        "ekwador" -> "🇪🇨"
        "egipt" -> "🇪🇬"
        "francja" -> "🇫🇷"
        "ghana" -> "🇬🇭"
        "haiti" -> "🇭🇹"
        "hiszpania" -> "🇪🇸"
        "holandia" -> "🇳🇱"
        "iran" -> "🇮🇷"
        "irak" -> "🇮🇶"
        "jordania" -> "🇯🇴"
        "japonia" -> "🇯🇵"
        "kamerun" -> "🇨🇲"
        "katar" -> "🇶🇦"
        "kanada" -> "🇨🇦"
        "korea południowa" -> "🇰🇷"
        "maroko" -> "🇲🇦"
        "meksyk" -> "🇲🇽"
        "niemcy" -> "🇩🇪"
        "nigeria" -> "🇳🇬"
        "norwegia" -> "🇳🇴"
        "nowa zelandia" -> "🇳🇿"
        "paragwaj" -> "🇵🇾"
        "panama" -> "🇵🇦"
        "peru" -> "🇵🇪"
        "polska" -> "🇵🇱"
        "portugalia" -> "🇵🇹"
        "rumunia" -> "🇷🇴"
        "republika zielonego przylądka" -> "🇨🇻"
        "rpa" -> "🇿🇦"
        "serbia" -> "🇷🇸"
        "senegal" -> "🇸🇳"
        "słowacja" -> "🇸🇰"
        "słowenia" -> "🇸🇮"
        "stany zjednoczone" -> "🇺🇸"
        "szkocja" -> "🏴󠁧󠁢󠁳󠁣󠁴󠁿"
        "szwajcaria" -> "🇨🇭"
        "szwecja" -> "🇸🇪"
        "turcja" -> "🇹🇷"
        "tunezja" -> "🇹🇳"
        "ukraina" -> "🇺🇦"
        "urugwaj" -> "🇺🇾"
        "usa" -> "🇺🇸"
        "uzbekistan" -> "🇺🇿"
        "walia" -> "🏴󠁧󠁢󠁷󠁬󠁳󠁿"
        "węgry" -> "🇭🇺"
        "wenezuela" -> "🇻🇪"
        "wybrzeże kości słoniowej" -> "🇨🇮"
        "arabia saudyjska" -> "🇸🇦"
        "włochy" -> "🇮🇹"
        "kostaryka" -> "🇨🇷"
        "jamajka" -> "🇯🇲"
        else -> "⚽"
    }
}

/**
 * Gives three-letter codes for the same Polish labels the flag table uses.
 */
fun getTeamAbbreviation(name: String): String {
    // For an unlisted name, the code is the first three characters of the name as given,
    // upper-cased, such as "Kuwejt" giving "KUW". Names shorter than three characters return fewer
    // letters. Only "curaçao" with the cedilla is listed here, so "Curacao" falls through and
    // gives "CUR".
    return when (name.trim().lowercase(java.util.Locale.ROOT)) {
        "austria" -> "AUT"
        "algieria" -> "ALG"
        "anglia" -> "ENG"
        "argentyna" -> "ARG"
        "australia" -> "AUS"
        "belgia" -> "BEL"
        "bośnia i hercegowina" -> "BIH"
        "brazylia" -> "BRA"
        "chile" -> "CHI"
        "chorwacja" -> "CRO"
        "czechy" -> "CZE"
        "dania" -> "DEN"
        "dr kongo" -> "COD"
        "ekwador" -> "ECU"
        "egipt" -> "EGY"
        "francja" -> "FRA"
        "ghana" -> "GHA"
        "haiti" -> "HAI"
        "hiszpania" -> "ESP"
        "holandia" -> "NED"
        "iran" -> "IRN"
        "irak" -> "IRQ"
        "jordania" -> "JOR"
        "japonia" -> "JPN"
        "kamerun" -> "CMR"
        "katar" -> "QAT"
        "kanada" -> "CAN"
        "korea południowa" -> "KOR"
        "maroko" -> "MAR"
        "meksyk" -> "MEX"
        "niemcy" -> "GER"
        "nigeria" -> "NGA"
        "norwegia" -> "NOR"
        "nowa zelandia" -> "NZL"
        "paragwaj" -> "PAR"
        "panama" -> "PAN"
        "peru" -> "PER"
        "polska" -> "POL"
        "portugalia" -> "POR"
        "republika zielonego przylądka" -> "CPV"
        "rumunia" -> "ROU"
        "rpa" -> "RSA"
        "serbia" -> "SRB"
        "senegal" -> "SEN"
        "słowacja" -> "SVK"
        "słowenia" -> "SVN"
        "stany zjednoczone" -> "USA"
        "szkocja" -> "SCO"
        "szwajcaria" -> "SUI"
        "szwecja" -> "SWE"
        "turcja" -> "TUR"
        "tunezja" -> "TUN"
        "ukraina" -> "UKR"
        "urugwaj" -> "URU"
        "usa" -> "USA"
        "uzbekistan" -> "UZB"
        "walia" -> "WAL"
        "węgry" -> "HUN"
        "wenezuela" -> "VEN"
        "wybrzeże kości słoniowej" -> "CIV"
        "arabia saudyjska" -> "KSA"
        "włochy" -> "ITA"
        "kostaryka" -> "CRC"
        "jamajka" -> "JAM"
        "curaçao" -> "CUW"
        "kolumbia" -> "COL"
        else -> name.take(3).uppercase(java.util.Locale.ROOT)
    }
}

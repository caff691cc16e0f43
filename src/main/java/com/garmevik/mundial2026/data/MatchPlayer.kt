package com.garmevik.mundial2026.data

/**
 * Prosta reprezentacja zawodnika w skardzie meczu.
 */
data class MatchPlayer(
  val name: String = "",
  val position: String? = null,
  val shirtNumber: Int? = null
)

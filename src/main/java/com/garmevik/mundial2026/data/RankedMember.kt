/*
 * Pairs a LeagueMember with an integer place; both must be supplied, having no defaults.
 */
package com.garmevik.mundial2026.data

data class RankedMember(val place: Int, val member: LeagueMember)

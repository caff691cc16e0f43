/*
 * Goal record whose fields all have defaults, so partial data still builds one.
 */
package com.garmevik.mundial2026.data

data class MatchGoal(
    val minute: Int = 0,
    val type: String = "REGULAR",
    val team: GoalTeam? = null,
    val scorer: GoalPlayer? = null,
    val assist: GoalPlayer? = null,
)

/*
 * Gives every match the same null content type, whatever the match.
 */
package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

object MatchNullContentType : (MatchSchedule) -> Any? {
    override fun invoke(item: MatchSchedule): Any? {
        return null
    }
}

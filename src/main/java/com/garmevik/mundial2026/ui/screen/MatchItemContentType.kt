package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

// Content type por índice: aplica el content type al partido en esa posición
internal fun MatchItemContentType(contentType: (MatchSchedule) -> Any?, items: List<MatchSchedule>): (Int) -> Any? =
    { index -> contentType(items[index]) }

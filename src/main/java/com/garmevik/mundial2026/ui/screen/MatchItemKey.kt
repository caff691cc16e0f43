package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

// Key por índice: aplica la key al partido en esa posición
internal fun MatchItemKey(key: (MatchSchedule) -> Any, items: List<MatchSchedule>): (Int) -> Any =
    { index -> key(items[index]) }

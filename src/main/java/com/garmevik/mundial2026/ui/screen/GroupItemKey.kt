package com.garmevik.mundial2026.ui.screen

// Key por índice: aplica la key al grupo en esa posición
internal fun GroupItemKey(key: (String) -> Any, items: List<String>): (Int) -> Any =
    { index -> key(items[index]) }

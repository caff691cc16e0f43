package com.garmevik.mundial2026.ui.screen

// Content type por índice: aplica el content type al grupo en esa posición
internal fun GroupItemContentType(contentType: (String) -> Any?, items: List<String>): (Int) -> Any? =
    { index -> contentType(items[index]) }

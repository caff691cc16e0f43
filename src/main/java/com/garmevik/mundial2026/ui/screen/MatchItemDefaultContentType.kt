package com.garmevik.mundial2026.ui.screen

// Content type por defecto de los items de partido: siempre null
internal val MatchItemDefaultContentType = { _: Any? -> null }

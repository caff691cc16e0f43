package com.garmevik.mundial2026.ui.screen

// Content type por defecto de los items de grupo: siempre null
internal val GroupItemDefaultContentType = { _: Any? -> null }

package com.garmevik.mundial2026.ui.screen

/**
 * Always returns null, whatever item it receives.
 */
internal class ScheduleNullContentType : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }

package com.garmevik.mundial2026.ui.screen

// Default content type for grid items: every item gets none.
object BadgeNullContentType : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item yields the same null.
     */
    override fun invoke(item: Any?): Any? = null
}

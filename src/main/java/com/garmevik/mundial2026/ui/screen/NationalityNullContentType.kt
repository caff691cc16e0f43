package com.garmevik.mundial2026.ui.screen

/**
 * Yields no content type for any item; the argument is always ignored.
 */
internal object NationalityNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

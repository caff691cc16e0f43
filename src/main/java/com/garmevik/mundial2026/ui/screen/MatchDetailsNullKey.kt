package com.garmevik.mundial2026.ui.screen

/**
 * Yields no key for any item; the argument is always ignored.
 */
internal object MatchDetailsNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}

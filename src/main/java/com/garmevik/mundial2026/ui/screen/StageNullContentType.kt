/*
 * Gives every stage pair the same null content type.
 */
package com.garmevik.mundial2026.ui.screen

object StageNullContentType : (Pair<String, String>) -> Any? {
    override fun invoke(item: Pair<String, String>): Any? {
        return null
    }
}

/*
 * Content-type function that answers null for every item, whatever its value.
 */
package com.garmevik.mundial2026.ui.screen

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}

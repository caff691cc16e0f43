/*
 * Attribution for one asset: name, author, licence and source URL, all required.
 */
package com.garmevik.mundial2026.data

data class AssetCredit(
    val name: String,
    val author: String,
    val license: String,
    val sourceUrl: String
)

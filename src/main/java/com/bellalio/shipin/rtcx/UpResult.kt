/*
 * Bundles an image type, a height held as text, a URL and a Long time into one immutable value.
 */
package com.bellalio.shipin.rtcx

data class UpResult(
    val imageType: String,
    val imageHeight: String,
    val url: String,
    val time: Long
)

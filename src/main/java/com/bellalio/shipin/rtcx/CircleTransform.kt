package com.bellalio.shipin.rtcx

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops the picture to the largest centred circle, transparent outside it (the call screen's avatar).
 */
class CircleTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val squared = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(circle).drawCircle(r, r, r, paint)
        // Picasso wants the source recycled when a new bitmap is returned.
        if (squared != source) {
            squared.recycle()
        }
        source.recycle()
        return circle
    }

    override fun key(): String {
        return "circle"
    }
}

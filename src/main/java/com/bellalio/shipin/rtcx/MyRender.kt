/*
 * Draws a BitmapTexture on a GLSurfaceView: it builds the texture when the surface is created,
 * sizes the viewport to the surface, and clears then draws on each frame.
 */
package com.bellalio.shipin.rtcx

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 渲染器类
 */
class MyRender(private val context: Context) : GLSurfaceView.Renderer {
    private var bitmapTexture: BitmapTexture? = null

    /**
     * 当视图被创建时调用
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        bitmapTexture = BitmapTexture(context)
    }

    /**
     * 当视图尺寸发生变化时调用
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    /**
     * 渲染一帧图像
     */
    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Needs onSurfaceCreated to have run first, or the !! throws.
        bitmapTexture!!.draw()
    }
}

// Stand-in for the PDF viewer library's PDFView, which no reachable registry serves and whose renderer is
// native Android code: Apache PDFBox opens the file and draws the page, which the view fits whole.
// A horizontal swipe moves one page. Spacing, annotations and the scroll handle are taken and do no more.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import java.io.File
import kotlin.math.abs

class PDFView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var document: PDDocument? = null
    private var onPageChangeListener: OnPageChangeListener? = null
    private var swipeHorizontal = false
    private var currentPage = 0
    private val pageCount: Int
        get() = document?.numberOfPages ?: 0

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // In this stub, a fling pages only when swipeHorizontal was set, and vertical flings
            // do nothing, whereas the library's PDFView scrolls vertically by default.
            if (swipeHorizontal && abs(velocityX) > abs(velocityY)) jumpTo(if (velocityX < 0) currentPage + 1 else currentPage - 1)
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event)

    fun fromFile(file: File?) = Configurator(file)

    private fun jumpTo(page: Int) {
        if (page < 0 || page >= pageCount) return
        currentPage = page
        val image = PDFRenderer(document).renderImageWithDPI(page, 72f)
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        setImageBitmap(Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888))
        onPageChangeListener?.onPageChanged(page, pageCount)
    }

    inner class Configurator(private val file: File?) {
        private var defaultPage = 0
        private var pageChange: OnPageChangeListener? = null
        private var onLoad: OnLoadCompleteListener? = null
        private var onError: OnErrorListener? = null
        private var swipe = false

        fun defaultPage(page: Int) = apply { defaultPage = page }

        fun onPageChange(listener: OnPageChangeListener) = apply { pageChange = listener }

        fun enableAnnotationRendering(enable: Boolean) = this

        fun scrollHandle(handle: DefaultScrollHandle) = this

        fun spacing(spacing: Int) = this

        fun pageFitPolicy(policy: FitPolicy) = this

        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }

        fun onError(listener: OnErrorListener) = apply { onError = listener }

        fun swipeHorizontal(horizontal: Boolean) = apply { swipe = horizontal }

        fun load() {
            try {
                // This stub loads and renders on the calling thread before load() returns, whereas
                // the library's PDFView decodes in the background and reports onLoad or onError
                // later.
                document = Loader.loadPDF(file)
            } catch (e: Exception) {
                onError?.onError(e)
                return
            }
            onPageChangeListener = pageChange
            swipeHorizontal = swipe
            onLoad?.loadComplete(pageCount)
            jumpTo(defaultPage)
        }
    }
}

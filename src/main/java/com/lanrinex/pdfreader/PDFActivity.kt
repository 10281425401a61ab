/*
 * Shows a PDF file whose path arrives as a string extra under PDFSOURCE. onCreate configures the
 * PDFView and registers this activity as its load, error and page-change listener, so the library
 * later calls loadComplete, onError and onPageChanged. pdfFile is assigned before load() starts,
 * which loadComplete relies on.
 */
package com.lanrinex.pdfreader

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.lanrinex.commons.bases.BaseActivity
import java.io.File

class PDFActivity : BaseActivity(), OnLoadCompleteListener, OnErrorListener, OnPageChangeListener {

    private var pdfFile: File? = null
    private var pdfViewer: PDFView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        pdfViewer = findViewById<PDFView>(R.id.pdfView)

        val source = intent.extras

        // Without extras nothing is loaded and the viewer stays empty.
        source?.let {
            pdfFile = File(it.getString(PDFSOURCE))
            // Opens on the first page, swipes horizontally and fits pages to both width and
            // height, with 10 units between pages.
            pdfViewer!!.fromFile(pdfFile)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .scrollHandle(DefaultScrollHandle(this))
                    .spacing(10)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .onLoad(this)
                    .onError(this)
                    .swipeHorizontal(true)
                    .load()
        }

    }


    override fun onPageChanged(page: Int, pageCount: Int) {
        Log.v("PAGE", "$page of $pageCount")
    }

    override fun loadComplete(nbPages: Int) {
        // Runs only after loading succeeds, when pdfFile is already set.
        Toast.makeText(this, pdfFile!!.name, Toast.LENGTH_SHORT).show()
    }

    override fun onError(t: Throwable?) {
        Log.v("HEY", t.toString())
    }
}

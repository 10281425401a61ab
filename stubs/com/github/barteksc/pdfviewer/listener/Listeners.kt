// Stand-in for the PDF viewer library's listeners (com.github.barteksc.pdfviewer), which no reachable
// registry serves.
package com.github.barteksc.pdfviewer.listener

interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

interface OnErrorListener {
    fun onError(t: Throwable?)
}

interface OnPageChangeListener {
    fun onPageChanged(page: Int, pageCount: Int)
}

// Stand-in for the PDF viewer library's scroll handle, which no reachable registry serves: PDFView takes
// it and draws no handle.
package com.github.barteksc.pdfviewer.scroll

import android.content.Context

/**
 * Empty here, unlike the library's class, which is a view that draws a scroll handle.
 */
class DefaultScrollHandle(context: Context)

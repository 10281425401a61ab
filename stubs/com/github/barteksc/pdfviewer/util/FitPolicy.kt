// Stand-in for the PDF viewer library's fit policy, which no reachable registry serves: PDFView always
// fits the whole page, which is BOTH.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy {
    /**
     * The library also has WIDTH and HEIGHT.
     */
    BOTH
}

/*
 * Intent extra key under which PDFActivity reads the PDF file path.
 */
package com.lanrinex.pdfreader

const val PDFSOURCE = "pdffilepath"

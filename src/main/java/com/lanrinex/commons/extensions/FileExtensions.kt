/*
 * Sorts files into PDF, image, video or audio by name alone and never opens them; every check
 * ignores the extension's case.
 */
package com.lanrinex.commons.extensions

import android.webkit.MimeTypeMap
import java.io.File

// Fast checks go by the file's extension, slow ones by the MIME type that Android maps it to.
private val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
private val videoExtensions = listOf("mp4", "3gp", "mkv", "webm", "avi", "mov")
private val audioExtensions = listOf("mp3", "wav", "ogg", "m4a", "aac", "flac")

/**
 * Null when Android maps no MIME type to the extension, which makes each Slow check false;
 * photo.JPG is looked up as jpg.
 */
fun File.getMimeType(): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

fun File.isPDF() = extension.equals("pdf", true)

fun File.isImageFast() = extension.lowercase() in imageExtensions

fun File.isImageSlow() = getMimeType()?.startsWith("image/") == true

fun File.isVideoFast() = extension.lowercase() in videoExtensions

fun File.isVideoSlow() = getMimeType()?.startsWith("video/") == true

fun File.isAudioFast() = extension.lowercase() in audioExtensions

fun File.isAudioSlow() = getMimeType()?.startsWith("audio/") == true

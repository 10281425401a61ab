/*
 * Static helpers in the companion object find the external storage root, list and filter files
 * under it, delete loose files from the OUTPUT folder and convert byte counts to megabytes.
 * mainDir creates the root directory if it is missing before returning it, so getImageFilePaths
 * scans a directory that exists. Listing methods give an empty result when listFiles returns null.
 */
package com.jalvoto.docukit.files

import android.os.Environment
import java.io.File

class Files {

    companion object{
        const val PDF_FORMAT = ".pdf"
        const val WORD_FORMAT = ".doc"
        const val WORDX_FORMAT = ".docx"
        const val PNG_IMAGE_FORMAT = ".png"
        const val JPG_IMAGE_FORMAT = ".jpg"
        const val MP3_FORMAT = ".mp3"
        /**
         * OUTPUT is a mutable var, so cleanDirectory targets whatever folder name it holds at call
         * time.
         */
        var OUTPUT: String = "com.sampleauthor.storage"

        val externalPath: String
            get() {
                val sdDir = Environment.getExternalStorageDirectory()
                return sdDir.absolutePath
            }

        val mainDir: String
            get(){
                val retVal = externalPath
                checkAndMkdir(retVal)
                return retVal
            }

        private fun checkAndMkdir(dirName: String) {
            val dirFile = File(dirName)
            // Creates the directory and any missing parents; the boolean that mkdirs returns is
            // not checked.
            if (!dirFile.exists() || !dirFile.isDirectory) {
                dirFile.mkdirs()
            }
        }

        // Cleans only the app's own folder, OUTPUT under the storage root, and nothing if it can't be read.
        fun cleanDirectory(){
            val files = File(externalPath, OUTPUT).listFiles() ?: return
            for(file in files){
                // Only plain files are deleted; subfolders and their contents stay.
                if(!file.isDirectory){
                    file.deleteRecursively()
                }
            }
        }

        fun getFiles(path: String): ArrayList<String>{
            var items: ArrayList<String> = ArrayList()
            val f = File(path)
            // listFiles returns null for a missing path or a non-directory, which yields an empty
            // list; entries are not filtered, so subfolders are included.
            val directories = f.listFiles() ?: return items
            for(dirs in directories){
                items.add(dirs.absolutePath)
            }
            return items
        }

        fun getSizeinMB(size: Long): Long{
            // Integer division truncates at each step: 1,572,864 bytes gives 1536 KB, then 1 MB,
            // and anything under 1,048,576 bytes gives 0.
            val fileSizeInKB = size / 1024
            val fileSizeInMB = fileSizeInKB / 1024
            return fileSizeInMB
        }

        // Collects .jpg and .png files directly inside the main directory; subdirectories are skipped.
        fun getImageFilePaths(): List<String>{
            val images = mutableListOf<String>()
            val listFile = File(mainDir).listFiles()

            if (listFile != null) {
                for (i in listFile.indices) {
                    if (!listFile[i].isDirectory) {
                        // endsWith is case-sensitive, so names ending in .JPG are not matched.
                        if(listFile[i].name.endsWith(JPG_IMAGE_FORMAT) || listFile[i].name.endsWith(
                                PNG_IMAGE_FORMAT
                            )){
                            images.add(listFile[i].absolutePath)
                        }
                    }
                }
            }
            return images
        }
    }
}

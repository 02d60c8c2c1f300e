/*
 * Unpacks an HTML zip archive into a directory named after the archive and hands that directory
 * back through a callback. decompressAsync runs extractHtml inside runOnBGThread and reports
 * inside runOnUiThread. extractHtml reuses an existing directory or calls unzip, and deletes the
 * directory when unzip throws, so the callback then gets null.
 */
package html.reader

import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

class HtmlFileDecompressor {

    // region PUBLIC

    fun decompressAsync(htmlBox: HTMLBox, onResult: (File?) -> Unit) {
        runOnBGThread {
            val htmlFile = extractHtml(htmlBox)
            runOnUiThread {
                when {
                    htmlFile.exists() -> onResult(htmlFile)
                    else -> onResult(null)
                }
            }
        }
    }

    /**
     * Derives the directory by removing every ".zip" from the path, so "/books/a.zip" becomes
     * "/books/a". A directory that already exists is returned as it is, without looking at its
     * contents.
     */
    private fun extractHtml(box: HTMLBox) : File {

        val zipFilePath = File(box.htmlZipFilePath)

        val extractDirectory = box.htmlZipFilePath.replace(".zip", "").let { File(it) }


        if(extractDirectory.exists()) {
            return extractDirectory
        }

        try {
            unzip(zipFilePath, extractDirectory)
        } catch (e: Exception) {
            extractDirectory.deleteRecursively()
        }
        return extractDirectory
    }

    @Throws(IOException::class)
    fun unzip(zipFilePath: File, destDirectory: File) {

        if(!destDirectory.exists()) {
            destDirectory.mkdirs();
        }

        // The trailing separator makes the prefix test below reject a sibling path such as
        // "/books/a2" when the destination is "/books/a".
        val destPath = destDirectory.canonicalPath + File.separator

        ZipFile(zipFilePath).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                zip.getInputStream(entry).use { input ->
                    (destDirectory.toString() + File.separator + entry.name).let {
                        // Skip entries that would land outside the destination directory
                        if (!File(it).canonicalPath.startsWith(destPath)) {
                            return@let
                        }
                        if(entry.isDirectory) {
                            File(it).mkdirs()
                        } else {
                            // Parent directories are created here because a file entry can come
                            // before any entry for its directory.
                            File(it).parentFile?.mkdirs()
                            FileOutputStream(File(it)).use { output -> input.copyTo(output) }
                        }
                    }
                }
            }
        }
    }

    // endregion
}

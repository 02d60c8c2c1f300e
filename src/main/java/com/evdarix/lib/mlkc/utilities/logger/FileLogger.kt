/*
 * Keeps one text log per day under the app's external cache directory and mirrors every message to
 * Logcat. init must run first: it creates or reuses today's file, named from the package name and
 * a dd-MM-yyyy date, stores its path in logFilePath, then deletes files in the logs folder whose
 * name date is at least seven days old. logToFile masks passwords, then appends a timestamped line
 * on the IO scheduler. Before init, or without a cache directory, only Logcat gets the message.
 * getZippedLofFiles packs the logs folder into one zip.
 */
package com.evdarix.lib.mlkc.utilities.logger

import android.content.Context
import android.util.Log

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileLogger {

    /**
     * Formats the date part of file names and also parses it back in isOldLogFile, so both uses
     * depend on this single pattern.
     */
    private val fileDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE)
    /**
     * SimpleDateFormat is not thread-safe, and logToFile runs on IO threads, so it formats inside
     * a synchronized block.
     */
    private val logDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS zzz :: ", Locale.FRANCE)
    private var logFilePath: String? = null

    enum class LogType(var type: String) {
        DEBUG(" DEBUG :: "),
        ERROR(" ERROR :: "),
        INFO(" INFO :: "),
        WARNING(" WARNING :: ")
    }


    fun createLogFile(context: Context): String? {

        // A null cache directory makes this return null, which leaves logFilePath null and turns
        // off file output.
        val rootDir = context.externalCacheDir?.path?.let { File(it) } ?: return null

        val logDirectory = File(rootDir.toString() + "/logs")

        if (!logDirectory.exists()) {
            logDirectory.mkdirs()
        }

        val logFilePath = File(logDirectory.path + "/logs_of_" + context.packageName + "_" + fileDateFormat.format(Date()) + ".txt")

        // An existing file for today is kept, so later runs on the same day append to it. A failed
        // create is only printed, and the path is still returned.
        if (!logFilePath.exists()) {
            try {
                logFilePath.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        Log.e("File Path : ", logFilePath.absolutePath)

        return logFilePath.absolutePath

    }

    fun deleteOldLogs(context: Context) {
        val rootDir = context.externalCacheDir?.path?.let { File(it) } ?: return

        val logDirectory = File("$rootDir/logs").listFiles()

        if (logDirectory != null && logDirectory.isNotEmpty()) {
            for (file in logDirectory) {
                if (isOldLogFile(file)) {
                    Log.e("FileLogger ", "file to delete :: " + file.name)
                    file.delete()
                }
            }
        }

    }

    /***
     * Check if the log file is old or not
     */
    private fun isOldLogFile(file: File): Boolean {
        var isOld = true

        // Takes the ten characters before the ".txt" suffix, which is the dd-MM-yyyy stamp. A name
        // that does not parse counts as old and is deleted.
        val dateStr = file.name.substring(file.name.length - 14, file.name.length - 4)

        Log.e("Date Date Date", dateStr)

        try {
            val date = fileDateFormat.parse(dateStr)
            if (date != null) {
                // get number of days from today date to file date
                val diff = date.time - Date().time

                // The parsed date is midnight, and the conversion truncates toward zero. A file
                // from six days ago gives between -6 and -7 days, so -6, and is kept. One from
                // seven days ago gives -7 and is deleted.
                val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

                isOld = days <= -7
            }

        } catch (e: ParseException) {
            isOld = true
        }

        return isOld
    }

    // Creates today's log file and deletes the old ones
    fun init(context: Context) {
        logFilePath = createLogFile(context)
        deleteOldLogs(context)
    }

    fun logToFile(logType: LogType, log: String) {
        Log.e("LogType: " + logType, maskPasswords(log))
        logFilePath?.let {
            // Moves the append off the caller's thread. The result is discarded, and failures are
            // only printed.
            Single.fromCallable { File(it).appendText(synchronized(logDateFormatter) { logDateFormatter.format(Date()) } + logType.type + maskPasswords(log) + "\n") }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { error -> error.printStackTrace() })
        }
    }

    private fun maskPasswords(s: String): String {
        val pattern: String
        var finalS = s
        // Strings without "password", or where the lookarounds find no JSON-style value, come back
        // unchanged.
        if (s.contains("password")) {
            // The greedy (.*) masks up to the last "\",\"" or closing "\"}" in the string. Only the
            // first match is replaced.
            pattern = "(?<=\"password\":\")(.*)(?=\",\"|\"\\s*\\})"
            val regex = pattern.toRegex()
            finalS = regex.replaceFirst(s, "**************")
        }
        return finalS
    }

    fun getZippedLofFiles(context: Context): String {

        // Returns an empty string when there is no cache directory or the logs folder is empty or
        // unlistable.
        val rootDir = context.externalCacheDir?.path?.let { File(it) } ?: return ""
        val dirName = File("$rootDir/logs").listFiles()
        if (dirName == null || dirName.isEmpty()) return ""

        val files = arrayOfNulls<String>(dirName.size)
        for (i in dirName.indices) {
            val file = dirName[i]
            files[i] = file.absolutePath
        }


        val BUFFER = 2048
        // The zip sits beside the logs folder, not inside it, so deleteOldLogs never removes it
        // and it is never zipped into itself. Each call overwrites it.
        val zipFileName = File(rootDir, "logs_of_" + context.packageName + ".zip").absolutePath
        var origin: BufferedInputStream? = null
        var out: ZipOutputStream? = null
        try {
            val dest = FileOutputStream(zipFileName)
            out = ZipOutputStream(BufferedOutputStream(dest))
            val data = ByteArray(BUFFER)

            for (i in files.indices) {
                val fi = FileInputStream(files[i] ?: "")
                origin = BufferedInputStream(fi, BUFFER)

                // For each entry you want to create
                val entry = ZipEntry(files[i]!!.substring(files[i]!!.lastIndexOf("/") + 1))

                out.putNextEntry(entry)

                var count = origin.read(data, 0, BUFFER)
                // Copies in 2048-byte chunks until read returns -1 at end of stream.
                while (count != -1) { // read 0 to 2048 (2KB)
                    out.write(data, 0, count)
                    count = origin.read(data, 0, BUFFER)
                }
                origin.close()
            }
            out.close()
        } catch (ex: Exception) {
            // Any failure is only printed. The path is still returned, though the zip may then be
            // partial or missing.
            ex.printStackTrace()
        } finally {
            origin?.close()
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return zipFileName
    }


}

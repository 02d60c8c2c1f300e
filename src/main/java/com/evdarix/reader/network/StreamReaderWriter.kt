/*
 * Converts between strings and streams using UTF-8, closing each stream when done.
 */
package com.evdarix.reader.network

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

class StreamReaderWriter {

    @Throws(IOException::class)
    fun write(outputStream: OutputStream, data: String) {
        // The use block closes the writer and with it the wrapped output stream, flushing the
        // buffered text first.
        return BufferedWriter(OutputStreamWriter(outputStream, Charsets.UTF_8)).use {
            it.write(data)
        }
    }

    @Throws(IOException::class)
    fun read(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()

        BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use {
            var line: String?
            while (it.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        }

        return stringBuilder.toString()
    }
}

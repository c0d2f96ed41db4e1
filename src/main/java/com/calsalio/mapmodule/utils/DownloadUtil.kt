/*
 * Fetches a URL with a shared OkHttp client and copies the response body into a caller-supplied
 * stream, returning true only when the whole body was copied. An HTTP error status or an
 * IOException gives false. The finally block closes the buffered output as well, so the caller's
 * stream is closed on every path that reaches it.
 */
package com.calsalio.mapmodule.utils

import com.calsalio.log.Logc
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadUtil {
    companion object {
        /**
         * One client is shared by every call, so its connection pool is reused across downloads.
         */
        val client = OkHttpClient()
        fun downloadUrlToStream(urlString: String, outputStream: OutputStream): Boolean {
            var inputStream: InputStream? = null
            var bis: BufferedInputStream? = null
            var bos: BufferedOutputStream? = null
            try {
                // A malformed URL makes the builder throw IllegalArgumentException, which the
                // IOException handler below does not catch.
                val request2: Request = Request.Builder().url(urlString).build()
                val response: Response = client.newCall(request2).execute()
                // An HTTP error status is reported as failure without copying the body.
                if (!response.isSuccessful) {
                    response.close()
                    return false
                }
                inputStream = response.body!!.byteStream()
                bis = BufferedInputStream(inputStream, 8 * 1024)
                bos = BufferedOutputStream(outputStream, 8 * 1024)
                var value: Int
                // Bytes are read one at a time, and the 8 KiB buffers on both sides keep this from
                // reaching the network or disk on each byte.
                while (bis.read().also { value = it } != -1) {
                    bos.write(value)
                }
                return true
            } catch (ex1: IOException) {
                Logc.logError(Logc.formatThrowable(ex1, "downloadUrlToStream--->IOException"))
            } finally {
                try {
                    // The output is closed first so that its buffered bytes are flushed into
                    // outputStream, which is closed with it.
                    bos?.close()
                    bis?.close()
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Reached only after an IOException has been logged.
            return false
        }
    }
}

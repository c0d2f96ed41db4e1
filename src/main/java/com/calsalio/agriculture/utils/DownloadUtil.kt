/*
 * Downloads a URL with one shared OkHttpClient and copies the response body into a caller-supplied
 * stream, reporting success as a Boolean.
 */
package com.calsalio.agriculture.utils

import com.calsalio.log.Logc
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

class DownloadUtil {
    companion object {
        /**
         * Created once for the companion, so every download shares its connection pool and
         * dispatcher.
         */
        private val client = OkHttpClient();

        public fun getClient(): OkHttpClient {
            return client;
        }

        /**
         * Returns true only after the whole body is copied. An IOException is logged and gives
         * false. Other exceptions, such as an IllegalArgumentException from an invalid URL in
         * Request.Builder.url, reach the caller.
         */
        fun downloadToStream(urlString: String, outputStream: OutputStream): Boolean {
            var input: InputStream? = null
            var out: BufferedOutputStream? = null
            var `in`: BufferedInputStream? = null
            try {
                val requestBuilder = Request.Builder().url(urlString)
                val request = requestBuilder.build()
                val call = getClient().newCall(request)
                // Blocking call, so it must run off the main thread. An HTTP error status is
                // reported as failure without copying the body.
                val response = call.execute()
                if (!response.isSuccessful) {
                    response.close()
                    return false
                }
                val body: ResponseBody = response.body!!
                input = body.byteStream()
                `in` = BufferedInputStream(input, 8192)
                // Wrapping the caller's stream means that closing out in the finally block also
                // closes that stream, so the caller gets it back closed.
                out = BufferedOutputStream(outputStream, 8192)
                var b: Int
                // Reads and writes one byte per call; the 8192-byte buffers on both sides turn
                // these into block reads and writes.
                while (`in`.read().also { b = it } != -1) {
                    out.write(b)
                }
                return true
            } catch (e: IOException) {
                Logc.logError(Logc.formatThrowable(e, "downloadUrlToStream--->IOException"))
            } finally {
                try {
                    out?.close()
                    `in`?.close()
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return false
        }
    }

}

package com.calsalio.mapmodule.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.amap.api.maps.model.UrlTileProvider
import com.tortanex.core.disklrucache.DiskLruCache
import com.tortanex.core.disklrucache.DiskLruUtil
import com.tortanex.core.disklrucache.GoogleDiskCacheHelper
import java.io.OutputStream
import java.net.URL
import rx.schedulers.Schedulers

class GoogleTileProvider : UrlTileProvider {
    // The tile server is a setting: system property app.host.tiles, else app.host.
    private var url = (System.getProperty("app.host.tiles")
        ?: System.getProperty("app.host", "http://127.0.0.1:8090")).trimEnd('/') + "/%d/%d/%d.jpg"
    private var context: Context
    /**
     * The tile width and height are both TITLE_SIZE, 256 pixels.
     */
    constructor(context: Context):super(Companion.TITLE_SIZE, Companion.TITLE_SIZE) {
        this.context=context
        GoogleDiskCacheHelper.getInstance().openCache()
    }
    /**
     * This runs after the primary constructor and replaces the pattern, which must take three
     * integers in zoom, x, y order.
     */
    constructor(context: Context,url:String):this(context){
        this.context=context
        this.url=url
    }
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        try {
            val string = String.format(url, zoom, x, y)
            Log.i("tileUrl", "url----->$string")
            // The key is hashed from the full URL, so the same tile from different hosts is cached
            // separately.
            val key: String = DiskLruUtil.hashKeyForDisk(string)
            var cachePath: String? = GoogleDiskCacheHelper.getInstance().getCachePath(key)
            if (!TextUtils.isEmpty(cachePath)) {
                Log.i("tileUrl", "url----->use cache：$cachePath")
                return URL("file://$cachePath")
            } else {
                Log.i("tileUrl", "url----->load url from net")
                // Download the tile into the disk cache in the background
                val worker = Schedulers.io().createWorker()
                // This download runs alongside the map's own fetch of the same URL, so a cache
                // miss costs two requests.
                worker.schedule {
                    try {
                    val editor: DiskLruCache.Editor? = GoogleDiskCacheHelper.getInstance().edit(key)
                    if (editor != null) {
                        val outputStream: OutputStream = editor.newOutputStream(0)
                        // downloadUrlToStream closes the entry's stream. The entry is committed
                        // only on success, and abort discards a partial file.
                        if (DownloadUtil.downloadUrlToStream(string, outputStream)) {
                            editor.commit()
                        } else {
                            editor.abort()
                        }
                    }
                    GoogleDiskCacheHelper.getInstance().flush()
                    } finally {
                        // The worker is released once its single task ends, even if the task
                        // throws.
                        worker.unsubscribe()
                    }
                }
                return URL(string)
            }
        } catch (e: Exception) {
            Log.e("tileUrl", Log.getStackTraceString(e))
        }
        return null
    }

    companion object{
        private const val TITLE_SIZE = 256
    }
}

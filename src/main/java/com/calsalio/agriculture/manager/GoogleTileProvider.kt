package com.calsalio.agriculture.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.amap.api.maps.model.UrlTileProvider
import com.tortanex.core.disklrucache.DiskLruUtil
import com.tortanex.core.disklrucache.GoogleDiskCacheHelper
import com.calsalio.agriculture.utils.DownloadUtil
import java.net.URL
import rx.schedulers.Schedulers

class GoogleTileProvider : UrlTileProvider {
    /**
     * Arguments are filled in the order zoom, x, y, so a custom format must use that order. The
     * tile server is a setting (see [defaultUrlFormat]), never a fixed address.
     */
    private var urlFormat = defaultUrlFormat()
    private var context: Context

    /**
     * Tiles are requested as 256 by 256 pixels, and the disk cache is initialised before any tile
     * is requested.
     */
    constructor(context: Context) : super(tileSize, tileSize) {
        this.context = context
        //初始化缓存
        GoogleDiskCacheHelper.getInstance().init()
    }

    constructor(context: Context, url: String) : this(context) {
        this.context = context
        urlFormat = url
    }

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        var result: URL? = null
        try {
            val url = String.format(urlFormat, zoom, x, y)
            Log.i("tileUrl", "url----->$url")
            //缓存key
            val encryMD5 = DiskLruUtil.encryptMD5(url)
            //根据key去取缓存
            val cachePath = GoogleDiskCacheHelper.getInstance().getCachePath(encryMD5)
            if (!TextUtils.isEmpty(cachePath)) {
                //将缓存地址交由地图加载
                Log.i("tileUrl", "url----->use cache：$cachePath")
                // On a cache hit the map loads the tile from the local file and makes no network
                // request.
                return URL("file://$cachePath")
            } else {
                //从网络加载地图
                Log.i("tileUrl", "url----->load url from net")
                //去网络获取地图后，存入缓存
                val worker = Schedulers.io().createWorker()
                worker.schedule {
                    try {
                    // edit may return null, for example while the entry is already being written;
                    // then nothing is downloaded and only the flush runs.
                    val editor = GoogleDiskCacheHelper.getInstance().edit(encryMD5)
                    editor?.apply {
                        val outputStream = editor.newOutputStream(0)
                        var mapToStreamIsSuccess = DownloadUtil.downloadToStream(url, outputStream)
                        // Only a complete download is committed; a failed one is aborted so no
                        // partial tile is served later.
                        if (mapToStreamIsSuccess) {
                            //写入缓存
                            editor.commit()
                        } else {
                            //取消操作
                            editor.abort()
                        }
                    }
                    GoogleDiskCacheHelper.getInstance().flush()
                    } finally {
                        worker.unsubscribe()
                    }
                }
                result = URL(url)
            }
        } catch (e: Exception) {
            // Any failure returns null, or the network URL if it was already set, so the map gets
            // no tile rather than a crash.
            Log.e("tileUrl", Log.getStackTraceString(e))
        }
        return result
    }

    companion object {
        private val tileSize = 256

        /**
         * Satellite tiles are served as <host>/<zoom>/<x>/<y>.jpg. The host is the system property
         * app.host.tiles, else app.host (default http://127.0.0.1:8090), so runs and tests point it
         * at the backend stand-in.
         */
        @JvmStatic
        fun defaultUrlFormat(): String {
            val host = System.getProperty("app.host.tiles")
                ?: System.getProperty("app.host", "http://127.0.0.1:8090")
            return host.trimEnd('/') + "/%d/%d/%d.jpg"
        }
    }
}

package com.syvitia.tsh.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvitia.tsh.common.ServiceUrls
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Uploads images to the ticket service as multipart/form-data, with the panel's cookie and
 * headers. An image larger than maxSize is scaled down (inSampleSize) and recompressed (quality).
 */
class UploadFileService {
    interface UploadListener {
        fun onSuccess(result: String)
        fun onFailure(e: Exception)
        fun onProgress(p: Float)
    }

    private var inSampleSize = 1
    private var quality = 100
    @Volatile
    private var canceled = false

    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun cancel() {
        canceled = true
    }

    private fun imageBytes(path: String, maxSize: Int): ByteArray {
        val file = File(path)
        if (file.length() <= maxSize) {
            return file.readBytes()
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = inSampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("not an image: $path")
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }

    fun upload(itemId: String, cookie: String, files: HashMap<String, String>, maxSize: Int, headers: HashMap<String, String>, listener: UploadListener) {
        try {
            val boundary = UUID.randomUUID().toString()
            val body = ByteArrayOutputStream()
            fun part(header: String) = body.write("--$boundary\r\n$header\r\n\r\n".toByteArray())
            part("Content-Disposition: form-data; name=\"item_id\"")
            body.write("$itemId\r\n".toByteArray())
            for ((name, path) in files) {
                part("Content-Disposition: form-data; name=\"$name\"; filename=\"${File(path).name}\"\r\nContent-Type: image/jpeg")
                body.write(imageBytes(path, maxSize))
                body.write("\r\n".toByteArray())
            }
            body.write("--$boundary--\r\n".toByteArray())
            val bytes = body.toByteArray()

            val connection = URL(ServiceUrls.getUploadImageUrl()).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(bytes.size)
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.setRequestProperty("Cookie", cookie)
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.outputStream.use { out ->
                var sent = 0
                while (sent < bytes.size) {
                    if (canceled) {
                        throw IOException("upload canceled")
                    }
                    val n = minOf(8192, bytes.size - sent)
                    out.write(bytes, sent, n)
                    sent += n
                    listener.onProgress(sent * 100f / bytes.size)
                }
            }
            if (connection.responseCode >= 300) {
                throw IOException("upload failed: HTTP ${connection.responseCode}")
            }
            listener.onSuccess(connection.inputStream.bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            listener.onFailure(e)
        }
    }
}

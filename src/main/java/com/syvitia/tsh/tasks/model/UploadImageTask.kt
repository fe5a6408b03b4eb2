/*
 * Uploads one image on a background thread and reports its lifecycle to a TaskStateListener. start
 * submits a single job that builds an UploadFileService and gives it the image settings, the
 * stored session cookie and the request headers. The job forwards the service's success, failure
 * and progress callbacks to the listener and also records them in volatile fields, which other
 * threads read through the getters. cancel interrupts the submitted job and asks the uploader to
 * stop.
 */
package com.syvitia.tsh.tasks.model

import android.content.Context
import android.util.Log
import com.syvitia.tsh.IGGTSHybrid
import com.syvitia.tsh.common.CookieStore
import com.syvitia.tsh.common.HeaderBuilder
import com.syvitia.tsh.common.Md5Util
import com.syvitia.tsh.tasks.TaskStateListener
import com.syvitia.tsh.tasks.UploadTask
import com.syvitia.tsh.tasks.model.item.Image
import com.syvitia.tsh.upload.UploadFileService
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

class UploadImageTask(val context: Context, val image: Image, val listener: TaskStateListener) : UploadTask {
    companion object {
        private const val TAG = "UploadImageTask"
    }

    /**
     * Each task owns its own pool; start submits its one job to it and shuts it down, so the
     * pool's thread ends with the upload.
     */
    private val executor = Executors.newFixedThreadPool(3)
    /**
     * MD5 of the image path, so two tasks for the same file share this prefix.
     */
    private val id: String = Md5Util().getMD5ofStr(image.path)
    @Volatile private var complete = false
    @Volatile private var failed = false
    @Volatile private var progress = 0.0f
    /**
     * Both stay null until start has run; cancel checks for null, so calling it earlier does
     * nothing.
     */
    private var future: Future<*>? = null
    private var uploader: UploadFileService? = null
    @Volatile private var result: String = ""

    override fun id(): String {
        // The task's hashCode is appended so that tasks for the same path still get distinct ids.
        return "${id}${this.hashCode()}"
    }

    override fun isComplete(): Boolean {
        return this.complete
    }

    override fun getProgress(): Float {
        return this.progress
    }

    override fun getPath(): String {
        return image.path
    }

    override fun getResult(): String {
        return this.result
    }

    override fun getItemId(): String {
        return image.itemId
    }

    override fun start() {
        // The task runs once: calling start again is rejected by the shut-down pool.
        this.future = this.executor.submit(object : Runnable {
            override fun run() {
                // Progress 0 is announced before the uploader is even built.
                listener.onProgress(this@UploadImageTask, 0.0f)
                uploader = UploadFileService()
                uploader!!.setInSampleSize(image.inSampleSize)
                uploader!!.setQuality(image.quality)
                val map = HashMap<String, String>()
                // The single file is sent under the key "img0".
                map["img0"] = image.path
                uploader!!.upload(image.itemId, CookieStore.loadCookie(context, CookieStore.sessionCookieName, ""),
                        map, image.maxSize, HeaderBuilder.buildHeader(context, IGGTSHybrid.sharedInstance().getVersionName()),
                        object : UploadFileService.UploadListener {
                            override fun onSuccess(result: String) {
                                Log.i(TAG, "upload onFinished($result)")
                                // result is written before complete, so a reader who sees complete
                                // also sees the result.
                                this@UploadImageTask.result = result
                                complete = true
                                failed = false
                                listener.onSuccess(this@UploadImageTask, result)
                            }

                            override fun onFailure(e: Exception) {
                                Log.i(TAG, "upload onFailure")
                                complete = true
                                failed = true
                                listener.onError(this@UploadImageTask, e)
                            }

                            override fun onProgress(p: Float) {
                                Log.i(TAG, "progress:$p")
                                progress = p
                                listener.onUploadProgress(this@UploadImageTask,  p)
                            }
                        })
            }
        })
        // shutdown still lets the submitted job run but refuses any later submission.
        this.executor.shutdown()
    }

    override fun cancel() {
        try {
            if (future != null)
                // cancel(true) interrupts the worker thread if the job is already running.
                this.future!!.cancel(true)
            if (uploader != null)
                // uploader stays null until the job has begun, so a very early cancel only affects
                // the future.
                this.uploader!!.cancel()
        } catch (e: Exception) {
        }
    }
}

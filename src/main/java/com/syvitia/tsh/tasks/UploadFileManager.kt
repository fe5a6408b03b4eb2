package com.syvitia.tsh.tasks

import android.app.Activity
import com.syvitia.tsh.tasks.model.UploadImageTask
import com.syvitia.tsh.tasks.model.item.Image

/**
 * The panel's image uploads: one UploadImageTask per file, kept by task id.
 */
object UploadFileManager {
    private const val IN_SAMPLE_SIZE = 2
    private const val QUALITY = 80
    private const val MAX_SIZE = 2 * 1024 * 1024
    private val uploadList: MutableList<UploadTask> = ArrayList()

    fun sharedInstance(): UploadFileManager = this

    fun getInstance(): UploadFileManager = this

    fun getUploadList(): MutableList<UploadTask> = uploadList

    fun clear() {
        uploadList.forEach { it.cancel() }
        uploadList.clear()
    }

    fun uploadFiles(itemId: String?, activity: Activity, paths: MutableList<String>, listeners: MutableList<TaskStateListener?>) {
        for (i in paths.indices) {
            val listener = listeners[i] ?: continue
            val task = UploadImageTask(activity.applicationContext, Image(itemId ?: "", paths[i], IN_SAMPLE_SIZE, QUALITY, MAX_SIZE), listener)
            uploadList.add(task)
            task.start()
        }
    }

    fun cancelTask(taskId: String) {
        val task = uploadList.firstOrNull { it.id() == taskId } ?: return
        task.cancel()
        uploadList.remove(task)
    }

    fun getFilePaths(): ArrayList<String> = ArrayList(uploadList.map { it.getPath() })

    fun getFilePathOfTask(taskId: String): String = uploadList.firstOrNull { it.id() == taskId }?.getPath() ?: ""
}

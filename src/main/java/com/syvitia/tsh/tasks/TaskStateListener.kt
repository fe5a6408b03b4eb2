package com.syvitia.tsh.tasks

interface TaskStateListener {
    fun onProgress(uploadTask: UploadTask, progress: Float)
    fun onUploadProgress(uploadTask: UploadTask, progress: Float)
    fun onSuccess(uploadTask: UploadTask, result: String)
    fun onError(uploadTask: UploadTask, e: Exception)
}

package com.syvitia.tsh.tasks

/**
 * One file's upload to the ticket service.
 */
interface UploadTask {
    fun id(): String
    fun isComplete(): Boolean
    fun getProgress(): Float
    fun getPath(): String
    fun getResult(): String
    fun getItemId(): String
    fun start()
    fun cancel()
}

/*
 * Holds one image's item id, file path and upload sampling, quality and size settings.
 */
package com.syvitia.tsh.tasks.model.item

data class Image(var itemId: String, var path: String, var inSampleSize: Int, var quality: Int, var maxSize: Int)

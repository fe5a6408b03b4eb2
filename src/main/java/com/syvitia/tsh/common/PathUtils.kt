package com.syvitia.tsh.common

object PathUtils
{

    /**
     * Fetches the file name from file system path
     * @param path The file system path to parse
     */
    fun getNameFromPath(path: String): String
    {
        var retVal = path
        val pos = path.lastIndexOf("/")
        if (pos != -1)
        {
            retVal = path.substring(pos + 1)
        }
        return retVal
    }

}

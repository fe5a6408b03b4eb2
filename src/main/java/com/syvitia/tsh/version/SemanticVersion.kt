package com.syvitia.tsh.version

import android.text.TextUtils

/**
 * Semantic Version number class for versions of the format
 *      major.minor.patch[-{pre_release_label}][+{meta_data_label}]
 *
 * The pre_release and build strings are captured along with an optional
 * Supplemental Update (SU) value, which denotes a supplemental update to an
 * original release.
 */
class SemanticVersion(fields: Map<String, String>) {

    fun getFields(): Map<String, String>{
        return fields
    }

    /** Version source string fields */
    private val fields: Map<String, String>

    private var major: Int = 0

    private var minor: Int = 0

    private var patch: Int = 0

    private var preRelease:String? = null

    private var build: String? = null

    private var update: Int = 0

    private var preReleaseLabel:String? = null


    init{
        this.fields = fields
        major = fields["major"]!!.toInt()
        minor = fields["minor"]!!.toInt()
        patch = fields["patch"]!!.toInt()
        preRelease = fields["pre_release"]
        build = fields["build"]
        if (fields["update"] != null)
            update = fields["update"]!!.toInt()
        if (preRelease != null) {
            this.preReleaseLabel = parsePreRelease(preRelease!!)
        }
    }

    /**
     * Converts a two-part pre-release string into a lower-case label and
     * number joined by '.'
     * @param preRelease Pre-release string
     * @return Parsed pre-release label, or the input when it has no two parts
     */
    private fun parsePreRelease(preRelease: String): String
    {
        val parts: List<String> = preRelease.split(' ')
        if (parts.size == 2)
        {
            return parts[0].toLowerCase() + '.' + parts[1]
        }
        return preRelease
    }

    /**
     * Gets the semantic version string with SU appended
     */
    fun getVersionWithUpdate():String
    {
        val version = getVersionString()
        if (update > 0)
        {
            return "$version with SU$update"
        }
        return version
    }

    fun getReleaseDescription(): String
    {
        val release = if (preRelease == null) if (update > 0) "Release" else "Original Release" else preRelease
        return if (update > 0) "$release with Supplemental Update $update" else release!!
    }

    fun getFullDescription(): String
    {
        val version = getVersionString()
        val release = if (update > 0) "with Supplemental Update $update" else "Original Release"
        return "$version $release"
    }

    fun getVersionString(): String{
        val buff = StringBuilder("$major.$minor.$patch")
        if (!TextUtils.isEmpty(preRelease))
        {
            buff.append("-").append(preReleaseLabel)
        }
        if (!TextUtils.isEmpty(build))
        {
            buff.append("+").append(build)
        }
        return buff.toString()
    }

}

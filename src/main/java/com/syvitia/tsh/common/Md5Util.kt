package com.syvitia.tsh.common

import com.syvitia.util.MD5

/**
 * MD5 of a text as upper-case hex.
 */
class Md5Util : MD5()

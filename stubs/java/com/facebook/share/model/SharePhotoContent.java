/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): a kind of content
 * the share dialog shows.
 */
package com.facebook.share.model;

public class SharePhotoContent {
}

/*
 * Replacement of the NoHttp library (not served here): only the type this app names.
 */
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {
}

/*
 * Replacement for the outside HTTP library the ad code uses, which is not part of this program:
 * its log, the same as com.ly.common.utils.LogUtils.
 */
package com.ly.http.utils;

public class LogUtils extends com.ly.common.utils.LogUtils {
}

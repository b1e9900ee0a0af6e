/*
 * Holds the two event names, activity and splash.
 */
package com.xy.httpreq;

/**
 * Types and actions of the custom events; the names go to the server.
 */
public enum Action {
    activity, splash
}

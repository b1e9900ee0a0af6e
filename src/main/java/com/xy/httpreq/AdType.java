/*
 * The record names sit on separate lines: ad types, then actions, then locations, then click
 * locations.
 */
package com.xy.httpreq;

/**
 * Ad types, actions, locations and click locations of the ad records; the names go to the server.
 */
public enum AdType {
    splash, splashspot, natbotspot, native1spot, nativespot,
    request, show, onclick,
    unknown, first, onRestart, fillsplash,
    top, button, layout
}

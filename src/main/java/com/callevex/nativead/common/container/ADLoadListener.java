/*
 * Callback pair for the end of a load: the ready container on success, or a message on failure.
 */
package com.callevex.nativead.common.container;

/**
 * Hears how a container's load ends.
 */
public interface ADLoadListener {
    void onADLoadSuccess(ContainerADAbs containerADAbs);

    void onADLoadFail(String msg);
}

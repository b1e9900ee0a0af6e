/*
 * Callbacks from a container's view: it closed, it was clicked (with the clicked view), and
 * whether building it worked.
 */
package com.callevex.nativead.common.container;

import android.view.View;

/**
 * Hears what happens to a container's UI.
 */
public interface UIListener {
    void onClosed();

    void onClicked(View view);

    void onViewInitSuccess();

    void onViewInitFailed(String msg);
}

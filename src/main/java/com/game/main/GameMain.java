/*
 * The activity installs the maintenance view when created and sends the back key to one static
 * callback set through setOnback. Back never reaches the default handling, so it never finishes
 * the activity, and with no callback set the key does nothing.
 */
package com.game.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.customview.ViewUtils;

/**
 * The game's screen. The ad layer hooks in through setOnback, and the maintenance menu through
 * ViewUtils.setAuditview.
 */
public class GameMain extends Activity {
    private static onback mOnback;

    public interface onback {
        void back();
    }

    /**
     * A later call replaces the earlier callback. Passing null leaves back with no effect.
     */
    public static void setOnback(onback onback) {
        mOnback = onback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setAuditview(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the registered callback only, so it closes an ad, not the game.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnback != null) {
                mOnback.back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

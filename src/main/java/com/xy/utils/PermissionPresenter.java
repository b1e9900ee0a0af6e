/*
 * One shared presenter, used in order. init sets the view and clears the list, addPermission adds
 * entries in a chain, requestPermissions asks only for those not yet granted, and
 * onRequestPermissionsResult reports the outcome. The view gets onAuthSuccess when nothing is
 * missing or everything asked for was granted. Otherwise it gets onAuthFailure with only the
 * denied permissions.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the view whether all were granted. The activity passes
 * its onRequestPermissionsResult on to this.
 */
public class PermissionPresenter {
    /**
     * Results that carry any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1001;
    private static PermissionPresenter permissionPresenter;
    private PermissionView permissionView;
    private final List<String> permissions = new ArrayList<>();

    public interface PermissionView {
        void onAuthSuccess();

        void onAuthFailure(String[] permissions);
    }

    public static PermissionPresenter getInstance() {
        if (permissionPresenter == null) {
            permissionPresenter = new PermissionPresenter();
        }
        return permissionPresenter;
    }

    /**
     * Starts a new request list for this view.
     */
    public PermissionPresenter init(PermissionView permissionView) {
        this.permissionView = permissionView;
        permissions.clear();
        return this;
    }

    public PermissionPresenter addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Asks for the permissions not yet granted; with all granted, success comes at once.
     */
    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // checkSelfPermission and requestPermissions on Activity need API 23 or later.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            // The answer comes later, when the activity passes its result to
            // onRequestPermissionsResult.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults pairs with permissions by index. If camera is granted and storage is
        // denied, only storage reaches onAuthFailure.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            permissionView.onAuthFailure(denied.toArray(new String[0]));
        }
    }
}

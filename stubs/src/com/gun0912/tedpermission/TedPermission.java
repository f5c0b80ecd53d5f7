// Stand-in for the TedPermission 2.x entry point com.gun0912.tedpermission.TedPermission.
// Why: the app is written against 2.x (TedPermission.with(context)...check()), which is not
// served; the served io.github.ParkSangGwon:tedpermission:3.3.0 (core module) has the same
// package, PermissionListener and PermissionBuilder but no TedPermission class (3.x moved it to
// separate "normal"/"rx" modules, as com.gun0912.tedpermission.normal.TedPermission.create(), another
// class with another entry point). This hands on to that PermissionBuilder:
// the builder methods the app calls (setPermissionListener, setDeniedMessage, setPermissions) are
// PermissionBuilder's own, and check() runs its checkPermissions(), which opens the library's
// TedPermissionActivity; that activity answers the listener at once when the permissions are
// held, and otherwise asks the user.
// The app manifest must declare com.gun0912.tedpermission.TedPermissionActivity (it asks for the
// permissions) and com.gun0912.tedpermission.provider.TedPermissionProvider (no manifest merging
// in this build).
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        // 2.x took the Context from the caller; 3.3.0 reads it from its provider's static field,
        // which stays empty where providers are not started (Robolectric). The caller's
        // application context is the same one the provider would hold.
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}

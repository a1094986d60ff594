/*
 * Runs a permission check after creation. Each permission already granted is reported at once
 * through onPermissionGranted, and the rest are gathered and asked for in one system request. The
 * answer arrives in onRequestPermissionsResult, which reports each entry through
 * onPermissionGranted or onPermissionDenied. Both hooks are empty here, so subclasses override
 * them and may call showPermissionDeniedTip to inform the user.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home screen: holds the API client and asks for the phone-state and storage
 * permissions, reporting each one to onPermissionGranted or onPermissionDenied.
 */
public abstract class HomeParentActivity extends FragmentActivity {
    /**
     * Request code checked in onRequestPermissionsResult so that answers to other requests made by
     * this activity are ignored.
     */
    private static final int PERMISSION_REQUEST = 1;
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses can use apiClient once their own onCreate has called
        // super.
        this.apiClient = ApiClient.getInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        // Runtime requests exist only from API 23 on. On older versions, missing entries get no
        // request and neither hook is called for them.
        if (!missing.isEmpty() && Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // Both bounds are checked because Android can deliver empty arrays when the request is
        // interrupted. In that case nothing is reported.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            } else {
                onPermissionDenied(permissions[i]);
            }
        }
    }

    public void onPermissionGranted(String permission) {
    }

    public void onPermissionDenied(String permission) {
    }

    protected void showPermissionDeniedTip(String name) {
        // Shows a long toast saying the named permission was not obtained and should be turned on
        // in system settings. The name is inserted exactly as passed.
        Toast.makeText(this, "未获得" + name + "权限，请在系统设置中开启", Toast.LENGTH_LONG).show();
    }
}

/*
 * Checks runtime permissions on API 23 and above each time the screen resumes, then requests them,
 * explains them in a custom dialog, or moves on. Without a "Permission" extra it checks the
 * storage and phone-state set and, once all are granted, opens SplashActivity. With an extra
 * matching one of permissionKeys it checks only the matching camera, SMS or contacts permission
 * and simply finishes once that is granted. collectUngranted fills pendingPermissions and decides
 * which permissions get a tip, showPermissionDialog lays those tips out, and
 * onRequestPermissionsResult decides whether the grant outcome lets the flow continue. A stored
 * first-run flag separates the first direct request from later attempts.
 */
package com.sollalix.zhuishushenqi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends Activity {
    /**
     * Parallel arrays: index i here matches permissionTitles and permissionDescriptions; an empty
     * title means no tip is ever shown for that permission.
     */
    private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};

    private String[] permissionTitles = {"·  存储权限", "", "·  电话权限"};
    private String[] permissionDescriptions = {"下载书籍文件，降低流量消耗", "","检验IMEI，保证帐号安全，防止帐号被盗"};

    /**
     * Parallel arrays indexed alike: the requested key picks the permission, dialog title and
     * feature text at the same index.
     */
    private String[] dialogPermissions = {Manifest.permission.CAMERA,Manifest.permission.SEND_SMS,Manifest.permission.READ_CONTACTS};
    private String[] permissionKeys = {"CAMERA","MESSAGE","CONTACTS"};


    private String[] dialogTitles = {"·  相机权限", "·  发送短信权限", "·  联系人权限"};
    private String[] dialogFeatures = {"扫码服务", "短信支付", "通讯录分享"};

    private List<String> pendingPermissions = new ArrayList<String>();
    private Dialog permissionDialog = null;

    //增加指定类型的权限申请
    private String requestedPermission = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below API 23 nothing here runs, so the activity just stays on its layout.
        if (Build.VERSION.SDK_INT >= 23) {
            String fmtTitle = getString(R.string.permission_format_title);
            String fmtContent = getString(R.string.permission_format_content);

            // The extra is read again and pendingPermissions is cleared on every resume, so
            // returning from the system prompt or from settings re-evaluates everything from
            // scratch.
            requestedPermission = getIntent().getStringExtra("Permission");

            List<String> permissionTips = new ArrayList<String>();

            pendingPermissions.clear();

            //如果制定了检测某项权限
            if(requestedPermission != null){
                // Only the entry whose key matches is examined, and the loop stops there; an
                // unknown key checks nothing, leaves pendingPermissions empty and falls through to
                // the nothing-pending branch.
                for(int i = 0;i < dialogPermissions.length;i++){
                    if(!permissionKeys[i].equals(requestedPermission)){
                        continue;
                    }
                    //不能进行此项权限
                    if(!collectUngranted(pendingPermissions, dialogPermissions[i])){
                        permissionTips.add(dialogTitles[i]);
                        permissionTips.add(dialogFeatures[i]);
                    }
                    break;
                }
            }else{
                for (int i = 0; i < permissions.length; i++) {
                    //不能进行此项权限
                    if (!collectUngranted(pendingPermissions, permissions[i])) {
                        // Tips are added as title and description pairs, and showPermissionDialog
                        // relies on that pairing.
                        if(!permissionTitles[i].equals("")){
                            permissionTips.add(permissionTitles[i]);
                            permissionTips.add(permissionDescriptions[i]);
                        }
                    }
                }
            }


            // Stays false until the first direct request has been made; after that, ungranted
            // permissions that produced tips get the explanatory dialog instead of an immediate
            // request.
            boolean firstStartPermissionActivity = ChapterCache.getBoolean(this, "PermissionsActivityIsFirst", false);
            if (pendingPermissions.size() > 0) {
                if (!firstStartPermissionActivity) {
                    // For this brand at API 26 each permission is requested in its own call with
                    // the same request code; everywhere else they go in one batch.
                    if(isXiaomiDevice() && Build.VERSION.SDK_INT == 26){
                        for(String p : pendingPermissions){
                            requestPermissions(new String[]{p}, 0x1000);
                        }

                    }else {
                        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0x1000);
                    }
                    ChapterCache.putBoolean(this, "PermissionsActivityIsFirst", true);
                    return;
                }else if (permissionTips.size() > 0) {
                    permissionDialog = showPermissionDialog(this, permissionTips);
                    return;
                } else {
                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0x1000);
                    return;
                }


            } else {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                //非相机权限修改 进入应用
                if(!permissionKeys[1].equals(requestedPermission) && !permissionKeys[0].equals(requestedPermission) && !permissionKeys[2].equals(requestedPermission)){
                    startActivity(new Intent(this, SplashActivity.class));
                }
                finish();
            }

        }
    }

    /**
     * Adds the permission to the list when it is not granted.
     * @param permissionList
     * @param permission
     * @return false if the permission is not granted and no rationale should be shown
     */
    @SuppressLint("NewApi")
    private boolean collectUngranted(List<String> permissionList, String permission) {
        // A granted permission returns true without being added; an ungranted one is always added,
        // and the return value then depends only on the rationale check.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Sums the grant codes: granted is 0 and denied is -1, so the sum is 0 only when all were
        // granted. Example: three requested with one denied gives -1, so the failure toast shows
        // and the screen stays.
        int totalResult = 0;
        if (requestCode == 0x1000) {
            for (int i = 0; i < grantResults.length; i++) {
                totalResult += grantResults[i];
            }
            // The only other accepted outcome is a sum of -2 in a request that contains both
            // location permissions, which this screen never requests itself.
            if (!(totalResult == 0 || (totalResult == -2 && Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION) && Arrays.asList(permissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION))))
            {
                ToastUtil.show(this, getString(R.string.permission_fail), Toast.LENGTH_SHORT);
                return;
            }
            if(permissionDialog != null){
                permissionDialog.dismiss();
            }
            // With a named permission the screen stays open after success; its next onResume finds
            // nothing pending and finishes.
            if(requestedPermission == null){
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private Dialog showPermissionDialog(Context context, List<String> permissions) {
        // Tip entries fill six two-child rows: entry i goes to row i/2, child i%2, so four entries
        // show rows 0 and 1 as title and description; rows with no entries stay gone.
        int[] layoutIDs = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(context);
        View textEntryView = factory.inflate(R.layout.permission_activity_dlg, null);

        List<LinearLayout> layouts = new ArrayList<LinearLayout>();
        for (int i = 0; i < layoutIDs.length; i++) {
            LinearLayout container = (LinearLayout) textEntryView.findViewById(layoutIDs[i]);
            container.setVisibility(View.GONE);
            layouts.add(container);
        }
        for (int i = 0; i < permissions.size(); i++) {
            LinearLayout container = layouts.get(i / 2);
            container.setVisibility(View.VISIBLE);

            TextView textView = (TextView) container.getChildAt(i % 2);
            textView.setText(permissions.get(i));
        }

        TextView go = (TextView) textEntryView.findViewById(R.id.go);

        Dialog dialog = builder.setCancelable(false).create();
        dialog.show();
        // The content view is set after show(), so the alert's own layout, installed when the
        // dialog is first shown, does not replace it.
        dialog.getWindow().setContentView(textEntryView);

        // The deny-click listener is given both this activity and the dialog it belongs to.
        go.setOnClickListener(new PermissionDenyClickListener(this, dialog));

        return dialog;
    }

    public static void openAppSettings(Context context) {
        // 跳转到系统应用详情页
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the app's details page through a package URI; older versions target
        // the legacy settings component, passing the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    private static boolean isXiaomiDevice(){
        boolean result = false;
        try{
            // Any exception from the brand lookup leaves the result false.
            result = Build.BRAND.toLowerCase().contains("xiaomi");
        }catch(Exception e){}

        return result;
    }


}

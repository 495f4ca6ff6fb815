/*
 * Bridges permission checks and requests for Unity, sending answers back through
 * UnityHelper.UnitySendMessage to the named object and method. reqPermission and
 * getPermissionStatus map the same integer type to a permission name. They share a stored flag
 * "permission_<type>", which is written when a request is actually launched. getPermissionStatus
 * uses that flag to tell a type that was never asked from one that was asked but not granted.
 */
package com.games.gp.sdks.account;

import android.Manifest;
import android.text.TextUtils;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.UnityHelper;

public class PermissionAPI {
    public static void requestPermissions(String[] permission, String GoName, String okFunction) {
        Logger.i("SDKApi", "requestPermissions =" + permission.toString() + "," + GoName + "," + okFunction);
        PermissionUtils.requestPermissions(permission, GoName, okFunction);
    }

    public static boolean isPermissionGranted(String permission) {
        Logger.i("SDKApi", "isPermissionGranted =" + permission);
        return PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), permission);
    }

    /**
     * 请求权限申请
     *
     * @param permissionType 权限类型，1为权限WRITE_EXTERNAL_STORAGE  2为权限 CAMERA
     * @param GoName         回调类名
     * @param okFunction     回调方法名
     */
    public static void reqPermission(int permissionType, String GoName, String okFunction) {
        Logger.i("SDKApi", "requestPermissions =" + permissionType + "," + GoName + "," + okFunction);
        String permission = "";
        // Type 1 maps to write-storage and type 2 to camera. Any other value leaves permission
        // empty.
        switch (permissionType) {
            case 1:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                break;
            case 2:
                permission = Manifest.permission.CAMERA;
                break;
            default:
                break;
        }
        // Order matters: an already granted permission answers "1" at once, and an unmapped type
        // answers "0". Only otherwise is the system request made. An empty permission still
        // reaches isPermissionGet before the emptiness check.
        if (PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), permission)) {
            UnityHelper.UnitySendMessage(GoName, okFunction, "1");
        } else if (TextUtils.isEmpty(permission)) {
            UnityHelper.UnitySendMessage(GoName, okFunction, "0");
        } else {
            PermissionUtils.requestSinglePermission(permission, GoName, okFunction);
            // The flag is set as soon as the request is launched, whatever the user answers, so
            // getPermissionStatus reports this type as 3 rather than 2 from then on.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "permission_" + permissionType, "1");//标记
        }
    }

    /**
     * 获取权限状态
     *
     * @param permissionType 权限类型 1 WRITE_EXTERNAL_STORAGE 2  CAMERA
     * @return 权限状态：1 允许   2 未申请过  3 询问
     */
    public static int getPermissionStatus(int permissionType) {
        Logger.i("SDKApi", "getPermissionStatus =" + permissionType);
        String permission = "";
        // There is no default branch, so an unknown type keeps an empty permission, the same as in
        // reqPermission.
        switch (permissionType) {
            case 1:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                break;
            case 2:
                permission = Manifest.permission.CAMERA;
                break;
        }
        // Starts at 1 when granted and 3 otherwise. A 3 becomes 2 only when no request was ever
        // flagged for this type. Example: camera denied and never requested gives flag "0", so the
        // result is 2; after reqPermission(2, ...) the flag is "1", so it is 3.
        int ret = PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), permission) ? 1 : 3;
        String tagStr = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "permission_" + permissionType, "0");
        if(ret == 3 && "0".equals(tagStr)) {
            ret = 2;
        }
        return ret;
    }
}

/*
 * Checks a fixed set of manifest permissions for the calling app's own package through
 * PackageManager and logs each as granted or missing. The result is true only when all twelve
 * permissions after WRITE_SETTINGS are granted. WRITE_SETTINGS is checked and logged but never
 * changes the result.
 */
package com.lib.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lib.global.LOGS;

public class permissionChecker {

    /**
     * Log tag used for every message below.
     */
    final static String CLASS_NAME = "permissionChecker";

    /**
     * Needs a Context only for its PackageManager and package name; it reads grant state and never
     * requests a permission.
     */
    public static boolean permissioCheck(Context context) {
        PackageManager pm = context.getPackageManager();
        // Starts true and is only ever cleared, so the order of checks does not matter and a
        // single denial makes the result false.
        boolean isPermissions = true;

        // WRITE_SETTINGS is only logged, it does not affect the result
        if (pm.checkPermission( android.Manifest.permission.WRITE_SETTINGS, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            LOGS.e(CLASS_NAME, "Need to permission WRITE_SETTINGS");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission WRITE_SETTINGS");
        }

        // Every check runs even after one fails, so all missing permissions are logged in one pass
        // rather than only the first.
        if (pm.checkPermission(android.Manifest.permission.INTERNET, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission INTERNET");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission INTERNET");
        }

        if (pm.checkPermission(android.Manifest.permission.CHANGE_WIFI_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission CHANGE_WIFI_STATE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission CHANGE_WIFI_STATE");
        }

        if (pm.checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission ACCESS_WIFI_STATE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission ACCESS_WIFI_STATE");
        }

        if (pm.checkPermission(android.Manifest.permission.WAKE_LOCK, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission WAKE_LOCK");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission WAKE_LOCK");
        }

        if (pm.checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission ACCESS_NETWORK_STATE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission ACCESS_NETWORK_STATE");
        }

        // Each block follows the same pattern: a result other than PERMISSION_GRANTED clears the
        // flag and logs an error, otherwise an info line is logged.
        if (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission READ_PHONE_STATE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission READ_PHONE_STATE");
        }

        if (pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission WRITE_EXTERNAL_STORAGE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission WRITE_EXTERNAL_STORAGE");
        }

        if (pm.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission READ_EXTERNAL_STORAGE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission READ_EXTERNAL_STORAGE");
        }

        if (pm.checkPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission RECEIVE_BOOT_COMPLETED");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission RECEIVE_BOOT_COMPLETED");
        }

        // Coarse and fine location are checked separately, so having only one of them still yields
        // false.
        if (pm.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission ACCESS_COARSE_LOCATION");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission ACCESS_COARSE_LOCATION");
        }

        if (pm.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission ACCESS_FINE_LOCATION");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission ACCESS_FINE_LOCATION");
        }
        if (pm.checkPermission(android.Manifest.permission.CHANGE_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            isPermissions = false;
            LOGS.e(CLASS_NAME, "Need to permission CHANGE_NETWORK_STATE");
        }
        else {
            LOGS.i(CLASS_NAME, "Get permission CHANGE_NETWORK_STATE");
        }

        // Example: with only READ_PHONE_STATE denied, the method logs one error and twelve info
        // lines (counting WRITE_SETTINGS) and returns false. With only WRITE_SETTINGS denied, it
        // logs one error and returns true.
        return isPermissions;
    }
}

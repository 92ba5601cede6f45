/*
 * Headless Activity that asks the platform for runtime permissions on behalf of callers.
 * requestPermission stores a static listener and starts this activity. onCreate then calls
 * requestPermissions, and the result hands the requested names to the listener before finishing.
 */
package com.selnetor.goengine.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * 透明的 Activity，代为向系统请求运行时权限，结果交给 {@link PermissionListener}
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    /**
     * There is one static slot, so a second requestPermission before the first completes replaces
     * the listener. Only the latest caller is told.
     */
    private static PermissionListener sPermissionListener;

    /**
     * 权限请求结束的回调，参数为请求过的权限
     */
    public interface PermissionListener {
        void onPermissionResult(@NonNull String[] permissions);
    }

    public static void requestPermission(Context context, String[] permissions, PermissionListener listener) {
        sPermissionListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra("is_not_add_activity_list", true);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        // Below API 23, or with no names or no listener, the activity finishes at once without
        // calling the listener.
        if (permissions == null || sPermissionListener == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sPermissionListener = null;
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionListener listener = sPermissionListener;
        // The slot is cleared before the call, so the listener may start a new request from inside
        // it. grantResults is not passed on, so the listener learns only which names were
        // requested and checks grants itself.
        sPermissionListener = null;
        if (listener != null) {
            listener.onPermissionResult(permissions);
        }
        finish();
    }
}

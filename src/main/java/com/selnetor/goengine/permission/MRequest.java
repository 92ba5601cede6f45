/*
 * Runs a runtime permission request on API 23 and up with two checks. request() filters the
 * permissions through a shared StandardChecker into pendingPermissions and, if none remain, calls
 * onGranted at once. Otherwise the permissions the source flags for a rationale go to the set
 * Rationale along with this object as RequestExecutor, or execute() sends pendingPermissions to
 * PermissionActivity straight away. The answer comes back in onPermissionResult, which rechecks
 * with a DoubleChecker and calls onDenied with what still fails, or onGranted.
 */
package com.selnetor.goengine.permission;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.selnetor.goengine.permission.checker.DoubleChecker;
import com.selnetor.goengine.permission.checker.PermissionChecker;
import com.selnetor.goengine.permission.checker.StandardChecker;
import com.selnetor.goengine.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API >= 23的请求处理
 */
@RequiresApi(api = Build.VERSION_CODES.M)
class MRequest implements PermissionActivity.PermissionListener, Request, RequestExecutor {
    private static final PermissionChecker standardChecker = new StandardChecker();
    private static final PermissionChecker doubleChecker   = new DoubleChecker();

    private Source source;

    private String[] permissions;
    /**
     * Permissions still missing after the first check; filled by request() and read by execute(),
     * so execute() is only meaningful after request().
     */
    private String[] pendingPermissions;

    private Rationale rationale;

    private Action deniedAction;
    private Action grantedAction;

    MRequest(Source source) {
        this.source = source;
    }

    @NonNull
    @Override
    public Request setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request setRationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    @NonNull
    @Override
    public Request onGranted(Action<List<String>> granted) {
        this.grantedAction = granted;
        return this;
    }

    @NonNull
    @Override
    public Request onDenied(Action<List<String>> denied) {
        this.deniedAction = denied;
        return this;
    }

    @Override
    public void request() {
        List<String> deniedPersons = getDeniedPermissions(standardChecker, source, permissions);
        // Example: asking for A, B and C while B is already held leaves pendingPermissions as [A,
        // C].
        pendingPermissions = deniedPersons.toArray(new String[deniedPersons.size()]);

        if (pendingPermissions.length > 0) {
            List<String> rationalePermissions = getRationalePermissions(source, pendingPermissions);

            // With a rationale set and at least one permission flagged by the source, the
            // rationale gets this object as executor and decides whether execute()
            // runs. Otherwise the request goes out directly.
            if (rationalePermissions.size() > 0 && rationale != null) {
                rationale.showRationale(source.getContext(), rationalePermissions, this);
            } else {
                execute();
            }
        } else {
            notifyGranted();
        }
    }

    /**
     * 真正请求权限的地方
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void execute() {
        // Only the still-missing permissions are requested, and this object is passed as the
        // listener, so the result returns through onPermissionResult.
        PermissionActivity.requestPermission(source.getContext(), pendingPermissions, this);
    }

    /**
     * 二次处理权限检查结果
     *
     * @param permissions
     *         请求权限
     */
    @Override
    public void onPermissionResult(@NonNull String[] permissions) {
        // The parameter shadows the permissions field, so this recheck covers the array
        // PermissionActivity passes back and uses the DoubleChecker instead of the
        // StandardChecker.
        List<String> deniedPermissions = getDeniedPermissions(doubleChecker, source, permissions);
        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }

    /**
     * 通知权限授权成功
     */
    private void notifyGranted() {
        if (grantedAction != null) {
            // Success reports the full originally requested list, including permissions that were
            // held before the request.
            List<String> includeSuccessPermissions = Arrays.asList(permissions);
            try {
                grantedAction.onAction(includeSuccessPermissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知权限授权失败
     *
     * @param deniedPermissions
     *         失败的权限
     */
    private void notifyDenied(@NonNull List<String> deniedPermissions) {
        if (deniedAction != null) {
            // Exceptions thrown here are not caught, unlike in notifyGranted.
            deniedAction.onAction(deniedPermissions);
        }
    }

    /**
     * 使用权限检查器对失败权限进行检查(一次扫描获取所有失败权限)
     *
     * @param source
     *         请求资源类
     * @param permissions
     *         请求的权限
     * @return 失败的权限
     */
    private static List<String> getDeniedPermissions(PermissionChecker checker, @NonNull final Source source, @NonNull final String... permissions) {
        // One pass over the input keeps every permission the given checker rejects, in input
        // order; an empty input gives an empty list.
        List<String> denied = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Collects, in input order, the pending permissions the source flags for a rationale; only
     * these, not all pending ones, reach Rationale.showRationale.
     */
    private static List<String> getRationalePermissions(@NonNull final Source source,
                                                       @NonNull final String... permissions) {
        List<String> rationale = new ArrayList<>(1);
        for (String permission : permissions) {
            if (source.isShowRationalePermission(permission)) {
                rationale.add(permission);
            }
        }
        return rationale;
    }
}

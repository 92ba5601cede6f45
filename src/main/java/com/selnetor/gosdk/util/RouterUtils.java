/*
 * Thin wrappers over ARouter. navigate opens a route path from any context. navigateForResult also
 * puts the open type and maximum count as int extras, then starts the route for a result with the
 * given request code.
 */
package com.selnetor.gosdk.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * description : Arouter路由工具
 */

public class RouterUtils {


    public static void navigate(Context context, String path) {
        ARouter.getInstance().build(path).navigation(context);
    }

    /**
     * 网盘选择文件
     */

    public static void navigateForResult(Activity activity, String path, int openType,int maxCount, int requestCode) {
        ARouter.getInstance().build(path).withInt("NetDiskOpenType",openType).withInt("maxCount",maxCount).navigation(activity, requestCode);

    }

}

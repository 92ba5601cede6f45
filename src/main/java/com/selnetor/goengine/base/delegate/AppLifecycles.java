package com.selnetor.goengine.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Description: 管理{@link Application}生命周期类，此接口的实现类可直接依附于{@link AndroidManifest}与其生命周期同步
 * 只能作用于{@link Application}
 * 如果是在开发过程中需要一些比较重要的三方（如环信），在APP中的生命周期，可以实现此接口
 */

public interface AppLifecycles {
    /**
     * 对应{@link Application#attachBaseContext(Context)}
     */
    void attachBaseContext(@NonNull Context context);

    /**
     * 对应{@link Application#onCreate()}
     */
    void onCreate(@NonNull Application application);

    /**
     * 对应{@link Application#onTerminate()}
     */
    void onTerminate(@NonNull Application application);
}

package com.selnetor.scrm.testing;

import android.os.Looper;
import android.provider.Settings;

import com.orhanobut.hawk.HawkFacade;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric runs every test in one JVM, so the app's process-wide singletons would carry one
 * test's session into the next. Before each test's Application starts, this puts them back the way
 * a new process finds them. Registered in META-INF/services; add a line for a singleton of yours.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // the last test's requests that are still running: their replies must not reach this test's screens
        if (ProcessMainThread.current != null) ProcessMainThread.current.ended = true;
        ProcessMainThread main = ProcessMainThread.current = new ProcessMainThread();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> main);
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        set("com.selnetor.goengine.http.GoHttp", "appContext", null);
        set("com.selnetor.goengine.http.GoHttp", "okHttpClient", null);
        clear("com.selnetor.goengine.http.config.HttpGlobalConfig", "INSTANCE", "interceptors");
        set("com.selnetor.goengine.utils.ui.SPUtils", "instance", null);
        set("com.selnetor.scrm.engine.GlobalVariables", "instance", null);
        // until this test's Application hands it its own, a leftover thread that makes GlobalVariables would read
        // the last test's stored user and token through it
        set("com.selnetor.goengine.utils.Utils", "appContext", null);
        set("com.selnetor.scrm.db.SelnetorDb", "session", null);
        set("com.selnetor.scrm.db.SelnetorDb", "dbName", "");
        set("com.selnetor.scrm.utils.language.MultiLanguageUtil", "instance", null);
        set("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        set("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        // ARouter's route tables and the provider instances it made for the last Application
        try {
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FreshProcess: ARouter's Warehouse", e);
        }
        // a click at the end of the last test can leave Butterknife's click guard shut
        set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        // Hawk.destroy() leaves it built on the old storage
        set("com.orhanobut.hawk.Hawk", "hawkFacade", new HawkFacade.EmptyHawkFacade());
        // the net disk's upload queue and NOS client, and the transfer tasks the OkGo/OkServer stand-ins keep
        set("com.selnetor.component.netdisk.util.UpLoadManager", "pendingUploads", new java.util.ArrayList<>());
        set("com.selnetor.component.netdisk.util.UpLoadManager", "uploading", true);
        set("com.selnetor.component.netdisk.util.upload.NOSUpload", "instance", null);
        clearMap("com.lzy.okserver.OkDownload", "INSTANCE", "com.lzy.okserver.OkDownload", "tasks");
        clearMap("com.lzy.okserver.OkUpload", "INSTANCE", "com.lzy.okserver.OkUpload", "tasks");
        clearMap("com.lzy.okgo.db.DownloadManager", "INSTANCE", "com.lzy.okgo.db.ProgressStore", "records");
        clearMap("com.lzy.okgo.db.UploadManager", "INSTANCE", "com.lzy.okgo.db.ProgressStore", "records");
        // animations off, as on a test device: Robolectric runs each frame at once, advancing its clock a
        // frame, so the window screens' 9999 x 3 s cross-fades would take millions of frames in one idle()
        Settings.Global.putFloat(null, Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    /**
     * The main thread as one test's process sees it (AndroidSchedulers.mainThread()). The tests share one main
     * Looper, so a request of an earlier test that is still running would hand its reply to a later test's main
     * thread: an error of its replaced session, say, posts TokenExpireEvent on the new EventBus, and Home logs the
     * new user out. A new process never gets those replies: once the next test starts, what an ended process's
     * chains hand to its main thread is dropped.
     */
    private static final class ProcessMainThread extends Scheduler {
        static ProcessMainThread current;
        private Scheduler looper;
        volatile boolean ended;

        @Override
        public Worker createWorker() {
            Worker worker;
            synchronized (this) {
                // made at first use: the main Looper isn't there yet when the first test's setup runs
                if (looper == null) looper = AndroidSchedulers.from(Looper.getMainLooper());
                worker = looper.createWorker();
            }
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return worker.schedule(() -> {
                        if (!ended) run.run();
                    }, delay, unit);
                }

                @Override
                public void dispose() {
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String className, String name, Object value) {
        try {
            field(className, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FreshProcess: " + className + "." + name, e);
        }
    }

    private static void clearMap(String className, String instanceField, String ownerClass, String mapField) {
        try {
            Object instance = field(className, instanceField).get(null);
            ((java.util.Map<?, ?>) field(ownerClass, mapField).get(instance)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FreshProcess: " + ownerClass + "." + mapField, e);
        }
    }

    private static void clear(String className, String instanceField, String collectionField) {
        try {
            Object instance = field(className, instanceField).get(null);
            ((Collection<?>) field(className, collectionField).get(instance)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FreshProcess: " + className + "." + collectionField, e);
        }
    }

}

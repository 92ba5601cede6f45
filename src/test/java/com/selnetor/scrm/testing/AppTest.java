package com.selnetor.scrm.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.app.AppLifecyclesImpl;
import com.selnetor.scrm.db.SelnetorDb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.event.SyncSuccessEvent;
import com.selnetor.scrm.entity.LoginSuccessEntity;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.service.SyncService;
import com.selnetor.stubs.server.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: the replacement server in-process, the app's outside hosts pointed at it, a
 * user logged in the way the login screen does it, and the launcher.
 * Call {@link #startServer()} from {@code @BeforeClass} (before the Application starts); every test
 * then starts as a fresh process ({@link FreshProcess}).
 */
public final class AppTest {
    private static ReplacementServer server;

    private AppTest() {
    }

    /** Starts the server once (a free port) and points the app's hosts at it. */
    public static ReplacementServer startServer() {
        if (server == null) {
            try {
                ReplacementServer s = new ReplacementServer();
                s.start(0);
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            pointHostsAt(server.url());
        }
        return server;
    }

    public static ReplacementServer server() {
        return startServer();
    }

    /** The system properties the app reads where it sets each outside host. */
    public static void pointHostsAt(String url) {
        System.setProperty("scrm.api.url", url);
        System.setProperty("scrm.ocr.url", url + "/ocr/");
        System.setProperty("scrm.websearch.url", url + "/websearch/");
        System.setProperty("scrm.imrest.url", url + "/imrest");
        System.setProperty("scrm.h5.url", url + "/h5");
        System.setProperty("scrm.files.url", url);
        System.setProperty("scrm.fb.url", url + "/fb");
        System.setProperty("scrm.fbcallback.url", url);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in the README's account. */
    public static User logIn() {
        return logIn(ReplacementServer.ACCOUNT, ReplacementServer.PASSWORD);
    }

    /**
     * Logs in the way LoginPresenter and AbstractLoginActivity do: the token into GlobalVariables
     * and the request headers, the member info as the user, the account in SPUtils, the per-user
     * database, the request parameters, then the directory sync (SyncService) until its
     * SyncSuccessEvent.
     */
    public static User logIn(String account, String password) {
        SPUtils.getInstance().put("frist_open", false);
        ApiStore api = GoHttp.newRetrofitRequest().create(ApiStore.class);
        LoginSuccessEntity login = api.login(account, password, null, "0", "").blockingFirst();
        GlobalVariables.getInstance().setToken(login.getToken());
        GoHttp.getGlobalConfig().setHeaders(GlobalVariables.getInstance().getHeader());
        User user = GoHttp.newRetrofitRequest().create(ApiStore.class).getMemberInfoByType("scrm").blockingFirst();
        GlobalVariables.getInstance().setUser(user);
        SPUtils.getInstance().put("sp_user_name", account);
        SelnetorDb.switchUser(user.getMemberId());
        if (AppLifecyclesImpl.Companion.getParamsInterceptor() != null) {
            AppLifecyclesImpl.Companion.getParamsInterceptor().setParams(GlobalVariables.getInstance().getGlobalParams());
        }
        if (!syncDirectory()) throw new IllegalStateException("directory sync failed");
        return user;
    }

    /**
     * Starts SyncService, as login and the splash do, and waits for its SyncSuccessEvent; returns its result.
     * After a successful sync the service goes on to fetch the areas and countries, and stops itself once they
     * are saved: that is waited for too, so a screen opened next finds them.
     */
    public static boolean syncDirectory() {
        SyncWatcher watcher = new SyncWatcher();
        EventBus.getDefault().register(watcher);
        try {
            context().startService(new Intent(context(), SyncService.class));
            waitFor(() -> watcher.event != null);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        if (watcher.event.isSuccess())
            waitFor(() -> shadowOf(process().services.get(SyncService.class.getName()).get()).isStoppedBySelf());
        return watcher.event.isSuccess();
    }

    public static final class SyncWatcher {
        volatile SyncSuccessEvent event;

        @Subscribe
        public void onSync(SyncSuccessEvent e) {
            event = e;
        }
    }

    /** Starts the activity the manifest's launcher intent names. */
    public static Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        return start(intent);
    }

    /** Starts (create, start, resume, visible) the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            process().activities.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the app has started an activity of class {@code next} (other started screens are
     * passed over), then starts it.
     */
    public static <T extends Activity> T next(Class<T> next) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(next.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start(found[0]);
    }

    /** The activities and services this process's app started here. */
    private static final class Process {
        final Application app = RuntimeEnvironment.getApplication();
        final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    }

    private static Process process;
    private static int startId;

    private static Process process() {
        if (process == null || process.app != RuntimeEnvironment.getApplication()) process = new Process();
        return process;
    }

    /**
     * Does what the system does with the services the app started: creates each (once while it
     * runs) and hands it the start intent; and destroys the activities started here that have
     * finished. {@link #waitFor} calls it as it waits.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<? extends Activity>> activities = process().activities;
        Map<String, ServiceController<? extends Service>> services = process().services;
        // as the system does with a finished activity: pause, stop and destroy it (onDestroy unregisters its listeners)
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> activity = it.next();
            if (activity.get().isFinishing()) {
                it.remove();
                activity.close();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, a frame (16 ms of the looper's clock) at a time, while background work
     * (network, Rx) goes on, until the condition holds; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            runStartedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen's visible texts (text views and buttons; an empty input shows its hint), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** "Screen: Class — texts" for printing. */
    public static String describe(Activity activity) {
        CharSequence title = activity.getTitle();
        return activity.getClass().getName() + (title != null ? "  [" + title + "]" : "") + "\n  " + String.join("\n  ", texts(activity));
    }

    /** Taps the screen's (+), then the item at position of the quick-create popup it shows. */
    public static void quickCreate(Activity screen, int position) {
        screen.findViewById(com.selnetor.scrm.R.id.ivCreate).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.support.v7.widget.RecyclerView items = popup.getContentView().findViewById(com.selnetor.scrm.R.id.rv_content);
        waitFor(() -> items.findViewHolderForAdapterPosition(position) != null);
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(com.selnetor.scrm.R.id.cl_container).performClick();
    }
}

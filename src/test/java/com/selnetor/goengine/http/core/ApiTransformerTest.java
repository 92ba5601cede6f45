/*
 * Each test starts its own ReplacementServer and points GoHttp's global config at it, with the
 * app's decode converter and no headers. It then sends ApiStore requests through ApiTransformer to
 * an AppCallBack. The run helper records the callback's results and also the TokenExpireEvent and
 * MaintainExpireEvent posts seen on the default EventBus. It returns only once finish() has fired.
 * The tests cover three cases: a successful login, a login with a wrong password, and the two
 * server codes that post events.
 */
package com.selnetor.goengine.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.entity.MaintainExpireEvent;
import com.selnetor.goengine.http.entity.TokenExpireEvent;
import com.selnetor.scrm.entity.LoginSuccessEntity;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.net.DecodeConverterFactory;
import com.selnetor.stubs.server.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * An ApiStore request composed with ApiTransformer against the replacement server, as the app makes it (the app's converter
 * on GoHttp's global config, an AppCallBack): the {code, msg, data} reply gives data on success; any other code
 * reaches onFail as code and message, and the session and maintenance codes post their events.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTransformerTest {

    /** What the callback and the bus received. */
    public static class Result {
        /**
         * Stays null unless onSuccess ran. failCode is a boxed Long, so null there means onFail
         * was never called.
         */
        Object data;
        Long failCode;
        String failMessage;
        /**
         * Set only by finish(). The polling loop in run waits on it, and run fails the test if it
         * is still false.
         */
        boolean finished;
        final List<Object> events = new ArrayList<>();

        /**
         * Both handlers append to the same list, so a test can check how many events of either
         * kind arrived and in what order.
         */
        @Subscribe
        public void on(TokenExpireEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(MaintainExpireEvent event) {
            events.add(event);
        }
    }

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer();
        // Port 0 lets the server choose a free port. url() then reports the real address, which
        // becomes the base URL.
        server.start(0);
        GoHttp.init(RuntimeEnvironment.getApplication());
        // The empty header map means requests carry no Authorization header unless a test sets
        // one.
        GoHttp.getGlobalConfig().baseUrl(server.url()).converter(DecodeConverterFactory.createDefault())
                .setHeaders(Collections.<String, String>emptyMap());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> Result run(Observable<T> request) throws InterruptedException {
        Result result = new Result();
        // Registering before subscribing catches events posted during the request. Unregistering
        // in finally keeps this Result from catching a later test's events.
        EventBus.getDefault().register(result);
        try {
            request.compose(ApiTransformer.<T>create()).subscribe(new AppCallBack<T>() {
                @Override
                public void onSuccess(T data) {
                    result.data = data;
                }

                @Override
                public void onFail(long errorCode, String msg) {
                    result.failCode = errorCode;
                    result.failMessage = msg;
                }

                @Override
                protected void finish() {
                    result.finished = true;
                }
            });
            // Up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
            // that callbacks posted to the main thread run.
            for (int i = 0; i < 200 && !result.finished; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(result);
        }
        assertTrue("the request finished", result.finished);
        return result;
    }

    private ApiStore api() {
        // A new Retrofit request is built from the current global config on each call, so a header
        // set later applies to APIs created after it.
        return GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    private Observable<LoginSuccessEntity> login(String password) {
        return api().login(ReplacementServer.ACCOUNT, password, null, "0", "test-device");
    }

    @Test
    public void successGivesTheData() throws Exception {
        Result result = run(login(ReplacementServer.PASSWORD));

        assertFalse(((LoginSuccessEntity) result.data).getToken().isEmpty());
        // A null failCode shows onFail never ran, even though the data was delivered.
        assertEquals(null, result.failCode);
        assertTrue(result.events.isEmpty());
    }

    @Test
    public void errorCodeGivesCodeAndMessage() throws Exception {
        Result result = run(login("wrong-password"));

        assertEquals(null, result.data);
        // The code and message come from the reply's code and msg fields, not from an HTTP status.
        assertEquals(Long.valueOf(1005001006L), result.failCode);
        assertEquals("账号或密码错误", result.failMessage);
        assertTrue(result.events.isEmpty());
    }

    @Test
    public void sessionAndMaintenanceCodesPostTheirEvents() throws Exception {
        // An unknown token makes the server answer with the session code. api() is called after
        // this, so the request carries the header.
        GoHttp.getGlobalConfig().setHeaders(Collections.singletonMap("Authorization", "no-such-token"));
        Result expired = run(api().getMemberInfoByType("scrm"));
        assertEquals(Long.valueOf(1005104102L), expired.failCode);
        assertEquals(1, expired.events.size());
        assertTrue(expired.events.get(0) instanceof TokenExpireEvent);

        // Sets maintenance on this test's running server. The login below then gets the
        // maintenance code, and the event carries the same text.
        server.store().setMaintenance("系统维护中");
        Result maintained = run(login(ReplacementServer.PASSWORD));
        assertEquals(Long.valueOf(1010007005L), maintained.failCode);
        assertEquals("系统维护中", ((MaintainExpireEvent) maintained.events.get(0)).getMsg());
    }
}

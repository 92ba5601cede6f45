package com.selnetor.component.netdisk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goservice.app.RouteTables;
import com.selnetor.stubs.server.ReplacementServer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetDiskSmokeTest {
    ReplacementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myDiskListsFolders() throws Exception {
        server = new ReplacementServer();
        server.start(0);
        String token = post("auth_center/v3/login", null, "account", "13800138000", "password", "Abc12345").getAsJsonObject("data").get("token").getAsString();
        post("file_service/v3/netdisk/create_folder_do", token, "folder_name", "合同", "folder_id", "0", "type", "0");
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GoHttp.init(app);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        GoHttp.getGlobalConfig().baseUrl(server.url()).converter(new Envelope()).retryCount(0).setHeaders(headers);
        AppLifecyclesImpl.baseUrl = server.url();
        RouteTables.register(app);
        ARouter.init(app);

        ActivityController<MyDiskActivity> c = Robolectric.buildActivity(MyDiskActivity.class).create();
        MyDiskActivity a = c.get();
        a.mService = (com.selnetor.goservice.app.service.AppInfoService) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{com.selnetor.goservice.app.service.AppInfoService.class}, (p, m, args) -> m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null);
        c.start().resume().visible();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView rv = a.findViewById(R.id.rv_disk_folder_list);
        assertNotNull(rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        TextView name = rv.getChildAt(0).findViewById(R.id.tv_folderName);
        assertEquals("合同", name.getText().toString());
    }

    JsonObject post(String path, String token, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request.Builder r = new Request.Builder().url(server.url() + "/" + path).post(b.build());
        if (token != null) r.header("Authorization", token);
        return new JsonParser().parse(new OkHttpClient().newCall(r.build()).execute().body().string()).getAsJsonObject();
    }

    static class Envelope extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Gson gson = new Gson();
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return body -> {
                JsonObject o = new JsonParser().parse(body.string()).getAsJsonObject();
                long code = o.get("code").getAsLong();
                if (code != 0) throw new ApiException(code, "", o.get("msg").getAsString());
                return adapter.fromJsonTree(o.has("data") ? o.get("data") : new JsonObject());
            };
        }

        @Override
        public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] p, Annotation[] m, Retrofit retrofit) {
            return value -> okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), new Gson().toJson(value));
        }
    }
}

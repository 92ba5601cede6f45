/*
 * Handles calls from the web page's JavaScript bridge. function parses the request into a method
 * name and params, then uses reflection to call a public method of this class by that name. The
 * signature is (String, CallBackFunction) when params are present and (CallBackFunction) when they
 * are empty. Handlers reply through the callback, post EventBus events that BrowserActivity
 * consumes, or open activities with mContext. Database-backed answers are built inside an
 * Observable composed with ApiTransformer and returned as JSON strings.
 */
package com.selnetor.scrm.ui.common.brower;

import android.content.Context;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.db.PositionTb;
import com.selnetor.scrm.db.RoleGroupTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.event.ChangeTitleEvent;
import com.selnetor.scrm.engine.event.JumpMainEvent;
import com.selnetor.scrm.entity.ChooseTimeEntity;
import com.selnetor.scrm.entity.JsData;
import com.selnetor.scrm.ui.marketing.mail.statistics.MarketingMailStatisticsActivity;
import com.selnetor.scrm.ui.other.WebChooseTimeActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SelnetorJavaScriptInterface {
    /**
     * Context used to start the activities opened by the jump and check handlers.
     */
    private Context mContext;
    private static final String MEET_CONFLICT_ID = "meetConflictId";
    private static final String PATH = "path";

    public SelnetorJavaScriptInterface(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Entry point for every bridge request. For example, method "getUser" with empty params
     * resolves to getUser(CallBackFunction), and method "setTitle" with params resolves to
     * setTitle(String, CallBackFunction).
     */
    public void function(String json, CallBackFunction callback) {
        Gson gson = new Gson();
        JsData data = gson.fromJson(json, JsData.class);
        String method = data.getMethod();
        String param = data.getParams();

        Class[] cArg;
        Object[] objectArgs;

        // TextUtils.isEmpty is true for both null and "", and either one selects the callback-only
        // signature.
        if (TextUtils.isEmpty(param)) {
            cArg = new Class[1];
            cArg[0] = CallBackFunction.class;
            objectArgs = new Object[1];
            objectArgs[0] = callback;
        } else {
            cArg = new Class[2];
            cArg[0] = String.class;
            cArg[1] = CallBackFunction.class; // 参数的类型集合
            objectArgs = new Object[2];
            objectArgs[0] = param;
            objectArgs[1] = callback;
        }
        try {
            // Errors during lookup or invocation, such as an unknown method name or a signature
            // mismatch, are caught here. The exception message is then sent back through the
            // callback.
            invokeMethod(this, method, cArg, objectArgs);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(e.getMessage());
        }

    }

    /**
     * @param owner      方法一般在该类中，一般用this
     * @param methodName 方法名称
     * @param classArgs  参数类型
     * @param objectArgs 参数值
     * @return 反射结果
     * @throws Exception 抛出异常让其向下执行
     */
    private Object invokeMethod(Object owner, String methodName, Class[] classArgs, Object[] objectArgs) throws Exception {
        // Uses the runtime class, so public methods of any subclass are reachable too.
        Class ownerClass = owner.getClass();
        // getMethod matches only public methods with exactly these parameter types, so the private
        // helpers cannot be called this way.
        Method method = ownerClass.getMethod(methodName, classArgs);
        return method.invoke(owner, objectArgs);
    }

    /**
     * Replies with the current user as JSON. Gson writes the text "null" when no user is cached.
     */
    public void getUser(CallBackFunction callback) {
        try {
            User user = GlobalVariables.getInstance().getUser();

            Gson gson = new Gson();
            String json = gson.toJson(user);
            callback.onCallBack(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDeviceInfo(CallBackFunction callback) {

        try {
            // Adds source=app to the global params before serializing them as a JSON object.
            Map<String, String> param = GlobalVariables.getInstance().getGlobalParams();
            param.put("source", "app");
            Gson gson = new Gson();
            String json = gson.toJson(param);
            callback.onCallBack(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getToken(CallBackFunction callback) {
        try {
            // Replies with the token as a plain string, not as JSON.
            callback.onCallBack(GlobalVariables.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "title" key and posts it for BrowserActivity to apply on the main thread. A
     * missing key or bad JSON is only logged, and the callback is never called.
     */
    public void setTitle(String json, CallBackFunction callBackFunction) {
        try {
            JSONObject object = new JSONObject(json);
            String    title   = object.getString("title");
            EventBus.getDefault().post(new ChangeTitleEvent(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens mail statistics for the "id" string in the params. Failures are logged without a
     * reply.
     */
    public void jumpMail(String json, CallBackFunction callBackFunction) {
        try {

            JSONObject object = new JSONObject(json);
            String     id     = object.getString("id");

            MarketingMailStatisticsActivity.Companion.start(mContext, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the whole params JSON onto ChooseTimeEntity and opens the time picker with it.
     */
    public void chooseTime(String json, CallBackFunction callBackFunction) {
        try {
            Gson                gson   = new Gson();
            ChooseTimeEntity    entity = gson.fromJson(json, ChooseTimeEntity.class);
            WebChooseTimeActivity.start(mContext, entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkCustomerInfo(String json, CallBackFunction callBackFunction) {
        try {

            JSONObject object = new JSONObject(json);
            String     id     = object.getString("id");

            // Passes 0 for customers, while checkContactInfo passes 1 for contacts. An id of "42"
            // becomes 42L. A non-numeric id throws NumberFormatException, which is caught and
            // logged.
            DetailActivity.Companion.start(mContext, 0, Long.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void checkContactInfo(String json, CallBackFunction callBackFunction) {
        try {

            JSONObject object = new JSONObject(json);
            String     id     = object.getString("id");

            DetailActivity.Companion.start(mContext, 1, Long.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BrowserActivity handles this event as a back press.
     */
    public void jumpMain(CallBackFunction callBackFunction) {
        try {
            EventBus.getDefault().post(new JumpMainEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every contact, adds the fields the JavaScript expects and serializes the list. Any
     * error along the way, including a parse failure in the conversion, reaches onError and is
     * sent back as the exception message.
     */
    public void getContacts(CallBackFunction callBackFunction) {
        Observable.<String>create(emitter -> {
            List<Contact> contacts = ContactTb.getInstance().listAll();
            emitter.onNext(new Gson().toJson(converContact4Js(contacts)));
            emitter.onComplete();
        }).compose(ApiTransformer.create()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                callBackFunction.onCallBack(s);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callBackFunction.onCallBack(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 转换联系人 添加一些服务器端数据与数据库端不一致的字段 便于js 直接解析
     *
     * @param contacts 联系人
     * @return 转换过的联系人
     */
    private List<Contact> converContact4Js(List<Contact> contacts) {
        Gson gson = new Gson();
        for (Contact c : contacts) {
            c.setAndroidworkAddress(gson.fromJson(c.getWorkAddress(), Contact.WorkAddressBean.class));
            JsonArray array = (JsonArray) new JsonParser().parse(c.getRoleGroup());
            List<Contact.RoleGroupItem> roleGroupItems = new ArrayList<>();
            for (JsonElement object : array) {
                roleGroupItems.add(gson.fromJson(object, Contact.RoleGroupItem.class));
            }
            c.setGroupItemList(roleGroupItems);
        }
        return contacts;
    }

    public void getDepartments(CallBackFunction callBackFunction) {
        // onError is empty, so when the query fails the page never gets a reply.
        Observable.<String>create(emitter -> {
            Gson gson = new Gson();
            String json = gson.toJson(DepartmentTb.getInstance().queryAll());
            emitter.onNext(json);
            emitter.onComplete();
        }).compose(ApiTransformer.create()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                callBackFunction.onCallBack(s);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serializes role groups with their roles. As with departments, a failure leaves the callback
     * uncalled.
     */
    public void getRoles(CallBackFunction callBackFunction) {
        Observable.<String>create(emitter -> {
            Gson gson = new Gson();
            emitter.onNext(gson.toJson(RoleGroupTb.create().getRoleGroupsWithRoles()));
            emitter.onComplete();
        }).compose(ApiTransformer.create()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                callBackFunction.onCallBack(s);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serializes all positions. A failure leaves the callback uncalled.
     */
    public void getPositions(CallBackFunction callBackFunction) {
        Observable.<String>create(emitter -> {
            Gson gson = new Gson();
            emitter.onNext(gson.toJson(PositionTb.create().getPositions()));
            emitter.onComplete();
        }).compose(ApiTransformer.create()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                callBackFunction.onCallBack(s);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Replies at once, on the calling thread, with the permission level for the cached user as a
     * decimal string.
     */
    public void getPermission(CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(String.valueOf(PermissionUtils.getPermissionLevel(GlobalVariables.getInstance().getUser())));
    }
}

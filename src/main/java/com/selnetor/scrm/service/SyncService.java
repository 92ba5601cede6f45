/*
 * Pulls the contact directory from the server and stores it locally as a started service. On
 * start, unless a sync is already running, it builds one combined proxy request from each table's
 * last update time and zips it with a compressed contact-list request. The two results are merged
 * into a single JSONObject, and saveSyncResult parses eight sub-responses from it; every table and
 * global is written only when all of them report code 0. A SyncSuccessEvent then reports the
 * outcome. When new data was saved, area data is fetched next, plus country data if the country
 * table is empty, and the service stops after those requests. hasNewData and syncing are the state
 * shared across these callbacks.
 */
package com.selnetor.scrm.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.base.BaseServise;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.entity.HttpStatus;
import com.selnetor.scrm.db.AreaTb;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.db.OffenContactTb;
import com.selnetor.scrm.db.OutsideContactTb;
import com.selnetor.scrm.db.PositionTb;
import com.selnetor.scrm.db.RoleGroupTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.db.Area;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.engine.db.OffenContact;
import com.selnetor.scrm.engine.db.Position;
import com.selnetor.scrm.engine.db.RoleGroup;
import com.selnetor.scrm.engine.event.SyncSuccessEvent;
import com.selnetor.scrm.entity.CompanyInfo;
import com.selnetor.scrm.entity.CompanyManagersEntity;
import com.selnetor.scrm.entity.ProxyParam;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.utils.ZLibUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 同步服务
 */
public class SyncService extends BaseServise {
    /**
     * 是否存在更新后的数据
     */
    private boolean hasNewData;
    /**
     * 同步数据的当前状态(是否正在同步数据)
     */
    private boolean syncing;
    /**
     * Created again on each accepted start command and used by both the main sync and the region
     * requests that follow it.
     */
    private ApiStore apiStore;
    /**
     * Shared instance used when parsing the region responses; saveSyncResult makes its own local
     * instance instead.
     */
    private Gson gson = new Gson();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command that arrives while syncing is true only returns the superclass result,
        // so two syncs never overlap.
        if (syncing) return super.onStartCommand(intent, flags, startId);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        // Any exception while building the requests, such as reading a table's update time in
        // buildProxyParams, stops the service at once.
        try {
            startSync();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startSync() throws Exception {
        // Set before the requests are built and cleared again in finish.
        syncing = true;
        // zip waits for both responses, the proxy JSON string and the raw compressed contact body,
        // and pairs them through buildSyncPayload; an error from either source fails the combined
        // stream.
        Observable.zip(apiStore.apiProxy(buildProxyParams()),
                apiStore.getMemberList(getContactUpdateTime()),
                SyncService::buildSyncPayload)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The object here is the JSONObject built by buildSyncPayload.
                        applySyncResult((JSONObject) o);
                    }

                    @Override
                    protected void finish() {
                        // Posted before any region fetch, carrying whether saveSyncResult returned
                        // true.
                        EventBus.getDefault().post(new SyncSuccessEvent(hasNewData));
                        syncing = false;
                        // Region data is fetched only after a successful save, and that path
                        // later calls stopSelf. Otherwise the service stops here.
                        if (hasNewData) syncRegionData();
                        else stopSelf();
                    }

                    public void applySyncResult(JSONObject o) {
                        // A null payload leaves hasNewData as it was.
                        if (o != null) hasNewData = saveSyncResult(o);
                    }

                    @Override
                    public void onFail(long errNo, String errMsg) {
                        // Clearing the flag makes finish stop the service instead of starting the
                        // region fetch.
                        hasNewData = false;
                    }
                });
    }

    /**
     * 合并代理接口的返回数据与解压后的联系人数据
     */
    private static JSONObject buildSyncPayload(String departList, ResponseBody contactList) throws Exception {
        // The proxy response's "data" object must hold one string per apiName set in
        // buildProxyParams; if it is missing, the JSONException propagates through zip as an
        // error.
        JSONObject jsonObject = new JSONObject(departList).getJSONObject("data");
        // The contact body is decompressed and decoded with the platform default charset, then
        // stored under "contactApi" so that all eight sub-responses can be read from one object.
        jsonObject.put("contactApi", new String(ZLibUtils.decompress(contactList.bytes())));
        return jsonObject;
    }

    /**
     * 获取联系人的最新更新时间
     */
    private String getContactUpdateTime() {
        try {
            // On failure an empty update time is sent to the contact request.
            return ContactTb.getInstance().getLatestUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 同步Area、Country数据
     */
    private void syncRegionData() {
        /* 先获取Area更新时间,再获取Area更新数据,最后判断有无Country数据 */
        long areaUpdateTime;
        try {
            // If the area update time can't be read, 0 is sent instead.
            areaUpdateTime = getAreaUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
            areaUpdateTime = 0;
        }
        // The area request and the country request below are both started here, without waiting
        // for each other.
        apiStore.getAreaData(areaUpdateTime)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAreaResponse((ResponseBody) o);
                    }

                    @Override
                    public void onFail(long errNo, String errMsg) {
                    }

                    @Override
                    protected void finish() {
                        // Stops only if countries are present by now; otherwise stopping is left
                        // to the country request's finish.
                        if (!isCountryMissing()) stopSelf();
                    }

                    public void handleAreaResponse(ResponseBody bytes) {
                        try {
                            // A null body is skipped; decompression or parse errors are caught and
                            // printed, and nothing is saved.
                            if (null == bytes) return;
                            String result = new String(ZLibUtils.decompress(bytes.bytes()));
                            HttpStatus<List<Area>> status = gson.fromJson(result, new TypeToken<HttpStatus<List<Area>>>() {
                            }.getType());
                            // Areas are saved only when the response code is 0.
                            if (isAllSuccess(status))
                                AreaTb.getInstance().saveAll(status.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Evaluated right after the area request is issued, without waiting for its result.
        if (isCountryMissing()) {
            apiStore.getAreaState()
                    .doOnSubscribe(this::addDisposable)
                    .compose(ApiTransformer.create())
                    .subscribe(new AppCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCountryResponse((ResponseBody) o);
                        }

                        @Override
                        public void onFail(long errNo, String errMsg) {
                        }

                        @Override
                        protected void finish() {
                            // The country request always ends the service, whatever its result.
                            stopSelf();
                        }

                        public void handleCountryResponse(ResponseBody bytes) {
                            try {
                                if (null == bytes) return;
                                String result = new String(ZLibUtils.decompress(bytes.bytes()));
                                HttpStatus<List<Country>> status = gson.fromJson(result, new TypeToken<HttpStatus<List<Country>>>() {
                                }.getType());
                                if (isAllSuccess(status))
                                    CountryTb.getInstance().saveAll(status.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 判断Country是否缺少数据
     */
    private boolean isCountryMissing() {
        // True when the country table holds no rows.
        return !CountryTb.getInstance().hasData();
    }

    /**
     * 保存同步数据
     */
    public boolean saveSyncResult(JSONObject data) {
        try {
            // A separate local Gson rather than the shared field.
            Gson gson = new Gson();
            // Each getString throws JSONException when its key is absent; the catch below then
            // returns false and no table is touched.
            HttpStatus<List<Contact>> contacts = gson.fromJson(data.getString("contactApi"),
                    new TypeToken<HttpStatus<List<Contact>>>() {
                    }.getType());
            HttpStatus<List<Department>> depts = gson.fromJson(data.getString("departmentApi"),
                    new TypeToken<HttpStatus<List<Department>>>() {
                    }.getType());
            HttpStatus<List<ContactEntity>> outsideContacts = gson.fromJson(data.getString("outterContactApi"),
                    new TypeToken<HttpStatus<List<ContactEntity>>>() {
                    }.getType());
            HttpStatus<List<Position>> position = gson.fromJson(data.getString("positionApi"),
                    new TypeToken<HttpStatus<List<Position>>>() {
                    }.getType());
            HttpStatus<CompanyInfo> companyInfo = gson.fromJson(data.getString("companyApi"),
                    new TypeToken<HttpStatus<CompanyInfo>>() {
                    }.getType());
            HttpStatus<RoleGroup> roleGroup = gson.fromJson(data.getString("roleGroupApi"),
                    new TypeToken<HttpStatus<RoleGroup>>() {
                    }.getType());
            HttpStatus<List<OffenContact>> offenContactsEntity = gson.fromJson(data.getString("offenContactApi"),
                    new TypeToken<HttpStatus<List<OffenContact>>>() {
                    }.getType());
            HttpStatus<CompanyManagersEntity> companyManagers = gson.fromJson(data.getString("userPermissionApi"),
                    new TypeToken<HttpStatus<CompanyManagersEntity>>() {
                    }.getType());
            // All or nothing: if, for example, the position sub-response has code 5 while the
            // other seven are 0, isAllSuccess returns false and nothing at all is saved.
            if (isAllSuccess(contacts, depts, outsideContacts, position, companyInfo, roleGroup, offenContactsEntity, companyManagers)) {
                // Contacts, outside and frequent contacts, positions, departments and role groups
                // go to their tables; manager and company info are held in GlobalVariables.
                ContactTb.getInstance().saveAll(contacts.getData());
                OutsideContactTb.create().saveEntities(outsideContacts.getData());
                OffenContactTb.create().saveContacts(offenContactsEntity.getData());
                PositionTb.create().replaceAll(position.getData());
                DepartmentTb.getInstance().replaceAll(depts.getData());
                RoleGroupTb.create().saveRoleGroups(roleGroup.getData());
                GlobalVariables.getInstance().setCompanyManagersEntity(companyManagers.getData());
                GlobalVariables.getInstance().setCompanyInfo(companyInfo.getData());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any parse error or any non-zero code.
        return false;
    }

    /**
     * 判断所有返回码是否均为0
     */
    private boolean isAllSuccess(HttpStatus... arrays) {
        // With no arguments it returns true; a null status throws NullPointerException on getCode,
        // which callers here catch.
        for (HttpStatus status : arrays) {
            if (0 != status.getCode()) return false;
        }
        return true;
    }

    /**
     * 构建组合请求参数
     */
    private String buildProxyParams() throws Exception {
        /* 外部联系人更新时间 */
        String outsideContactsLatestUpdateTime = OutsideContactTb.create().getLastUpdateTime();

        /* 常用联系人更新时间 */
        String offenContactsLatestUpdateTime = OffenContactTb.create().getLastUpdateTime();

        /* 部门更新时间 */
        String deptsLatestUpdateTime = DepartmentTb.getInstance().getLastUpdateTime();
        String positionLatestUpdateTime = PositionTb.create().getLastUpdateTime();

        /* 获取外部联系人 */
        List<ProxyParam> proxyParams = new ArrayList<>();
        // apiName is the key under which this call's result is read back from "data" in
        // saveSyncResult; url and params describe the call itself.
        ProxyParam outsideContactsParam = new ProxyParam();
        outsideContactsParam.setApiName("outterContactApi");
        outsideContactsParam.setUrl("/user_center/v3/contacts");
        Map<String, String> outsideContacsMap = new HashMap<>();
        outsideContacsMap.put("last_update_time", outsideContactsLatestUpdateTime);
        outsideContactsParam.setParams(outsideContacsMap);

        /* 获取常用联系人 */
        ProxyParam offenContactsParam = new ProxyParam();
        offenContactsParam.setApiName("offenContactApi");
        offenContactsParam.setUrl("/user_center/v3/allOffen");
        Map<String, String> offenContactsMap = new HashMap<>();
        offenContactsMap.put("last_update_time", offenContactsLatestUpdateTime);
        offenContactsParam.setParams(offenContactsMap);

        /* 获取职位 */
        ProxyParam positionParam = new ProxyParam();
        positionParam.setApiName("positionApi");
        positionParam.setUrl("/company_center/v3/get_positions_list");
        Map<String, String> positionMap = new HashMap<>();
        positionMap.put("last_update_time", positionLatestUpdateTime);
        positionParam.setParams(positionMap);

        /* 获取公司信息 */
        ProxyParam companyParam = new ProxyParam();
        companyParam.setApiName("companyApi");
        companyParam.setUrl("company_center/v3/view");
        Map<String, String> companyMap = new HashMap<>();
        companyMap.put("last_update_time", positionLatestUpdateTime);
        // The company id comes from the current user held in GlobalVariables.
        companyMap.put("company_id", GlobalVariables.getInstance().getUser().getCompanyId());
        companyParam.setParams(companyMap);

        /* 获取部门 */
        ProxyParam departmentParam = new ProxyParam();
        departmentParam.setApiName("departmentApi");
        departmentParam.setUrl("/user_center/v3/department_list");
        Map<String, String> departmentMap = new HashMap<>();
        departmentMap.put("last_update_time", deptsLatestUpdateTime);
        departmentParam.setParams(departmentMap);

        /* 角色组 */
        ProxyParam roleGroupParam = new ProxyParam();
        // The role group and manager entries carry no params, so no update time is sent for them.
        roleGroupParam.setApiName("roleGroupApi");
        roleGroupParam.setUrl("/user_center/v3/role_group");

        /* 公司管理员 */
        ProxyParam userPermissionParam = new ProxyParam();
        userPermissionParam.setApiName("userPermissionApi");
        userPermissionParam.setUrl("/company_center/v3/get_all_manage");

        proxyParams.add(departmentParam);
        proxyParams.add(outsideContactsParam);
        proxyParams.add(positionParam);
        proxyParams.add(companyParam);
        proxyParams.add(roleGroupParam);
        proxyParams.add(offenContactsParam);
        proxyParams.add(userPermissionParam);
        // The whole list is serialized as one JSON array and passed to apiProxy.
        return new Gson().toJson(proxyParams);
    }

    private long getAreaUpdateTime() throws Exception {
        try {
            // Any read failure is printed and 0 is returned, so callers never see the exception.
            return AreaTb.getInstance().getLatestUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding isn't supported.
        return null;
    }
}

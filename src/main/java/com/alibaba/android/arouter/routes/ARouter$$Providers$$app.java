package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.selnetor.scrm.other.AppInfoServiceImpl;

import java.util.Map;

/**
 * The app's providers (@Route classes implementing IProvider), keyed by the interface they are looked up by
 * with {@code ARouter.getInstance().navigation(Interface.class)}, e.g.
 * {@code providers.put("com.selnetor.goservice.app.service.AppInfoService", RouteMeta.build(RouteType.PROVIDER, AppInfoServiceImpl.class, "/app/service/APPInfoService", "app", null, -1, -2147483648));}
 */
public class ARouter$$Providers$$app implements IProviderGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.selnetor.goservice.app.service.AppInfoService", RouteMeta.build(RouteType.PROVIDER, AppInfoServiceImpl.class, "/app/service/APPInfoService", "app", null, -1, -2147483648));
    }
}

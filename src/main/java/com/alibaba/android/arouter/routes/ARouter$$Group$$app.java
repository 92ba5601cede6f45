package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selnetor.scrm.other.AppInfoServiceImpl;
import com.selnetor.scrm.ui.common.choosefile.BlankActivity;
import com.selnetor.scrm.ui.common.choosefile.SelectFileActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;

import java.util.Map;

/**
 * Routes of group "app": one row per @Route class of the build whose path starts with /app/, e.g.
 * {@code atlas.put("/app/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/LoginActivity", "app", null, -1, -2147483648));}
 * A provider gets its row here and in {@link ARouter$$Providers$$app}. Rows are added as the classes enter the build.
 */
public class ARouter$$Group$$app implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/service/APPInfoService", RouteMeta.build(RouteType.PROVIDER, AppInfoServiceImpl.class, "/app/service/APPInfoService", "app", null, -1, -2147483648));
        atlas.put("/app/BlankActivity", RouteMeta.build(RouteType.ACTIVITY, BlankActivity.class, "/app/BlankActivity", "app", null, -1, -2147483648));
        atlas.put("/app/SelectFileActivity", RouteMeta.build(RouteType.ACTIVITY, SelectFileActivity.class, "/app/SelectFileActivity", "app", null, -1, -2147483648));
        atlas.put("/app/MultiChooseActivity", RouteMeta.build(RouteType.ACTIVITY, MultiChooseActivity.class, "/app/MultiChooseActivity", "app", null, -1, -2147483648));
    }
}

package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter's root table for the app's @Route classes (what arouter-compiler would generate): one entry per
 * group, the group being the first path segment. Registered by {@link com.selnetor.goservice.app.RouteTables}.
 */
public class ARouter$$Root$$app implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("netdisk", ARouter$$Group$$netdisk.class);
    }
}

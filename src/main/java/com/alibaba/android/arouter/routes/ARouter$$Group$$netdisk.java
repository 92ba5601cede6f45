package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Routes of group "netdisk" (paths /netdisk/...), one row per @Route class of the build; see {@link ARouter$$Group$$app}.
 */
public class ARouter$$Group$$netdisk implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
    }
}

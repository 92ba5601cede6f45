/*
 * Registers the disk module's activity routes with ARouter. Each path maps to a RouteMeta that
 * names the activity class, repeats the same path, and carries the group netdisk.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskActivity;
import com.selnetor.component.netdisk.ui.home.NetWorkDiskHomeActivity;

import java.util.Map;

/**
 * Routes of group "netdisk" (paths /netdisk/...), one row per @Route class of the build; see {@link ARouter$$Group$$app}.
 */
public class ARouter$$Group$$netdisk implements IRouteGroup {

    /**
     * ARouter loads this group the first time a path in it is navigated to. A put for an existing
     * key replaces the entry, so each path must be unique within the group.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/netdisk/MyDiskActivity", RouteMeta.build(RouteType.ACTIVITY, MyDiskActivity.class, "/netdisk/MyDiskActivity", "netdisk", null, -1, -2147483648));
        atlas.put("/netdisk/NetWorkDiskHomeActivity", RouteMeta.build(RouteType.ACTIVITY, NetWorkDiskHomeActivity.class, "/netdisk/NetWorkDiskHomeActivity", "netdisk", null, -1, -2147483648));
        atlas.put("/netdisk/ShareDiskActivity", RouteMeta.build(RouteType.ACTIVITY, ShareDiskActivity.class, "/netdisk/ShareDiskActivity", "netdisk", null, -1, -2147483648));
    }
}

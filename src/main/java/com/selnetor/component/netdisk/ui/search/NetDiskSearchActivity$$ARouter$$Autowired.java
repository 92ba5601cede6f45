/*
 * Runs when ARouter injects into a NetDiskSearchActivity: inject casts the target and assigns the
 * AppInfoService found at the /app/service/APPInfoService route to its mService field.
 */
package com.selnetor.component.netdisk.ui.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;

public class NetDiskSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Throws ClassCastException when target is not a NetDiskSearchActivity, so only that activity
    // may be passed in.
    NetDiskSearchActivity substitute = (NetDiskSearchActivity)target;
    substitute.mService = (AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
  }
}

/*
 * Fills MyDiskActivity's mService field. inject casts the target to MyDiskActivity and assigns the
 * service found at route "/app/service/APPInfoService", and stores a SerializationService lookup
 * in its own field. MyDiskActivity.initVariables reaches it through ARouter.inject.
 */
package com.selnetor.component.netdisk.ui.disklist.mydisk;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;

public class MyDiskActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyDiskActivity substitute = (MyDiskActivity) target;
    substitute.mService = (AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
  }
}

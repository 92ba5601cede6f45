/*
 * Fills the activity's mService field by asking ARouter for the object registered at the path
 * "/app/service/APPInfoService", cast to AppInfoService. Before doing so, each injection also
 * stores ARouter's SerializationService in a field.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;

public class CompanyDiskActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CompanyDiskActivity substitute = (CompanyDiskActivity)target;
    substitute.mService = (com.selnetor.goservice.app.service.AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
  }
}

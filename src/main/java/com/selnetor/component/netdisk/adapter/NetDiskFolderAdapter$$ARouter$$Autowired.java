/*
 * Fills NetDiskFolderAdapter's mAppInfoService field with the service found at the path named in
 * its Autowired annotation. The adapter triggers this from its constructor through ARouter.inject,
 * so the field is set once the constructor returns.
 */
package com.selnetor.component.netdisk.adapter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;

public class NetDiskFolderAdapter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetDiskFolderAdapter substitute = (NetDiskFolderAdapter) target;
    substitute.mAppInfoService = (AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
  }
}

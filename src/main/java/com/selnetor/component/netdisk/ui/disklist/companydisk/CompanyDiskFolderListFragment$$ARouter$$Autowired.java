/*
 * Fills a CompanyDiskFolderListFragment's mAppInfoService field by building the
 * /app/service/APPInfoService route through ARouter and casting the result to AppInfoService. The
 * fragment reaches this through ARouter.getInstance().inject in initVariables. It also stores
 * ARouter's SerializationService in its own field.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;

public class CompanyDiskFolderListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CompanyDiskFolderListFragment substitute = (CompanyDiskFolderListFragment)target;
    substitute.mAppInfoService = (AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
  }
}

/*
 * Reads the "type" and "title" intent extras into the SelectFileActivity passed as target; inject
 * runs when that activity calls ARouter inject.
 */
package com.selnetor.scrm.ui.common.choosefile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectFileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectFileActivity substitute = (SelectFileActivity)target;
    // A missing "type" extra leaves the field at its current value.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}

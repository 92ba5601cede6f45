/*
 * Copies Intent extras into a BlankActivity's fields when ARouter injects it. int and boolean
 * extras fall back to the field's current value, while absent string extras become null.
 */
package com.selnetor.scrm.ui.common.choosefile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BlankActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BlankActivity substitute = (BlankActivity)target;
    // For example, with no "count" extra, count keeps whatever value it held.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.count = substitute.getIntent().getIntExtra("count", substitute.count);
    substitute.mTitle = substitute.getIntent().getStringExtra("mTitle");
    substitute.mPreview = substitute.getIntent().getBooleanExtra("mPreview", substitute.mPreview);
    substitute.mTag = substitute.getIntent().getStringExtra("mTag");
  }
}

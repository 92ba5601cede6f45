/*
 * Base activity that gives its subclasses an optional shared toolbar and a floating online-chat
 * button. onCreate runs the parent setup, then initToolBar, then captures the window's content
 * container, which showChatButton later uses to host the button. Subclasses call showChatButton
 * when they have an AppInfoService. onPause removes the button again, so it must be requested anew
 * after each resume.
 */
package com.selnetor.component.netdisk.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.selnetor.common.onlineservice.ChattingFloatButton;
import com.selnetor.component.netdisk.R;
import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goservice.app.service.AppInfoService;

public abstract class GoBaseActivity extends BaseActivity {
  private ChattingFloatButton chattingFloatButton;
  private ViewGroup contentView;
  protected Toolbar toolbar;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initToolBar();
    contentView = findViewById(android.R.id.content);
  }

  @Override
  public void initToolBar() {
    toolbar = findViewById(R.id.commonToolbar);
    // Layouts without commonToolbar leave toolbar null, and then no action bar is set and no
    // navigation handler exists.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  private boolean shouldShowChatButton(AppInfoService appInfoService) {
    return appInfoService.isService() && appInfoService.isImLogin()
        && appInfoService.getImChatCount()>0;
  }

  protected void showChatButton(AppInfoService appInfoService) {
    // The null check keeps a second call from stacking another button. All three service
    // conditions must hold, so a chat count of 0 shows nothing.
    if (chattingFloatButton == null && shouldShowChatButton(appInfoService)) {
      chattingFloatButton = new ChattingFloatButton(this, appInfoService);
      chattingFloatButton.setOnClickListener(v -> onChatButtonClick(appInfoService, v));
      contentView.addView(chattingFloatButton);
    }
  }

  private void onChatButtonClick(AppInfoService appInfoService, View v) {
    appInfoService.openOnlineChat(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (chattingFloatButton != null) {
      chattingFloatButton.detach(contentView);
      chattingFloatButton = null;
    }
  }

}

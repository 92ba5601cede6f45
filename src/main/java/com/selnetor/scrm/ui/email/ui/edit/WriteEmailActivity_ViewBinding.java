/*
 * Wires the compose-mail screen's layout views into the fields of a WriteEmailActivity, and later
 * releases them. The constructor looks up each view by id inside the given source view and assigns
 * it to the matching activity field. For six of those views it also keeps the view in this class
 * and attaches a click listener that forwards to the activity's onViewClicked. unbind reverses all
 * of this: it nulls every activity field, detaches the six listeners and drops the stored views.
 * The constructor must run once the layout exists, and unbind may run only once after it.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.library.widget.chips.ChipsInputLayout;
import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.richtexteditor.EditorMenu;

public class WriteEmailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private WriteEmailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view. The other five view fields
   * below serve the same purpose.
   */
  private View viewTvSender;

  private View viewTvAllSender;

  private View viewTvToolsBarCancel;

  private View viewImageAttach;

  private View viewIbAddAttach;

  private View viewIbSendMail;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is absent from source or the
   * view has the wrong type, and the error names the field. A layout missing any of these ids
   * therefore fails here, not later with a null field.
   */
  @UiThread
  public WriteEmailActivity_ViewBinding(final WriteEmailActivity target, View source) {
    this.target = target;

    // Scratch variable that holds each clickable view after lookup, before it is cast and stored.
    View view;
    target.mChipsRecipient = Utils.findRequiredViewAsType(source, R.id.chips_recipient, "field 'mChipsRecipient'", ChipsInputLayout.class);
    target.mTvRecipient = Utils.findRequiredViewAsType(source, R.id.tv_recipient, "field 'mTvRecipient'", TextView.class);
    target.mIvRecipientAdd = Utils.findRequiredViewAsType(source, R.id.iv_recipient_add, "field 'mIvRecipientAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_sender, "field 'mTvSender' and method 'onViewClicked'");
    target.mTvSender = Utils.castView(view, R.id.tv_sender, "field 'mTvSender'", TextView.class);
    viewTvSender = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has been
    // handled. All six clickable views call the same onViewClicked, so the activity must branch on
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mChipsCc = Utils.findRequiredViewAsType(source, R.id.chips_cc, "field 'mChipsCc'", ChipsInputLayout.class);
    target.mTvCc = Utils.findRequiredViewAsType(source, R.id.tv_cc, "field 'mTvCc'", TextView.class);
    target.mChipsBcc = Utils.findRequiredViewAsType(source, R.id.chips_bcc, "field 'mChipsBcc'", ChipsInputLayout.class);
    target.mTvBcc = Utils.findRequiredViewAsType(source, R.id.tv_bcc, "field 'mTvBcc'", TextView.class);
    target.mEdMailTheme = Utils.findRequiredViewAsType(source, R.id.ed_mail_theme, "field 'mEdMailTheme'", EditText.class);
    target.mFyWebEdit = Utils.findRequiredViewAsType(source, R.id.fy_web_edit, "field 'mFyWebEdit'", FrameLayout.class);
    target.mllMailSender = Utils.findRequiredViewAsType(source, R.id.ll_mail_sender, "field 'mllMailSender'", LinearLayout.class);
    target.mllMailAddress = Utils.findRequiredViewAsType(source, R.id.ll_mail_address, "field 'mllMailAddress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all_sender, "field 'mTvAllSender' and method 'onViewClicked'");
    target.mTvAllSender = Utils.castView(view, R.id.tv_all_sender, "field 'mTvAllSender'", TextView.class);
    viewTvAllSender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mIvCcAdd = Utils.findRequiredViewAsType(source, R.id.iv_cc_add, "field 'mIvCcAdd'", ImageView.class);
    target.mIvBccAdd = Utils.findRequiredViewAsType(source, R.id.iv_bcc_add, "field 'mIvBccAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_tools_bar_cancel, "field 'mTvToolsBarCancel' and method 'onViewClicked'");
    target.mTvToolsBarCancel = Utils.castView(view, R.id.tv_tools_bar_cancel, "field 'mTvToolsBarCancel'", TextView.class);
    viewTvToolsBarCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_attach, "field 'mImageAttach' and method 'onViewClicked'");
    // This view is cast to TextView, so the layout element with this id must be a TextView or a
    // subclass of it.
    target.mImageAttach = Utils.castView(view, R.id.image_attach, "field 'mImageAttach'", TextView.class);
    viewImageAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add_attach, "field 'mIbAddAttach' and method 'onViewClicked'");
    target.mIbAddAttach = Utils.castView(view, R.id.ib_add_attach, "field 'mIbAddAttach'", ImageButton.class);
    viewIbAddAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_send_mail, "field 'mIbSendMail' and method 'onViewClicked'");
    target.mIbSendMail = Utils.castView(view, R.id.ib_send_mail, "field 'mIbSendMail'", ImageButton.class);
    viewIbSendMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining views get no listeners, so unbind only needs to null their activity fields.
    target.mNsMailWirte = Utils.findRequiredViewAsType(source, R.id.ns_mail_wirte, "field 'mNsMailWirte'", NestedScrollView.class);
    target.mFlMailSub = Utils.findRequiredViewAsType(source, R.id.fl_mail_sub, "field 'mFlMailSub'", FrameLayout.class);
    target.mEmBottomMenu = Utils.findRequiredViewAsType(source, R.id.em_bottom_menu, "field 'mEmBottomMenu'", EditorMenu.class);
  }

  /**
   * Marked CallSuper, so any override must still call this method for the bindings to be cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    WriteEmailActivity target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so the guard above rejects a repeat call even if a
    // later step throws.
    this.target = null;

    target.mChipsRecipient = null;
    target.mTvRecipient = null;
    target.mIvRecipientAdd = null;
    target.mTvSender = null;
    target.mChipsCc = null;
    target.mTvCc = null;
    target.mChipsBcc = null;
    target.mTvBcc = null;
    target.mEdMailTheme = null;
    target.mFyWebEdit = null;
    target.mllMailSender = null;
    target.mllMailAddress = null;
    target.mTvAllSender = null;
    target.mIvCcAdd = null;
    target.mIvBccAdd = null;
    target.mTvToolsBarCancel = null;
    target.mImageAttach = null;
    target.mIbAddAttach = null;
    target.mIbSendMail = null;
    target.mNsMailWirte = null;
    target.mFlMailSub = null;
    target.mEmBottomMenu = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the activity.
    viewTvSender.setOnClickListener(null);
    viewTvSender = null;
    viewTvAllSender.setOnClickListener(null);
    viewTvAllSender = null;
    viewTvToolsBarCancel.setOnClickListener(null);
    viewTvToolsBarCancel = null;
    viewImageAttach.setOnClickListener(null);
    viewImageAttach = null;
    viewIbAddAttach.setOnClickListener(null);
    viewIbAddAttach = null;
    viewIbSendMail.setOnClickListener(null);
    viewIbSendMail = null;
  }
}

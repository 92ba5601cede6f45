/*
 * Hosts a rich-text editor for composing mail and controls what is shown around it. Arguments set
 * a mode and starting HTML; initViews loads an editor page for mode 801 or 802, then sets that
 * HTML after a delay. Incoming mail HTML has its cid image sources swapped for download addresses,
 * and each swap is recorded so getHtml can put the original cid sources back. Keyboard, focus and
 * touch callbacks show or hide the editor menu supplied by the Callback and post
 * KeyboardChangeEvent on the EventBus.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.event.KeyboardChangeEvent;
import com.selnetor.scrm.ui.email.ui.edit.helper.IFragmentOpt;
import com.selnetor.scrm.ui.email.ui.edit.helper.KeyboardChangeListener;
import com.selnetor.scrm.widgets.richtexteditor.EditorMenu;
import com.selnetor.scrm.widgets.richtexteditor.EditorMenuHelper;
import com.selnetor.scrm.widgets.richtexteditor.RichEditor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class WriteMailFragment extends CrmBaseFragment implements IFragmentOpt {

    private int                        mode;
    private Email                      email;
    private String                     content;
    /**
     * Maps each download src attribute written into the editor to the original cid src it
     * replaced; filled by replaceCidImages and read by getHtml.
     */
    private Map<String, String>        replacedImages;
    private EditorMenu                 editorMenu;
    @BindView(R.id.rich_text_view)
    RichEditor                         mRichTextView;
    private Callback                   callback;
    private KeyboardChangeListener     keyboardListener;

    /**
     * These defaults hold until initVariables reads the arguments: mode 801 and empty content.
     */
    public WriteMailFragment() {
        mode = 801;
        content = "";
    }

    public static WriteMailFragment newInstance(int mode, Callback callback) {
        return newInstance(mode, "", callback);
    }

    public static WriteMailFragment newInstance(int mode, String content, Callback callback) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("content", content);
        WriteMailFragment fragment = new WriteMailFragment();
        // The callback goes into a field, not into the arguments Bundle as mode and content do.
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(View view) {
        if (callback != null) {
            editorMenu = callback.getEditorMenu();
        }
        // loadUrl is called here, before any HTML is set, so the delayed setHtml below comes after
        // the page load has begun.
        configureEditor();
        if (!TextUtils.isEmpty(content)) {
            setHtmlDelayed(content);
        }
        if (editorMenu != null) {
            // The helper receives the menu, the editor and whether mode is 801; its reference is
            // not kept here.
            new EditorMenuHelper(editorMenu, mRichTextView, 801 == mode);
            // The touch listener is only installed when a menu exists.
            view.setOnTouchListener(this::onEditorTouch);
        }
    }

    private boolean onEditorTouch(View view, MotionEvent motionEvent) {
        // The menu is shown only when the root view has focus and the keyboard listener reports
        // the keyboard up; returning false leaves the touch unconsumed.
        if (editorMenu != null && view.hasFocus() && keyboardListener.keyboardShown) {
            editorMenu.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new KeyboardChangeEvent(true));
        }
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void configureEditor() {
        // Modes 801 and 802 differ only in the asset page loaded; any other mode loads no page and
        // creates no keyboard listener, so keyboardListener stays null.
        switch (mode) {
        case 801:
            mRichTextView.loadUrl("file:///android_asset/editor.html");
            mRichTextView.setInputEnabled(true);
            initKeyboardListener();
            break;
        case 802:
            mRichTextView.loadUrl("file:///android_asset/editor_mail.html");
            mRichTextView.setInputEnabled(true);
            initKeyboardListener();
            break;
        default:
            break;
        }
        // Font size, color and padding are applied whatever the mode.
        mRichTextView.setEditorFontSize(18.7F);
        mRichTextView.setEditorFontColor(Color.BLACK);
        mRichTextView.setPadding(3, 5, 3, 5);
    }

    private void initKeyboardListener() {
        // Keyboard changes and editor focus changes both route to the two handlers below, which
        // together decide menu visibility and editor movement.
        keyboardListener = new KeyboardChangeListener(getActivity());
        keyboardListener.setKeyboardListener(this::onKeyboardChanged);
        mRichTextView.setOnFocusChangeListener(this::onEditorFocusChanged);
    }

    /**
     * With the editor focused, the menu follows the keyboard and the change is posted; without
     * focus the menu is hidden and moving is allowed only while the keyboard is shown.
     */
    private void onKeyboardChanged(boolean isShown, int keyboardHeight) {
        if (mRichTextView.hasFocus()) {
            mRichTextView.setMoveEnable(true);
            if (editorMenu != null) {
                editorMenu.setVisibility(isShown ? View.VISIBLE : View.GONE);
            }
            EventBus.getDefault().post(new KeyboardChangeEvent(isShown));
        } else {
            if (editorMenu != null) {
                editorMenu.setVisibility(View.GONE);
            }
            mRichTextView.setMoveEnable(isShown);
        }
    }

    private void onEditorFocusChanged(View view, boolean hasFocus) {
        // Gaining focus while the keyboard is already up shows the menu at once and posts the
        // event; losing focus only disables moving and leaves the menu as it is.
        if (hasFocus && keyboardListener.keyboardShown) {
            mRichTextView.setMoveEnable(true);
            if (editorMenu != null) {
                editorMenu.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new KeyboardChangeEvent(true));
        } else {
            if (mRichTextView != null) {
                mRichTextView.setMoveEnable(false);
            }
        }
    }

    @Override
    public void initVariables() {
        replacedImages = new HashMap<>();
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode", 801);
            // A missing content key gives null, which initViews treats as empty through
            // TextUtils.isEmpty.
            content = args.getString("content");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        //预留
    }

    @Override
    public void loadMailContent(Email email, String content) {
        // email is stored before the post so replaceCidImages can read its folder, mail uid and
        // detail id when the posted task runs; it must be non-null whenever the content has a cid
        // image.
        this.email = email;
        // post queues the load on the editor's message queue instead of running it here.
        mRichTextView.post(() -> loadHtml(content));
    }

    private void loadHtml(String html) {
        // Strips every "data-x-" prefix, so an attribute written data-x-src becomes src, before
        // cid sources are rewritten.
        html = html.replace("data-x-", "");
        mRichTextView.setHtml(replaceCidImages(html));
    }

    @Override
    public void onDestroy() {
        // Releases the keyboard listener and the editor before the base class teardown; the
        // listener is null-checked because it exists only in modes 801 and 802.
        if (keyboardListener != null) {
            keyboardListener.destroy();
        }
        if (mRichTextView != null) {
            mRichTextView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setHtmlDelayed(String html) {
        // Runs 500 ms later; setHtmlSafely re-checks the editor and the html because either may be
        // null by then.
        mRichTextView.postDelayed(() -> setHtmlSafely(html), 500);
    }

    private void setHtmlSafely(String html) {
        if (mRichTextView != null && html != null) {
            // Delayed content only gets the "data-x-" strip, not the cid rewrite, so it adds
            // nothing to replacedImages.
            mRichTextView.setHtml(html.replace("data-x-", ""));
        }
    }

    //断开媒体链接地址
    @Override
    public String getHtml() {
        // Reverses the cid rewrite: each recorded download src in the editor HTML is replaced by
        // its original cid src, so the returned HTML carries cid references again; an empty string
        // comes back when the editor is gone.
        if (mRichTextView != null) {
            Set<Map.Entry<String, String>> entries = replacedImages.entrySet();
            String html = mRichTextView.getHtml();
            for (Map.Entry<String, String> entry : entries) {
                html = html.replace(entry.getKey(), entry.getValue());
            }
            return html;
        }
        return "";
    }

    /////////////////////////////////////////供外部调用开始///////////////////////////////////////////////////////////////

    @Override
    public void insertLocalImage(String imagePath) {
        //再加上file://前缀
        mRichTextView.insertImage("file://" + imagePath);
        // Moving is enabled after each insertion, here as in insertImage and insertLink.
        mRichTextView.setMoveEnable(true);
    }

    public void insertImage(String imagePath) {
        mRichTextView.insertImage(imagePath);
        mRichTextView.setMoveEnable(true);
    }

    public void insertLink(String linkAddress) {
        // The address serves as both the link target and its visible text.
        mRichTextView.insertLink(linkAddress, linkAddress);
        mRichTextView.setMoveEnable(true);
    }

    /////////////////////////////////////////供外部调用结束///////////////////////////////////////////////////////////////

    /**
     * 替换邮件内容中非公开图片的cid为可访问的地址
     *
     * @return 替换后的内容
     */
    private String replaceCidImages(String content) {
        // Matches src, a single or double quote, "cid:", then the shortest run up to the next
        // quote; the key is cut from the matched text rather than taken from the group.
        Pattern cidImagePattern = Pattern.compile("src=[\\'\"]cid:(.*?)[\\'\"]");
        Matcher cidMatcher = cidImagePattern.matcher(content);
        String result = content;
        while (cidMatcher.find()) {
            // Matches are found in the original content while replacements go into result, so
            // edits never shift the matcher's positions.
            String cidImage = content.substring(cidMatcher.start(), cidMatcher.end());
            // Drops everything through "cid:" and the closing quote: src="cid:img1" gives the key
            // img1.
            String key = cidImage.substring(cidImage.indexOf("cid:") + 4, cidImage.length() - 1);
            // The replacement always uses double quotes and carries the mail's folder, mail uid,
            // the key as content id, and the detail id.
            String view = "src=\"https://api.mailhost.example/email_service/v3/download?folder=" + email.getFolder() //
                    + "&mail_uid=" + email.getMailUid() //
                    + "&content_id=" + key //
                    + "&detail_id=" + email.getDetailId() + "\"";
            // Keyed by the new attribute so getHtml can swap it back; identical cid images share
            // one entry.
            replacedImages.put(view, cidImage);
            // replace swaps every occurrence, so a cid image repeated in the mail is fully
            // rewritten on its first match and later matches change nothing.
            result = result.replace(cidImage, view);
        }
        return result;
    }


    @Override
    protected BasePresenter createPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_write_view;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {}

    /**
     * Supplies the EditorMenu, read once in initViews; without a callback no menu, menu helper or
     * touch listener is set up.
     */
    public interface Callback {
        EditorMenu getEditorMenu();
    }
}

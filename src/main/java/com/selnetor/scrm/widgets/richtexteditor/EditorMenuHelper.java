/*
 * Connects a RichEditor to an EditorMenu. It registers the toolbar's root buttons and child
 * options, turns taps into editor commands, and keeps the toggle buttons' tint matched to the
 * editor. The state for bold, centre alignment and block quote lives in three booleans. Both the
 * button handlers and the editor's decoration callback write them, so the tint follows the
 * formatting reported for the current text. All setup happens in the constructor through init,
 * which ends with buildRoot.
 */
package com.selnetor.scrm.widgets.richtexteditor;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.email.event.SelectImageEvent;
import com.selnetor.scrm.ui.marketing.mail.template.edit.InputLinkDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditorMenuHelper implements RichEditor.OnDecorationStateListener {
    private static final String TAG = "EditorMenuHelper";
    private EditorMenu mMultiBottomMenu;
    /**
     * Starts false. The bold button flips it, and editor state callbacks set it directly.
     */
    private boolean boldActivat;
    private boolean alignCenter = false;
    private boolean blockquote = false;
    private static final String BOLD = "BOLD";
    private static final String JUSTIFYCENTER = "JUSTIFYCENTER";
    private static final String BLOCKQUOTE = "BLOCKQUOTE";
    private Context cxt;
    private RichEditor richEditor;

    /**
     * When true, a link button is placed between the block quote and insert image buttons.
     */
    private boolean insertLink = false;

    public EditorMenuHelper(EditorMenu mMultiBottomMenu, RichEditor editor) {
        this(mMultiBottomMenu,editor,false);
    }

    public EditorMenuHelper(EditorMenu mMultiBottomMenu, RichEditor editor,boolean insertLink) {
        this.mMultiBottomMenu = mMultiBottomMenu;
        this.cxt = editor.getContext();
        this.richEditor = editor;
        this.insertLink = insertLink;
        init();
    }


    private void init() {
        // After this registration, editor state changes call onStateChangeListener, which resets
        // the three toggle flags and their tints.
        richEditor.setOnDecorationChangeListener(this);
        // Root buttons appear in the order they are added: text size, colour, bold, centre, block
        // quote, the optional link, then insert image.
        mMultiBottomMenu
                .addRootView(EditorMenu.A, R.drawable.icon_text_a,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the row of size options registered under the same A key further
                        // down.
                        mMultiBottomMenu.bulidItem(EditorMenu.A);
                    }
                })
                .addRootView(EditorMenu.COLOR, R.drawable.icon_editor_text_color,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiBottomMenu.bulidItem(EditorMenu.COLOR);
                    }
                })
                .addRootView(EditorMenu.BOLD, R.drawable.icon_font_bold,  view -> {
                    //加粗
                    richEditor.setBold();
                    // The flag flips on each tap without reading the editor, and the next state
                    // callback overwrites it.
                    boldActivat = !boldActivat;
                    mMultiBottomMenu.setColorFilter(EditorMenu.BOLD, boldActivat);
                })
                .addRootView(EditorMenu.CENTERED, R.drawable.icon_editor_center,  view -> {
                    //居中
                    if (alignCenter) {
                        // Centre works as an on/off toggle: tapping it again sets left alignment,
                        // not the alignment that was there before.
                        richEditor.setAlignLeft();
                    } else {
                        richEditor.setAlignCenter();
                    }
                    alignCenter = !alignCenter;
                    setAlignCenter(alignCenter);
                })
                .addRootView(EditorMenu.BLOCK_QUOTE, R.drawable.icon_editor_blockquote,  view -> {
                    //引用
                    if (blockquote) {
                        richEditor.cancelBlockquote();
                    } else {
                        richEditor.setBlockquote();
                    }
                    blockquote = !blockquote;
                    setBlockquote(blockquote);
                });

        // The link button exists only when the constructor was given insertLink true.
        if (insertLink){
            mMultiBottomMenu.addRootView(EditorMenu.LINK, R.drawable.icon_rich_editor_link,  view -> {
                Context context = mMultiBottomMenu.getContext();
                // The dialog needs a fragment manager, so the tap does nothing unless the menu's
                // context is a CrmBaseActivity.
                if (context instanceof CrmBaseActivity){
                    InputLinkDialog inputLinkDialog = new InputLinkDialog();
                    inputLinkDialog.show(((CrmBaseActivity) context).getSupportFragmentManager(),null);
                }
            });
        }

        mMultiBottomMenu
                .addRootView(EditorMenu.INSERT_IMAGE, R.drawable.icon_insert_image,  view -> {
                    // No image is picked here; the tap only posts a SelectImageEvent to the
                    // default EventBus for a subscriber to handle.
                    EventBus.getDefault().post(new SelectImageEvent());
                })
                .addChildItem(EditorMenu.A, R.drawable.icon_text_small, () -> {
                    // The size options call setFontSize with 3, 4 and 5. The A button is tinted
                    // black for small and big, and gray for medium.
                    richEditor.setFontSize(3);
                    mMultiBottomMenu.setColorFilter(EditorMenu.A, true);
                })
                .addChildItem(EditorMenu.A, R.drawable.icon_text_medium, () -> {
                    richEditor.setFontSize(4);
                    mMultiBottomMenu.setColorFilter(EditorMenu.A, false);
                })
                .addChildItem(EditorMenu.A, R.drawable.icon_text_big, () -> {
                    richEditor.setFontSize(5);
                    mMultiBottomMenu.setColorFilter(EditorMenu.A, true);
                })
                .addChildItem(EditorMenu.COLOR, R.drawable.icon_editor_text_black, () -> {
                    // Each colour option sets the text colour and tints the COLOR root button the
                    // same colour.
                    richEditor.setTextColor(Color.BLACK);
                    mMultiBottomMenu.setColorButtonFilter(EditorMenu.COLOR,Color.BLACK);
                })
                .addChildItem(EditorMenu.COLOR, R.drawable.icon_editor_text_blue, () -> {
                    richEditor.setTextColor(Color.BLUE);
                    mMultiBottomMenu.setColorButtonFilter(EditorMenu.COLOR,Color.BLUE);
                })
                .addChildItem(EditorMenu.COLOR, R.drawable.icon_editor_text_red, () -> {
                    richEditor.setTextColor(Color.RED);
                    mMultiBottomMenu.setColorButtonFilter(EditorMenu.COLOR,Color.RED);
                })
                .addChildItem(EditorMenu.COLOR, R.drawable.icon_editor_text_gray, () -> {
                    richEditor.setTextColor(Color.GRAY);
                    mMultiBottomMenu.setColorButtonFilter(EditorMenu.COLOR,Color.GRAY);
                })
                .buildRoot();
    }


    /**
     * Each setter updates its flag and its button tint together, so the two stay matched.
     */
    public void setBoldActivate(boolean isSelect) {
        mMultiBottomMenu.setColorFilter(EditorMenu.BOLD, isSelect);
        boldActivat = isSelect;
    }

    public void setAlignCenter(boolean center) {
        alignCenter = center;
        mMultiBottomMenu.setColorFilter(EditorMenu.CENTERED, center);
    }

    public void setBlockquote(boolean blockquote) {
        this.blockquote = blockquote;
        mMultiBottomMenu.setColorFilter(EditorMenu.BLOCK_QUOTE, blockquote);
    }

    @Override
    public void onStateChangeListener(String text, List<RichEditor.Type> types) {
        // types is only logged; the decision below reads text alone.
        Log.d(TAG, "onStateChangeListener() called with: text = [" + text + "], types = [" + types.toString() + "]");
        // Matched as substrings of text. A missing keyword switches the matching state off.
        setBoldActivate(text.contains(BOLD));
        setAlignCenter(text.contains(JUSTIFYCENTER));
        setBlockquote(text.contains(BLOCKQUOTE));
    }
}

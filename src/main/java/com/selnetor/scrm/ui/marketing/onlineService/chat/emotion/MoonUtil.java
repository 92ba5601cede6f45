/*
 * Turns emoticon tags in text into ImageSpans. Both entry points delegate to replace(), which runs
 * EmojiManager's pattern over a range and adds a span for each match that EmojiManager resolves to
 * a drawable. identifyFaceExpression sizes images to the TextView's text size and sets a new
 * SpannableString. replaceEmoticons changes an Editable in place with 20dp images.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 表情标签（如 [微笑]）与表情图片之间的转换：文字里的标签显示为 EmojiManager 的表情图
 */
public class MoonUtil {

    /**
     * 显示文字，其中的表情标签画成表情图（与文字同高）；align 为 ImageSpan 的对齐方式
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        // Null or empty text returns early, which leaves the TextView's old text in place rather
        // than clearing it.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpannableString text = new SpannableString(value);
        replace(context, text, 0, value.length(), (int) textView.getTextSize(), align);
        textView.setText(text);
    }

    /**
     * 输入框中新输入的一段（start 起 count 个字符）里的表情标签换成表情图
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // A zero count or a range past the end is ignored; start 5 with count 3 needs at least 8
        // characters.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        // density * 20 converts 20dp to pixels, so a density of 3.0 gives 60.
        replace(context, editable, start, start + count, (int) (context.getResources().getDisplayMetrics().density * 20),
                ImageSpan.ALIGN_BOTTOM);
    }

    private static void replace(Context context, Spannable text, int from, int to, int size, int align) {
        // The pattern runs only on the sub-range, so match offsets are relative and are shifted by
        // from below.
        Matcher matcher = EmojiManager.getPattern().matcher(text.subSequence(from, to));
        while (matcher.find()) {
            int start = from + matcher.start();
            int end = from + matcher.end();
            Drawable drawable = EmojiManager.getDrawable(context, text.subSequence(start, end).toString());
            // A tag with no drawable stays as plain text.
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge out of the image span.
                text.setSpan(new ImageSpan(drawable, align), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

/*
 * Fills a chip avatar from the first available source, in fixed order: the avatar URI, then the
 * avatar drawable. Only when both are null does it draw a tile. The tile is a colored disc holding
 * the upper-cased first character of the label, or of the email when the label is empty, or "?"
 * when both are empty.
 */
package com.selnetor.library.widget.chips.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.selnetor.library.widget.chips.BaseChip;
import com.selnetor.library.widget.chips.ChipsUtils;

import java.util.Locale;

/**
 * 有头像时显示头像，否则显示名字（或邮箱）的首字母
 */
public class DefaultImageRenderer implements ChipImageRenderer {

    /**
     * Tile background palette; the letter's hash picks one of these six entries.
     */
    private static final int[] COLORS = {
            Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#FB8C00"),
            Color.parseColor("#8E24AA"), Color.parseColor("#00ACC1"), Color.parseColor("#E53935")
    };

    @Override
    public void renderAvatar(CircleImageView imageView, BaseChip chip) {
        if (chip.getAvatarUri() != null) {
            imageView.setImageURI(chip.getAvatarUri());
        } else if (chip.getAvatarDrawable() != null) {
            imageView.setImageDrawable(chip.getAvatarDrawable());
        } else {
            imageView.setImageBitmap(letterTile(letterOf(chip)));
        }
    }

    private static String letterOf(BaseChip chip) {
        String text = !TextUtils.isEmpty(chip.getLabel()) ? chip.getLabel() : chip.getEmail();
        // substring(0, 1) takes the first UTF-16 char, and upper-casing uses the device's default
        // locale.
        return TextUtils.isEmpty(text) ? "?" : text.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    private static Bitmap letterTile(String letter) {
        int size = ChipsUtils.dpToPx(32);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For a one-character string, hashCode equals the char value. So "A" gives 65, 65 % 6 = 5,
        // and every "A" tile gets the last color.
        paint.setColor(COLORS[Math.abs(letter.hashCode()) % COLORS.length]);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting their mean from the center moves
        // the baseline down until the glyph sits vertically centered.
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, size / 2f, y, paint);
        return bitmap;
    }
}

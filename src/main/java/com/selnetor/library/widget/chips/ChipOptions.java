/*
 * Holds the styling and behaviour settings of the chips input, read once from the ChipsInputLayout
 * XML attributes when the options are created. ChipsAdapter reads these fields while binding and
 * falls back to built-in colors and drawables where a field is null. The typeface and image
 * renderer are not read from attributes; they start from defaults and can be replaced through
 * their public fields.
 */
package com.selnetor.library.widget.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.selnetor.library.R;
import com.selnetor.library.widget.chips.image.ChipImageRenderer;
import com.selnetor.library.widget.chips.image.DefaultImageRenderer;

public class ChipOptions {

    public ColorStateList textColorHint;
    public ColorStateList textColor;
    public CharSequence hint;

    public boolean showAvatar;

    public Drawable deleteIcon;
    public ColorStateList deleteIconColor;
    public boolean showDelete;

    /**
     * Marked non-null; the instance initializer below sets it to a DefaultImageRenderer, and
     * ChipsAdapter calls it without a null check whenever avatars are shown.
     */
    public @NonNull
    ChipImageRenderer imageRenderer;

    public int textAppearance;
    public Typeface typeface;
    public Drawable background;
    public Drawable errorBackground;
    public ColorStateList errorTextColor;
    public ColorStateList chipTextColor;
    public ColorStateList detailsBackgroundColor;
    boolean showDetails;
    ColorStateList detailsDeleteIconColor;
    public ColorStateList detailsTextColor;
    public float elevation;
    public ColorStateList filterBackgroundColor;
    public ColorStateList filterTextColor;
    boolean allowCustomChips;
    boolean hideKeyboardOnChipClick;

    int maxRows;

    {
        // Instance initializers run before the constructor body, and the constructor never assigns
        // these two fields, so these defaults hold for every instance.
        typeface = Typeface.DEFAULT;
        imageRenderer = new DefaultImageRenderer();
    }

    ChipOptions(Context context, AttributeSet attrs, int inputDefStyle) {

        // Attributes missing from the XML leave the color and drawable fields null, which the
        // adapter treats as a request for its default resources.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChipsInputLayout);

        textColorHint = a.getColorStateList(R.styleable.ChipsInputLayout_android_textColorHint);
        textColor = a.getColorStateList(R.styleable.ChipsInputLayout_android_textColor);
        hint = a.getString(R.styleable.ChipsInputLayout_android_hint);

        // These flags default to true when unset, so details, avatars and delete buttons show
        // unless they are turned off.
        showDetails = a.getBoolean(R.styleable.ChipsInputLayout_chip_showDetails, true);
        showAvatar = a.getBoolean(R.styleable.ChipsInputLayout_chip_showAvatar, true);
        showDelete = a.getBoolean(R.styleable.ChipsInputLayout_chip_showDelete, true);

        deleteIcon = a.getDrawable(R.styleable.ChipsInputLayout_chip_deleteIcon);
        deleteIconColor = a.getColorStateList(R.styleable.ChipsInputLayout_chip_deleteIconColor);

        background = a.getDrawable(R.styleable.ChipsInputLayout_chip_background);
        chipTextColor = a.getColorStateList(R.styleable.ChipsInputLayout_chip_textColor);

        errorBackground = a.getDrawable(R.styleable.ChipsInputLayout_chip_error_background);
        errorTextColor = a.getColorStateList(R.styleable.ChipsInputLayout_chip_error_textColor);

        detailsDeleteIconColor = a.getColorStateList(R.styleable.ChipsInputLayout_details_deleteIconColor);
        detailsBackgroundColor = a.getColorStateList(R.styleable.ChipsInputLayout_details_backgroundColor);
        detailsTextColor = a.getColorStateList(R.styleable.ChipsInputLayout_details_textColor);

        // When the attribute is absent, the elevation falls back to the chip_open_elevation
        // dimension, rounded to whole pixels by getDimensionPixelSize.
        elevation = a.getDimension(R.styleable.ChipsInputLayout_filter_elevation, context.getResources()
                .getDimensionPixelSize(R.dimen.chip_open_elevation));
        filterBackgroundColor = a.getColorStateList(R.styleable.ChipsInputLayout_filter_backgroundColor);
        filterTextColor = a.getColorStateList(R.styleable.ChipsInputLayout_filter_textColor);

        allowCustomChips = a.getBoolean(R.styleable.ChipsInputLayout_allowCustomChips, true);
        hideKeyboardOnChipClick = a.getBoolean(R.styleable.ChipsInputLayout_hideKeyboardOnChipClick, true);
        // maxRows defaults to 3 when the attribute is absent.
        maxRows = a.getInt(R.styleable.ChipsInputLayout_maxRows, 3);

        // The first TypedArray is recycled before the variable is reused for the second lookup.
        a.recycle();

        // textAppearance is looked up on its own so it can also resolve through the inputDefStyle
        // theme attribute, not only through the XML attributes.
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance}, inputDefStyle, 0);
        textAppearance = a.getResourceId(0, android.R.attr.textAppearanceMedium);
        a.recycle();
    }
}

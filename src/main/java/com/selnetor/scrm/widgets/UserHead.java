/*
 * Shows a round avatar built from stacked children: an ImageView for a loaded picture, a TextView
 * showing the first character of a name on a coloured circle, and an optional HeadRing added last
 * so it draws over both. Sizes and text style come from styled attributes read once in init. The
 * setHead overloads all end in the four-argument version, which chooses between the initial, a
 * remote image and a default picture; the other setters load images directly. When a picture is
 * shown, the TextView stays in place with empty text and a transparent background so the image
 * shows through it.
 */
package com.selnetor.scrm.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selnetor.goengine.loader.ILoader;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.utils.CircleCrop;
import com.selnetor.scrm.utils.ImageUtil;

/**
 * 头像
 */
public class UserHead extends RelativeLayout {

    private ImageView mIvHead;          // 头像
    private TextView mtvHead;           // 姓名头像
    /**
     * Outer size in pixels, shared by the text circle, the ring and the bitmap crop in
     * setCircleHead.
     */
    private int mHeadWidth;             // 头像大小


    public UserHead(Context context) {
        this(context, null);
    }

    public UserHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutParams params;

        float textDimension;
        int textColor;
        boolean userRing;
        int ringWidth;
        boolean isTransparent;

        // The indices below address attributes of the UserHead styleable; the array is recycled in
        // finally so it is released even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserHead);
        try {
            mHeadWidth = (int) array.getDimension(4, SizeUtils.dp2px(40.0F));
            textDimension = array.getDimension(6, SizeUtils.sp2px(18.0F));
            textColor = array.getColor(5, Color.parseColor("#ffffff"));
            userRing = array.getBoolean(2, false);
            ringWidth = (int) array.getDimension(3, SizeUtils.dp2px(2.0F));
            isTransparent = array.getBoolean(0, false);
        } finally {
            array.recycle();
        }

        mIvHead = new ImageView(context);
        // 检测是否设置了外环，设置了则做头像的位置调整
        if (userRing) {
            // With a ring the image is one ring width smaller than the head: a 40 dp head with the
            // default 2 dp ring gives a 38 dp image, while the ring keeps the full 40 dp.
            params = new LayoutParams(mHeadWidth - ringWidth, mHeadWidth - ringWidth);
        } else {
            params = new LayoutParams(mHeadWidth, mHeadWidth);
        }
        params.addRule(CENTER_IN_PARENT);
        mIvHead.setBackground(context.getResources().getDrawable(R.drawable.head_circle_stoken));
        // The image starts invisible so only the text circle shows until a setter chooses a
        // picture.
        mIvHead.setVisibility(INVISIBLE);
        mIvHead.setLayoutParams(params);


        HeadRing headRing = null;
        // 检测是否设置了外环，设置了则添加外环控件
        if (userRing) {
            headRing = new HeadRing(context);
            headRing.set(ringWidth, isTransparent, ContextCompat.getColor(context,R.color.white));
            LayoutParams headRingParames = new LayoutParams(mHeadWidth, mHeadWidth);
            headRing.setLayoutParams(headRingParames);
        }

        mtvHead = new TextView(context);
        params = new LayoutParams(mHeadWidth, mHeadWidth);
        params.addRule(CENTER_IN_PARENT);
        // mutate gives this TextView its own drawable state, so the setColor calls in the setters
        // recolour only this circle and not other drawables loaded from the same resource.
        mtvHead.setBackground(context.getResources().getDrawable(R.drawable.head_circle_stoken).mutate());
        mtvHead.setGravity(Gravity.CENTER);
        mtvHead.setTextColor(textColor);
        // The attribute is read in pixels while setTextSize(float) expects sp, so the value is
        // converted back.
        mtvHead.setTextSize(SizeUtils.px2sp(textDimension));
        mtvHead.setVisibility(VISIBLE);
        mtvHead.setLayoutParams(params);


        // Later children draw on top, so the text circle covers the image and the ring covers
        // both.
        addView(mIvHead);
        addView(mtvHead);

        if (headRing != null) {
            addView(headRing);
        }

    }

    public void setHead(Contact contact) {
        // A null contact leaves the view as it was.
        if (contact == null)
            return;

        setHead(contact.getAvatar(), contact.getMemberName(), contact.getMemberId());
    }

    public void setHead(String avatar, String name) {
        // An id of -1 matches none of the colour cases in the four-argument method: -1 % 4 is -1
        // in Java, so the circle keeps whatever colour it had.
        setHead(avatar, name, -1L);
    }

    public void setHead(String avatar, String name, Long id) {
        setHead(avatar, name, id, -1);
    }

    /**
     * @param avatar 头像地址
     * @param name   用户名
     * @param num    头像占位颜色
     * @param width  头像宽度
     */
    public void setHead(String avatar, String name, Long num, int width) {
        // The empty name is replaced by a string resource, and the initial is then taken from that
        // string instead.
        if (TextUtils.isEmpty(name))
            name = getContext().getString(R.string.text_name_unknown);

        if (TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(name)) {
            mIvHead.setVisibility(GONE);
            mtvHead.setVisibility(VISIBLE);
            // Takes the first UTF-16 char of the name as the initial.
            mtvHead.setText(name.substring(0, 1));
            GradientDrawable drawable = (GradientDrawable) mtvHead.getBackground();
            // A null id leaves the background colour unchanged after the initial is set.
            if (num == null) return;
            // 设置头像占位的颜色
            long i = num % 4;
            if (0 == i) {
                drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader01));
            } else if (1 == i) {
                drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader02));
            } else if (2 == i) {
                drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader03));
            } else if (3 == i) {
                drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader04));
            }
        } else if (!TextUtils.isEmpty(avatar)) {
            mIvHead.setVisibility(VISIBLE);
            // The text view stays visible on top of the image. Clearing its text and making its
            // background colour transparent lets the loaded image show through.
            mtvHead.setText("");
            GradientDrawable drawable = (GradientDrawable) mtvHead.getBackground();
            drawable.setColor(Color.TRANSPARENT);
            // The default picture serves as both placeholder and error image; width, which is -1
            // from the shorter overloads, is passed as both override sizes, and CircleCrop makes
            // the result round.
            ILoader.Options options = new ILoader.Options(R.drawable.icon_defout_s, R.drawable.icon_defout_s);
            options.overrideWidth = width;
            options.overrideHeight = width;
            LoaderManager.getLoader().loadWithTransformations(mIvHead, checkUri(avatar), options, new CircleCrop(getContext()));
        } else {
            // Shows the built-in default picture directly, with no loading and no crop.
            mtvHead.setText("");
            GradientDrawable drawable = (GradientDrawable) mtvHead.getBackground();
            drawable.setColor(Color.TRANSPARENT);
            mIvHead.setVisibility(VISIBLE);
            mIvHead.setImageResource(R.drawable.icon_defout_s);
        }
    }

    public void setClientHead(String avatar) {
        // The text view's visibility is left as is; only its text and colour are cleared so the
        // image shows through, and no override size is passed to the loader.
        mIvHead.setVisibility(VISIBLE);
        mtvHead.setText("");
        GradientDrawable drawable = (GradientDrawable) mtvHead.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        ILoader.Options options = new ILoader.Options(R.drawable.icon_client_default, R.drawable.icon_client_default);
        LoaderManager.getLoader().loadWithTransformations(mIvHead, checkUri(avatar), options, new CircleCrop(getContext()));
    }

    public void setCircleHead(String avatar) {
        mIvHead.setVisibility(VISIBLE);
        mtvHead.setText("");
        ((GradientDrawable) mtvHead.getBackground()).setColor(Color.TRANSPARENT);
        // Loads through Glide as a bitmap using the raw avatar string, which does not go through
        // checkUri; setResource is overridden so each delivered bitmap is cut to an mHeadWidth by
        // mHeadWidth circle before display.
        Glide.with(getContext()).load(avatar).asBitmap()
                .placeholder(R.drawable.icon_client_default)
                .error(R.drawable.icon_client_default)
                .into(new BitmapImageViewTarget(mIvHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        mIvHead.setImageBitmap(ImageUtil.toCircleBitmap(resource, mHeadWidth, mHeadWidth));
                    }
                });
    }

    /**
     * Shows only the initial on a coloured circle and leaves the image view's visibility as it
     * was.
     */
    public void setMailHead(@NonNull String name,Long id) {
        if (TextUtils.isEmpty(name))
            name = getContext().getString(R.string.text_name_unknown);
        mtvHead.setVisibility(VISIBLE);
        mtvHead.setText(name.substring(0, 1));
        GradientDrawable drawable = (GradientDrawable) mtvHead.getBackground();
        // White stays only when no case below matches: id -2 gives -2 % 4 = -2, leaving a white
        // circle.
        drawable.setColor(getContext().getResources().getColor(R.color.white));
        // id is unboxed here, so a null id throws NullPointerException.
        long num = id % 4;
        if (0 == num) {
            drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader01));
        } else if (1 == num) {
            drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader02));
        } else if (2 == num) {
            drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader03));
        } else if (3 == num) {
            drawable.setColor(getContext().getResources().getColor(R.color.res_colorHeader04));
        }
    }
    /**
     * Returns an empty string for null or empty input; a string containing neither scheme text
     * anywhere is treated as a path on the fixed API host, so "/img/a.png" becomes the host
     * followed by "/img/a.png".
     */
    public static String checkUri(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";
        if (!uri.contains("https://") && !uri.contains("http://"))
            uri = "https://api.app-host.example" + uri;
        return uri;
    }
}

/*
 * Contract for filling a chip's round avatar view from that chip's data.
 */
package com.selnetor.library.widget.chips.image;

import com.selnetor.library.widget.chips.BaseChip;

/**
 * 显示标签的头像
 */
public interface ChipImageRenderer {

    void renderAvatar(CircleImageView imageView, BaseChip chip);
}

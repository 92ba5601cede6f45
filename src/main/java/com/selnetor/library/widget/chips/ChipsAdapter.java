/*
 * Adapts a ChipDataSource to a RecyclerView that shows one view per chip, followed by a single
 * trailing item that holds the shared ChipsEditText. The adapter listens to both sides: a data
 * source change triggers a full rebind, and the edit text's commit and backspace events add an
 * EmailInputChip or remove the last chip. Chip views are styled from ChipOptions. Clicking a chip
 * can open a ChipDetailsView added to the window root, and the delete buttons remove chips through
 * the data source.
 */
package com.selnetor.library.widget.chips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.library.R;
import com.selnetor.library.widget.chips.callback.ChipDataCheck;
import com.selnetor.library.widget.chips.callback.ChipDataSource;
import com.selnetor.library.widget.chips.chipview.ChipDetailsView;
import com.selnetor.library.widget.chips.chipview.ChipsEditText;
import com.selnetor.library.widget.chips.image.CircleImageView;

class ChipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChipDataSource.ChangeObserver, ChipsEditText.OnKeyboardListener {

    private final ChipDataSource dataSource;
    private final ChipsEditText editText;
    private final ChipOptions options;
    /**
     * Optional; while it is null, every committed chip is marked valid.
     */
    private ChipDataCheck chipDataCheck;

    ChipsAdapter(final ChipDataSource dataSource, ChipsEditText editText, ChipOptions chipOptions) {
        this.dataSource = dataSource;
        this.editText = editText;
        this.options = chipOptions;
        this.editText.setKeyboardListener(this);
        this.dataSource.addChangeObserver(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are chips (type 0), and position size is the edit text (type 1).
        // With 2 chips, positions 0 and 1 are chips and position 2 is the edit text.
        return position < dataSource.getChips().size() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Add one more item for edit text
        return dataSource.getChips().size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type-1 holder wraps the one editText instance, and getItemCount adds exactly one
        // such item.
        return (viewType == 0)
                ? new ChipHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_view, parent, false))
                : new RecyclerView.ViewHolder(editText) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            ChipHolder2 holder = (ChipHolder2) viewHolder;
            Context context = holder.itemView.getContext();
            BaseChip item = dataSource.getChip(position);
            bindChipStyle(holder, context, item.isInvalid());
            bindChipText(item, holder);
        } else {
            // The hint is set only while the list holds no chips.
            if (dataSource.getChips().size() == 0) {
                editText.setHint(options.hint);
            }
            adjustEditTextWidth();
        }
    }

    private void bindChipStyle(ChipHolder2 holder, Context context, boolean checkResult) {
        // The avatar and delete button are hidden, and a 12dp label margin is set, only when they
        // are disabled; the options are the same for every chip, so recycled holders stay
        // consistent.
        if (!options.showAvatar) {
            holder.avatar.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) holder.label.getLayoutParams()).leftMargin = ChipsUtils.dpToPx(12);
        }

        if (!options.showDelete) {
            holder.deleteButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) holder.label.getLayoutParams()).rightMargin = ChipsUtils.dpToPx(12);
        }

        // A background set in XML is copied for each chip, as one drawable keeps one view's bounds.
        if (checkResult) {
            // checkResult is the chip's invalid flag. Invalid chips get the error color and
            // background, and built-in resources are used wherever the options left a value null.
            holder.label.setTextColor(options.errorTextColor == null ? ContextCompat.getColorStateList(context, R.color.chip_text_color) : options.errorTextColor);
            holder.itemView.setBackground(options.errorBackground == null ? context.getResources().getDrawable(R.drawable.mail_bg_error_chip_view) : options.errorBackground.getConstantState().newDrawable());
        } else {
            holder.label.setTextColor(options.chipTextColor == null ? ContextCompat.getColorStateList(context, R.color.chip_text_color) : options.chipTextColor);
            holder.itemView.setBackground(options.background == null ? context.getResources().getDrawable(R.drawable.mail_bg_chip_view) : options.background.getConstantState().newDrawable());
        }

        if (options.deleteIcon != null) {
            holder.deleteButton.setImageDrawable(options.deleteIcon);
        }

        if (options.deleteIconColor != null) {
            // Only the default color of the state list is applied, tinting the icon with SRC_ATOP.
            holder.deleteButton.setColorFilter(options.deleteIconColor.getDefaultColor(),
                    PorterDuff.Mode.SRC_ATOP);
        }

        holder.label.setTypeface(options.typeface);
    }

    private void bindChipText(BaseChip item, ChipHolder2 holder) {
        String label = item.getLabel();

        // If no label use the first part of the email
        if (label.isEmpty() && !TextUtils.isEmpty(item.getEmail())) {
            // The part before the first '@' becomes the label. An email with no '@' is shown
            // whole, and one starting with '@' gives an empty label, because split returns an
            // empty first element.
            label = item.getEmail().split("@")[0];
        }

        holder.label.setText(label);
        if (this.options.showAvatar) {
            options.imageRenderer.renderAvatar(holder.avatar, item);
        }
    }

    /**
     * 更新校验
     */
    public void setChipDataCheck(ChipDataCheck chipDataCheck) {
        // The check is consulted only when text is committed, so chips already in the list keep
        // their stored invalid flag; the rebind only redraws them.
        this.chipDataCheck = chipDataCheck;
        notifyDataSetChanged();
    }

    @Override
    public void onTextCommitted(String text) {
        // Don't add invalid text
        if (TextUtils.isEmpty(text) || !options.allowCustomChips) {
            return;
        }

        // The field is cleared before the duplicate check, so duplicate text is discarded rather
        // than left in place for editing.
        editText.setText("");

        // Don't add existing email again
        for (BaseChip bs : dataSource.getChips()) {
            // Duplicates are found by an exact, case-sensitive comparison with each chip's email.
            if (TextUtils.equals(bs.getEmail(), text)) {
                return;
            }
        }

        // The new chip is marked invalid only when a check is set and that check rejects the text.
        dataSource.addChip(new EmailInputChip(text, chipDataCheck != null && chipDataCheck.isInvalid(text)));
    }

    @Override
    public void onBackspacePressed() {
        // No chips to delete
        if (dataSource.getChips().size() <= 0) {
            return;
        }

        // Edit text is not empty
        if (editText.getText().length() != 0) {
            return;
        }

        // Delete last chip
        dataSource.removeChip(dataSource.getChips().size() - 1);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    private void adjustEditTextWidth() {
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        // The width first fits the typed text, with a minimum of 50dp, and the layout listener
        // below then widens it to fill the rest of its row.
        params.width = (int) editText.calculateTextWidth();
        if (params.width < ChipsUtils.dpToPx(50)) {
            params.width = ChipsUtils.dpToPx(50);
        }
        editText.setLayoutParams(params);
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = editText.getLayoutParams();
                int offset = ChipsUtils.dpToPx(8);
                // The remaining row space is the parent's right edge minus the edit text's left
                // edge minus 8dp; for example, parent right 1000px, left 600px and 8dp as 16px
                // give 384px. This listener only ever widens the field.
                int textWidth = ((View) editText.getParent()).getRight() - editText.getLeft() - offset;
                if (params.width < textWidth) {
                    params.width = textWidth;
                    editText.setLayoutParams(params);
                }

                editText.requestFocus();
                // The listener removes itself so it runs once per bind; each bind of the edit text
                // item adds a new one.
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private class ChipHolder2 extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView label;
        ImageButton deleteButton;
        LinearLayout container;

        public ChipHolder2(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            label = itemView.findViewById(R.id.label);
            deleteButton = itemView.findViewById(R.id.button_delete);
            container = itemView.findViewById(R.id.container);

            if (options.showDetails) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns -1 while the holder has no valid position,
                        // and clicks at such a time are ignored.
                        int pos = getAdapterPosition();
                        if (pos > -1) {
                            BaseChip chip = dataSource.getChip(pos);
                            showChipDetails(v, chip, pos);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos > -1) {
                        // The current adapter position is read at click time, so the right chip is
                        // removed even after earlier removals have shifted positions.
                        dataSource.removeChip(pos);
                    }
                }
            });
        }
    }

    private void showChipDetails(View chipView, final BaseChip chip, final int position) {
        // When clicking on a chip, show its details
        int[] chipCoord = new int[2];
        chipView.getLocationInWindow(chipCoord);

        final ChipDetailsView details = new ChipDetailsView(chipView.getContext());
        details.setChipOptions(options);
        details.setChip(chip);

        placeDetailsView(details, chipCoord);

        details.setOnDeleteClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is looked up again at click time, because positions may change while
                // the details are open; if the chip is already gone, nothing is removed, but the
                // view is still dismissed.
                int current = dataSource.getChips().indexOf(chip);
                if (current > -1) {
                    dataSource.removeChip(current);
                }
                details.dismiss();
            }
        });
    }

    private void placeDetailsView(final ChipDetailsView detailsView, int[] chipCoord) {
        // Find the root view, and place the details view
        ViewGroup root = (ViewGroup) editText.getRootView();
        int width = ChipsUtils.getScreenWidth(root.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ChipsUtils.dpToPx(300), ChipsUtils.dpToPx(100));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // There are three placements. A chip at or past the left edge pins the view to x=0. A chip
        // whose x plus 300dp passes the screen width plus 13dp gets the view right-aligned at
        // width minus 300dp. Otherwise the view sits 13dp left of the chip. At density 1 on a
        // 720px screen, a chip at x=500 gives 800 > 733, so leftMargin is 420, while a chip at
        // x=300 gives leftMargin 287.
        if (chipCoord[0] <= 0) {
            // Place at the left edge if the chip is hidden on the left edge
            params.leftMargin = 0;
            // In every branch, the top margin is 13dp above the chip's top.
            params.topMargin = chipCoord[1] - ChipsUtils.dpToPx(13);
            detailsView.alignLeft();
        } else if (chipCoord[0] + ChipsUtils.dpToPx(300) > width
                + ChipsUtils.dpToPx(13)) {
            // Place near the right edge but leaving a margin
            params.leftMargin = width - ChipsUtils.dpToPx(300);
            params.topMargin = chipCoord[1] - ChipsUtils.dpToPx(13);
            detailsView.alignRight();
        } else {
            params.leftMargin = chipCoord[0] - ChipsUtils.dpToPx(13);
            params.topMargin = chipCoord[1] - ChipsUtils.dpToPx(13);
        }
        root.addView(detailsView, params);
        detailsView.show();
    }
}

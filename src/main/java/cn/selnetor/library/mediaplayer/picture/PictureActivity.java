/*
 * Full-screen pager that shows a list of pictures passed in an Intent, with an index label and an
 * info panel (name, size, dimensions, time, remark) for the current page. The static launchers
 * build the Intent, onCreate reads and checks it, and initViews builds the pager. Each page change
 * stores currentIndex, which the more-action menu, long-press menu and onActivityResult all use to
 * find the current picture. Vertical swipes reported by PictureViewPager slide the info panel in
 * and out. Successful collect, cancel-collect or delete results update the list and set changed,
 * which is returned as RESULT_OK when the user goes back.
 */
package cn.selnetor.library.mediaplayer.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetor.library.mediaplayer.R;
import cn.selnetor.library.mediaplayer.action.ActionHandler;
import cn.selnetor.library.mediaplayer.action.MoreActionPopupWindow;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class PictureActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnLongClickListener, MoreActionPopupWindow.OnActionListener,PictureViewPager.OnGestureListener {

    /**
     * Extra keys shared by the launchers and onCreate; a key written under one name and read under
     * another falls back to the default value.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_ACTION_HANDLE_CLASS = "EXTRA_ACTION_HANDLE_CLASS";
    private static final String EXTRA_START_FROM = "EXTRA_START_FROM";
    private static final String EXTRA_FROM_IM = "EXTRA_FROM_IM";

    private TextView indexView;
    private View infoLayout;
    private TextView nameView;
    private TextView infoView;
    private TextView remarkView;
    private PictureViewPager viewPager;

    /**
     * The live list behind the adapter; removePicture shrinks it, and getCount reads its size
     * directly.
     */
    private List<Picture> pictures;
    /**
     * Position of the shown picture, kept in step with the pager by onPageSelected.
     */
    private int currentIndex;
    /**
     * When null, the more-action button is hidden, since every menu action passes this class to
     * ActionHandler.
     */
    private Class actionHandleClass;
    private MoreActionPopupWindow moreActionWindow;
    /**
     * True only through previewChatPictures; it turns on the long-press menu for each page.
     */
    private boolean fromIm;

    /**
     * One animator for the info panel, so a new slide can cancel one that is still running.
     */
    private Animator animator;
    /**
     * Defaults to 900 when absent. With 904 the menu's collected state is not set; with 905
     * cancelling a collect removes the picture.
     */
    private int startFrom;
    /**
     * Created on the first save and shut down on back and in onDestroy, which also interrupts a
     * running save.
     */
    private ThreadPoolExecutor saveExecutor;
    /**
     * Set only by successful collect, cancel-collect or delete results; onBackPressed turns it
     * into RESULT_OK.
     */
    private boolean changed;

    /**
     * 显示图片
     *
     * @param context          必传
     * @param config           图片的信息
     * @param actionHandleClass 处理图片更多操作的handle
     * @param startFrom        页面的来源
     * @param index            当前显示的图片
     */
    public static void showPictures(Context context, ArrayList<Picture> config,
                                    Class<? extends Activity> actionHandleClass, int startFrom, int index) {
        // Started with startActivity, so no result or forwarded file id reaches the caller.
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_DATA, config);
        intent.putExtra(EXTRA_ACTION_HANDLE_CLASS, actionHandleClass);
        intent.putExtra(EXTRA_START_FROM, startFrom);
        context.startActivity(intent);
    }

    /**
     * 预览聊天图片
     */
    public static void previewChatPictures(Activity activity, ArrayList<Picture> config,
                                           Class<? extends Activity>  actionHandleClass, int startFrom, int index) {
        // Started for a result with request code 0, so the caller gets RESULT_OK after changes, or
        // the forwarded file id under "data".
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_DATA, config);
        intent.putExtra(EXTRA_ACTION_HANDLE_CLASS, actionHandleClass);
        intent.putExtra(EXTRA_START_FROM, startFrom);
        intent.putExtra(EXTRA_FROM_IM, true);
        activity.startActivityForResult(intent, 0);
    }

    /** 显示单张图片 */
    public static void showPictures(Context context, Picture config, Class<? extends  Activity>
            actionHandleClass, int startFrom, int index) {
        // With a one-item list, any index other than 0 is out of range and onCreate resets it to
        // 0; for example index 3 shows the only picture.
        ArrayList<Picture> configs = new ArrayList<>();
        configs.add(config);
        showPictures(context, configs, actionHandleClass, startFrom, index);
    }

    /**
     * @param fragment          必传
     * @param config           图片的信息
     * @param actionHandleClass 处理图片更多操作的handle
     * @param startFrom        页面的来源
     * @param index            当前显示的图片
     */
    public static void showPictures(Fragment fragment, ArrayList<Picture> config,
                                    Class<? extends Activity>  actionHandleClass, int startFrom, int index) {
        // The result goes to the fragment's onActivityResult with request code 0.
        Intent intent = new Intent(fragment.getActivity(), PictureActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_DATA, config);
        intent.putExtra(EXTRA_ACTION_HANDLE_CLASS, actionHandleClass);
        intent.putExtra(EXTRA_START_FROM, startFrom);
        fragment.startActivityForResult(intent, 0);
    }

    /** 显示单张图片 */
    public static void showPictures(Fragment fragment, Picture config, Class<? extends Activity>
            actionHandleClass, int startFrom, int index) {
        ArrayList<Picture> configs = new ArrayList<>();
        configs.add(config);
        showPictures(fragment, configs, actionHandleClass, startFrom, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
        pictures = intent.getParcelableArrayListExtra(EXTRA_DATA);
        // A missing source value falls back to 900.
        startFrom = intent.getIntExtra(PictureActivity.EXTRA_START_FROM, 900);
        fromIm = intent.getBooleanExtra(EXTRA_FROM_IM, false);
        Serializable serializable = intent.getSerializableExtra(EXTRA_ACTION_HANDLE_CLASS);
        if (serializable != null) {
            actionHandleClass = (Class) serializable;
        }
        // With a null or empty list the method returns before any layout is set, so no views or
        // pager exist.
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        // An index outside the list falls back to the first picture; for example index 5 with 3
        // pictures shows picture 0.
        if (currentIndex < 0 || currentIndex >= pictures.size()) {
            currentIndex = 0;
        }
        // The fullscreen flag is set before setContentView, so the window starts without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; the case comments mark 1003 as collect, 1004 as cancel
        // collect and 1005 as delete.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 1003: // 收藏
                    changed = true;
                    pictures.get(currentIndex).setCollected(true);
                    break;
                case 1004: // 取消收藏
                    changed = true;
                    // When the page was opened with startFrom 905, cancelling a collect drops the
                    // picture from the list instead of clearing its flag.
                    if (startFrom == 905){
                        removePicture();
                    } else {
                        pictures.get(currentIndex).setCollected(false);
                    }
                    break;
                case 1005: // 删除
                    changed = true;
                    removePicture();
                    break;
            }
        }
    }

    /**
     * 删除图片
     */
    private void removePicture() {
        // Drops the current picture and notifies the adapter. If the list is now empty it leaves
        // through onBackPressed, which reports RESULT_OK because changed is already set.
        pictures.remove(currentIndex);
        viewPager.getAdapter().notifyDataSetChanged();
        if (pictures.isEmpty()) {
            onBackPressed();
            return;
        }
        // Removing the last item moves the index back by one; for example, with 3 pictures,
        // removing index 2 leaves size 2 and index 1.
        if (currentIndex >= pictures.size()) {
            currentIndex = pictures.size() - 1;
        }
        // A new adapter makes the pager rebuild every page from the shortened list.
        viewPager.setAdapter(new PictureAdapter());
        // A new adapter starts the pager at item 0, and the pager reports a selection only when
        // the item changes. So index 0 needs a direct call to refresh the labels.
        if (currentIndex == 0) {
            onPageSelected(0);
        } else {
            viewPager.setCurrentItem(currentIndex);
        }
    }

    private void initViews() {
        indexView = findViewById(R.id.tv_index);
        infoLayout = findViewById(R.id.ll_info);
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        remarkView = findViewById(R.id.tv_remark);
        // Without a handler class the menu actions would have nothing to pass to ActionHandler, so
        // the button is hidden.
        View moreActionView = findViewById(R.id.iv_more_action);
        if (actionHandleClass == null) {
            moreActionView.setVisibility(View.GONE);
        }
        viewPager = findViewById(R.id.vp_pictures);
        // Listeners are added before the adapter and current item are set, so the first
        // setCurrentItem reaches onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnGestureListener(this);
        viewPager.setAdapter(new PictureAdapter());
        if (currentIndex == 0) {
            onPageSelected(0);
        } else {
            viewPager.setCurrentItem(currentIndex);
        }
    }

    public void clickClose(View view) {
        onBackPressed();
    }

    public void showMoreOptions(View view) {
        // The popup is created once and reused; only its collected state is refreshed before each
        // showing.
        if (moreActionWindow == null) {
            moreActionWindow = new MoreActionPopupWindow(this,startFrom);
            moreActionWindow.setOnActionListener(this);
        }
        if (startFrom != 904)
            moreActionWindow.setCollected(pictures.get(currentIndex).isCollected());
        moreActionWindow.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The label is 1-based; for example the second of five pictures passes 2 and 5 to the
        // format string.
        indexView.setText(getString(R.string.picture_index,
                currentIndex + 1, pictures.size()));
        Picture pictureConfig = pictures.get(position);
        nameView.setText(pictureConfig.getName());
        // The info string combines formatSize's text, a "width×height" string such as 1920×1080,
        // and the timestamp turned from seconds into milliseconds.
        infoView.setText(getString(R.string.picture_info, formatSize(pictureConfig.getSize()),
                pictureConfig.getWidth() + "×" + pictureConfig.getHeight(), formatTime(
                        pictureConfig.getTimestamp() * 1000)));
        remarkView.setText(getString(R.string.picture_remark, pictureConfig.getRemark()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMoveUp() {
        // Returns if the panel is already shown. Otherwise it slides the panel from its own height
        // below its place up to 0. Visibility is set right away so the panel is seen while it
        // moves.
        if (infoLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(infoLayout, "translationY", infoLayout.getMeasuredHeight(), 0);
        animator.setDuration(200);
        animator.start();
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMoveDown() {
        // Visibility stays VISIBLE while the panel slides out and becomes GONE only in the end
        // callback. An upward swipe during this slide is therefore ignored by onMoveUp's check.
        if (infoLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(infoLayout, "translationY", 0, infoLayout.getMeasuredHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                infoLayout.setVisibility(View.GONE);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Stops the save worker, cancels and drops the panel animator, and returns RESULT_OK if
        // the list or collect states changed, before the normal back handling finishes the screen.
        if(saveExecutor !=null){
            saveExecutor.shutdownNow();
        }
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
        if(changed){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the save worker thread however the screen closes.
        if (saveExecutor != null) {
            saveExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onDownload() {
        // Each menu action passes the handler class and the current picture's file id to
        // ActionHandler.
        ActionHandler.startDownload(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public void onShare() {
        ActionHandler.startShare(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public void onCollect() {
        ActionHandler.startCollect(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public void onCancelCollect() {
        ActionHandler.startCancelCollect(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public void onDelete() {
        ActionHandler.startDelete(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public void onAddToMyDisk() {
        ActionHandler.startAddToMyDisk(this, actionHandleClass, pictures.get(currentIndex).getFileId());
    }

    @Override
    public boolean onLongClick(View v) {
            // Only attached in chat preview mode; it opens a bottom menu with forward, save and
            // cancel.
            LongClickMenuDialog menuDialog = LongClickMenuDialog.newInstance();
            menuDialog.setListener(new LongClickMenuDialog.MenuListener() {
                @Override
                public void onForward() {
                    Intent intent = new Intent();
                    // Forward returns the file id of the pager's current item under "data" and
                    // closes the screen.
                    intent.putExtra("data", pictures.get(viewPager.getCurrentItem()).getFileId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                @Override
                public void onSave(Context context) {
                    // A single worker thread, so saves run one at a time in the order requested.
                    if (saveExecutor == null){
                        saveExecutor = new ScheduledThreadPoolExecutor(1);
                    }
                    Picture pictureConfig = pictures.get(viewPager.getCurrentItem());
                    SaveImageTask saveImageTask = new SaveImageTask();
                    saveImageTask.setListener(new SaveImageTask.SaveImageListener() {
                        @Override
                        public void onResult(boolean success) {
                            // Runs from onPostExecute, so the toast is shown on the main thread.
                            Toast.makeText(PictureActivity.this, success ? R.string.save_picture_success : R.string.save_picture_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The pair carries the dialog's activity as context together with the picture
                    // to save.
                    saveImageTask.executeOnExecutor(saveExecutor,new Pair<Context, Picture>(context, pictureConfig));
                }
            });
            menuDialog.show(getSupportFragmentManager(), null);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * A bottom-anchored, full-width dialog with forward, save and cancel rows. Its listener is
     * held only in a field set after newInstance, so without one every button just dismisses.
     */
    public static class LongClickMenuDialog extends DialogFragment implements View.OnClickListener {

        public interface  MenuListener{
            void onForward();
            void onSave(Context context);
        }

        private MenuListener listener;

        public static LongClickMenuDialog newInstance() {

            Bundle args = new Bundle();

            LongClickMenuDialog fragment = new LongClickMenuDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is built by hand with no title, bottom gravity and a transparent
            // background, so only the inflated rows show.
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(createContentView(), createLayoutParams());
            return dialog;
        }

        private View createContentView() {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_long_click_menu, null);
            contentView.findViewById(R.id.forward).setOnClickListener(this);
            contentView.findViewById(R.id.save).setOnClickListener(this);
            contentView.findViewById(R.id.cancel).setOnClickListener(this);
            return contentView;
        }

        private ViewGroup.LayoutParams createLayoutParams() {
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Width is the full screen width in pixels; height wraps the rows.
            return new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onClick(View v) {
            // Cancel, any other view, or a missing listener falls through to dismiss; every click
            // closes the dialog.
            if (listener != null){
                int id = v.getId();
                if (id == R.id.forward) {
                    listener.onForward();
                } else if (id == R.id.save) {
                    listener.onSave(getActivity());
                }
            }
            dismiss();
        }

        public void setListener(MenuListener listener){
            this.listener = listener;
        }
    }

    /**
     * 保存图片至本地
     */
    public static class SaveImageTask extends AsyncTask<Pair<Context ,Picture>,Void,Boolean> {
        public interface  SaveImageListener{
            void onResult(boolean success);
        }
        /**
         * Set by the caller before executing; if it is missing the result is dropped.
         */
        private SaveImageListener listener;

        @Override
        protected Boolean doInBackground(Pair<Context, Picture>... param) {
            return doSave(param);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            notifyResult(aBoolean);
        }
        /**
         * Only the first pair is used; a missing pair element, context or picture returns false
         * without touching storage.
         */
        protected Boolean doSave(Pair<Context, Picture>... param) {
            Context context = null;
            Picture pictureConfig = null;
            if (param != null && param.length > 0) {
                Pair<Context, Picture> pair = param[0];
                context = pair.first;
                pictureConfig = pair.second;
            }
            if (context == null || pictureConfig == null) {
                return false;
            }
            return saveToDisk(context, pictureConfig);
        }

        protected void notifyResult(Boolean aBoolean) {
            if (listener != null){
                listener.onResult(aBoolean);
            }
        }

        /**
         * Creates the target folder, builds a file name, and skips the download if that file
         * already exists. Otherwise it fetches the full-size bitmap through Glide and writes it as
         * JPEG at quality 100. Any exception returns false, and the stream is closed in finally.
         */
        private boolean saveToDisk(Context context, Picture pictureConfig) {
            FileOutputStream outputStream = null;
            try {
                // Target folder: Download/selnetor/savedImage under external storage.
                String dir = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "selnetor" + File.separator + "savedImage" + File.separator;
                File folderFile = new File(dir);
                String picName;
                if (!folderFile.exists()) {
                    // If the folder is missing and cannot be created, the save fails.
                    if (!folderFile.mkdirs()) {
                        return false;
                    }
                }
                picName = pictureConfig.getName();
                if (!TextUtils.isEmpty(picName)) {
                    // Keeps only the last path segment; for example "a/b/cat.png" becomes
                    // "cat.png".
                    picName = new File(picName).getName();
                }
                if (TextUtils.isEmpty(picName)) {
                    // With no usable name, the URL's hash code plus ".jpg" is used, so the same
                    // URL always maps to the same file.
                    picName = pictureConfig.getUrl().hashCode() + ".jpg";
                }
                if (!picName.endsWith(".jpg")) {
                    // A name without ".jpg" gets it appended; for example "cat.png" becomes
                    // "cat.png.jpg", matching the JPEG bytes written.
                    picName = picName + ".jpg";
                }
                File file = new File(folderFile, picName);
                // An existing file with the same name counts as success and is not overwritten.
                if (file.exists()) {
                    return true;
                }

                Bitmap bitmap = null;
                // get() blocks until Glide finishes, which is why this runs in doInBackground
                // rather than on the main thread.
                bitmap = Glide.with(context).load(pictureConfig.getUrl()).asBitmap().into(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL).get();
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                return true;
            } catch (Exception e) {
                e.getStackTrace();
                return false;
            } finally {
                // The stream exists only after the bitmap loaded, so early returns and load
                // failures have nothing to close.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        public void setListener(SaveImageListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 格式化图片大小
     */
    private String formatSize(double size) {
        // Divides by 1024 until the value drops below 1 in the next unit, then rounds half up to
        // two places. For example 1536 gives 1.5 and "1.50KB", and 3,145,728 gives "3.00MB". Below
        // 1024 the raw double is printed, so 500 gives "500.0B".
        double leader = size / 1024;
        // KB
        if (leader < 1) {
            return size + "B";
        }
        double kb = leader;
        leader = leader / 1024;
        // MB
        if (leader < 1) {
            return (new BigDecimal(Double.toString(kb))).setScale(2, BigDecimal.ROUND_HALF_UP).
                    toPlainString() + "KB";
        }
        double mb = leader;
        leader = leader / 1024;
        // GB
        if (leader < 1) {
            return (new BigDecimal(Double.toString(mb))).setScale(2, BigDecimal.ROUND_HALF_UP).
                    toPlainString() + "MB";
        }
        double gb = leader;
        leader = leader / 1024;
        // TB
        if (leader < 1) {
            return (new BigDecimal(Double.toString(gb))).setScale(2, BigDecimal.ROUND_HALF_UP).
                    toPlainString() + "GB";
        }
        // After four divisions the value is in TB and is shown there however large it is.
        return BigDecimal.valueOf(leader).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() +
                "TB";
    }

    private String formatTime(long time) {
        // Zero or negative (a missing timestamp stays 0 after × 1000) shows the unknown-time text.
        if (time <= 0) {
            return getString(R.string.picture_info_unknown_time);
        }
        // Formats as ISO date, a tab, then 24-hour hour:minute in the default time zone, e.g.
        // 2020-01-02 then 13:45.
        return String.format("%tF\t%tR", time, time);
    }

    /**
     * Each page is inflated when needed and removed in destroyItem; the page view itself is the
     * key the pager tracks.
     */
    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vp_picture, null);
            final PhotoView photoView = view.findViewById(R.id.picture);
            final View loadingView = view.findViewById(R.id.loading);
            // Glide caches the transformed result on disk, so a page shown again at the same size
            // is not decoded from scratch.
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(container.getContext
                    ()).load(pictures.get(position).getUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT);
            // A positive width makes Glide decode at the picture's stated width × height instead
            // of its own default size.
            if (pictures != null && !pictures.isEmpty() && pictures.get(position).getWidth() > 0) {
                drawableRequestBuilder.override(pictures.get(position).getWidth(), pictures.get(position).getHeight());
            }
            drawableRequestBuilder.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    showDrawable(resource, glideAnimation);
                }

                public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The loading view is hidden only when a drawable arrives; if loading fails it
                    // stays visible.
                    loadingView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setImageDrawable(resource);
                }
            });
            // Long-press is attached only in chat preview mode.
            if (fromIm){
                photoView.setOnLongClickListener(PictureActivity.this);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so identity comparison is enough.
            return view == object;
        }
    }
}

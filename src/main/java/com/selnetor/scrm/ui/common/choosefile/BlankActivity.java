/*
 * Runs with no visible content: it asks for a permission, then either opens the Matisse image
 * picker (type 0) or the camera (any other type). Each result is turned into UploadEntity objects,
 * and the whole list is posted as a FlowItemMessage on EventBus; WebX5Fragment receives that
 * message and passes it to the page. A message is posted on every return from the picker or
 * camera, success or not, and also on back press, after which the activity finishes.
 */
package com.selnetor.scrm.ui.common.choosefile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.permission.RequestExecutor;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.utils.DialogUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/BlankActivity")
public class BlankActivity extends Activity {
    public static final int NO_LIMIT = 0xFFFF;
    /**
     * type 0 picks images from storage and any other value opens the camera; count is the picker's
     * selection limit.
     */
    @Autowired
    public int type, count;
    @Autowired
    public String mTitle;
    @Autowired
    public boolean mPreview;
    @Autowired
    public String mTag;
    /**
     * Set in launchCamera and read back for request code 0x18 to find the photo file.
     */
    private MediaStoreCompat mediaStoreCompat;
    /**
     * Accumulates the chosen files; posted as a whole on result or back press.
     */
    private ArrayList<UploadEntity> uploadEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_blank);
        // Injection fills fields from extras first, then the block below reads type, count, title
        // and mTag again with fixed defaults, so those values win. The title comes from "title"
        // here, not "mTitle", and mPreview keeps the injected value.
        ARouter.getInstance().inject(this);
        Intent data = getIntent();
        if (data != null) {
            type = data.getIntExtra("type", 0);
            count = data.getIntExtra("count", 1);
            mTitle = data.getStringExtra("title");
            mTag = data.getStringExtra("mTag");
            // A negative count becomes 1, while zero passes through unchanged: -3 gives 1, 0 stays
            // 0.
            if (count < 0) count = 1;
        }
        // type 0 asks for storage; type 1 or 2 asks for the camera.
        if (type == 0) {
            requestStorage();
        } else {
            requestCamera();
        }
    }

    private void requestCamera() {
        GoPermission.with(this)
                .setPermissions(new String[]{Manifest.permission.CAMERA})
                .setRationale(BlankActivity::onCameraRationale)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .request();
    }

    /**
     * Continues the request at once, without showing any explanation.
     */
    private static void onCameraRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void onCameraPermissionGranted(List permissions) {
        // 拍照 Camera granted.
        launchCamera();
    }

    /**
     * The failure dialog appears only for a permanently denied permission; on a plain denial
     * nothing is done.
     */
    private void onCameraPermissionDenied(List permissions) {
        if (GoPermission.hasAlwaysDeniedPermission(this, permissions))
            DialogUtils.showPermissionFailedDialog(this);
    }

    /**
     * Request code 0x18 is the one onActivityResult matches to read the captured photo path.
     */
    private void launchCamera() {
        mediaStoreCompat = new MediaStoreCompat(this);
        mediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, "com.selnetor.scrm.apk"));
        mediaStoreCompat.dispatchCaptureIntent(this, 0x18);
    }

    private void requestStorage() {
        GoPermission.with(this)
                .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setRationale(BlankActivity::onStorageRationale)
                .onGranted(this::onStoragePermissionGranted)
                .onDenied(this::onStoragePermissionDenied)
                .request();
    }

    private static void onStorageRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void onStoragePermissionGranted(List permissions) {
        // Storage granted.
        openImagePicker();
    }

    private void onStoragePermissionDenied(List permissions) {
        if (GoPermission.hasAlwaysDeniedPermission(this, permissions)) DialogUtils.showPermissionFailedDialog(this);
    }

    /**
     * count limits the selection and 0x17 is the request code that onActivityResult matches; the
     * title and preview flag come from the launching extras.
     */
    private void openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.selnetor.scrm.apk"))
                .maxSelectable(count)
                .spanCount(3)
                .title(mTitle)
                .canPreView(mPreview)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .theme(R.style.Selnetor)
                .imageEngine(new GlideEngine())
                .forResult(0x17);
    }

    /**
     * With RESULT_OK, picker paths (0x17) or the camera path (0x18) become entities. For example,
     * three picked images give three entries. Any other result still posts the list, possibly
     * empty, and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x17 && resultCode == Activity.RESULT_OK) {
            for (String url : Matisse.obtainPathResult(data)) {
                UploadEntity en = buildUploadEntity(url);
                uploadEntities.add(en);
            }
        } else if (requestCode == 0x18 && resultCode == Activity.RESULT_OK) {
            String url = mediaStoreCompat.getCurrentPhotoPath();
            UploadEntity en = buildUploadEntity(url);
            uploadEntities.add(en);
        }
        // The tag sets both the ItemInfo and the message, so subscribers can tell which request
        // the files answer.
        FlowItemMessage<UploadEntity> messageFlowItem = new FlowItemMessage<>(new ItemInfo(mTag), 0xb, mTag);
        messageFlowItem.setDatas(uploadEntities);
        EventBus.getDefault().post(messageFlowItem);
        finish();
    }

    /**
     * A path with no existing file returns an UploadEntity(1) with no id, name, url, size or
     * status set.
     */
    private UploadEntity buildUploadEntity(String url) {
        File file = new File(url);
        UploadEntity en = new UploadEntity(1);
        if (file.exists()) {
            en.setId(file.getName());
            en.setName(file.getName());
            en.setUrl(file.getAbsolutePath());
            en.setSize(file.length());
            en.setStatus(1);
        }
        return en;
    }

    @Override
    public void onBackPressed() {
        // Posts the current list, normally empty at this point, so a waiting page still gets an
        // answer before the activity closes.
        FlowItemMessage<UploadEntity> messageFlowItem = new FlowItemMessage<>(new ItemInfo(mTag), 0xb, mTag);
        messageFlowItem.setDatas(uploadEntities);
        EventBus.getDefault().post(messageFlowItem);
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}

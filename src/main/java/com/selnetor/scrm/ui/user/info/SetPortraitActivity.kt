/*
 * Lets the user replace an avatar or logo for one of three targets chosen by the launch type: the
 * signed-in user, a customer or a contact. A picture comes from a gallery picker or from the
 * camera, each after a permission request, and then goes through an oval cropper. The cropped JPEG
 * is wrapped as multipart bodies and handed to the presenter method for that type, and the
 * presenter reports back through the contract callbacks. Upload results can also arrive over the
 * event bus. photoUri, imageFile and fileName carry state across the camera round trip and are
 * kept in the instance state, while uploadedFileJson is posted to other listeners when the user
 * goes back.
 */
package com.selnetor.scrm.ui.user.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SetAvatarEvent
import com.selnetor.scrm.engine.event.UploadEvent
import com.selnetor.scrm.entity.FileData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.ParseUtils
import com.marno.easycropper.CropImage
import com.marno.easycropper.CropImageView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_user_setportrait.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class SetPortraitActivity : CrmBaseActivity<SetPortraitPresenter>(), View.OnClickListener, SetPortraitContract {
    /**
     * Target kind, one of the companion TYPE_ constants. It is read from the launch intent in
     * initVariables, defaults to TYPE_USER, and decides the title, the preview source and which
     * presenter call uploads the image.
     */
    private var type: Int = 0
    private var customerId: String? = null
    /**
     * Raw logo extra. For contacts, onResume parses it as JSON and replaces it with its url field;
     * for customers it is loaded as it is.
     */
    private var customerLogo: String? = null
    private var customerWebsite: String? = null
    private var customerName: String? = null
    /**
     * Output location handed to the camera app. It is read back when the camera result arrives, so
     * it must survive recreation of the activity.
     */
    private var photoUri: Uri? = null
    /**
     * Cropped image file. It is set when the crop succeeds, uploaded, shown from its local path on
     * success, and posted with SetAvatarEvent on back.
     */
    private var imageFile: File? = null
    private var fileName: String? = null
    /**
     * Gson form of the first FileData from the last non-empty upload event. It stays null until
     * such an event arrives, and while it is null, going back posts nothing.
     */
    private var uploadedFileJson: String? = null

    override fun createPresenter(): SetPortraitPresenter = newPresenter()

    override fun initViews(savedInstanceState: Bundle?) {
        updateTitle()
        btn_galleryChoose.setOnClickListener(this)//相册选择
        btn_cameraChoose.setOnClickListener(this)//拍照选择
    }

    /**
     * Sets a title only for the customer and contact types; for TYPE_USER the action bar keeps its
     * existing title. It is also called again after a failed user portrait update.
     */
    private fun updateTitle() {
        if (this.type == TYPE_CUSTOMER) {
            supportActionBar?.setTitle(R.string.setCustomerPortrait)
        }
        if (this.type == TYPE_CONTACT) {
            supportActionBar?.setTitle(R.string.set_contact_avatar)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_cameraChoose -> takeFromCamera()
            R.id.btn_galleryChoose -> takeFromGallery()
        }
    }

    /**
     * Refreshes the preview each time the screen comes to the foreground, so a changed global
     * avatar shows up on return.
     */
    override fun onResume() {
        super.onResume()
        if (type == TYPE_USER) {
            //更新头像
            val user = GlobalVariables.getInstance().user
            // onSetUserPortraitSuccess writes this field, so the next resume loads the new value.
            val avatar = user.avatar
            loadPortrait(iv_choosePortrait, avatar)
            GoLog.log(">>>", avatar + "  设置进入头像")
        } else if (type == TYPE_CONTACT) {
            // For contacts the logo extra holds JSON and only its url field is loaded. A parse
            // failure is logged and the preview is left unchanged.
            if (customerLogo != null) {
                try {
                    customerLogo = JSONObject(customerLogo!!).optString("url")
                    loadPortrait(iv_choosePortrait, customerLogo)
                } catch (e: JSONException) {
                    GoLog.error(e)
                }
            }
        } else {
            // Customer and any other type load the logo string directly.
            loadPortrait(iv_choosePortrait, customerLogo)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before anything else so uploadFileMsg can receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

        // A fresh start has nothing to restore. After recreation, the camera state comes back
        // under the same keys that onSaveInstanceState wrote.
        savedInstanceState ?: return
        photoUri = savedInstanceState.getParcelable("uri")
        imageFile = savedInstanceState.getSerializable("file") as File?
        fileName = savedInstanceState.getString("fileName")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("fileName", fileName)
        outState.putSerializable("file", imageFile)
        outState.putParcelable("uri", photoUri)
        super.onSaveInstanceState(outState)
    }

    override fun initVariables() {
        // A missing type falls back to TYPE_USER. The website and name extras are read only for
        // customers, and only startWithWebsite supplies them.
        this.type = intent.getIntExtra("type", TYPE_USER)
        customerId = intent.getStringExtra("customerId")
        customerLogo = intent.getStringExtra("customerLogo")

        if (type == TYPE_CUSTOMER) {
            customerWebsite = intent.getStringExtra("extra_customer_website")
            customerName = intent.getStringExtra("extra_customer_name")
        }
    }

    override fun initContentView(): Int = R.layout.activity_user_setportrait

    override fun loadData(savedInstanceState: Bundle?) {}

    override fun showMessage(message: String) {}

    fun newPresenter(): SetPortraitPresenter = SetPortraitPresenter(this)

    override fun showLoading() {
        val msg = getString(R.string.portrait_loadiing)
        showLoading(msg)
    }

    override fun onSetUserPortraitSuccess(msg: String?) {
        // Shows the local cropped file rather than a server address, and stores the returned
        // message as the global user's avatar.
        loadPortrait(iv_choosePortrait, imageFile?.absolutePath)
        GlobalVariables.getInstance().user.avatar = msg
    }

    override fun onSetUserPortraitFailed(msg: String?) {
        // Resets the title and shows the failure text.
        updateTitle()
        ToastUtils.showShort(this, msg)
    }

    override fun onSetScrmLogoSuccess(url: String) {
        loadPortrait(iv_choosePortrait, imageFile?.absolutePath)
    }

    fun onSetScrmLogoFailed(msg: String?) {
        // A null message shows nothing.
        showToast(msg)
    }

    private fun showToast(msg: String?) {
        if (msg != null) {
            ToastUtils.showShort(this, msg)
        }
    }

    /**
     * 从相册选择
     */
    private fun takeFromGallery() {
        // Asks for storage read and write, and the rationale step continues at once without
        // showing anything. If granted, the gallery picker opens. If denied, a dialog appears only
        // when a permission is denied permanently; otherwise nothing happens.
        GoPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(Rationale { context, permissions, executor -> executor.execute() })
                .onGranted(Action<List<String>> { openGalleryPicker() })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(this@SetPortraitActivity, permissions)) {
                        DialogUtils.showPermissionFailedDialog(this@SetPortraitActivity)
                    }
                })
                .request()
    }

    /**
     * 拍照
     */
    private fun takeFromCamera() {
        // Same flow as takeFromGallery but also asks for the camera permission, and a grant
        // launches the camera.
        GoPermission.with(this)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(Rationale { context, permissions, executor -> executor.execute() })
                .onGranted(Action<List<String>> { launchCamera() })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(this@SetPortraitActivity, permissions)) {
                        DialogUtils.showPermissionFailedDialog(this@SetPortraitActivity)
                    }
                })
                .request()
    }

    /**
     * Routes three results: 23 from the gallery picker, 24 from the camera and the cropper's own
     * code. The first two only feed the cropper; the upload happens only after a successful crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            23 -> {// 相册选择结果
                if (resultCode == Activity.RESULT_OK) {
                    // The picker allows a single item, so the first URI is the choice.
                    val obtainResult = Matisse.obtainResult(data)
                    startCrop(this, CropActivity::class.java, obtainResult[0], false)
                }
            }
            24 -> // 拍照结果
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the URI prepared in launchCamera, restored if the activity was
                    // recreated; startCrop ignores a null URI.
                    startCrop(this, CropActivity::class.java, photoUri, false)
                }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // A crop that returns no data ends here without any message.
                if (data == null) return
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    // 图片剪裁成功执行该方法
                    GoLog.log(">>>图片剪裁成功执行该方法")
                    val uri = result.uri
                    // File(URI) accepts only a file-scheme URI, so this step expects the cropper
                    // to write to a local file.
                    val create = URI.create(uri.toString())
                    imageFile = File(create)
                    if (imageFile != null) {
                        val params = HashMap<String, RequestBody>()
                        val body = RequestBody.create(MediaType.parse("image/jpeg"), imageFile!!)
                        // Besides the image, two plain-text fields, type and servers_id, are sent
                        // with fixed values.
                        val typeBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), "3")
                        val serversIdBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), 1005.toString())

                        // The key is the part name followed by a quote, a semicolon and a filename
                        // parameter. When it is placed inside a quoted form-data name, the header
                        // reads name="file_name"; filename="crop.jpg", so the part also carries
                        // the file's name.
                        val fileKey = "file_name\"; filename=\"" + imageFile!!.name
                        params[fileKey] = body
                        params["type"] = typeBody
                        params["servers_id"] = serversIdBody
                        // The same multipart map goes to a different presenter call for each type.
                        // Customers also pass the website and the name, and any other type uploads
                        // nothing.
                        when (type) {
                            TYPE_USER -> (mPresenter as SetPortraitPresenter).requestSetUserPortrait(params)
                            TYPE_CUSTOMER -> (mPresenter as SetPortraitPresenter).setScrmCustomerPortrait(customerId, params, customerWebsite, customerName)
                            TYPE_CONTACT -> (mPresenter as SetPortraitPresenter).setScrmContactPortrait(customerId, params)
                        }

                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Crop errors are only logged, and the user sees no message.
                    GoLog.log("剪裁失败，请重试")
                }
            }
        }
    }

    /**
     * 7.0 之后需要配置FileProvider
     */
    private fun launchCamera() {
        // Stops with a toast when external storage is not mounted or when no app can handle the
        // capture intent.
        if (!isSdCardMounted() || !isCameraAvailable()) {
            ToastUtils.showLong(this, getString(R.string.no_sd))
            return
        }
        val locale = Locale.getDefault()
        // The name uses the date and time to the second, so two shots in the same second get the
        // same name in the public DCIM directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", locale)
                .format(Date())
        fileName = String.format("JPEG_%s.jpg", timeStamp)
        val pictureRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val file = File(pictureRoot, fileName)

        // From API 24, a file-scheme URI cannot be passed to another app, so a FileProvider
        // content URI is used. Below that, a plain file URI works. The gallery capture strategy
        // uses the same authority.
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(this, "com.selnetor.scrm.apk", file)
        } else {
            photoUri = Uri.fromFile(file)
        }

        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        // With EXTRA_OUTPUT the camera writes the full picture to photoUri instead of returning a
        // thumbnail. The result comes back with request code 24.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, 24)
    }

    private fun openGalleryPicker() {
        // Picks a single image, with no counting badge and no in-picker capture, in a portrait
        // grid of four columns. The result returns with request code 23.
        Matisse.from(this).choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(false)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.selnetor.scrm.apk"))
                .maxSelectable(1)
                .spanCount(4)
                .title(getString(R.string.textAddPictyre))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .theme(R.style.Selnetor)
                .imageEngine(GlideEngine())
                .forResult(23)
    }

    private fun startCrop(activity: Activity, clazz: Class<out Activity>?, uri: Uri?, isCircle: Boolean) {

        if (uri == null) {
            return
        }

        // The crop window starts with no padding, a 3:3 ratio and an oval shape, and the output is
        // JPEG at quality 65.
        val cropImage = CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setOutputCompressQuality(65)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setMinCropWindowSize(30, 30)
                .setInitialCropWindowPaddingRatio(0f)
                .setAspectRatio(3, 3)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)

        // When isCircle is true, the ratio becomes 5:5 and is locked so the user cannot change it.
        if (isCircle) {
            cropImage.setCropShape(CropImageView.CropShape.OVAL)
                    .setAspectRatio(5, 5)
                    .setFixAspectRatio(true)
        }
        // A non-null clazz launches that activity class as the cropper; otherwise the library's
        // default cropper is used.
        if (clazz != null) {
            cropImage.start(activity, clazz)
        } else {
            cropImage.start(activity)
        }
    }

    /**
     * 接收文件上传信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadFileMsg(uploadEvent: UploadEvent) {
        val uploadFiles = uploadEvent.uploadFiles
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            // Results are looked up under this class's simple name, so only entries posted under
            // that key apply here. The first FileData becomes uploadedFileJson, and its path is
            // loaded without buildAvatarUrl.
            val dataList = ParseUtils.fromJsonList(uploadFiles[this.javaClass.simpleName], FileData::class.java)
            if (dataList.isNotEmpty()) {
                uploadedFileJson = Gson().toJson(dataList[0])
                LoaderManager.getLoader().loadUrl(iv_choosePortrait, dataList[0].filePath, null)
            }
        } else {
            // A null or empty map shows the event's message instead, if it has one.
            if (!TextUtils.isEmpty(uploadEvent.message)) {
                ToastUtils.showShort(this@SetPortraitActivity, uploadEvent.message)
            }
        }
    }

    override fun onBackPressed() {
        // Hands the last upload result and the cropped file to other subscribers before leaving.
        // Nothing is posted if no upload event arrived.
        uploadedFileJson?.also {
            EventBus.getDefault().post(SetAvatarEvent(it, imageFile))
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 判断SD卡是否可用
     */
    private fun isSdCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 判断系统是否安装了相机
     */
    private fun isCameraAvailable(): Boolean {
        val pm = packageManager
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        // Looks for activities that can take a picture; a null or empty list means no camera app.
        val resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return if (resolveInfos == null || resolveInfos.isEmpty()) {
            false
        } else true

    }

    private fun loadPortrait(iv_portrait: ImageView?, avatar: String?) {
        // A null avatar is skipped and the current image stays.
        if (avatar != null) {
            LoaderManager.getLoader().loadUrl(iv_portrait, buildAvatarUrl(avatar), null)
        }
    }

    /**
     * Paths that contain /data/, in any letter case, are returned unchanged. Anything else is
     * treated as a relative server path and appended to a fixed host prefix. For example,
     * /img/a.png gets the prefix but /DATA/a.png does not. An empty input returns an empty string.
     */
    private fun buildAvatarUrl(s: String): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        val avatarUrl = s.toLowerCase()
        return if (!avatarUrl.contains("/data/")) {
            "https://api.portal.example$s"
        } else {
            s
        }
    }

    companion object {
        /**
         * Serves the user and contact targets; only startWithWebsite adds the website and name
         * extras that customers need.
         */
        fun start(context: Context, type: Int, customerId: String, customerLogo: String) {
            val intent = Intent(context, SetPortraitActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerLogo", customerLogo)
            context.startActivity(intent)
        }

        fun startWithWebsite(context: Context, type: Int, customerId: String, customerLogo: String, webSite: String, name: String) {
            val intent = Intent(context, SetPortraitActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerLogo", customerLogo)
            intent.putExtra("extra_customer_website", webSite)
            intent.putExtra("extra_customer_name", name)
            context.startActivity(intent)
        }

        /**
         * Values of the type extra.
         */
        const val TYPE_USER = 1
        const val TYPE_CUSTOMER = 2 // 客户
        const val TYPE_CONTACT = 3 // 联系人

    }

}

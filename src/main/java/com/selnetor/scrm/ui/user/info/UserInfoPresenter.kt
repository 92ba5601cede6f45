/*
 * Presenter for the user profile screen. It sends single-field profile updates, fetches today's
 * travel address, launches the image picker (request 23), the cropper and the camera (request 24),
 * and uploads an avatar in two chained requests. Every network call registers its subscription
 * through addDispose, passes through ApiTransformer and reports to the view through AppCallBack's
 * onSuccess, onFail and finish. takePhoto fills photoUri and photoFileName, and photoUri stays
 * readable afterwards. The ApiStore is created on first use through the apiStore getter.
 */
package com.selnetor.scrm.ui.user.info

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.AreaTb
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FileEntity
import com.selnetor.scrm.entity.TravelAddress
import com.selnetor.scrm.net.ApiStore
import com.marno.easycropper.CropImage
import com.marno.easycropper.CropImageView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.RequestBody

class UserInfoPresenter(mView: UserInfoContract) : BasePresenter<UserInfoContract>(mView) {

    /**
     * Retrofit service built on the first read of apiStore, then reused for every request.
     */
    private val apiStoreLazy: Lazy<ApiStore> = lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Written only by takePhoto. The setter is private, so other classes can read the capture
     * target but not replace it.
     */
    var photoUri: Uri? = null
        private set
    /**
     * Timestamped name of the latest capture file, set and read within takePhoto.
     */
    private var photoFileName: String? = null


    /**
     * 修改个人信息
     *
     * @param key   字段
     * @param value 值
     */
    fun changeUserInfo(key: String, value: String) {
        // The request body holds exactly one entry, so each call updates one field. The same key
        // and value are handed back to onChangeUserInfoSuccess.
        val map = mapOf(Pair(key, value))
        mView?.showLoading()
        apiStore
                .updateMemberInfo(map)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    // Pairs with the showLoading call made before the request.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onSuccess(msg: EmptyEntity) {
                        mView?.onChangeUserInfoSuccess(key, value)

                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.onChangeUserInfoFailed(message)
                    }
                })
    }


    /**
     * Fetches travel addresses for the rest of the current local day and shows only the first one.
     * Failures are silently ignored.
     */
    fun loadTravelCity(memberId: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Shifts by the raw zone offset, truncates to the local day start and shifts back, ignoring
        // daylight saving. With offset 0 and now = 90,000,000 ms, the start is 86,400,000 ms, so the end
        // bound sent below is 172,800 s.
        val todayStartTime = (currentTimeMillis + TimeZone.getDefault().rawOffset) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().rawOffset
        // Both bounds are sent as epoch seconds in string form. The start bound is the current
        // second, not the day start.
        apiStore
                .getTravelAddresses(memberId, (currentTimeMillis / 1000).toString(), (todayStartTime / 1000 + 24 * 60 * 60).toString())
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<List<TravelAddress>>() {
                    // Left empty because this request shows no loading indicator.
                    override fun finish() {
                    }

                    override fun onSuccess(msg: List<TravelAddress>?) {
                        // A null or empty list leaves the view unchanged.
                        if (msg != null && !msg.isEmpty()) {
                            val mAddress = msg[0]
                            try {
                                // Both lookups use the same city id, so both names come from the
                                // same record. With equal non-null names the comparison below is
                                // false, and that one name is passed on.
                                var travelProvince = AreaTb.getInstance().findByCityId(mAddress.address.city).name
                                val travelCity = AreaTb.getInstance().findByCityId(mAddress.address.city).name
                                // Prefixing with "" turns a null name into the text "null". A null
                                // name therefore takes this branch, stays null and makes the !!
                                // below throw.
                                if ("" + travelProvince != travelCity)
                                    travelProvince = if (TextUtils.isEmpty(travelProvince)) travelCity else travelCity + travelProvince
                                mView?.setTravelCity(travelProvince!!)

                            } catch (e: Exception) {
                                // Any exception from the lookups or the !! is printed and dropped,
                                // and setTravelCity is not called.
                                e.printStackTrace()
                            }

                        }
                    }

                    // Errors are deliberately not shown to the user for this lookup.
                    override fun onFail(code: Long, message: String?) {

                    }
                })
    }

    /**
     * Only MEDIA_MOUNTED counts. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and returns
     * false.
     */
    fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun hasCameraActivity(pm: PackageManager): Boolean {
        // MATCH_DEFAULT_ONLY keeps only handlers that accept an implicit ACTION_IMAGE_CAPTURE
        // intent. An empty result means the camera intent could not be resolved.
        val activities = pm.queryIntentActivities(Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY)
        return activities != null && !activities.isEmpty()
    }

    /**
     * 选择图片
     */
    fun pickAvatarImage(context: Activity) {
        // Single-image picker with its camera entry turned off. Capture goes through takePhoto
        // instead, and the picked result returns with request code 23.
        Matisse.from(context)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(false)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.selnetor.scrm.apk"))
                .maxSelectable(1)
                .spanCount(4)
                .title(context.getString(R.string.textAddPictyre))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .theme(R.style.Selnetor)
                .imageEngine(GlideEngine())
                .forResult(23)
    }


    /**
     * 裁剪头像
     *
     * @param isFixedAspect 是否要求固定裁切比例
     */
    fun cropImage(activity: Activity, activityClass: Class<out Activity>?, sourceUri: Uri?, isFixedAspect: Boolean) {
        // A null source returns without launching anything.
        sourceUri ?: return
        // Default setup: oval crop with a 3:3 starting ratio that is not locked, JPEG output at
        // quality 65, and a minimum crop window of 30 by 30.
        val cropImage = CropImage.activity(sourceUri).setGuidelines(CropImageView.Guidelines.ON_TOUCH).setOutputCompressQuality(65).setCropShape(CropImageView.CropShape.OVAL).setMinCropWindowSize(30, 30).setInitialCropWindowPaddingRatio(0f)
                .setAspectRatio(3, 3).setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
        // A fixed aspect locks the window at 5:5. That is still square, but the user can no longer
        // resize it freely.
        if (isFixedAspect) {
            cropImage.setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(5, 5).setFixAspectRatio(true)
        }
        // A non-null activityClass starts that Activity subclass instead of the library's own crop
        // screen.
        if (activityClass != null)
            cropImage.start(activity, activityClass)
        else
            cropImage.start(activity)
    }

    /**
     * 拍照
     */
    fun takePhoto(context: Activity) {
        val pm = context.packageManager
        // Missing storage and a missing camera app both show the same toast.
        if (!isExternalStorageMounted() || !hasCameraActivity(pm)) {
            ToastUtils.show(context, context.getString(R.string.no_sd))
            return
        }
        // Names follow JPEG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the
        // same file name.
        photoFileName = String.format("JPEG_%s.jpg", SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()))
        val photoFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photoFileName!!)
        photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(context, "com.selnetor.scrm.apk", photoFile)
        else
            Uri.fromFile(photoFile)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // The camera writes the image to photoUri, and the result comes back under request code
        // 24.
        context.startActivityForResult(captureIntent, 24)
    }


    /**
     * Uploads the image parts, then sets the avatar using the fileId that the upload returns. Each
     * step depends on the one before it.
     */
    fun setUserPortrait(postMap: Map<String, RequestBody>) {
        mView?.showLoading()
        apiStore.uploadImageParts(postMap)
                .doOnSubscribe { addDispose(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> GoLog.error(throwable, ">>>   上传图片失败") }
                .observeOn(Schedulers.io())
                .flatMap { fileEntity: FileEntity -> apiStore.updateAvatar(fileEntity.fileId.toString()) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<FileEntity>() {
                    // A null entity passes a null fileName to the view.
                    override fun onSuccess(entity: FileEntity?) {
                        mView?.onSetUserPortraitSuccess(entity?.fileName)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    // Failures from either the upload or the avatar request end here.
                    override fun onFail(code: Long, message: String?) {
                        mView?.onSetUserPortraitFailed(message)
                    }
                })
    }

    /**
     * Every request reads through this getter, and the first read creates the service.
     */
    private val apiStore: ApiStore
        get() = apiStoreLazy.value
}

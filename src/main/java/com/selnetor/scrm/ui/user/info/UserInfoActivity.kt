/*
 * Shows the user's profile as rows of SuperTextView and lets some rows be edited and the avatar
 * replaced. bindUserInfo fills the rows from the lazily loaded user object and registers this
 * activity as their click listener. onFieldClick opens a text, sex or date dialog, whose result
 * goes to the presenter under a string key. The presenter answers through onChangeUserInfoSuccess,
 * which writes the value into the shared user object and the row, or through
 * onChangeUserInfoFailed. The avatar path runs through the popup, a permission request, a
 * presenter-started camera or gallery, onActivityResult, cropping, a multipart upload and
 * onSetUserPortraitSuccess, with CODE_SET_PORTRAIT carrying the chosen source across these steps.
 */
package com.selnetor.scrm.ui.user.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.allen.library.SuperTextView
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.AreaTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.InputUtils
import com.selnetor.scrm.utils.TimePickUtil
import com.selnetor.scrm.widgets.UserHead
import com.marno.easycropper.CropImage
import com.zhihu.matisse.Matisse

import java.io.File
import java.net.URI
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType
import okhttp3.RequestBody

import org.joda.time.DateTime

/**
 * Implements UserInfoContract, so the presenter reports back through the on… callbacks and
 * setTravelCity below, each of which changes rows on this screen.
 */
class UserInfoActivity : CrmBaseActivity<UserInfoPresenter>(), View.OnClickListener, UserInfoContract {
    /**
     * CODE_SET_PORTRAIT is a companion property, so every instance of this activity shares one
     * value. It starts at -1, and while it is neither 0 nor 1 the crop-retry branch in
     * onActivityResult does nothing.
     */
    companion object {
        // 头像来源：0 拍照，1 相册
        private var CODE_SET_PORTRAIT = -1
        /**
         * Starts the screen with no extras, because all shown data comes from the user object and
         * the presenter.
         */
        fun start(context: Context) {
            Intent(context, UserInfoActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

    /**
     * Built on the first tap of the portrait row and reused after that. Each option closes the
     * popup itself, and the dismiss listener undoes the cover that onFieldClick shows.
     */
    private val mPopWindows: PopupWindow by lazy {
        PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT).also { b ->
            (layoutInflater.inflate(R.layout.popup_select_image, null, false) as LinearLayout).also { view ->
                view.setGravity(Gravity.BOTTOM)
                b.apply {
                    contentView = view
                    isFocusable = true
                    isOutsideTouchable = true
                    setBackgroundDrawable(ColorDrawable(0x00000000))
                    // The content view is inflated to fill the whole popup, so a tap outside the
                    // option rows lands on it and closes the popup.
                    contentView.setOnClickListener { b.dismiss() }
                }
                view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { b.dismiss() }

                view.findViewById<TextView>(R.id.tv_token_photo).setOnClickListener {
                    // Set before the permission request, so that a crop returning without data can
                    // restart the same source. 0 means camera here.
                    CODE_SET_PORTRAIT = 0
                    takeFromCamera()
                    b.dismiss()
                }
                view.findViewById<TextView>(R.id.tv_album).setOnClickListener {
                    CODE_SET_PORTRAIT = 1
                    takeFromGallery()
                    b.dismiss()
                }
                // Hiding view_cover in the dismiss listener covers every way of closing the popup:
                // cancel, an option, an outside tap or the back key.
                b.setOnDismissListener {
                    val view = findViewById<View>(R.id.view_cover)
                    view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * UserLoader hands back the object held by GlobalVariables when there is one, so the writes in
     * onChangeUserInfoSuccess change that shared object and not a copy.
     */
    private val user: User by lazy { UserLoader.invoke() }

    override fun createPresenter(): UserInfoPresenter {
        return newPresenter()
    }

    override fun initContentView(): Int {
        return R.layout.activity_user_userinfo
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        bindUserInfo()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The travel city arrives later through setTravelCity and replaces whatever bindUserInfo
        // put in stv_work_city.
        mPresenter.loadTravelCity(GlobalVariables.getInstance().user.memberId.toString())
    }

    private fun SuperTextView.resetField() {
        // The grey "none" hint shows only while the row's text is empty, which is why bindUserInfo
        // maps null values to "".
        rightTextView.setHintTextColor(resources.getColor(R.color.res_colorTextEmpty))
        rightTextView.setHint(R.string.none)
        rightTextView.visibility = View.VISIBLE
    }

    private fun SuperTextView.setFieldText(value: CharSequence) {
        // Long values are cut with an ellipsis at their end, within whatever line limit the row's
        // layout sets.
        rightTextView.ellipsize = TextUtils.TruncateAt.END
        rightTextView.text = value
    }

    /**
     * Must run before any text is set. stv_work_city is not reset here, so it keeps its layout
     * state until an address or travel city is written.
     */
    private fun initTextViews() {
        findViewById<SuperTextView>(R.id.stv_userName).resetField()
        findViewById<SuperTextView>(R.id.stv_english_name).resetField()
        findViewById<SuperTextView>(R.id.stv_eng_position).resetField()
        findViewById<SuperTextView>(R.id.stv_position).resetField()
        findViewById<SuperTextView>(R.id.stv_department).resetField()
        findViewById<SuperTextView>(R.id.stv_mobile).resetField()
        findViewById<SuperTextView>(R.id.stv_phone).resetField()
        findViewById<SuperTextView>(R.id.stv_email).resetField()
        findViewById<SuperTextView>(R.id.stv_birthday).resetField()
        findViewById<SuperTextView>(R.id.stv_sex).resetField()
        findViewById<SuperTextView>(R.id.stv_facebook).resetField()
        findViewById<SuperTextView>(R.id.stv_twitter).resetField()
        findViewById<SuperTextView>(R.id.stv_linkedin).resetField()
        findViewById<SuperTextView>(R.id.stv_qqId).resetField()
        findViewById<SuperTextView>(R.id.stv_weiboId).resetField()
        findViewById<SuperTextView>(R.id.stv_weixinId).resetField()
    }

    private fun bindUserInfo() {
        initTextViews()
        findViewById<SuperTextView>(R.id.stv_userName).setFieldText(user.memberName ?: "")
        findViewById<SuperTextView>(R.id.stv_english_name).setFieldText(user.memberNameEn ?: "")
        findViewById<SuperTextView>(R.id.stv_department).setFieldText(user.departmentName ?: "")
        // Unlike the other rows, position falls back to a default string, so its "none" hint never
        // shows.
        findViewById<SuperTextView>(R.id.stv_position).setFieldText(user.positionName ?: getString(R.string.default_position))
        findViewById<SuperTextView>(R.id.stv_eng_position).setFieldText(user.positionNameEn ?: "")
        findViewById<SuperTextView>(R.id.stv_mobile).setFieldText(user.mobile ?: "")
        findViewById<SuperTextView>(R.id.stv_phone).setFieldText(user.phone ?: "")
        findViewById<SuperTextView>(R.id.stv_email).setFieldText(user.email ?: "")
        findViewById<SuperTextView>(R.id.stv_birthday).setFieldText(user.birthday ?: "")
        // Only a sex value of 1 reads as male. Any other value, 0 included, reads as female.
        findViewById<SuperTextView>(R.id.stv_sex).setFieldText(sexLabel(user.sex.toInt()))
        findViewById<SuperTextView>(R.id.stv_facebook).setFieldText(user.facebook ?: "")
        findViewById<SuperTextView>(R.id.stv_twitter).setFieldText(user.twitter ?: "")
        findViewById<SuperTextView>(R.id.stv_linkedin).setFieldText(user.linkedin ?: "")
        findViewById<SuperTextView>(R.id.stv_qqId).setFieldText(user.qq ?: "")
        findViewById<SuperTextView>(R.id.stv_weiboId).setFieldText(user.weibo ?: "")
        findViewById<SuperTextView>(R.id.stv_weixinId).setFieldText(user.weixin ?: "")
        // An area id of 0 means that part of the work address is not set.
        val province = user.workAddress.province
        val city = user.workAddress.city
        try {
            // With both ids set, a province name equal to the city name is shown once. Otherwise
            // the two names are joined with no separator, so province "A" and city "B" give "AB".
            // With only one id set, only that name is shown.
            val address = when {
                province != 0L && city != 0L -> {
                    val cityName = AreaTb.getInstance().findByCityId(city).name
                    AreaTb.getInstance().findByProvinceId(province).name.run {
                        if (this == cityName) {
                            cityName
                        } else {
                            this + cityName
                        }
                    }
                }
                province != 0L -> AreaTb.getInstance().findByProvinceId(province).name
                city != 0L -> AreaTb.getInstance().findByCityId(city).name
                else -> {
                    GoLog.log("地址错误")
                    null
                }
            }
            if (address != null) {
                findViewById<SuperTextView>(R.id.stv_work_city).setFieldText(address)
            }
        } catch (e: Exception) {
            GoLog.log(e)
        }

        // 添加点击监听事件
        findViewById<SuperTextView>(R.id.stv_portrait).setOnClickListener(this)
        // User name, position, department, mobile and work city get no listener, so those rows
        // cannot be edited here.
        findViewById<SuperTextView>(R.id.stv_english_name).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_eng_position).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_phone).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_email).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_birthday).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_sex).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_facebook).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_twitter).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_linkedin).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_qqId).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_weiboId).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_weixinId).setOnClickListener(this)
        if (user != null) {
            findViewById<UserHead>(R.id.uh_head).setHead(user.avatar, user.memberName, user.memberId)
        }
    }

    /**
     * Also used after a sex change and after a failed change, so the label rule stays the same
     * everywhere.
     */
    private fun sexLabel(value: Int) = if (1 == value) {
        getString(R.string.sex_male)
    } else {
        getString(R.string.sex_female)
    }

    override fun showMessage(message: String) {

    }

    override fun onClick(v: View?) {
        onFieldClick(v)
    }

    private fun onFieldClick(v: View?) {
        // Each edit dialog sends its result under a key string. That key must match a branch in
        // onChangeUserInfoSuccess, or the row is not updated after a successful save.
        when (v?.id) {
            R.id.stv_portrait -> {
                // The popup is pinned to the bottom-start of the window with no offset. The cover
                // shown next is hidden again by the popup's dismiss listener.
                mPopWindows.showAtLocation(v, Gravity.START or Gravity.BOTTOM, 0, 0)
                val view = findViewById<View>(R.id.view_cover)
                view.visibility = View.VISIBLE
            }
            R.id.stv_english_name -> {
                val memberNameEn = findViewById<SuperTextView>(R.id.stv_english_name)
                // English fields accept no Chinese characters.
                showInputDialog("member_name_en", memberNameEn, InputUtils.getChineseInputFilter())
            }
            R.id.stv_eng_position -> {
                val positionNameEn = findViewById<SuperTextView>(R.id.stv_eng_position)
                showInputDialog("position_name_en", positionNameEn, InputUtils.getChineseInputFilter())
            }
            R.id.stv_phone -> {
                val phone = findViewById<SuperTextView>(R.id.stv_phone)
                // keyType goes unchanged to DialogUtils.showInputDialog. Phone and qq pass 2, and
                // every other field uses the default of 1.
                showInputDialog("phone", phone, keyType = 2)
            }
            R.id.stv_email -> {
                val email = findViewById<SuperTextView>(R.id.stv_email)
                showInputDialog("email", email)
            }
            R.id.stv_birthday -> {
                showBirthdayPicker()
            }
            R.id.stv_sex -> {
                showSexDialog()
            }
            R.id.stv_facebook -> {
                val facebook = findViewById<SuperTextView>(R.id.stv_facebook)
                showInputDialog("facebook", facebook)
            }
            R.id.stv_twitter -> {
                val twitter = findViewById<SuperTextView>(R.id.stv_twitter)
                showInputDialog("twitter", twitter)
            }
            R.id.stv_linkedin -> {
                val linkedin = findViewById<SuperTextView>(R.id.stv_linkedin)
                // The key has a capital L, and onChangeUserInfoSuccess matches it exactly.
                showInputDialog("Linkedin", linkedin)
            }
            R.id.stv_qqId -> {
                val qqId = findViewById<SuperTextView>(R.id.stv_qqId)
                showInputDialog("qq", qqId, keyType = 2)
            }
            R.id.stv_weiboId -> {
                val weiboId = findViewById<SuperTextView>(R.id.stv_weiboId)
                showInputDialog("weibo", weiboId)
            }
            R.id.stv_weixinId -> {
                val weixinId = findViewById<SuperTextView>(R.id.stv_weixinId)
                showInputDialog("weixin", weixinId)
            }
        }
    }

    /**
     * Called only after the presenter reports success, so the shared user object and the row
     * change together. A key with no branch here still gets the success toast but changes nothing.
     */
    override fun onChangeUserInfoSuccess(key: String, value: String) {
        ToastUtils.showLong(this, getString(R.string.change_success))
        when (key) {
            "member_name_en" -> {
                user.memberNameEn = value
                findViewById<SuperTextView>(R.id.stv_english_name).setFieldText(value)
            }
            "position_name_en" -> {
                user.positionNameEn = value
                findViewById<SuperTextView>(R.id.stv_eng_position).setFieldText(value)
            }
            "phone" -> {
                user.phone = value
                findViewById<SuperTextView>(R.id.stv_phone).setFieldText(value)
            }
            "email" -> {
                user.email = value
                findViewById<SuperTextView>(R.id.stv_email).setFieldText(value)
            }
            "sex" -> {
                // The value is the list position that showSexDialog sent. Position 1, for example,
                // is stored as 1 and labelled male by sexLabel. A non-numeric value would throw
                // here.
                val sex = value.toInt()
                user.sex = sex
                findViewById<SuperTextView>(R.id.stv_sex).setFieldText(sexLabel(sex))
            }
            "birthday" -> {
                user.birthday = value
                findViewById<SuperTextView>(R.id.stv_birthday).setFieldText(value)
            }
            "facebook" -> {
                user.facebook = value
                findViewById<SuperTextView>(R.id.stv_facebook).setFieldText(value)
            }
            "twitter" -> {
                user.twitter = value
                findViewById<SuperTextView>(R.id.stv_twitter).setFieldText(value)
            }
            "Linkedin" -> {
                user.linkedin = value
                findViewById<SuperTextView>(R.id.stv_linkedin).setFieldText(value)
            }
            "qq" -> {
                user.qq = value
                findViewById<SuperTextView>(R.id.stv_qqId).setFieldText(value)
            }
            "weibo" -> {
                user.weibo = value
                findViewById<SuperTextView>(R.id.stv_weiboId).setFieldText(value)
            }
            "weixin" -> {
                user.weixin = value
                findViewById<SuperTextView>(R.id.stv_weixinId).setFieldText(value)
            }
        }
    }

    /**
     * Fields keep their previous text; the sex label, which showSexDialog has already changed, is
     * reset to the stored value.
     */
    override fun onChangeUserInfoFailed(msg: String?) {
        ToastUtils.showLong(this, getString(R.string.change_failed))
        findViewById<SuperTextView>(R.id.stv_sex).setFieldText(sexLabel(user.sex.toInt()))
    }

    /**
     * Replaces whatever address bindUserInfo built from area ids.
     */
    override fun setTravelCity(city: String) {
        findViewById<SuperTextView>(R.id.stv_work_city).setFieldText(city)
    }

    protected fun newPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    private fun showSexDialog() {
        val tvSex = findViewById<SuperTextView>(R.id.stv_sex)
        // The row's current label is passed in, so DialogUtils can preselect the matching choice.
        DialogUtils.showSexChoiceDialog(this, tvSex.rightString,
                object : DialogUtils.SingleChoiceCall {
                    override fun onChoice(dialog: DialogInterface, position: Int, text: CharSequence): Boolean {
                        // The label changes before the server answers. onChangeUserInfoFailed sets
                        // it back from user.sex if the change is rejected.
                        findViewById<SuperTextView>(R.id.stv_sex).setFieldText(text)
                        mPresenter.changeUserInfo("sex", position.toString())
                        dialog.dismiss()
                        return false
                    }
                })
    }

    /**
     * The dialog title is the row's left label, its prompt is built from that label, and its
     * prefill is the current value. The row itself changes only in onChangeUserInfoSuccess.
     */
    private fun showInputDialog(key: String, field: SuperTextView, inputFilter: InputFilter? = null, keyType: Int = 1) {
        DialogUtils.showInputDialog(this, field.leftString,
                getString(R.string.filedInputFiled, field.leftString),
                field.rightString,
                inputFilter,
                keyType,
                object : DialogUtils.InputCallback {
                    override fun onClick(dialog: DialogInterface, which: DialogAction, cs: CharSequence?) {
                        if (which == DialogAction.POSITIVE) {
                            // Null or empty input is sent as "", so confirming an empty box clears
                            // the field on the server. Cancelling sends nothing.
                            val value = if (TextUtils.isEmpty(cs)) "" else cs
                            mPresenter.changeUserInfo(key, value.toString())
                        }
                    }
                })
    }

    private fun showBirthdayPicker() {
        val stv_birthday = findViewById<SuperTextView>(R.id.stv_birthday)
        // DateTime.parse expects an ISO date such as 1990-05-17, the form this picker sends and
        // the success callback writes into the row. An empty row starts the picker at today.
        val birthday = stv_birthday.rightString
        // 未设置生日时从今天开始选择
        val dateTime = if (TextUtils.isEmpty(birthday)) DateTime.now() else DateTime.parse(birthday)
        val calendar = dateTime.toCalendar(Locale.getDefault())
        // The chosen date is only sent to the presenter. The row updates when the "birthday"
        // success callback arrives.
        TimePickUtil.createDatePicker(this, calendar, TimePickerView.OnTimeSelectListener { date, v ->
            mPresenter.changeUserInfo("birthday", DateTime(date).toString("yyyy-MM-dd"))
        }).show(true)
    }

    private fun takeFromGallery() {
        // Asks for storage read and write. The rationale proceeds with the request straight away,
        // and on grant the presenter opens the image picker.
        GoPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(TakeFromGalleryRationale)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        mPresenter.pickAvatarImage(this@UserInfoActivity)
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        // A plain denial does nothing. Only when a permission is denied for good
                        // does a dialog explain that the feature needs it.
                        if (GoPermission.hasAlwaysDeniedPermission(this@UserInfoActivity, permissions)) {
                            DialogUtils.showPermissionFailedDialog(this@UserInfoActivity)
                        }
                    }
                })
                .request()
    }

    private fun takeFromCamera() {
        // Same flow as takeFromGallery with CAMERA added. On grant the presenter takes a photo,
        // and its uri is read back through photoUri.
        GoPermission.with(this)
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(TakeFromCameraRationale)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        mPresenter.takePhoto(this@UserInfoActivity)
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        if (GoPermission.hasAlwaysDeniedPermission(this@UserInfoActivity, permissions)) {
                            DialogUtils.showPermissionFailedDialog(this@UserInfoActivity)
                        }
                    }
                })
                .request()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK from the gallery or camera codes are ignored, so
        // cancelling leaves everything as it was.
        when (requestCode) {
            // 相册选图返回
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected image is cropped. Any further selections are
                    // dropped.
                    val mSelected = Matisse.obtainResult(data)
                    mPresenter.cropImage(this@UserInfoActivity, CropActivity::class.java,
                            mSelected[0], false)
                }
            }
            // 拍照返回
            24 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Reads back the uri that takePhoto stored on the presenter. Between the two
                    // calls it must not have been cleared.
                    mPresenter.cropImage(this@UserInfoActivity, CropActivity::class.java,
                            mPresenter.photoUri, false)
                }
            }
            // 裁剪返回
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // A crop that returns no data restarts the source saved in CODE_SET_PORTRAIT, so
                // the user picks again instead of losing the flow.
                if (data == null) {
                    // 尝试重新初始化裁剪图片
                    when (CODE_SET_PORTRAIT) {
                        0 -> mPresenter.takePhoto(this@UserInfoActivity)
                        1 -> mPresenter.pickAvatarImage(this@UserInfoActivity)
                    }
                } else {
                    handleCropResult(resultCode, data)
                }
            }
        }
    }

    private fun handleCropResult(resultCode: Int, data: Intent) {
        // The crop result is read before the result code is checked, but it is used only on
        // RESULT_OK.
        val result = CropImage.getActivityResult(data)
        if (resultCode == Activity.RESULT_OK) {
            GoLog.log(">>>图片剪裁成功执行该方法")
            val resultUri = result.uri
            // File(URI) accepts only an absolute file: uri, so the cropper must return a local
            // file uri. Any other scheme throws here.
            val file = File(URI.create(resultUri.toString()))

            val params = HashMap<String, RequestBody>()
            // The cropper writes JPEG, so the part is labelled image/jpeg.
            val avator = RequestBody.create(MediaType.parse("image/jpeg"), file)
            // Each text part is a plain utf-8 string. The presenter sends the map as it is, so
            // these part names and values must match what the upload endpoint expects.
            val type = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), "3")
            val serviceId = RequestBody.create(
                    MediaType.parse("text/plain;charset=utf-8"), 1005.toString())
            // 键名中带上文件名，作为multipart上传的filename
            params["file_name\"; filename=\"" + file.name] = avator
            params["type"] = type
            params["servers_id"] = serviceId
            // The header does not change here. It waits for onSetUserPortraitSuccess, which
            // carries the new avatar address.
            mPresenter.setUserPortrait(params)
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            GoLog.log("剪裁失败，请重试")
        }
    }

    override fun onSetUserPortraitSuccess(original: String?) {
        // Updates the header and the avatar held by GlobalVariables, which is normally the same
        // object as user, so other screens reading it see the new avatar.
        findViewById<UserHead>(R.id.uh_head).setHead(original, user.memberName, user.memberId)
        GlobalVariables.getInstance().user.avatar = original
    }

    override fun onSetUserPortraitFailed(msg: String?) {
        // Shows the presenter's message as it is. A null message is passed straight on to
        // ToastUtils.
        ToastUtils.showShort(this, msg)
    }
}

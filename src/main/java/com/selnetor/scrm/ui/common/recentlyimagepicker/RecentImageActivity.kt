/*
 * Shows the user's recently used images of one type from the server as a checkable grid. Once the
 * user confirms, it posts the checked images on EventBus and closes. start() puts the image type
 * and the limit into the intent, and initVariables reads them and builds the adapter. loadData
 * then asks the presenter to load, and the presenter reads the type back through getImageType and
 * answers with showImages or showMessage. The adapter calls checkChange after every accepted
 * toggle and after a clear, and the activity then updates the batch bar, the confirm button and
 * its count label.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.EventData
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.widgets.UserHead
import kotlinx.android.synthetic.main.activity_recently_images.*
import org.greenrobot.eventbus.EventBus

/**
 *  最近使用图片选择
 */
class RecentImageActivity : CrmBaseActivity<RecentImagePresenter>(), IRecentImageView, RecentlyImagePickerAdapter.CheckStatusChangeListener {

    /**
     * Built in initVariables with maxCount, so that must have run before initViews, checkChange or
     * showImages touch it.
     */
    private lateinit var adapter: RecentlyImagePickerAdapter
    private lateinit var imageType: String
    /**
     * Defaults to 1 when the extra is absent. It caps selections in the adapter and is the
     * denominator of the confirm label.
     */
    private var maxCount: Int = 1

    override fun initContentView(): Int = R.layout.activity_recently_images

    override fun createPresenter(): RecentImagePresenter = newPresenter()

    override fun initVariables() {
        intent?.run {
            imageType = getStringExtra(IMAGE_TYPE)
            maxCount = getIntExtra(MAX_COUNT, 1)
        }
        adapter = RecentlyImagePickerAdapter(maxCount)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        (mPresenter as RecentImagePresenter).loadImages()
    }

    protected fun newPresenter(): RecentImagePresenter {
        return RecentImagePresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.text_recently_use))
        rv_image_list.adapter = adapter
        adapter.bindToRecyclerView(rv_image_list)
        adapter.setEmptyView(R.layout.res_empty_layout)
        // Kept hidden until showImages receives an empty list, so a load still in progress never
        // shows the empty layout.
        adapter.emptyView.visibility = View.GONE
        adapter.setCheckStatusChangeListener(this)

        // Nothing is checked yet, so with maxCount 3 the label is the confirm text followed by
        // "(0/3)".
        var confirmText = getString(R.string.text_confirm) + "(" + adapter.getCheckedImages().size + "/" + maxCount + ")"
        btn_confirm.text = confirmText

        btn_confirm.setOnClickListener {
            // The event carries the checked images in data order, tagged with PostTopicActivity's
            // simple name.
            EventBus.getDefault().post(EventData(PostTopicActivity::class.java.simpleName, adapter.getCheckedImages()))
            finish()
        }
        tv_cancel.setOnClickListener {
            // clearChecked calls back into checkChange, which also hides the bar and disables
            // confirm, so the next line repeats that.
            adapter.clearChecked()
            ll_batch_edit_layout.visibility = View.GONE
        }

        // 预览
        tv_preview.setOnClickListener {
            // Holds the urls, made full as the list shows them. Preview opens at the first checked
            // image.
            var checkedImageList: ArrayList<String?> = arrayListOf()
            // The list follows adapter data order, not the order in which the images were checked.
            adapter.getCheckedImages().forEach {
                checkedImageList.add(UserHead.checkUri(it.getUrl()))
            }
            PreviewPicActivity.start(this, checkedImageList, 0, false)
        }
    }

    /**
     * The count is recomputed from the adapter's data rather than from item, so the same code
     * serves a single toggle and clearChecked.
     */
    override fun checkChange(item: RecentlyImage) {

        var checkedCount = adapter.getCheckedImages().size
        // Example: with maxCount 3 and two images checked, the bar shows, confirm is enabled and
        // the label ends in "(2/3)".
        if (checkedCount > 0) {
            ll_batch_edit_layout.visibility = View.VISIBLE
            btn_confirm.isEnabled = true
        } else {
            ll_batch_edit_layout.visibility = View.GONE
            btn_confirm.isEnabled = false
        }
        val confirmText = getString(R.string.text_confirm) + "(" + checkedCount + "/" + maxCount + ")"
        this.btn_confirm.text = confirmText

    }

    override fun showImages(images: List<RecentlyImage>) {
        // A non-empty result leaves the visibility of the button and the empty view as it is. The
        // data is replaced in both cases.
        if (images.isEmpty()) {
            btn_confirm.visibility = View.GONE
            adapter.emptyView.visibility = View.VISIBLE
        }
        adapter.setNewData(images)
    }

    /**
     * The presenter sends this value as the request parameter.
     */
    override fun getImageType(): String = imageType

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    companion object {
        const val IMAGE_TYPE = "IMAGE_TYPE"
        const val MAX_COUNT = "MAX_COUNT"
        /**
         * Values meant for start's imageType argument.
         */
        const val VISIT_WINDOW = "1"
        const val SOCIAL_MEDIA = "2"

        fun start(context: Context, imageType: String, maxCount: Int) {
            val starter = Intent(context, RecentImageActivity::class.java)
            starter.putExtra(IMAGE_TYPE, imageType)
            starter.putExtra(MAX_COUNT, maxCount)
            context.startActivity(starter)
        }
    }
}

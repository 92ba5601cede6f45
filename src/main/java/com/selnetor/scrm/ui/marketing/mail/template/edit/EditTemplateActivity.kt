/*
 * Edits a marketing mail body in a rich text editor and returns the HTML through setResult.
 * start() launches with RESULT_EDITED as the request code. The complete item sets RESULT_EDITED as
 * the result code with the editor HTML, which getContentExtra reads back. Link and image requests
 * arrive as EventBus events. A picked image is uploaded by the presenter, and uploadSuccess
 * inserts the returned path.
 */
package com.selnetor.scrm.ui.marketing.mail.template.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.InputLinkEvent
import com.selnetor.scrm.entity.FileData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.email.event.SelectImageEvent
import com.selnetor.scrm.widgets.richtexteditor.EditorMenuHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import kotlinx.android.synthetic.main.activity_edit_template.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 编辑营销邮件的正文：富文本编辑器（可插入链接和图片），完成后把正文交回新建营销邮件页
 */
class EditTemplateActivity : CrmBaseActivity<EditTemplatePresenter>(), EditTemplateView {

    override fun createPresenter() = EditTemplatePresenter(this)

    override fun initContentView() = R.layout.activity_edit_template

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.mail_template_edit)
        // The helper is created for its effect on the menu and editor, and no reference to it is
        // kept here.
        EditorMenuHelper(editorMenu, richEditor, true)
        // The editor page is loaded and input enabled before the incoming HTML is set.
        richEditor.loadUrl("file:///android_asset/editor.html")
        richEditor.setInputEnabled(true)
        richEditor.setHtml(intent.getStringExtra(EXTRA_CONTENT))
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the Subscribe methods only fire while this
        // screen exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.res_menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.item_complete) {
            // Hands back the editor's current HTML under the same key that start() used.
            setResult(RESULT_EDITED, Intent().putExtra(EXTRA_CONTENT, richEditor.html))
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe
    fun insertLink(event: InputLinkEvent) {
        // The link text is used both as the target and as the visible label.
        richEditor.insertLink(event.link, event.link)
    }

    @Subscribe
    fun selectImage(event: SelectImageEvent) {
        // The picker allows one image, and its result returns to onActivityResult under
        // REQUEST_IMAGE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .imageEngine(GlideEngine())
                .forResult(REQUEST_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first path is uploaded; a null or empty result uploads nothing.
            Matisse.obtainPathResult(data)?.firstOrNull()?.let { mPresenter.uploadImage(it) }
        }
    }

    override fun uploadSuccess(absolutePath: String, fileData: FileData) {
        // The server's filePath, not the local path, is inserted, so the body refers to the
        // uploaded copy.
        richEditor.insertImage(fileData.filePath)
    }

    override fun uploadFail(msg: String?) {
        // A null message becomes an empty string in the formatted text.
        ToastUtils.show(this, getString(R.string.mail_template_upload_failed, msg ?: ""))
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    companion object {
        private const val EXTRA_CONTENT = "EXTRA_CONTENT"
        /**
         * Request code matched in onActivityResult to pick out the image picker's result.
         */
        private const val REQUEST_IMAGE = 23
        /** AddMarketingMailActivity takes the edited content on this result code. */
        const val RESULT_EDITED = 17

        fun start(context: Activity, content: String) {
            context.startActivityForResult(Intent(context, EditTemplateActivity::class.java)
                    .putExtra(EXTRA_CONTENT, content), RESULT_EDITED)
        }

        /**
         * Returns an empty string when data or the extra is null.
         */
        fun getContentExtra(data: Intent?): String = data?.getStringExtra(EXTRA_CONTENT) ?: ""
    }
}

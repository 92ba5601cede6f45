/*
 * Shows a list of mail templates of one type, read from the fragment arguments. loadData asks the
 * presenter to fetch templates for that type, and the presenter calls setTemplates, which fills
 * the adapter, the count text and the empty view. Tapping a row or its preview area opens the
 * preview screen with the template's id, and tapping its use area opens the add-mail screen with
 * that id. Subclasses may override createTemplatePresenter to supply a different presenter.
 */
package com.selnetor.scrm.ui.marketing.mail.template.list.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MailTemplate
import com.selnetor.scrm.other.SpaceItemDecoration
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailActivity
import com.selnetor.scrm.ui.marketing.mail.template.preview.PreviewTemplateActivity
import kotlinx.android.synthetic.main.fragment_mail_template.*

open class TemplateFragment : CrmBaseFragment<TemplatePresenter>(), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, TemplateView {

    companion object {

        /**
         * The type goes into the bundle under "type", the same key the lazy type property reads
         * back.
         */
        fun newInstance(type: Int): TemplateFragment {
            val args = Bundle().apply { putInt("type", type) }
            return TemplateFragment().apply { arguments = args }
        }
    }

    // This is read once, on first access. It is 0 when there are no arguments or the key is
    // missing.
    val type: Int by lazy {
        arguments?.getInt("type") ?: 0
    }

    // This is created on first access, from initViews or setTemplates. Each row binds the title,
    // usage count, description and thumbnail, and the fragment is registered for both kinds of
    // click.
    private val adapter: BaseQuickAdapter<MailTemplate, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<MailTemplate, BaseViewHolder>(R.layout.item_rv_mail_template) {
            override fun convert(helper: BaseViewHolder?, item: MailTemplate?) {
                if (helper != null && item != null) {
                helper.setText(R.id.tvTitle, item.title)
                // The usage count fills the format argument of the string resource, so times 3
                // puts 3 into that text.
                val text = mContext.resources.getString(R.string.mail_template_used_times, item.times)
                helper.setText(R.id.tvUsedTimes, text)
                helper.setText(R.id.tvDesc, item.des)
                // image paths starting with "/api" drop that prefix before the host is prepended
                LoaderManager.getLoader().loadUrl(helper.getView<ImageView>(R.id.ivThumb), System.getProperty("scrm.api.url", "https://api.service.example") + if (item.image.startsWith("/api")) item.image.substring(4) else item.image, null)
                // Registering these two child ids sends taps on them to onItemChildClick rather
                // than onItemClick.
                helper.addOnClickListener(R.id.flPreview)
                helper.addOnClickListener(R.id.flUse)
                }
            }
        }.apply {
            setOnItemClickListener(this@TemplateFragment)
            setOnItemChildClickListener(this@TemplateFragment)
        }
    }

    override fun createPresenter() = createTemplatePresenter()

    override fun loadData(bundle: Bundle?) {
        // The keyword is left null, and type 2 is sent as the string "2".
        mPresenter.fetchTemplates(type.toString())
    }

    protected open fun createTemplatePresenter() = TemplatePresenter(this)

    override fun initContentView() = R.layout.fragment_mail_template

    override fun initVariables() {
    }

    override fun onFragmentFirstVisible() {
    }

    override fun initViews(view: View?) {
        val itemDecoration = SpaceItemDecoration(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_16))
        recyclerView.addItemDecoration(itemDecoration)

        // The adapter is attached here, so rows can only appear once initViews has run.
        recyclerView.adapter = adapter
    }

    // The presenter calls this only with a non-null list. setNewData replaces the previous rows
    // instead of appending to them.
    override fun setTemplates(templates: List<MailTemplate>) {
        // adapter data
        adapter.setNewData(templates)

        // statistics template count
        tvTotal.text = resources.getString(R.string.mail_template_count, templates.size)

        // no data
        llNoData.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, pos: Int) {
        // pos indexes this fragment's own adapter, not the adapter parameter.
        PreviewTemplateActivity.start(view!!.context, this.adapter.data[pos].templateId.toString())
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, pos: Int) {
        // Clicks on any view id other than these two are ignored.
        when (view?.id) {
            R.id.flPreview -> PreviewTemplateActivity.start(view.context, this.adapter.data[pos].templateId.toString())
            R.id.flUse -> AddMarketingMailActivity.start(view.context, this.adapter.data[pos].templateId.toString())
        }
    }
}

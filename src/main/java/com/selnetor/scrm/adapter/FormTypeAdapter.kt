/*
 * Shows a list of form entries as either editable text rows or choose rows, and keeps each
 * entity's content and error flag in step with what the user types. convert sends every item
 * through bindEntity, which picks the row setup by formType. Edit rows get a length filter, a
 * validating TextWatcher and a prefix prefill for TWITTER and NET items. Choose rows show the
 * stored content and register a child click. Each text change rewrites the entity, runs
 * validateInput, and then passes isAllValid over all data to the fragment's setConfirmEnabled.
 */
package com.selnetor.scrm.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.other.RegexUtils
import com.selnetor.gores.widgets.ClearAbleEditText
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.entity.WidgetsData
import com.selnetor.scrm.ui.common.search.global.GlobalSearchPopFragment

class FormTypeAdapter(data: ArrayList<FormTypeEntity>, private val fragmnet: GlobalSearchPopFragment) : BaseMultiItemQuickAdapter<FormTypeEntity, BaseViewHolder>(data) {

    override fun convert(helper: BaseViewHolder?, item: FormTypeEntity?) {
        bindEntity(helper, item)
    }

    /**
     * View types 0 and 1 get the edit-text and choose layouts. Any other type uses the base
     * adapter's default holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        when (viewType) {
            0 -> return createBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_edittext, parent, false))
            1 -> return createBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_choose, parent, false))
            else -> return super.onCreateDefViewHolder(parent, viewType)
        }
    }

    /**
     * Items with a null entity or formType, or a type other than EDIT or CHOOSE, are not touched,
     * so a recycled row keeps its old contents.
     */
    protected fun bindEntity(holder: BaseViewHolder?, entity: FormTypeEntity?) {
        val type = entity?.formType
        if (entity != null && type != null) {
            when (type) {
                FormTypeEntity.FormTypeEnum.EDIT -> setEditView(holder, entity)
                FormTypeEntity.FormTypeEnum.CHOOSE -> setChooseView(holder, entity)
                else -> {

                }
            }
        }

    }

    private fun setEditView(holder: BaseViewHolder?, entity: FormTypeEntity) {
        if (holder != null) {
            holder.setText(R.id.et_title_text, entity.formTitle)
            val et: ClearAbleEditText = holder.getView(R.id.et_title_content)
            val errorView: TextView = holder.getView(R.id.tv_edit_error)
            // A formMaxLength of -1 means no limit. The filters are replaced on each bind, so a
            // recycled view never keeps the previous row's limit.
            if (entity.formMaxLength != -1) {
                et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(entity.formMaxLength))
            } else {
                et.filters = arrayOf<InputFilter>()
            }

            // The view is recycled, so the watcher of the previous binding is kept in the tag and removed here
            if (et.tag is TextWatcher) {
                et.removeTextChangedListener(et.tag as TextWatcher)
            }

            // The text is set after the old watcher is removed and before the new one is added, so
            // filling the field neither writes into an entity nor runs validation. Empty content
            // shows the hint and clears text left over from a recycled row.
            if (TextUtils.isEmpty(entity.formContent) || entity.formContent == "") {
                et.setHint(entity.formHint)
                et.setText(null)
            } else {
                et.text = SpannableStringBuilder(entity.formContent)
            }

            val watcher: TextWatcher = createErrorWatcher(errorView, entity)

            et.addTextChangedListener(watcher)

            // The clear button refills the prefix for TWITTER and NET items and leaves other
            // fields empty.
            et.setClearOnTouch(object : ClearAbleEditText.ClearOnTouch {
                override fun onClear() {
                    addAutoContent(entity, et)
                }
            })
            // The tag holds this watcher so the next bind of this view can remove it.
            et.tag = watcher
            // Gaining focus on an empty field inserts the prefix, so the user types after it.
            et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (et.text.isNullOrEmpty()) addAutoContent(entity, et)
                }

                // Drop the prefilled prefix again if nothing was typed after it
                if (!hasFocus) {
                    when (entity.formItemType) {
                        FormTypeEntity.ItemTypeEnum.TWITTER -> {
                            val editTextContent: String = et.text.toString().trim()
                            // Setting the text to null fires the watcher, which stores an empty
                            // formContent and clears the error flag.
                            if (editTextContent == mContext.getString(R.string.global_hint_twitter).trim()) et.text = null
                        }
                        FormTypeEntity.ItemTypeEnum.NET -> {
                            val editTextContent: String = et.text.toString().trim()
                            if (editTextContent == mContext.getString(R.string.global_hint_net)) et.text = null
                        }
                        else -> {

                        }

                    }
                }

            }
        }
    }

    /**
     * On each change the watcher runs the validation first, because that sets formIsError, which
     * isAllValid then reads for every item. Next it shows or hides the message, stores the text in
     * the entity and updates the fragment's confirm state.
     */
    private fun createErrorWatcher(textView: TextView?, entity: FormTypeEntity): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val checkResult: String = validateInput(entity, s)
                    if (!TextUtils.isEmpty(checkResult)) {
                        textView!!.text = checkResult
                        textView.visibility = View.VISIBLE
                    } else {
                        textView!!.visibility = View.GONE
                    }
                }
                // An empty field always hides the error, which matches validateInput treating
                // empty content as valid.
                if (TextUtils.isEmpty(s)) textView?.visibility = View.GONE
                entity.formContent = s.toString()
                fragmnet.setConfirmEnabled(isAllValid())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        }
    }

    // Prefills TWITTER and NET fields with their prefix and moves the cursor behind it
    private fun addAutoContent(entity: FormTypeEntity, et: ClearAbleEditText) {
        when (entity.formItemType) {
            FormTypeEntity.ItemTypeEnum.TWITTER -> {
                et.text = SpannableStringBuilder(mContext.getString(R.string.global_hint_twitter).trim())
                // The selection is posted so that it runs after the current text update has been
                // applied, which puts the cursor behind the prefix.
                et.post { et.setSelection(et.length()) }
            }
            FormTypeEntity.ItemTypeEnum.NET -> {
                et.text = SpannableStringBuilder(mContext.getString(R.string.global_hint_net))
                et.post { et.setSelection(et.length()) }
            }
            else -> {

            }
        }
    }

    /**
     * Returns true when no item is flagged, including when data is empty. Rows the user never
     * edited keep whatever formIsError they already had.
     */
    fun isAllValid(): Boolean {
        for (item in data) {
            if (item.formIsError) return false
        }
        return true
    }

    fun validateInput(item: FormTypeEntity, s: Editable): String {
        val startValidate: Boolean
        var errorMessage: String? = ""
        val emailEmpty = mContext.getString(R.string.form_input_text_error)
        val content: String = s.toString()
        if (content.isEmpty()) {
            startValidate = true
            errorMessage = emailEmpty
        } else {
            startValidate = false
            errorMessage = emailEmpty
        }
        when {
            startValidate -> item.apply {
                formIsError = false
            }
            item.formItemType == FormTypeEntity.ItemTypeEnum.EMAIL -> item.apply {
                formIsError = !RegexUtils.isEmail(content)
            }
            item.formItemType == FormTypeEntity.ItemTypeEnum.TWITTER -> item.apply {
                formIsError = !content.contains("@")
            }
            item.formItemType == FormTypeEntity.ItemTypeEnum.PHONE -> item.apply {
                formIsError = !RegexUtils.isTel(content)
            }
            item.formItemType == FormTypeEntity.ItemTypeEnum.NET -> item.apply {
                formIsError = !content.contains(mContext.getString(R.string.global_hint_net))
            }
        }
        // The message is returned only for a flagged item, otherwise the result is an empty
        // string.
        errorMessage = if (item.formIsError) errorMessage else ""
        return errorMessage!!
    }

    private fun setChooseView(holder: BaseViewHolder?, entity: FormTypeEntity) {
        holder?.setText(R.id.tv_choose_title, entity.formTitle)
        val text: TextView? = holder?.getView(R.id.tv_choose_content)
        text?.setHint(entity.formHint)
        // Empty content clears the text, so the hint shows instead of text from a recycled row.
        if (!TextUtils.isEmpty(entity.formContent)) text?.text = entity.formContent else text?.text = null
        // Taps on ll_select_country in any choose row go to the adapter's child click listener.
        holder?.addOnClickListener(R.id.ll_select_country)
    }

    /**
     * Every item whose formItemType equals type takes only the first entry of datas. A COUNTRY
     * item stores its name and id, and an INDUSTRY or STAFF_NUM item stores its option and value.
     * These go into formContent and formContentTag, and the row is then refreshed through setData.
     */
    fun onFlowItemSelected(type: FormTypeEntity.ItemTypeEnum, flowItemMessage: FlowItemMessage<*>) {
        for (item in data) {
            if (item.formItemType == type) {
                val index = data.indexOf(item)
                when (type) {
                    FormTypeEntity.ItemTypeEnum.COUNTRY -> {
                        val childList: MultiChoices = flowItemMessage.datas[0] as MultiChoices
                        item.formContent = childList.name
                        item.formContentTag = childList.id
                    }
                    FormTypeEntity.ItemTypeEnum.INDUSTRY, FormTypeEntity.ItemTypeEnum.STAFF_NUM -> {
                        val childList: WidgetsData.DataListBean = flowItemMessage.datas[0] as WidgetsData.DataListBean
                        item.formContent = childList.option
                        item.formContentTag = childList.value
                    }
                    else -> {
                    }
                }
                // Matches of other types are refreshed without any change to their fields.
                setData(index, item)
            }
        }

    }

    /**
     * Resets the content, tag and error flag of every item, then rebinds all rows so the hints
     * show again.
     */
    fun clearAllContent() {
        for (item in data) {
            item.formContent = ""
            item.formContentTag = 0L
            item.formIsError = false
        }
        notifyDataSetChanged()
    }
}

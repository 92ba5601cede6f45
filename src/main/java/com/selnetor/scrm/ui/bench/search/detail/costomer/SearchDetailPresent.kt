/*
 * Builds the text, link and location rows shown on search detail screens, sends taps on them to an
 * email composer, a phone call or a web search, and submits contact data to the server. The view
 * builders make TextViews through createTextView, and addTextItems and addLocationRow add them to
 * a LinearLayout the caller passes in. Tappable rows call showDialog, which asks for confirmation
 * before acting. Type 833 selects email, 834 selects a phone call, 835 opens a web search and 836
 * marks a row as plain text. loadDetails runs the network path: the loading indicator is shown
 * before the request and hidden in the callback's finish.
 */
package com.selnetor.scrm.ui.bench.search.detail.costomer

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity
import com.selnetor.scrm.ui.bench.search.detail.contact.SearchContactDetailsActivity
import com.selnetor.scrm.ui.bench.search.detail.setTextOrDash
import com.selnetor.scrm.ui.common.search.web.WebSearchActivity
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity

class SearchDetailPresent(view: SearchDetailsView) : BasePresenter<SearchDetailsView>(view) {
    /**
     * The Retrofit service is built on first access, which happens in loadDetails; the view
     * builders never use it.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Builds a 16sp link row in the primary colour for one value. The name defaults to empty, and
     * type picks the dialog shown on tap: 833 for email, 834 for a call, and an empty dialog for
     * any other value.
     */
    fun createLinkView(context: Context, text: String, name: String = "", type: Int): TextView {
        val textView = createTextView(context, false)
        textView.setTextOrDash(text)
        textView.gravity = Gravity.TOP
        textView.includeFontPadding = false
        textView.setPadding(0, SizeUtils.dp2px(2f), 0, SizeUtils.dp2px(8f))

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.setTextColor(context.resources.getColor(R.color.colorPrimary))
        // The listener is attached only when the shown text is not "-", so placeholder rows do
        // nothing when tapped. The tap casts context to SearchContactDetailsActivity, so this view
        // must be created from that activity.
        if (!TextUtils.equals("-", textView.text)) {

            textView.setOnClickListener { _ ->
                val activity = context as SearchContactDetailsActivity
                showDialog(text, name, activity, type)
            }
        }
        return textView
    }

    /**
     * Both expressions pick the same size, dp_12 when spaceExtra is true and dp_6 otherwise, so
     * the top and bottom padding always match.
     */
    private fun createTextView(context: Context, spaceExtra: Boolean = false): TextView {
        val textView = TextView(context)
        val color = ContextCompat.getColor(context, R.color.res_colorTextMain)
        textView.setTextColor(color)
        val top = context.resources
            .getDimensionPixelOffset(if (spaceExtra) R.dimen.dp_12 else R.dimen.dp_6)
        val bottom = context.resources
            .getDimensionPixelOffset(if (!spaceExtra) R.dimen.dp_6 else R.dimen.dp_12)
        textView.setPadding(0, top, 0, bottom)
        textView.gravity = Gravity.CENTER_VERTICAL

        return textView
    }

    private fun createImageView(context: Context, resId: Int): ImageView = ImageView(context).apply {
        setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    /**
     * An empty list still adds one "-" row, so the section is never blank. Otherwise each entry
     * becomes its own row, in list order.
     */
    fun addTextItems(context: Context, textList: List<String>, layout: LinearLayout, type: Int, name: String = "", spaceExtra: Boolean = false) {
        if (textList.isEmpty()) {
            addTextItem(context, "-", layout, type, name, spaceExtra)
        } else {
            textList.forEach { addTextItem(context, it, layout, type, name, spaceExtra) }
        }
    }

    /**
     * This overload takes no type. The dash placeholder row gets no icon and no divider, while
     * each real entry gets a location icon and a divider below it.
     */
    fun addTextItems(context: Context, textList: List<String>, layout: LinearLayout, spaceExtra: Boolean = false) {
        if (textList.isEmpty()) {
            addLocationRow(context, "-", layout, spaceExtra, false)
        } else {
            textList.forEach { addLocationRow(context, it, layout, spaceExtra, true) }
        }
    }

    private fun addTextItem(context: Context, text: String, layout: LinearLayout, type: Int, name: String, spaceExtra: Boolean) {
        val finalView = createTextView(context, spaceExtra)

        when {
            // Dash rows and type 836 rows use the main text colour, and every other row uses the
            // primary colour, so only tappable rows stand out.
            TextUtils.equals(text, "-") || type == 836 -> finalView.setTextColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            else -> finalView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        finalView.text = text
        layout.addView(finalView)
        finalView.setOnClickListener {
            // A dash placeholder and type 836 are inert even though the listener is always attached.
            if ("-" == text || type == 836) {
                return@setOnClickListener
            }
            // Type 835 skips the dialog and opens the web search directly with the row text.
            if (type == 835) {
                //全球搜索 网址详情查询
                WebSearchActivity.start(context, text)
                return@setOnClickListener
            }
            //显示对话框
            val activity = context as GlobalBusinessDetailsActivity
            showDialog(
                text,
                name,
                activity,
                type
            )
        }
    }

    private fun addLocationRow(context: Context, text: String, layout: LinearLayout, spaceExtra: Boolean, addIcon: Boolean) {
        // These fixed ids let the text be placed RIGHT_OF the icon. Each row builds its own
        // container, so the same values repeat across rows and only need to differ from each
        // other.
        val icLocation = 1281
        val tvContentCustomViewTextId = 1282
        var rlContainer :RelativeLayout? = null
        if(addIcon){
               rlContainer = RelativeLayout(context)
            val icImage = createImageView(context, R.drawable.icon_location_company_list).apply {
                setPadding(0, context.resources
                    .getDimensionPixelOffset(R.dimen.dp_3), 0, 0)
                id = icLocation
            }
            val icLayoutParams = RelativeLayout.LayoutParams(
                context.resources.getDimensionPixelOffset(R.dimen.dp_18),
                context.resources.getDimensionPixelOffset(R.dimen.dp_18)
            )
            rlContainer.addView(icImage, icLayoutParams)
        }

        val textView = createTextView(context, spaceExtra).apply {
            setTextColor(ContextCompat.getColor(context, R.color.res_colorTextMain))
            setText(text)
            // Clears the padding that createTextView set, so the icon's dp_3 top padding is the
            // only offset in an icon row.
            setPadding(0, 0, 0, 0)
            id = tvContentCustomViewTextId
        }
        val tvLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        if (addIcon) {
            tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, icLocation)
            rlContainer?.addView(textView, tvLayoutParams)
            val containerLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layout.addView(rlContainer, containerLayoutParams)
            // A 1dp divider with 5dp margins above and below separates consecutive location rows.
            val dividerLine = View(context).apply {
                setBackgroundResource(R.color.res_colorDivider)
            }
            val dividerLineLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(R.dimen.dp_1)
            )
            dividerLineLayoutParams.setMargins(
                0,
                context.resources.getDimensionPixelOffset(R.dimen.dp_5),
                0,
                context.resources.getDimensionPixelOffset(R.dimen.dp_5)
            )
            layout.addView(dividerLine, dividerLineLayoutParams)
        } else {
          layout.addView(textView,tvLayoutParams)
        }
    }

    /**
     * Shows loading first. On subscribe, the request is registered through addDispose, and its
     * result goes to createCallback, whose finish hides the loading indicator.
     */
    fun loadDetails(datas: String) {
        mView?.showLoading()
        apiStore.addContact(datas)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(this.createCallback())
    }

    /**
     * Generic so it fits any response type. Success only asks the view to refresh and ignores the
     * body, and a failure with a null message shows nothing.
     */
    private fun <T : Any> createCallback(): AppCallBack<T> {
        return object : AppCallBack<T>() {
            override fun finish() {
                mView?.hideLoading()
            }

            override fun onSuccess(baseEntity: T) {
                mView?.viewUpdate()
            }

            override fun onFail(state: Long, msg: String?) {
                msg?.run { mView?.showMessage(msg) }
            }
        }
    }

    /**
     * 显示电话或是邮箱对话框
     * @param text 电话或是邮箱 号码
     * @param type 具体类型 电子邮件还是电话
     * @param activity 上下文
     */
    private fun showDialog(text: String, contactName: String, activity: Activity, type: Int) {
        val title: String
        val message: String
        when (type) {
            833 -> {
                title = activity.resources.getString(R.string.textEmail)
                message = "${activity.resources.getString(
                    R.string.send_email_to
                ) +
                    "  "}$text"
            }
            834 -> {
                title = activity.resources.getString(R.string.textCall)
                message = "${activity.resources.getString(
                    R.string.call_phone_to
                ) +
                    "  "}$text"
            }
            else -> {
                // Any other type gives a dialog with an empty title and message, and its confirm
                // button does nothing.
                title = ""
                message = ""
            }
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(activity.resources.getString(R.string.textSure)) { _, _ ->
                when (type) {
                    833 -> {
                        // Opens the email composer with the contact name and the address as the
                        // first two values; the last two arguments are passed empty.
                        WriteEmailActivity.writeEmailWithExtras(activity, contactName, text, "", "")
                    }
                    834 -> {
                        mView?.callPhone(text)
                    }
                }
            }
            .setNegativeButton(activity.resources.getString(R.string.textCancel)) { _, _ -> }
            .show()
        // getButton returns the button only after show(), so the dim flag and the button colour
        // are set after the builder chain.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.icon))
    }

    companion object
}

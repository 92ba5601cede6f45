/*
 * Shows one visit window record and animates a preview of its pop-up panels. A VisitWindow comes
 * in through the launch intent under EXTRA and fills visitData. loadData then asks the presenter
 * for a fresh copy by id. On success, getVisitWindowS swaps in that copy and playStyleAnimation
 * fills the three preview panels and loops them according to the record's style. The options menu
 * edits the record, deletes it after a confirmation dialog, or opens the load screen, all using
 * the current visitData. The one shared animatorSet runs the loop until onDestroy cancels it.
 * initViews and loadData both read visitData, so initVariables has to fill it before they run.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.FiledWindowAdapter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.WindowField
import com.selnetor.scrm.entity.WindowFieldJson
import com.selnetor.scrm.entity.WindowImage
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitwindow.add.AddVisitActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity
import com.selnetor.scrm.ui.sell.detail.ClientUtil
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.ImageUtil
import com.selnetor.scrm.utils.ParseUtils
import kotlinx.android.synthetic.main.activity_visit_detail.*

class VisitDetailActivity : CrmBaseActivity<VisitDetailPresenter>(), VisitDetailView {

    // Starts as an empty record, is replaced by the intent extra in initVariables, and is replaced
    // again by the fetched record in getVisitWindowS; every menu action uses whichever value is
    // current.
    private var visitData: VisitWindow = VisitWindow()

    // Holds the looping panel animators started by playStyleAnimation, so onDestroy can stop them
    // all with one cancel.
    private val animatorSet = AnimatorSet()

    override fun createPresenter(): VisitDetailPresenter = buildPresenter()

    override fun initVariables() {
        intent?.let {
            // Expects the VisitWindow that start() put under EXTRA; the cast is unchecked, so the
            // extra has to be present and of that type.
            visitData = it.getSerializableExtra(EXTRA) as VisitWindow
        }
    }

    protected fun buildPresenter() = VisitDetailPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        // The title comes from the record passed in, before any fetch; getVisitWindowS does not
        // update it afterwards.
        title = visitData.windowName
    }

    override fun showMessage(message: String) {

    }

    override fun initContentView(): Int = R.layout.activity_visit_detail

    // Shows the three preview panels, fills them from visitData, then builds one looping animator
    // per panel and plays all three together from animatorSet.
    private fun playStyleAnimation() {
        rl_newvisit_two.visibility = View.VISIBLE
        rl_newvisit_three.visibility = View.VISIBLE
        rl_newvisit_four.visibility = View.VISIBLE
        bindTwoPreview()
        bindThreePreview()
        bindFourthPreview()
        val screenHerght = ClientUtil.getScreenHeight(this)
        val screenWidth = ClientUtil.getScreenWidth(this)
        // An offset is the screen size plus half the panel's layout size, so a panel moved by it
        // is fully off screen; for example, a screen height of 1920 and a panel height of 600 give
        // 1920 + 300 = 2220.
        val offsetHeightTwo = screenHerght + rl_newvisit_two.layoutParams.height/2
        val offsetWidthTwo = screenWidth + rl_newvisit_two.layoutParams.width/2
        val offsetHeightThree = screenHerght + rl_newvisit_three.layoutParams.height/2
        val offsetWidthThree = screenWidth + rl_newvisit_three.layoutParams.width/2
        val offsetHeightFour = screenHerght + rl_newvisit_four.layoutParams.height/2
        val offsetWidthFour = screenWidth + rl_newvisit_four.layoutParams.width/2
        // Styles 1 to 4 pick an animation; any other value leaves the three panels visible and
        // still.
        when (visitData.style) {
            1//渐变消失
            -> {
                // Nine alpha keyframes spread over 9000 ms give eight steps of 1125 ms. Panel two
                // is opaque until 1125 ms and fades out by 2250. Panel three fades in by 3375,
                // holds until 4500 and is gone by 5625. Panel four fades in by 6750, holds until
                // 7875 and fades out by 9000. So one panel is shown at a time, in turn.
                val objFirst =
                    ObjectAnimator.ofFloat(
                        rl_newvisit_two,
                        "alpha",
                        1f,
                        1f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                // With RESTART, each cycle starts again from the first keyframe, for up to 9999
                // repeats; onDestroy cancels the set before that ends.
                objFirst.repeatCount = 9999
                // 3000 * 3L is 9000 ms for one full rotation of the three panels.
                objFirst.duration = 3000 * 3L
                objFirst.repeatMode = ObjectAnimator.RESTART
                val objSecond =
                    ObjectAnimator.ofFloat(
                        rl_newvisit_three,
                        "alpha",
                        0f,
                        0f,
                        0f,
                        1f,
                        1f,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                objSecond.repeatCount = 9999
                objSecond.duration = 3000 * 3L
                objSecond.repeatMode = ObjectAnimator.RESTART
                val objThree =
                    ObjectAnimator.ofFloat(
                        rl_newvisit_four,
                        "alpha",
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        1f,
                        1f,
                        0f
                    )
                objThree.repeatCount = 9999
                objThree.duration = 3000 * 3L
                objThree.repeatMode = ObjectAnimator.RESTART
                // All three animators start at the same moment; the staggered order comes only
                // from where each panel's non-zero alpha keyframes sit.
                animatorSet.play(objFirst).with(objSecond).with(objThree)
                animatorSet.start()
            }
            2//上下滑动
            -> {
                // Ten keyframes over 10000 ms give nine steps of about 1111 ms. Panel two slides
                // down from above while fading in (0 to 1111 ms), holds, and fades out in place by
                // 3333. It then moves below the screen while invisible. Panel three enters at 3333
                // to 4444 and fades out by 6666. Panel four enters at 6666 to 7777 and fades out
                // by 10000. Panel four stays at 0 until the restart jumps it back above the
                // screen.
                val translationYVHFirstOne =
                    PropertyValuesHolder.ofFloat("translationY", -offsetHeightTwo, 0f, 0f, 0f, offsetHeightTwo, offsetHeightTwo, offsetHeightTwo, offsetHeightTwo, offsetHeightTwo, offsetHeightTwo)
                val alphaVHFirstOne =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                val objFirst =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_two,
                        translationYVHFirstOne,
                        alphaVHFirstOne
                    )
                objFirst.repeatCount = 9999
                objFirst.duration = 10000L
                objFirst.repeatMode = ObjectAnimator.RESTART

                val translationYVHSecondTwo =
                    PropertyValuesHolder.ofFloat("translationY", -offsetHeightThree, -offsetHeightThree, -offsetHeightThree, -offsetHeightThree, 0f, 0f, 0f, offsetHeightThree, offsetHeightThree, offsetHeightThree)
                val alphaVHSecondTwo =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                val objSecond =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_three,
                        translationYVHSecondTwo,
                        alphaVHSecondTwo
                    )
                objSecond.repeatCount = 9999
                objSecond.duration = 10000L
                objSecond.repeatMode = ObjectAnimator.RESTART

                val translationYVHThree =
                    PropertyValuesHolder.ofFloat("translationY", -offsetHeightFour, -offsetHeightFour, -offsetHeightFour, -offsetHeightFour, -offsetHeightFour, -offsetHeightFour, -offsetHeightFour, 0f, 0f, 0f)
                val alphaVHThree =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                val objThree =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_four,
                        translationYVHThree,
                        alphaVHThree
                    )
                objThree.repeatCount = 9999
                objThree.duration = 10000L
                objThree.repeatMode = ObjectAnimator.RESTART

                animatorSet.play(objFirst).with(objSecond).with(objThree)
                animatorSet.start()
            }
            3//左右滑动
            -> {
                // Same timeline as style 2 but on translationX, even though the variable names say
                // Y: panels enter from the left, using negative offsets, and leave to the right.
                val translationYVHFirstOne =
                    PropertyValuesHolder.ofFloat("translationX", -offsetWidthTwo, 0f, 0f, 0f, offsetWidthTwo, offsetWidthTwo, offsetWidthTwo, offsetWidthTwo, offsetWidthTwo, offsetWidthTwo)
                val alphaVHFirstOne =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                val objFirst =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_two,
                        translationYVHFirstOne,
                        alphaVHFirstOne
                    )
                objFirst.repeatCount = 9999
                objFirst.duration = 10000L
                objFirst.repeatMode = ObjectAnimator.RESTART

                val translationYVHSecondTwo =
                    PropertyValuesHolder.ofFloat("translationX", -offsetWidthThree, -offsetWidthThree, -offsetWidthThree, -offsetWidthThree, 0f, 0f, 0f, offsetWidthThree, offsetWidthThree, offsetWidthThree)
                val alphaVHSecondTwo =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                val objSecond =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_three,
                        translationYVHSecondTwo,
                        alphaVHSecondTwo
                    )
                objSecond.repeatCount = 9999
                objSecond.duration = 10000L
                objSecond.repeatMode = ObjectAnimator.RESTART

                val translationYVHThree =
                    PropertyValuesHolder.ofFloat("translationX", -offsetWidthFour, -offsetWidthFour, -offsetWidthFour, -offsetWidthFour, -offsetWidthFour, -offsetWidthFour, -offsetWidthFour, 0f, 0f, 0f)
                val alphaVHThree =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                val objThree =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_four,
                        translationYVHThree,
                        alphaVHThree
                    )
                objThree.repeatCount = 9999
                objThree.duration = 10000L
                objThree.repeatMode = ObjectAnimator.RESTART

                animatorSet.play(objFirst).with(objSecond).with(objThree)
                animatorSet.start()
            }
            4//滚动滚动
            -> {
                // A mirror of style 3: the signs are reversed, so panels enter from the right and
                // leave to the left.
                val translationYVHFirstOne =
                    PropertyValuesHolder.ofFloat("translationX", offsetWidthTwo, 0f, 0f, 0f, -offsetWidthTwo, -offsetWidthTwo, -offsetWidthTwo, -offsetWidthTwo, -offsetWidthTwo, -offsetWidthTwo)
                val alphaVHFirstOne =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                val objFirst =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_two,
                        translationYVHFirstOne,
                        alphaVHFirstOne
                    )
                objFirst.repeatCount = 9999
                objFirst.duration = 10000L
                objFirst.repeatMode = ObjectAnimator.RESTART

                val translationYVHSecondTwo =
                    PropertyValuesHolder.ofFloat("translationX", offsetWidthThree, offsetWidthThree, offsetWidthThree, offsetWidthThree, 0f, 0f, 0f, -offsetWidthThree, -offsetWidthThree, -offsetWidthThree)
                val alphaVHSecondTwo =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                val objSecond =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_three,
                        translationYVHSecondTwo,
                        alphaVHSecondTwo
                    )
                objSecond.repeatCount = 9999
                objSecond.duration = 10000L
                objSecond.repeatMode = ObjectAnimator.RESTART

                val translationYVHThree =
                    PropertyValuesHolder.ofFloat("translationX", offsetWidthFour, offsetWidthFour, offsetWidthFour, offsetWidthFour, offsetWidthFour, offsetWidthFour, offsetWidthFour, 0f, 0f, 0f)
                val alphaVHThree =
                    PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                val objThree =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rl_newvisit_four,
                        translationYVHThree,
                        alphaVHThree
                    )
                objThree.repeatCount = 9999
                objThree.duration = 10000L
                objThree.repeatMode = ObjectAnimator.RESTART

                animatorSet.play(objFirst).with(objSecond).with(objThree)
                animatorSet.start()
            }
            else -> {

            }
        }
    }

    // Called after a delete succeeds; the screen closes through onBackPressed.
    override fun delWindowS(mode: EmptyEntity) {
        onBackPressed()
    }

    // Called when the delete fails; shows the message from the failed call as a toast.
    override fun delWindowF(code: Long, msg: String) {
        ToastUtils.show(this, msg)
    }


    // Returning true shows the menu; its items are handled in onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail_server, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which matches no branch and falls through to super.
        return when (item?.itemId) {
            R.id.item_edit -> {
                // Passes the current visitData to the edit screen, which is the fetched copy once
                // loading has succeeded.
                AddVisitActivity.start(this, visitData)
                true
            }
            R.id.item_delete -> {
                // Asks for confirmation first; only the positive button calls deleteWindow with
                // the id as a string, and the result comes back through delWindowS or delWindowF.
                // The negative callback does nothing, so the dialog just closes.
                DialogUtils.showMaterialDialog(
                    this,
                    getString(R.string.leaveNoteHint),
                    getString(R.string.visitWindowDel),
                    getString(R.string.leaveNoteSure),
                    Color.parseColor("#238bfe"),
                    getString(R.string.leaveNoteCancel),
                    Color.parseColor("#8899a9"),
                    MaterialDialog.SingleButtonCallback { _, _ ->
                        mPresenter.deleteWindow(visitData.id.toString())
                    },
                    MaterialDialog.SingleButtonCallback { _, _ ->
                    }
                )
                true
            }
            R.id.item_load -> {
                // Opens the load screen in visit mode with this record's codeContent and id.
                LoadWindowActivity.start(this, LoadWindowActivity.TYPE_VISIT, visitData.codeContent, visitData.id)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The preview panels are filled and animated only when this fetch succeeds, in
        // getVisitWindowS; a failure only shows a toast.
        mPresenter.fetchVisitWindow(visitData.id)
    }

    // Stays null until bindThreePreview runs and is replaced by a new adapter on each bind.
    private var adapter: FiledWindowAdapter? = null


    /**
     * 四级预加
     *
     */
    private fun bindFourthPreview() {
        // Fills the fourth panel. The theme colour goes straight to Color.parseColor, so it has to
        // carry its own '#'. The button colour goes through parseThemeColor, which accepts it with
        // or without the '#'.
        tv_previewfour_content.text = visitData.info
        rl_window_four.setBackgroundColor(Color.parseColor(visitData.getThemeColor()))
        // The layout must give this button a GradientDrawable background, or the cast throws;
        // setColor recolours that drawable in place.
        val posFourthBg = tv_previewfour_send.background as GradientDrawable
        posFourthBg.setColor(parseThemeColor(visitData.getButtonColor()))
        tv_previewfour_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
    }


    /**
     * 三级预加
     *
     */
    private fun bindThreePreview() {
        // Fills the form panel with the title, form text and button text, then lists the form
        // fields decoded from visitData.fields.
        tv_previewthree_title.text = visitData.title
        tv_previewthree_content.text = visitData.formContent
        tv_previewthree_send.text = visitData.formButtonText
        rl_window_three.setBackgroundColor(Color.parseColor(visitData.getThemeColor()))
        val posThreeBg = tv_previewthree_send.background as GradientDrawable
        posThreeBg.setColor(parseThemeColor(visitData.getButtonColor()))
        tv_previewthree_title.setTextColor(parseThemeColor(visitData.getFontColor()))
        tv_previewthree_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
        tv_previewthree_send.setTextColor(Color.WHITE)
        val recyclerView = rv_previewthree
        recyclerView.layoutManager = LinearLayoutManager(this)
        // parseFields returns WindowField items; they are copied into a MutableList<Any?>, which
        // is the element type this adapter's constructor takes here.
        adapter = FiledWindowAdapter(parseFields(visitData.fields).toMutableList<Any?>())
        recyclerView.adapter = adapter
        adapter?.bindToRecyclerView(recyclerView)

    }


    /**
     * 二级预加
     *
     */
    private fun bindTwoPreview() {
        // Fills the notice panel with the title, notice text and button text, then loads the logo
        // image described by the JSON in visitData.logo.
        tv_previewtwo_title.text = visitData.title
        tv_previewtwo_content.text = visitData.noticeContent
        tv_previewtwo_send.text = visitData.noticeButtonText
        rl_window_two.setBackgroundColor(Color.parseColor(visitData.getThemeColor()))
        val posTwoBg = tv_previewtwo_send.background as GradientDrawable
        posTwoBg.setColor(parseThemeColor(visitData.getButtonColor()))
        tv_previewtwo_title.setTextColor(parseThemeColor(visitData.getFontColor()))
        tv_previewtwo_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
        tv_previewtwo_send.setTextColor(Color.WHITE)
        try {
            // If the logo JSON gives no WindowImage, the safe call yields null and toString()
            // passes the text "null" on to getImageUrl.
            val windowImage = ParseUtils.fromJson(visitData.logo, WindowImage::class.java)
            val imageUrl = ImageUtil.getImageUrl("xxx", windowImage?.fileId.toString())
            // An empty URL hides the image view and skips loading; the text and colours set above
            // stay in place.
            if (TextUtils.isEmpty(imageUrl)) {
                iv_previewtwo.visibility = View.GONE
                return
            }
            // The same drawable is used as the placeholder while loading and as the image shown on
            // error.
            Glide.with(this).load(imageUrl).asBitmap().error(R.drawable.icon_alertfoot_img).placeholder(R.drawable.icon_alertfoot_img).into(iv_previewtwo)
        } catch (e: Exception) {
            // Any exception from parsing or loading is only logged, so the panel stays visible
            // with its text even if the image fails.
            GoLog.error(e)
        }
    }


    // Turns the fields JSON into WindowField entries, in JSON order, for the eight names it knows.
    // Unknown names are skipped, and a null or empty list gives an empty result. The required flag
    // is requird == 1. For example, [{"name":"mobile","requird":1},{"name":"fax"}] gives one
    // mobile field, marked required.
    private fun parseFields(fieldList: String): MutableList<WindowField> {
        val fieldResultList: MutableList<WindowField> = arrayListOf()
        val fieldJsonList = ParseUtils.fromJsonList(fieldList, WindowFieldJson::class.java)
        if (fieldJsonList.isNullOrEmpty()) return fieldResultList
        fieldJsonList.forEach {
            when (it.name) {
                "customer_name" -> {
                    fieldResultList.add(
                        WindowField(
                            "客户名称",
                            "Company name",
                            "customer_name",
                            7,
                            false,
                            it.requird == 1
                        )
                    )
                }
                "mobile" -> {
                    fieldResultList.add(
                        WindowField(
                            "手机",
                            "Mobile",
                            "mobile",
                            4,
                            false,
                            it.requird == 1
                        )
                    )
                }
                "first_name" -> {
                    fieldResultList.add(
                        WindowField(
                            "名",
                            "First name",
                            "first_name",
                            2,
                            false,
                            it.requird == 1
                        )
                    )
                }
                "email" -> {
                    // Email is always added with both flags set to true, whatever requird says.
                    fieldResultList.add(WindowField("邮箱", "Email", "email", 1, true, true))
                }
                "phone" -> {
                    fieldResultList.add(WindowField("座机", "Telephone", "phone", 5, false, it.requird == 1))
                }
                "position" -> {
                    fieldResultList.add(WindowField("职位", "Position", "position", 6, false, it.requird == 1))
                }
                "website" -> {
                    fieldResultList.add(WindowField("网站", "Company website", "website", 8, false, it.requird == 1))
                }
                "last_name" -> {

                    fieldResultList.add(WindowField("姓", "Last name", "last_name", 3, false, it.requird == 1))
                }
                else -> {
                }
            }
        }
        return fieldResultList
    }


    // Adds a '#' when it is missing: "ff0000" becomes "#ff0000", and "#ff0000" is passed through
    // unchanged. The check looks for '#' anywhere in the string, not only at the start.
    private fun parseThemeColor(colorStr: String): Int {
        if (colorStr.contains("#")) {
            return Color.parseColor(colorStr)
        }
        return Color.parseColor("#" + colorStr)
    }

    override fun getVisitWindowS(mode: VisitWindow) {
        // The fetched record replaces the one from the intent before binding, so the panels and
        // later menu actions use the server's data.
        visitData = mode
        playStyleAnimation()
    }

    // Called when the fetch fails; shows the message from the failed call as a toast, and the
    // panels are never shown.
    override fun getVisitWindowF(code: Long, msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun onDestroy() {
        // Cancels the looping animators before the activity is destroyed, so they stop updating
        // its views.
        animatorSet.cancel()
        super.onDestroy()
    }

    companion object {

        /**
         * The one key used both by start() to write the record and by initVariables to read it.
         */
        private const val EXTRA = "windowData"

        /**
         * The way to open this screen: it puts the serializable record under EXTRA so that
         * initVariables can read it back.
         */
        fun start(context: Context, data: VisitWindow) {
            val intent = Intent(context, VisitDetailActivity::class.java)
            intent.putExtra(EXTRA, data)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows four radio buttons for choosing a visit window style numbered 1 to 4, with the style
 * passed in the launching intent checked first. The popStyle field is the only state on the
 * screen. Each button click writes popStyle and then redraws all four buttons from it. The confirm
 * menu item sends that value in a PopStyleEvent on the default EventBus and then closes the
 * screen.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.style

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.PopStyleEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_pop_style.*
import org.greenrobot.eventbus.EventBus

class PopStyleActivity : CrmBaseActivity<PopStylePresenter>(), PopStyleView {
    companion object {
        /**
         * Puts the style under the "style" extra, which initVariables reads back; a value outside
         * 1 to 4 leaves every button unchecked.
         */
        fun start(context: Context, style: Int) {
            val intent = Intent(context, PopStyleActivity::class.java)
            intent.putExtra("style", style)
            context.startActivity(intent)
        }
    }

    /**
     * Both the checked button and the posted event are derived from this value alone.
     */
    private var popStyle = 1 // Visit window style, default is 1

    override fun createPresenter() = createStylePresenter()

    protected fun createStylePresenter() = PopStylePresenter(this)

    /**
     * If the extra is missing, style 1 is kept.
     */
    override fun initVariables() {
        intent?.let {
            popStyle = it.getIntExtra("style", 1)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Initialize radio buttons
        rb_popstyle_one.isChecked = popStyle == 1
        rb_popstyle_two.isChecked = popStyle == 2
        rb_popstyle_three.isChecked = popStyle == 3
        rb_popstyle_four.isChecked = popStyle == 4

        // Radio button click listeners
        rb_popstyle_one.setOnClickListener {
            // Each click stores its style and rewrites all four checked states, so only the tapped
            // button stays checked. For example, tapping the third button after the first sets
            // popStyle to 3 and unchecks the first.
            popStyle = 1
            updateRadioButtons()
        }

        rb_popstyle_two.setOnClickListener {
            popStyle = 2
            updateRadioButtons()
        }

        rb_popstyle_three.setOnClickListener {
            popStyle = 3
            updateRadioButtons()
        }

        rb_popstyle_four.setOnClickListener {
            popStyle = 4
            updateRadioButtons()
        }
    }

    private fun updateRadioButtons() {
        rb_popstyle_one.isChecked = popStyle == 1
        rb_popstyle_two.isChecked = popStyle == 2
        rb_popstyle_three.isChecked = popStyle == 3
        rb_popstyle_four.isChecked = popStyle == 4
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // No-op
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    /**
     * Subscribers to PopStyleEvent get the current popStyle before the screen finishes; any other
     * menu item falls through to the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.item_confirm -> {
            // Post style event
            EventBus.getDefault().post(PopStyleEvent(popStyle))
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun initContentView() = R.layout.activity_pop_style

    override fun showMessage(message: String) {
    }
}

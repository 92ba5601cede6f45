/*
 * Shows a full-screen image crop screen on top of CropAbstractActivity. initContentView removes
 * the title bar and applies immersive flags before it returns the layout. initViews binds cut to
 * crop() and cancel to finish(), and getCropImageView gives the base class the layout's
 * CropImageView.
 */
package com.selnetor.scrm.ui.user.info

import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.selnetor.scrm.R
import com.marno.easycropper.CropAbstractActivity
import com.marno.easycropper.CropImageView

class CropActivity : CropAbstractActivity() {

    override fun initContentView(): Int {
        // Android requires requestWindowFeature before content is added, so it must run before the
        // returned layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setFullScreen()
        return R.layout.activity_user_crop
    }

    override fun initViews() {
        findViewById<Button>(R.id.tv_cut)!!.setOnClickListener {crop()}
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {this.finish()}
    }

    override fun getCropImageView(): CropImageView {
       return findViewById(R.id.crop_ImageView)
    }


    /**
     * Hides the status and navigation bars in immersive mode, and also makes both bars translucent
     * and sets FLAG_FULLSCREEN on the window.
     */
    private fun setFullScreen() {
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = uiOptions
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

}

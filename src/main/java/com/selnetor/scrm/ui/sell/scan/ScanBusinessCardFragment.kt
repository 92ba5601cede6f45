/*
 * Shows a live camera preview, takes a JPEG photo of a business card, saves it to the cache
 * directory and passes its path to the presenter for recognition. The camera is opened on resume
 * and released on pause. It is also torn down when the surface is destroyed. Preview starts only
 * once the camera is open and the surface exists, which surfaceReady tracks. After a shot the
 * take-photo bar is swapped for the cancel bar. The presenter then answers through showScanResult,
 * showScanProgress or onScanStart, and the cancel button restores the take-photo bar.
 */
package com.selnetor.scrm.ui.sell.scan

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ORCResult
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.sell.add.AddCardContactActivity
import com.selnetor.scrm.utils.camera.BestPictureSize
import com.selnetor.scrm.utils.camera.CameraConfiguration
import kotlinx.android.synthetic.main.fragment_scan_business_card.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 拍照扫描
 */
class ScanBusinessCardFragment : CrmBaseFragment<ScanBusinessCardPresenter>, SurfaceHolder.Callback, ScanBusinessCardView {

    /**
     * Null whenever no camera is held: before opening, after a failed open and after release or
     * destroy. Every camera helper below returns early on null.
     */
    private var camera: Camera? = null
    /**
     * Created on the first successful open only, guarded by configCreated, then reused on every
     * later open.
     */
    lateinit var config: CameraConfiguration
    /**
     * Chosen once and kept across reopens, so later opens reuse the same width and height.
     */
    private var pictureSize: Camera.Size? = null
    private var configCreated = false
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. openCamera starts the preview only
     * while it is true, because the preview needs the surface's holder.
     */
    private var surfaceReady = false
    /**
     * Receives the JPEG bytes after takePicture. The camera's preview stops while taking a shot,
     * so finally restarts it whether saving succeeds or fails.
     */
    private val pictureCallback = Camera.PictureCallback { data, _ ->
        try {
            // 保存图片并调用CP的图片识别
            showLoading(getString(R.string.text_scaning_businesscard), false, mActivity.resources.getColor(R.color.res_colorWhite))
            ll_cancel.visibility = View.VISIBLE
            ll_take_photo.visibility = View.GONE
            val pictureFileDir = context?.cacheDir
            // Naming by the current time in milliseconds keeps successive shots from overwriting
            // each other.
            val pictureFile = File(pictureFileDir, System.currentTimeMillis().toString() + ".jpg")
            FileOutputStream(pictureFile).use { fos ->
                fos.write(data)
            }
            GoLog.debug(pictureFile.absolutePath)
            mPresenter.recognizeCard(pictureFile.absolutePath)
        } catch (e: FileNotFoundException) {
            GoLog.error(e)
            hideLoading()
            onScanStart()
        } catch (e: IOException) {
            GoLog.error(e)
            hideLoading()
            onScanStart()
        } finally {
            startPreview()
        }
    }

    override fun
            showMessage(message: String) {
        ToastUtils.show(mActivity, message)
    }

    /**
     * Parallel to codeArray: the position of a failure code in codeArray selects the text at the
     * same position here.
     */
    private val message: Array<String> by lazy {
        resources.getStringArray(R.array.scan_failed)
    }
    private val codeArray: IntArray by lazy {
        resources.getIntArray(R.array.scan_failed_code)
    }

    /**
     * callOnClick runs the cancel handler first, restoring the take-photo bar and calling onReset.
     * Example: if code equals codeArray[2], message[2] is shown. A code missing from the array,
     * such as 3 when it isn't listed, shows the bad-request text.
     */
    override fun showScanProgress(code: Int) {
        iv_cancel.callOnClick()
        if (codeArray.indexOf(code) != -1) {
            ToastUtils.show(mActivity, message[codeArray.indexOf(code)])
        } else {
            ToastUtils.show(mActivity, getString(R.string.bad_request))
        }
    }

    /**
     * Opens the contact form with the recognized entry, resets the bars and then finishes the host
     * activity.
     */
    override fun showScanResult(data: ORCResult.ResultList) {
        AddCardContactActivity.start(mActivity, data)
        iv_cancel.callOnClick()
        mActivity.finish()
    }

    override fun onScanStart() {
        ToastUtils.show(mActivity, getString(R.string.bad_request))
    }

    override fun initVariables() {
    }

    override fun initContentView() = R.layout.fragment_scan_business_card

    override fun onFragmentFirstVisible() {
    }

    /**
     * To create a fragment, you must follow these steps:
     *
     * * Subclass Fragment (or an existing subclass of it).
     * * Provide a public empty constructor, which will be used by the fragment manager
     * when necessary to re-instantiate the fragment (during configuration changes, for example).
     * * Optionally, implement lifecycle callbacks, such as `onCreate(Bundle)`, `onStart()`,
     * and `onPause()`.
     */
    constructor() : super()

    override fun createPresenter(): ScanBusinessCardPresenter {
        return newPresenter()
    }

    private fun newPresenter(): ScanBusinessCardPresenter {
        return ScanBusinessCardPresenter(this)
    }

    /**
     * Tapping the preview requests a single focus pass. Tapping the shutter takes the picture and
     * plays the press animation together.
     */
    override fun initViews(view: View) {
        surface_view.holder.addCallback(this)
        surface_view.setOnClickListener {
            autoFocus()
        }
        fl_take_photo.setOnClickListener {
            takePicture()
            playShutterAnimation()
        }
        iv_cancel.setOnClickListener {
            ll_cancel.visibility = View.GONE
            ll_take_photo.visibility = View.VISIBLE
            mPresenter.onReset()
        }
    }

    /**
     * Shrinks the shutter button to 80% and back on both axes at once over 1000 ms, slowing toward
     * the end.
     */
    private fun playShutterAnimation() {
        val animatorSet = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(fl_take_photo, "scaleX", 1f, 0.8f, 1f)
        val animatorY = ObjectAnimator.ofFloat(fl_take_photo, "scaleY", 1f, 0.8f, 1f)
        animatorSet.duration = 1000
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.start()
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    /**
     * Camera.open() without an id opens the first back-facing camera. If it throws, for example
     * while another app holds the camera, the method returns without configuring or starting the
     * preview.
     */
    private fun openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open()
            } catch (e: RuntimeException) {
                e.printStackTrace()
                camera = null
                return
            }

        }
        if (this.camera != null) {
            //配置Camera
            val params = camera!!.parameters
            params.pictureFormat = ImageFormat.JPEG
            // Rotates the saved JPEG by 90 degrees, matching the 90-degree display orientation set
            // in startPreview.
            params.setRotation(90)

            params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE

            // Width over height as a float, e.g. a 1080 by 1920 screen gives 0.5625, used to pick
            // a picture size of similar shape.
            val screenRatio = (SizeUtils.getScreenWidth()) / (SizeUtils.getScreenHeight()).toFloat()
            val supportedPictureSizes = params.supportedPictureSizes

            if (pictureSize == null) {
                pictureSize = BestPictureSize.findBestPictureSize(supportedPictureSizes, params.pictureSize, screenRatio.toFloat())
            }

            // If no best size is found, the camera keeps its current picture size.
            if (pictureSize != null) {
                params.setPictureSize(pictureSize!!.width, pictureSize!!.height)
            }
            params.jpegQuality = 80
            camera!!.parameters = params
            // config is lateinit, so this flag is what prevents reading it before its first
            // assignment.
            if (!configCreated) {
                config = CameraConfiguration(activity)
                configCreated = true
            }
            config.initFromCameraParameters(camera)
            config.setDesiredCameraParameters(camera)
        }
        // If the surface was created before the camera opened, the preview starts here. Otherwise
        // surfaceCreated starts it later.
        if (surfaceReady) {
            startPreview()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Exceptions from takePicture, e.g. when no preview is running, are only logged, and no
     * picture callback follows.
     */
    private fun takePicture() {
        camera?.apply {
            try {

                camera?.takePicture(null, null, pictureCallback)
            } catch (e: Exception) {
                GoLog.error("Preview or takePicture failed")
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Opening is deferred through the view's message queue instead of running inside onResume
        // itself.
        surface_view.post {
            openCamera()
        }
    }

    override fun onPause() {
        // Releasing before super.onPause frees the camera whenever the fragment leaves the
        // foreground, and onResume opens it again.
        releaseCamera()
        super.onPause()
    }


    /**
     * Cancels any pending focus, binds the preview to the surface holder and rotates the display
     * 90 degrees. With no camera it does nothing, so surfaceCreated may call it before openCamera
     * has run.
     */
    private fun startPreview() {
        if (camera == null) {
            return
        }
        camera!!.cancelAutoFocus()

        try {
            camera!!.setPreviewDisplay(surface_view.holder)
            camera!!.setDisplayOrientation(90)
            camera!!.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun stopPreview() {
        if (camera == null) {
            return
        }
        camera!!.stopPreview()
    }

    /**
     * After this camera is null, so a second call, or a later destroyCamera, does nothing.
     */
    private fun releaseCamera() {
        if (camera == null) {
            return
        }
        camera!!.cancelAutoFocus()
        stopPreview()
        camera!!.release()
        camera = null
    }

    private fun autoFocus() {
        if (camera == null) {
            return
        }
        camera!!.autoFocus(null)
    }

    private fun destroyCamera() {
        if (camera == null) {
            return
        }
        camera!!.cancelAutoFocus()
        camera!!.stopPreview()
        camera!!.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Preview starts here only if the camera is already open, and otherwise openCamera starts
        // it.
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Losing the surface releases the camera too, leaving it for onResume's openCamera to
        // reopen.
        surfaceReady = false
        destroyCamera()
    }

    companion object {
        fun newInstance(): ScanBusinessCardFragment {
            val args = Bundle()
            val fragment = ScanBusinessCardFragment()
            fragment.arguments = args
            return fragment
        }
    }

}

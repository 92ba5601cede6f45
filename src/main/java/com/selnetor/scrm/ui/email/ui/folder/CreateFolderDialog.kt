/*
 * A dialog that takes a folder name and either creates a mail folder or renames one. Rename mode
 * comes from the arguments set by showRename; showCreate sets none. Pressing Yes rejects an empty
 * name or one already in the folder list cached under the Hawk key emailFolder, then hands off to
 * CreateFolderPresenter. The presenter answers through CreateFolderView: it shows the loading
 * overlay, puts an error on the input layout, or on success posts an EmailFolderEvent on the
 * default EventBus and closes the dialog. Dismissing the dialog detaches the presenter's view.
 */
package com.selnetor.scrm.ui.email.ui.folder

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.email.entity.Folder
import com.selnetor.scrm.ui.email.event.EmailFolderEvent
import com.selnetor.scrm.ui.email.ui.base.EmailUtil
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus

class CreateFolderDialog : DialogFragment(), TextWatcher, View.OnClickListener, CreateFolderView {

    /**
     * Created on first use; it keeps this view until detachView runs in onDismiss.
     */
    private val presenter: CreateFolderPresenter by lazy { CreateFolderPresenter(this) }
    /**
     * Inflated without a parent, so onCreateDialog passes explicit layout params.
     */
    private val contentView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.dialog_create_folder, null) }
    private val tvCount: TextView by lazy { contentView.findViewById<TextView>(R.id.tvCount) }
    private val ilInput: TextInputLayout by lazy { contentView.findViewById<TextInputLayout>(R.id.ilInput) }
    private val etInput: TextInputEditText by lazy { contentView.findViewById<TextInputEditText>(R.id.etInput) }
    private val flLoading: View by lazy { contentView.findViewById<View>(R.id.flLoading) }
    /**
     * With no arguments, as from showCreate, this is false.
     */
    private val rename: Boolean by lazy { arguments?.getBoolean("rename", false) ?: false }
    /**
     * Falls back to an empty Folder; it is read only in rename mode.
     */
    private val folder: Folder by lazy { arguments?.getSerializable("folder") as? Folder ?: Folder() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside taps do nothing, so the dialog closes only through Cancel or a success
        // callback.
        isCancelable = false
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setGravity(Gravity.CENTER)
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // On a 1080px screen at density 3, 70dp is 210px, which gives a width of 870px.
        dialog.setContentView(contentView, ViewGroup.LayoutParams(SizeUtils.getScreenWidth() - SizeUtils.dp2px(70f), ViewGroup.LayoutParams.WRAP_CONTENT))
        setupViews()
        return dialog
    }

    private fun setupViews() {
        if (rename) {
            contentView.findViewById<TextView>(R.id.tvTitle).setText(R.string.rename_folder)
            etInput.setText(folder.folderName)
            // Puts the cursor after the existing name.
            etInput.setSelection(etInput.length())
        } else {
            contentView.findViewById<TextView>(R.id.tvTitle).setText(R.string.create_folder)
        }
        etInput.addTextChangedListener(this)
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tvYes).setOnClickListener(this)
        // Draws the counter once at setup, showing 0/8 when creating or the current name's length
        // when renaming; the null argument is not used.
        afterTextChanged(null)
    }

    override fun afterTextChanged(s: Editable?) {
        // The argument is ignored and the length is read from etInput; three characters show 3/8.
        tvCount.setText("${etInput.length()}/8")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> dismiss()
            R.id.tvYes -> submitFolderName()
        }
    }


    private fun submitFolderName() {
        // An empty field is ignored without feedback, while names made only of spaces still pass.
        if (etInput.length() == 0) {
            return
        }
        val folderName = etInput.text.toString()
        // A local check before any request; the server can still reject a name through
        // showMessage.
        if (isDuplicateName(folderName)) {
            ilInput.setError(resources.getString(R.string.duplicate_folder_name))
            return
        }
        if (rename) {
            // Keeping the unchanged name is refused above whenever the cached list contains this
            // folder.
            presenter.renameFolder(folder.folderName, folderName)
        } else {
            presenter.createFolder(folderName)
        }
    }

    private fun isDuplicateName(name: String): Boolean {
        // With no cached list, every name is accepted.
        if (!Hawk.contains("emailFolder")) {
            return false
        }
        val folders = Hawk.get<List<Folder>>("emailFolder")
        // Called on the list before comparing; its result is not used here.
        EmailUtil.getInstance().assignFolderIcons(folders)
        folders.forEach {
            // Exact, case-sensitive match, so Inbox and inbox count as different names.
            if (TextUtils.equals(it.folderName, name)) {
                return true
            }
        }
        return false
    }

    override fun onFolderCreated(folderName: String) {
        // A create event carries the new name in msg.
        val event = EmailFolderEvent(EmailFolderEvent.TYPE_CREATE)
        event.msg = folderName
        EventBus.getDefault().post(event)
        dismiss()
    }

    override fun onFolderRenamed() {
        // Sends the Folder from the arguments; this class never changes its folderName.
        EventBus.getDefault().post(EmailFolderEvent(EmailFolderEvent.TYPE_RENAME, folder))
        dismiss()
    }

    override fun showLoading() {
        flLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        flLoading.visibility = View.GONE
    }

    override fun showMessage(msg: String) {
        // Server error text is shown as the input field's error.
        ilInput.setError(msg)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Runs before super, so later request callbacks find no view and do nothing.
        presenter.detachView()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun showCreate(fragmentManager: FragmentManager) {
            val dialog = CreateFolderDialog()
            dialog.show(fragmentManager, null)
        }

        /**
         * The Folder travels through putSerializable, so it must be Serializable.
         */
        fun showRename(fragmentManager: FragmentManager, folder: Folder) {
            val bundle = Bundle()
            bundle.putBoolean("rename", true)
            bundle.putSerializable("folder", folder)
            val dialog = CreateFolderDialog()
            dialog.arguments = bundle
            dialog.show(fragmentManager, null)
        }
    }
}

/*
 * Builds the client detail screen's tab pager and sends a reply-media request, passing results to
 * the view held by the base presenter. The adapter's tab list depends on what the view reports
 * from checkIsContact: a contact gets info, behavior, analyse and note pages, while anything else
 * gets info, analyse and note. The caller's titles array sets the page count, so it has to hold
 * four or three entries to match. The network call hands its subscription to addDispose as soon as
 * it is subscribed. Success and failure both end in the view's replyMediaS.
 */
package com.selnetor.scrm.ui.sell.detail

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.sell.detail.analyse.AnalyseFragment
import com.selnetor.scrm.ui.sell.detail.behavior.BehaviorFragment
import com.selnetor.scrm.ui.sell.detail.info.InfoFragment
import com.selnetor.scrm.ui.sell.detail.note.NoteFragment

class ClientDetailPresenter(view: ClientDetailView) : BasePresenter<ClientDetailView>(view) {

    /**
     * A Retrofit service is created once for each presenter from GoHttp's request builder and is
     * reused by every request this presenter sends.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    // View held by the base presenter; may be null.
    val presenterView: ClientDetailView?
        get() = mView

    /**
     * The page count comes from titles, while getItem maps each position by contact type. For
     * example, position 1 is BehaviorFragment for a contact but AnalyseFragment otherwise.
     * Positions beyond the mapped ones fall back to InfoFragment.
     */
    fun createPagerAdapter(clientId: Long, type: Int, manager: FragmentManager, titles: Array<String>): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(manager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            override fun getItem(position: Int): Fragment? {
                val fragment: Fragment?
                val view = presenterView
                if (view != null) {
                    // FragmentPagerAdapter calls getItem only when it has no fragment for that
                    // position yet. The contact check therefore affects only pages that have not
                    // been built.
                    if (view.checkIsContact()) {
                        fragment = when (position) {
                            0 -> InfoFragment.newInstance(clientId, type)
                            1 -> BehaviorFragment.newInstance(clientId)
                            2 -> AnalyseFragment.newInstance(clientId, type)
                            3 -> NoteFragment.newInstance(clientId, type)
                            else -> InfoFragment.newInstance(clientId, type)
                        }
                    } else {
                        fragment = when (position) {
                            0 -> InfoFragment.newInstance(clientId, type)
                            1 -> AnalyseFragment.newInstance(clientId, type)
                            2 -> NoteFragment.newInstance(clientId, type)
                            else -> InfoFragment.newInstance(clientId, type)
                        }
                    }
                } else {
                    // Without a view, no fragment is built for this position.
                    fragment = null
                }
                return fragment
            }
        }
    }

    fun requestReplyMedia() {
        apiStore.replyMedia("1")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity?) {
                        presenterView?.replyMediaS(model)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        // A failure still calls the view, using a new EmptyEntity in place of a
                        // server model, so the view gets one replyMediaS either way.
                        presenterView?.replyMediaS(EmptyEntity())
                    }

                    override fun finish() {}
                })
    }

}

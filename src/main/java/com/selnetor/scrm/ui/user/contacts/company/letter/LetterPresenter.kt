/*
 * Loads every stored contact from the contact table, turns each one into a list entity and
 * collects the set of index letters, then hands both to the letter view. A single Rx pipeline does
 * the work. Its map step builds a Pair of the entity list and the letter set, and its disposable
 * is registered through addDispose. onNext then shows the list, starts online-status loading for
 * those entities and sets the letters last. Status maps that reach showOnlineStatus are passed on
 * to the view, and nothing is delivered while mView is null.
 */
package com.selnetor.scrm.ui.user.contacts.company.letter

import android.text.TextUtils
import android.util.Pair

import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.db.Contact
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusPresenter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LetterPresenter(view: LetterView) : BasePresenter<LetterView>(view), OnlineStatusPresenter {
    override fun showOnlineStatus(statusMap: HashMap<String, String>) {
        mView?.gotOnlineStatus(statusMap)
    }

    /**
     * 加载通讯录
     */
    fun loadContacts() {
        // The emitted item is ignored; it only triggers the map step, which does the database read
        // and the grouping.
        Observable.just("")
                .map {
                    val contacts = ContactTb.getInstance().listAll()
                    val list: ArrayList<ContactMultiEntity> = ArrayList()
                    val initialSet: HashSet<String> = HashSet()

                    for (contact in contacts) {
                        val entity = contact.toMultiEntity()
                        list.add(entity)
                        if (contact.nameInitial.isNotEmpty()) {
                            // Only the first character, upper-cased, goes into the index. For
                            // example, an initial of "zh" adds "Z", and the set keeps a single
                            // copy however many contacts share that letter.
                            initialSet.add(contact.nameInitial.substring(0, 1).toUpperCase())
                        } else {
                            // A contact without an initial adds "#" here, matching its list
                            // entity.
                            initialSet.add("#")
                        }
                    }
                    Pair<List<ContactMultiEntity>, Set<String>>(list, initialSet)
                }
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : Observer<Pair<List<ContactMultiEntity>, Set<String>>> {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        // Failures are only printed, so the view receives neither contacts nor
                        // letters.
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    // Contacts are shown before the letters are set, and online-status loading
                    // starts for the same list in between.
                    override fun onNext(pair: Pair<List<ContactMultiEntity>, Set<String>>) {
                        mView?.showContacts(pair.first)
                        loadOnlineStatus(pair.first)
                        mView?.setLetters(pair.second)
                    }
                })
    }

    /**
     * A null or empty initial becomes "#", and the leader flag is true only when
     * isDepartmentTopLeader equals 1. DepartmentPresenter.toMultiEntity maps contacts the same
     * way.
     */
    private fun Contact.toMultiEntity(): ContactMultiEntity {
        val initial = when {
            TextUtils.isEmpty(this.nameInitial) -> "#"
            else -> this.nameInitial
        }
        return ContactMultiEntity(4,
                avatar, memberName, positionName, mobile, memberId, initial, isDepartmentTopLeader == 1)
    }
}

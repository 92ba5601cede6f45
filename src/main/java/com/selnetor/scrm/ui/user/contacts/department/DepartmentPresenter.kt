/*
 * Reads the contacts of one department from the contact table and delivers them to the department
 * view as list entities, then starts loading their online status. The query and the mapping run
 * inside the map step of an Rx pipeline whose disposable is registered via addDispose. Status maps
 * that reach showOnlineStatus are passed straight to the view's gotOnlineStatus.
 */
package com.selnetor.scrm.ui.user.contacts.department

import android.text.TextUtils

import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.db.Contact
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusPresenter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DepartmentPresenter(view: DepartmentView) : BasePresenter<DepartmentView>(view), OnlineStatusPresenter {
    override fun showOnlineStatus(statusMap: HashMap<String, String>) {
        mView?.gotOnlineStatus(statusMap)
    }

    /**
     * 加载通讯录
     */
    fun loadContacts(departmentId: Long) {
        Observable
                .just("")
                .map {
                    // Only contacts whose department matches the given id are read; an empty
                    // result still reaches onNext as an empty list.
                    val contacts = ContactTb.getInstance().listByDepartmentId(departmentId)
                    val list: ArrayList<ContactMultiEntity> = ArrayList()
                    for (contact in contacts) {
                        val entity = toMultiEntity(contact)
                        list.add(entity)
                    }
                    return@map list
                }
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : Observer<List<ContactMultiEntity>> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    // Errors are dropped without logging, so a failed query leaves the view
                    // without any setContacts call.
                    override fun onError(e: Throwable) {}

                    // The view gets the list before online-status loading starts for those same
                    // entities.
                    override fun onNext(t: List<ContactMultiEntity>) {
                        mView?.setContacts(t)
                        loadOnlineStatus(t)
                    }
                })
    }

    /**
     * A null or empty initial becomes "#", so an initial of "" gives "#", and leader is true only
     * when isDepartmentTopLeader is 1. LetterPresenter maps contacts the same way.
     */
    fun toMultiEntity(contact: Contact): ContactMultiEntity {
        val initial = when {
            TextUtils.isEmpty(contact.nameInitial) -> "#"
            else -> contact.nameInitial
        }
        return ContactMultiEntity(4,
                contact.avatar, contact.memberName, contact.positionName, contact.mobile, contact.memberId,
                initial, contact.isDepartmentTopLeader == 1)
    }
}

/*
 * Supplies the choices and the request for an advanced global search form. buildOptions fills
 * options with fixed staff-size ranges. fetchIndustryConfig loads industry choices from the server
 * into dataList and drives the view's loading indicator and error messages. buildSearchRequest
 * turns the completed form items into a GlobalSearchRequest.
 */
package com.selnetor.scrm.ui.common.search.global

import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.entity.HttpStatus
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.WidgetsData

class GlobalPowerSearchPresenter(view: IView) : BasePresenter<IView>(view) {

    /**
     * Industry choices. It starts empty and is replaced as a whole when fetchIndustryConfig
     * succeeds.
     */
    var dataList: List<WidgetsData.DataListBean> = ArrayList()
    /**
     * Staff-size choices. They are appended by buildOptions and carry the codes 1 to 8.
     */
    val options = ArrayList<WidgetsData.DataListBean>()
    /**
     * Tag attached to the industry request.
     */
    private val requestTag = "LABEL"

    /**
     * Each call appends eight more entries, so a second call duplicates the list. Labels join a
     * numeric range with the localized person suffix, for example "51-200" plus that suffix with
     * value 3.
     */
    fun buildOptions(context: Context) {
        val txtPerson = context.getString(R.string.text_person)

        options.run {
            add(createOption("1-10$txtPerson", 1.toLong()))
            add(createOption("11-50$txtPerson", 2.toLong()))
            add(createOption("51-200$txtPerson", 3.toLong()))
            add(createOption("201-500$txtPerson", 4.toLong()))
            add(createOption("501-1000$txtPerson", 5.toLong()))
            add(createOption("1001-5000$txtPerson", 6.toLong()))
            add(createOption("5001-10000$txtPerson", 7.toLong()))
            // The last range has no upper bound, so it uses the localized "and above" text instead
            // of the person suffix.
            add(createOption("10001" + context.getString(R.string.the_above), 8.toLong()))
        }
    }

    private fun createOption(option: String, value: Long): WidgetsData.DataListBean {
        val dataBean = WidgetsData.DataListBean()
        dataBean.option = option
        dataBean.value = value
        return dataBean
    }

    //查询行业
    fun fetchIndustryConfig() {
        mView?.showLoading()
        GoHttp.newPostRequest("scrm/industryConfig")
                .tag(requestTag)
                .execute(object : AppCallBack<HttpStatus<List<WidgetsData.DataListBean>>>() {
                    override fun onSuccess(o: HttpStatus<List<WidgetsData.DataListBean>>?) {
                        // A null response leaves dataList unchanged.
                        o?.let { dataList = it.data }
                    }

                    override fun onFail(l: Long, s: String?) {
                        // A null message is not shown.
                        s?.let { mView?.showMessage(it) }
                    }

                    override fun finish() {
                        // Hides the loading indicator that was shown before the request started.
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * 构造高级搜索请求
     * */
    fun buildSearchRequest(list: List<FormTypeEntity>): GlobalSearchRequest {
        val request = GlobalSearchRequest()
        // Fixed type code sent with every advanced search.
        request.type = "2"
        list.forEach {
            // Each form item fills the fields for its type. A later item of the same type
            // overwrites an earlier one, and types that are not listed are ignored.
            when (it.formItemType) {
                FormTypeEntity.ItemTypeEnum.COUNTRY -> {
                    // The tag must hold an integer, or toInt throws NumberFormatException, for
                    // example with an empty tag.
                    request.state_id = it.formContentTag.toInt()
                    request.state_name = it.formContent
                }
                FormTypeEntity.ItemTypeEnum.INDUSTRY -> {
                    request.industry_id = it.formContentTag.toInt()
                    request.industry_name = it.formContent
                }
                FormTypeEntity.ItemTypeEnum.STAFF_NUM -> {
                    // A tag of "3" sets staff_type to 3, the same code buildOptions gives the
                    // 51-200 range.
                    request.staff_type = it.formContentTag.toInt()
                    request.staff_num = it.formContent
                }
                FormTypeEntity.ItemTypeEnum.EMAIL -> request.email = it.formContent
                FormTypeEntity.ItemTypeEnum.NET -> request.website = it.formContent
                FormTypeEntity.ItemTypeEnum.COMPANY -> request.customer_name = it.formContent
                FormTypeEntity.ItemTypeEnum.CONTACT_NAME -> request.contact_name = it.formContent
                FormTypeEntity.ItemTypeEnum.PHONE -> request.phone = it.formContent
                FormTypeEntity.ItemTypeEnum.TWITTER -> request.twitter = it.formContent
                FormTypeEntity.ItemTypeEnum.PRODUCT -> request.product_name = it.formContent
                else -> {
                }
            }
        }
        return request
    }
}

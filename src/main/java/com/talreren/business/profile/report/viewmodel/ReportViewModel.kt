/*
 * Wraps four report-related service calls, and each call creates its own MutableLiveData that the
 * network callback fills with a Resource. The caller observes the returned LiveData. It receives a
 * success holding the response's data, a business error with its code and message, or an error
 * with the throwable. The only shared state is the service, created once per ViewModel. Each call
 * returns a new LiveData, so results from repeated calls never mix.
 */
package com.talreren.business.profile.report.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.talreren.business.profile.report.ReportService
import com.talreren.business.profile.report.entity.RemoveListDataEntity
import com.talreren.business.profile.report.entity.ReportListDataEntity
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.network.ZANetwork

class ReportViewModel(application: Application) : AndroidViewModel(application) {
	/**
	 * The service is obtained once here and reused by every request this ViewModel makes.
	 */
	private val apiService = ZANetwork.getService(ReportService::class.java)

	/**
	 * Submits a report against objectId, with the content, the reported content id and the source
	 * passed through unchanged.
	 */
	fun report(content: String, objectId: Long, reportContentId: Int, reportSourceFrom: Int) : MutableLiveData<Resource<ZAResponse.Data>> {
		val data = MutableLiveData<Resource<ZAResponse.Data>>()
		// Only report publishes a loading state before the request. The other three methods start
		// with no value, so their observers see nothing until a result arrives.
		data.value = Resource.loading()
		ZANetwork.with().api(apiService.report(content, objectId, reportContentId,reportSourceFrom))
			.callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
				override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
					// A null response still counts as success, with null data rather than an
					// error.
					data.value = Resource.success(response?.data)
				}

				override fun onBusinessError(code: String?, message: String?) {
					super.onBusinessError(code, message)
					data.value = Resource.businessError(code, message)
				}

				override fun onError(throwable: Throwable?) {
					super.onError(throwable)
					data.value = Resource.error(throwable)
				}
			})
		return data
	}

	/**
	 * Fetches the report options, title and added text for the given source.
	 */
	fun getReportListData(source: Int) : MutableLiveData<Resource<ReportListDataEntity>> {
		val data = MutableLiveData<Resource <ReportListDataEntity>>()
		ZANetwork.with().api(apiService.getReportListData(source))
			.callback(object : ZANetworkCallback<ZAResponse<ReportListDataEntity>>() {
				override fun onBusinessSuccess(response: ZAResponse<ReportListDataEntity>?) {
					data.value = Resource.success(response?.data)
				}

				override fun onBusinessError(code: String?, message: String?) {
					super.onBusinessError(code, message)
					data.value = Resource.businessError(code, message)
				}

				override fun onError(throwable: Throwable?) {
					super.onError(throwable)
					data.value = Resource.error(throwable)
				}
			})
		return data
	}

	/**
	 * Needs no input and fetches the removal options, which arrive in removeTypes.
	 */
	fun getRemoveListData() : MutableLiveData<Resource<RemoveListDataEntity>> {
		val data = MutableLiveData<Resource <RemoveListDataEntity>>()
		ZANetwork.with().api(apiService.getRemoveListData())
			.callback(object : ZANetworkCallback<ZAResponse<RemoveListDataEntity>>() {
				override fun onBusinessSuccess(response: ZAResponse<RemoveListDataEntity>?) {
					data.value = Resource.success(response?.data)
				}

				override fun onBusinessError(code: String?, message: String?) {
					super.onBusinessError(code, message)
					data.value = Resource.businessError(code, message)
				}

				override fun onError(throwable: Throwable?) {
					super.onError(throwable)
					data.value = Resource.error(throwable)
				}
			})
		return data
	}

	/**
	 * Requests removal of the relation with relationId and the given type, and returns only a
	 * success, business error or error.
	 */
	fun removeRelation(relationId: Long, type : Int): MutableLiveData<Resource<ZAResponse.Data>> {
		val data = MutableLiveData<Resource<ZAResponse.Data>>()
		ZANetwork.with().api(apiService.removeRelation(relationId, type))
			.callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
				// This override declares a non-null response, unlike the other three success
				// callbacks, so it reads data without a safe call.
				override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
					data.value = Resource.success(response.data)
				}

				override fun onBusinessError(code: String?, message: String?) {
					super.onBusinessError(code, message)
					data.value = Resource.businessError(code, message)
				}

				override fun onError(throwable: Throwable?) {
					super.onError(throwable)
					data.value = Resource.error(throwable)
				}
			})
		return data
	}
}

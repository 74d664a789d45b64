/*
 * Presenter that issues two requests through ZANetwork, each bound to the lifecycle provider the
 * view supplies. The foot tab status request hands the response data back to the view on business
 * success. The member action report sends its values and sets no callback, so its result is not
 * observed.
 */
package com.talreren.meet.main.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.main.Contract.IMainContract
import com.talreren.meet.main.MsgCountEntity
import com.talreren.meet.main.api.MainService
import com.talreren.network.ZANetwork

class MainPresenter(mainView:IMainContract.IView):IMainContract.IPresenter {

    private val mMainView:IMainContract.IView = mainView

    override fun getFootTabStatusInfo() {
        ZANetwork.with(mMainView.getLifecycleProvider())
            .api(ZANetwork.getService(MainService::class.java)
                .footTabStatusInfo
            )
            .callback(object : ZANetworkCallback<ZAResponse<MsgCountEntity>>(){
                // Only the business success case reaches the view, which may receive a null data
                // field.
                override fun onBusinessSuccess(response: ZAResponse<MsgCountEntity>) {
                    mMainView.getFootTabStatusInfoSuc(response.data)
                }
            })
    }

    /**
     * The location values may be null and are passed to the service unchanged.
     */
    override fun reportMemberAction(longitude: String?, latitude: String?, getuiCid: String) {
        ZANetwork.with(mMainView.getLifecycleProvider())
                .api(ZANetwork.getService(MainService::class.java).memberActionReport(longitude,latitude,getuiCid))
                .callback(null)
    }
}

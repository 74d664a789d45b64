/*
 * Runs a VIP purchase screen: it asks the presenter for products, fills a two-column grid and a
 * banner when the list arrives (or shows a network error view on failure), then lets the user pick
 * a product and a payment channel. The chosen product and channel live in chosenProduct and
 * payType; pay() reads both and hands a ProductExtra to the inherited surePay. The inherited
 * success, failure and cancel callbacks are extended to broadcast the outcome, and success also
 * updates the cached profile and reports a statistic. pay() only goes ahead once a product has
 * been chosen, by tap or by the list's default.
 */
package com.talreren.meet.pay.vip.view

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.constants.PageSource
import com.talreren.business.pay.ProductExtra
import com.talreren.business.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.R
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.pay.common.entity.CommonProduct
import com.talreren.meet.pay.common.entity.ProductEntity
import com.talreren.meet.pay.common.view.IPayActivity
import com.talreren.meet.pay.common.view.IPayProductView
import com.talreren.meet.pay.vip.adapter.PayVipProductAdapter
import com.talreren.meet.pay.vip.presenter.PayVipPresenter
import kotlinx.android.synthetic.main.activity_pay_vip.*

@Route(path = "/apppay/PayVipActivity")
class PayVipActivity : IPayActivity(), View.OnClickListener, IPayProductView {
    // Built lazily, so it is first created in initViewData or onReload.
    private val payVipPresenter by lazy {
        PayVipPresenter(this)
    }

    // Stays null until getProductListSuccess or an adapter tap sets it; pay() refuses to continue
    // while it is null.
    var chosenProduct: CommonProduct? = null
    // Reported only when the page source is 5 and the amount is above zero.
    private var likeAmount = 0
    private var payTypeDesc = "vip"
    // 7: WeChat pay, 13: Alipay
    private var payType = 7
    // Passed unchanged to the banner's setInterval.
    private val bannerScrollTime = 5000

    override fun init() {
        immersionBar.statusBarDarkFont(true).init()
        intent?.run {
            // Falls back to 0 when the extra is absent.
            likeAmount = getIntExtra("like_amount", 0)
        }
    }
    override fun findViews() {
    }
    override fun bindListener() {
        // All four views route through onClick below.
        ViewsUtil.preventRepeatedClicks(next_step, this)
        ViewsUtil.preventRepeatedClicks(back, this)
        ViewsUtil.preventRepeatedClicks(pay_by_alipay_click, this)
        ViewsUtil.preventRepeatedClicks(pay_by_wechat_click, this)
    }

    override fun initViewData() {
        payVipPresenter.getVipProductList()
        vip_banner_content.setPaddingRelative(0, DensityUtils.getStatusBarHeight(context), 0, 0)
        // This report reads chosenProduct, which is set only once getProductListSuccess has run.
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_pay_pay")
                .setAccessPoint(1)
                .setExtString2(payTypeDesc)
                .setExtString3(chosenProduct?.servicePeriodStr)
                .setExtInt1(PageSource.getSource())
                .setExtInt2(if (PageSource.getSource() == 5 && likeAmount > 0) likeAmount else null)
                .reportNow()
    }

    override fun onReload() {
        super.onReload()
        payVipPresenter.getVipProductList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_vip
    }

    private fun pay() {
        if (chosenProduct == null) {
            ToastUtils.toast(context, getString(R.string.please_choose_product_first))
            return
        }
        // ExtInt1 becomes 1 when payType is 13 and 0 for any other channel.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_pay_pay")
            .setAccessPoint(2)
            .setExtString2(payTypeDesc)
            .setExtString3(chosenProduct?.servicePeriodStr)
            .setExtInt1(if (payType == 13) { 1 } else {  0 })
            .reportNow()
        val extra = ProductExtra()
        // The second !! throws if the chosen product has no productId.
        extra.productID = chosenProduct!!.productId!!
        extra.monthStr = chosenProduct!!.servicePeriodStr
        // A null price is sent as an empty string.
        extra.price = chosenProduct!!.price ?: ""
        surePay(true, 1, extra, payType)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            next_step.id -> pay()
            back.id -> finish()
            pay_by_wechat_click.id -> {
                payType = 7
                changePayTypeIcon()
            }
            pay_by_alipay_click.id -> {
                payType = 13
                changePayTypeIcon()
            }
        }
    }

    private fun changePayTypeIcon() {
        // Only 7 highlights WeChat; any other value highlights Alipay.
        if (payType == 7) {
            pay_by_alipay.setBackgroundResource(R.drawable.ic_unselected_pay)
            pay_by_wechat.setBackgroundResource(R.drawable.ic_selected_pay)
        } else {
            pay_by_alipay.setBackgroundResource(R.drawable.ic_selected_pay)
            pay_by_wechat.setBackgroundResource(R.drawable.ic_unselected_pay)
        }
    }
    override fun paySuccess() {
        super.paySuccess()
        // The cached profile is updated only if one is already loaded.
        MyProfileCacheData.instance.mainProfilesEntity?.run {
            isVip = 1
        }
        BroadcastUtil.sendBroadcast(this, "pay_vip_success")
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_pay_pay")
            .setAccessPoint(3)
            .setExtString2(payTypeDesc)
            .setExtString3(chosenProduct?.servicePeriodStr)
            .reportNow()
    }

    override fun payFail(status: String) {
        super.payFail(status)
        BroadcastUtil.sendBroadcast(this, "pay_vip_failed")
    }

    override fun payCancel() {
        super.payCancel()
        BroadcastUtil.sendBroadcast(this, "pay_vip_cancel")
    }

    override fun getProductListSuccess(data: ProductEntity) {
        hideFailureLayout()
        vip_products.apply {
            // Products are laid out two per row.
            layoutManager = GridLayoutManager(context, 2)
            isFocusable = false
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        data.productList?.apply {
            // Each tap in the adapter overwrites chosenProduct.
            vip_products.adapter = PayVipProductAdapter(vip_products.context, this,
                1) {chosenProduct = it}
            // If several items are marked default, the last one wins; if none are, chosenProduct
            // keeps its previous value.
            for(item in this) {
                if(item.defaultSelected == true) {
                    chosenProduct = item
                }
            }
        }

        // With a null banner list the banner is left unconfigured.
        data.bannerList?.let {
            scroll_banner.setBannerDataByFlag(it, PageSource.getSource())
            scroll_banner.enableUseRadio(true)
            scroll_banner.setRadio(0.5611111f)
            scroll_banner.setInterval(bannerScrollTime)
            scroll_banner.setBannerChangedListener { }
        }

        // The content appears only after a successful load.
        pay_view_content.visibility = View.VISIBLE
    }

    override fun getProductListFailed() {
        // A later onReload asks the presenter for the list again.
        showNetErrorView()
    }
}

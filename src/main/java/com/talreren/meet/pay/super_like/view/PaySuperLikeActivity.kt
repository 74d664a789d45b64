/*
 * Shows a purchase page for super-like products and starts payment for the product the user picks.
 * The presenter fetches the product list when view data is set up, on reload and after a
 * successful payment. The result returns through getProductListSuccess or getProductListFailed,
 * which fill the product grid, remaining count and banner, or show the error view. Clicks switch
 * the pay type or call pay(), which passes a ProductExtra to surePay. Payment results are
 * broadcast by name and reported to statistics.
 */
package com.talreren.meet.pay.super_like.view

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.constants.PageSource
import com.talreren.business.pay.ProductExtra
import com.talreren.business.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.R
import com.talreren.meet.pay.common.entity.CommonProduct
import com.talreren.meet.pay.common.entity.ProductEntity
import com.talreren.meet.pay.common.view.IPayActivity
import com.talreren.meet.pay.common.view.IPayProductView
import com.talreren.meet.pay.super_like.adapter.PaySuperLikeProductAdapter
import com.talreren.meet.pay.super_like.presenter.PaySuperLikePresenter

import kotlinx.android.synthetic.main.activity_pay_super_like.*

@Route(path = "/apppay/PaySuperLikeActivity")
class PaySuperLikeActivity : IPayActivity(), View.OnClickListener, IPayProductView {

    // Read once from the "like_amount" intent extra in init; stays 0 when the extra is absent.
    private var likeAmount = 0

    // Passed to the banner as its scroll interval.
    private val bannerScrollTime = 5000
    // 7 = WeChat pay, 13 = Alipay
    private var payType = 7
    // Set by the adapter's click callback or by a default-selected product; pay() refuses to
    // continue while it is null.
    private var chosenProduct: CommonProduct? = null
    // Lazy, so the presenter is built on first use in initViewData or onReload, not at
    // construction.
    private val paySuperLikePresenter by lazy { PaySuperLikePresenter(this) }
    private var payTypeDesc = "超级喜欢"

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_super_like
    }

    override fun init() {
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        intent?.let {
            // A missing extra yields 0, which keeps it out of the extInt2 report field below.
            likeAmount = it.getIntExtra("like_amount", 0)
        }
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(next_step, this)
        ViewsUtil.preventRepeatedClicks(back, this)
        ViewsUtil.preventRepeatedClicks(pay_by_wechat_click, this)
        ViewsUtil.preventRepeatedClicks(pay_by_alipay_click, this)
    }

    override fun initViewData() {
        paySuperLikePresenter.getSuperLikeProductList()
        // Top padding equal to the status bar height keeps the banner content below the status
        // bar.
        super_like_banner_content.setPaddingRelative(
            0, DensityUtils.getStatusBarHeight(context), 0, 0
        )
        // Page-view report with access point 1; pay() and paySuccess() send the same resource key
        // with access points 2 and 3.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_pay_pay")
            .setAccessPoint(1)
            .setExtString2(payTypeDesc)
            .setExtString3(chosenProduct?.servicePeriodStr)
            .setExtInt1(PageSource.getSource())
            .setExtInt2(if (PageSource.getSource() == 5 && likeAmount > 0) {
                likeAmount
            } else {
                null
            })
            .reportNow()
    }

    override fun onReload() {
        super.onReload()
        paySuperLikePresenter.getSuperLikeProductList()
    }

    override fun findViews() {
    }

    /**
     * 确认支付
     */
    private fun pay() {
        if (chosenProduct == null) {
            ToastUtils.toast(context, getString(R.string.please_choose_product_first))
            return
        }

        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_pay_pay")
            .setAccessPoint(2)
            .setExtString2(payTypeDesc)
            .setExtString3(chosenProduct?.servicePeriodStr)
            .setExtInt1(if (payType == 13) 1 else 0)
            .reportNow()

        val productExtra = ProductExtra()
        productExtra.productID = chosenProduct!!.productId!!
        // The service period string with a suffix appended, for example "3" becomes "3个".
        productExtra.monthStr = "${chosenProduct!!.servicePeriodStr}个"
        // A null price becomes an empty string.
        productExtra.price = chosenProduct!!.price ?: ""

        surePay(
            true,
            3,
            productExtra,
            payType
        )
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val id = v?.id
        when (id) {
            next_step.id -> pay()
            back.id -> finish()
            pay_by_alipay_click.id -> {
                payType = 13
                changePayTypeIcon()
            }
            pay_by_wechat_click.id -> {
                payType = 7
                changePayTypeIcon()
            }
        }
    }

    private fun changePayTypeIcon() {
        // Any payType other than 7 marks Alipay as selected.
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
        BroadcastUtil.sendBroadcast(this, "pay_super_like_success")
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_pay_pay")
            .setAccessPoint(3)
            .setExtString2(payTypeDesc)
            .setExtString3(chosenProduct?.servicePeriodStr)
            .reportNow()

        // Reloads the list so the remaining count and the products reflect the purchase.
        paySuperLikePresenter.getSuperLikeProductList()
    }

    override fun payFail(status: String) {
        super.payFail(status)
        BroadcastUtil.sendBroadcast(this, "pay_super_like_failed")
    }

    override fun payCancel() {
        super.payCancel()
        BroadcastUtil.sendBroadcast(this, "pay_super_like_cancel")
    }

    /**
     * 超级喜欢产品列表
     */
    override fun getProductListSuccess(data: ProductEntity) {
        hideFailureLayout()
        // The grid setup runs on each successful load, including reloads after payment.
        vip_products.layoutManager = GridLayoutManager(vip_products.context, 2)
        vip_products.isFocusable = false
        vip_products.isNestedScrollingEnabled = false
        vip_products.setHasFixedSize(true)
        val products = data.productList
        products?.let {
            // The callback stores the tapped product, replacing any default selection.
            vip_products.adapter = PaySuperLikeProductAdapter(vip_products.context, it, 3) { product ->
                chosenProduct = product
            }
            // When several products are default-selected, the last one in the list wins. A null
            // list leaves the earlier choice in place.
            for (bean in it) {
                if (bean.defaultSelected == true) {
                    chosenProduct = bean
                }
            }
        }
        // Shows "0" when the server returns no count.
        coin_num.text = data.leftSuperLike?.toString() ?: "0"

        data.bannerList?.let {
            scroll_banner.setBannerDataByFlag(it, PageSource.getSource())
            scroll_banner.enableUseRadio(true)
            scroll_banner.setRadio(0.5611111f)
            scroll_banner.setInterval(bannerScrollTime)
            scroll_banner.setBannerChangedListener(object : AutoScrollBanner.OnBannerChangedListener {
                // Left empty; banner changes trigger nothing here.
                override fun onSelected(position: Int) {
                }
            })
        }
        // The payment content stays hidden until the first successful load.
        pay_view_content.visibility = View.VISIBLE
    }

    override fun getProductListFailed() {
        showNetErrorView()
    }
}

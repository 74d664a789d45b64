package com.talreren.business.framework.pay.service;

import com.talreren.business.framework.pay.entity.AlipayOrder;
import com.talreren.business.framework.pay.entity.BaseOrder;
import com.talreren.business.framework.pay.entity.WechatPayOrder;
import com.talreren.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 支付相关接口
 */
public interface PayService {

    /**
     * 创建支付宝订单
     * @param productID 商品ID
     * @param payTypeID    支付类型ID
     */
    @FormUrlEncoded
    @POST("payment/createCommonOrder")
    Observable<ZAResponse<AlipayOrder>> createAlipayOrder(@Field("payTypeId") int payTypeID, @Field("source") int source, @Field("productId") int productID);

    /**
     * 创建微信订单
     * @param productID 商品ID
     * @param payTypeID    支付类型ID
     */
    @FormUrlEncoded
    @POST("payment/createCommonOrder")
    Observable<ZAResponse<WechatPayOrder>> createWechatPayOrder(@Field("payTypeId") int payTypeID, @Field("source") int source, @Field("productId") int productID);

    /**
     * 二次弹窗提醒接口
     */
    @FormUrlEncoded
    @POST("payment/hasPayInTime")
    Observable<ZAResponse<BaseOrder>> hasPayIn24Hours(@Field("productType") int productType);

    /**
     * 二次弹窗提醒接口
     */
    @FormUrlEncoded
    @POST("payment/hasPayInTime")
    Observable<ZAResponse<BaseOrder>> hasPayIn24Hours(@Field("productType") int productType, @Field("productID") int productID);

}

/*
 * The order id and float amount handed to the pay listener, for example o1 and 19.5f for 3 items
 * at 6.5.
 */
package com.telvato.vo;

/**
 * 订单，支付回调时交给游戏
 */
public class OrderVo {
	private String orderId;
	private float orderAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}
}

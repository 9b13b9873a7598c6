// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc.entity;

// The fields keep what the game set, so that a test can read it.
public class OrderInfo {
	public String cpOrderID;
	public String goodsName;
	public String goodsDesc;
	public int count;
	public double amount;
	public String goodsID;
	public String extrasParams;

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}
}

/*
 * A read-only holder for one gift, with every field kept as a string and exposed only through
 * getters; nothing here parses, converts or unescapes the values.
 */
package com.android.zmkm.wifib.model;

/**
 * One gift as the server gives it. giftType and isReceive are numbers kept as text ("1" is
 * received); productName, shop_name, address and toTime may hold unicode escapes.
 */
public class Shop {
	private String code;
	private String giftType;
	private String isReceive;
	private String productName;
	/**
	 * num, price and totalPrice are text, so any arithmetic needs parsing first, and nothing here
	 * checks that totalPrice equals num times price.
	 */
	private String num;
	private String price;
	private String totalPrice;
	private String orderNum;
	private String createDate;
	private String startDate;
	private String endDate;
	private String toTime;
	private String pic;
	private String shop_name;
	private String address;
	private String phone;

	public String getCode() {
		return code;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getIsReceive() {
		return isReceive;
	}

	public String getProductName() {
		return productName;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getToTime() {
		return toTime;
	}

	public String getPic() {
		return pic;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}
}

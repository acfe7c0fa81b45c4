/*
 * Describes an order on the review page with its order number, an item count and a list of nested
 * goods entries, each with name, price, quantity and image.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 订单评价页的订单及其商品
 */
public class OwnerOrderInfo {

	private String orderNumber;
	/**
	 * itemsNum is a separate string and is not derived from items, so it can differ from
	 * items.size().
	 */
	private String itemsNum;
	private List<OwnerOrderItemInfo> items;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getItemsNum() {
		return itemsNum;
	}

	public void setItemsNum(String itemsNum) {
		this.itemsNum = itemsNum;
	}

	public List<OwnerOrderItemInfo> getItems() {
		return items;
	}

	public void setItems(List<OwnerOrderItemInfo> items) {
		this.items = items;
	}

	/**
	 * 订单中的一件商品
	 */
	public static class OwnerOrderItemInfo {

		private String goodsName;
		/**
		 * Price and quantity are strings, so a line total such as price 12.50 times quantity 2
		 * needs both parsed before multiplying to 25.00.
		 */
		private String buyPrice;
		private String goodsNum;
		private String goodsImage;

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getBuyPrice() {
			return buyPrice;
		}

		public void setBuyPrice(String buyPrice) {
			this.buyPrice = buyPrice;
		}

		public String getGoodsNum() {
			return goodsNum;
		}

		public void setGoodsNum(String goodsNum) {
			this.goodsNum = goodsNum;
		}

		public String getGoodsImage() {
			return goodsImage;
		}

		public void setGoodsImage(String goodsImage) {
			this.goodsImage = goodsImage;
		}
	}
}

/*
 * Models an order list response: a map from string keys to order records, each order holding its
 * own fields plus a list of line items. Only the line item class can be passed through a Parcel,
 * for instance in an Intent extra or Bundle. Its writeToParcel and its Parcel constructor must
 * handle the same 22 values in the same order. The other classes are plain holders whose getters
 * and setters store whatever they are given.
 */
package com.dalmenix.sunsun.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class OrderBean {
	/**
	 * Keyed by string; the iteration order of entries depends on the Map implementation supplied
	 * through setList.
	 */
	Map<String, DetailBean> list;

	@Override
	public String toString() {
		// Prints the map through its own toString, which uses the default Object toString for each
		// DetailBean because DetailBean does not override it.
		return "TestBean [list=" + list + "]";
	}

	public Map<String, DetailBean> getList() {
		return list;
	}

	public void setList(Map<String, DetailBean> list) {
		this.list = list;
	}

	/**
	 * Holds one order. All amounts, statuses and times are strings as received, so a total such as
	 * price plus postPrice must be parsed first. It does not implement Parcelable, so only its
	 * _items can be written to a Parcel.
	 */
	public static class DetailBean {
		private String id;
		private String uid;
		private String orderCode;
		private String price;
		private String postPrice;
		private String note;
		private String status;
		private String payStatus;
		private String orderStatus;
		private String createtime;
		private String updatetime;
		private String statusNote;
		private String commentStatus;
		private String from;
		private String csStatus;
		private String idcode;
		private String discountMoney;
		private String storeid;
		private String taxAmount;
		private String goodsAmount;
		private String payType;
		private String payCode;
		/**
		 * Package-private, unlike the other fields, and reached through get_items and set_items;
		 * it stays null until set.
		 */
		List<InnerDetailBean> _items;

		public String getCsStatus() {
			return csStatus;
		}

		public void setCsStatus(String csStatus) {
			this.csStatus = csStatus;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public void setOrderCode(String orderCode) {
			this.orderCode = orderCode;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPostPrice() {
			return postPrice;
		}

		public void setPostPrice(String postPrice) {
			this.postPrice = postPrice;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPayStatus() {
			return payStatus;
		}

		public void setPayStatus(String payStatus) {
			this.payStatus = payStatus;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getStatusNote() {
			return statusNote;
		}

		public void setStatusNote(String statusNote) {
			this.statusNote = statusNote;
		}

		public String getCommentStatus() {
			return commentStatus;
		}

		public void setCommentStatus(String commentStatus) {
			this.commentStatus = commentStatus;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getIdcode() {
			return idcode;
		}

		public void setIdcode(String idcode) {
			this.idcode = idcode;
		}

		public String getDiscountMoney() {
			return discountMoney;
		}

		public void setDiscountMoney(String discountMoney) {
			this.discountMoney = discountMoney;
		}

		public String getStoreid() {
			return storeid;
		}

		public void setStoreid(String storeid) {
			this.storeid = storeid;
		}

		public String getTaxAmount() {
			return taxAmount;
		}

		public void setTaxAmount(String taxAmount) {
			this.taxAmount = taxAmount;
		}

		public String getGoodsAmount() {
			return goodsAmount;
		}

		public void setGoodsAmount(String goodsAmount) {
			this.goodsAmount = goodsAmount;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getPayCode() {
			return payCode;
		}

		public void setPayCode(String payCode) {
			this.payCode = payCode;
		}

		public List<InnerDetailBean> get_items() {
			return _items;
		}

		public void set_items(List<InnerDetailBean> _items) {
			this._items = _items;
		}

	}

	/**
	 * Values go into the Parcel by position only, with no field names, so the sequence shared by
	 * writeToParcel and the Parcel constructor is the entire format.
	 */
	public static class InnerDetailBean implements Parcelable {
		private String id;
		private String hasSku;
		private String name;
		private String price;
		private String oriPrice;
		private String discountRadio;
		private String postPrice;
		private String skuPd;
		private String skuDesc;
		private String count;
		private String orderCode;
		private String createtime;
		private String pId;
		private String dtTariffCode;
		private String dtGoodsUnit;
		private String dtOriginCountry;
		private String weight;
		private String taxrate;
		private String imgUrl;
		/**
		 * The only int field, so it is the one value passed with writeInt and readInt; every other
		 * field uses writeString and readString, which also carry null.
		 */
		private int viewType;
		private String allprice;
		private String state;

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public int getViewType() {
			return viewType;
		}

		public void setViewType(int viewType) {
			this.viewType = viewType;
		}

		/**
		 * Needed alongside the Parcel constructor so code can create an empty item and fill it
		 * through setters.
		 */
		public InnerDetailBean() {
			super();
		}

		/**
		 * Reads 19 strings, then viewType as an int, then allprice and state, mirroring
		 * writeToParcel. For example, an item with id 5 and viewType 2 gets id from the first read
		 * and 2 from the twentieth. Reading in any other order shifts every later value into the
		 * wrong field.
		 */
		public InnerDetailBean(Parcel in) {
			id = in.readString();
			hasSku = in.readString();
			name = in.readString();
			price = in.readString();
			oriPrice = in.readString();
			discountRadio = in.readString();
			postPrice = in.readString();
			skuPd = in.readString();
			skuDesc = in.readString();
			count = in.readString();
			orderCode = in.readString();
			createtime = in.readString();
			pId = in.readString();
			dtTariffCode = in.readString();
			dtGoodsUnit = in.readString();
			dtOriginCountry = in.readString();
			weight = in.readString();
			taxrate = in.readString();
			imgUrl = in.readString();
			// Must stay between imgUrl and allprice to match the writeInt position; moving it on
			// only one side misaligns allprice and state.
			viewType = in.readInt();
			allprice = in.readString();
			state = in.readString();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getHasSku() {
			return hasSku;
		}

		public void setHasSku(String hasSku) {
			this.hasSku = hasSku;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getOriPrice() {
			return oriPrice;
		}

		public void setOriPrice(String oriPrice) {
			this.oriPrice = oriPrice;
		}

		public String getDiscountRadio() {
			return discountRadio;
		}

		public void setDiscountRadio(String discountRadio) {
			this.discountRadio = discountRadio;
		}

		public String getPostPrice() {
			return postPrice;
		}

		public void setPostPrice(String postPrice) {
			this.postPrice = postPrice;
		}

		public String getSkuPd() {
			return skuPd;
		}

		public void setSkuPd(String skuPd) {
			this.skuPd = skuPd;
		}

		public String getSkuDesc() {
			return skuDesc;
		}

		public void setSkuDesc(String skuDesc) {
			this.skuDesc = skuDesc;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public void setOrderCode(String orderCode) {
			this.orderCode = orderCode;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getpId() {
			return pId;
		}

		public void setpId(String pId) {
			this.pId = pId;
		}

		public String getDtTariffCode() {
			return dtTariffCode;
		}

		public void setDtTariffCode(String dtTariffCode) {
			this.dtTariffCode = dtTariffCode;
		}

		public String getDtGoodsUnit() {
			return dtGoodsUnit;
		}

		public void setDtGoodsUnit(String dtGoodsUnit) {
			this.dtGoodsUnit = dtGoodsUnit;
		}

		public String getDtOriginCountry() {
			return dtOriginCountry;
		}

		public void setDtOriginCountry(String dtOriginCountry) {
			this.dtOriginCountry = dtOriginCountry;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getTaxrate() {
			return taxrate;
		}

		public void setTaxrate(String taxrate) {
			this.taxrate = taxrate;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getAllprice() {
			return allprice;
		}

		public void setAllprice(String allprice) {
			this.allprice = allprice;
		}

		@Override
		public String toString() {
			// Lists every field up to imgUrl; viewType, allprice and state do not appear in the
			// text.
			return "InnerDetailBean [id=" + id + ", hasSku=" + hasSku + ", name=" + name + ", price=" + price
					+ ", oriPrice=" + oriPrice + ", discountRadio=" + discountRadio + ", postPrice=" + postPrice
					+ ", skuPd=" + skuPd + ", skuDesc=" + skuDesc + ", count=" + count + ", orderCode=" + orderCode
					+ ", createtime=" + createtime + ", pId=" + pId + ", dtTariffCode=" + dtTariffCode + ", dtGoodsUnit=" + dtGoodsUnit + ", dtOriginCountry="
					+ dtOriginCountry + ", weight=" + weight + ", taxrate=" + taxrate + ", imgUrl=" + imgUrl + "]";
		}

		/**
		 * The Parcelable runtime looks up this public static final field by the name CREATOR to
		 * rebuild items, including arrays and lists of them read from a Parcel.
		 */
		public static final Parcelable.Creator<InnerDetailBean> CREATOR = new Parcelable.Creator<InnerDetailBean>() {
			@Override
			public InnerDetailBean createFromParcel(Parcel in) {
				return new InnerDetailBean(in);
			}

			@Override
			public InnerDetailBean[] newArray(int size) {
				// Only allocates the array; its slots start as null and are filled by the caller.
				return new InnerDetailBean[size];
			}

		};

		@Override
		public int describeContents() {
			// Zero means the written data contains no special objects such as file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes in the exact order the Parcel constructor reads; a new field must go at the
			// same position in both methods. The flags argument is not used.
			dest.writeString(id);
			dest.writeString(hasSku);
			dest.writeString(name);
			dest.writeString(price);
			dest.writeString(oriPrice);
			dest.writeString(discountRadio);
			dest.writeString(postPrice);
			dest.writeString(skuPd);
			dest.writeString(skuDesc);
			dest.writeString(count);
			dest.writeString(orderCode);
			dest.writeString(createtime);
			dest.writeString(pId);
			dest.writeString(dtTariffCode);
			dest.writeString(dtGoodsUnit);
			dest.writeString(dtOriginCountry);
			dest.writeString(weight);
			dest.writeString(taxrate);
			dest.writeString(imgUrl);
			// The twentieth value is written as an int, so the reader must use readInt at this
			// position.
			dest.writeInt(viewType);
			dest.writeString(allprice);
			dest.writeString(state);
		}
	}
}

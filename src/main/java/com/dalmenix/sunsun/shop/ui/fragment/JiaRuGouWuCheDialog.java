/*
 * Lets the user choose a spec, if the goods have any, and a count, then posts BY_ShoppingCart_add
 * with the user id, goods id, spec id and count. The chosen spec is held in sku and the count in
 * number, and both are read when ok is tapped. On success, buy-now opens order confirmation with
 * the returned cart id; otherwise a toast confirms, and the dialog closes in both cases. On
 * failure the server's message is shown and the dialog stays open.
 */
package com.dalmenix.sunsun.shop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.GoodsDetailBean;
import com.dalmenix.sunsun.buy.ui.QueRenDingDan;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseDialogFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

/**
 * 选择规格和数量后加入购物车（BY_ShoppingCart_add）；立即购买时再以这一行购物车去确认订单。
 */
public class JiaRuGouWuCheDialog extends BaseDialogFragment implements View.OnClickListener {
	private GoodsDetailBean bean;
	private boolean buyNow;
	private GoodsDetailBean.SkuCombinationBean sku;
	/**
	 * The count to add; the minus view never takes it below 1.
	 */
	private int number = 1;
	ImageView img;
	TextView price;
	RadioGroup guige;
	TextView jian;
	TextView input;
	TextView jia;
	TextView ok;

	public JiaRuGouWuCheDialog(GoodsDetailBean bean, boolean buyNow) {
		this.bean = bean;
		this.buyNow = buyNow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no goods detail the dialog is closed before any view exists. onViewCreated, which
		// reads bean, does not run, and setShowsDialog(false) keeps the dialog from being built
		// around a null view.
		if (bean == null) {// 商品详情还没有加载
			setShowsDialog(false);
			dismiss();
			return null;
		}
		return inflater.inflate(R.layout.dialog_jiaru_gouwuche, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		XImageLoader.load(bean.getMainImg(), img);
		price.setText("￥" + bean.getMinPrice());
		ok.setText(buyNow ? "立即购买" : "加入购物车");
		// The listener is set before the buttons are added, so checking the first button below
		// already fills sku and its price.
		guige.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sku = (GoodsDetailBean.SkuCombinationBean) group.findViewById(checkedId).getTag();
				price.setText("￥" + sku.getPrice());
			}
		});
		// Goods without specs leave sku null, so sku_id is sent as null and the minimum price
		// stays on show.
		if (bean.getHasSku() == 1) {
			for (GoodsDetailBean.SkuCombinationBean item : bean.getSkuList()) {
				RadioButton button = new RadioButton(getActivity());
				button.setText(item.getSkuDesc());
				button.setTag(item);
				guige.addView(button);
			}
			((RadioButton) guige.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == jia) {
			number++;
		} else if (v == jian) {
			// Example: at 1, a minus tap gives max(1, 0) = 1.
			number = Math.max(1, number - 1);
		} else if (v == ok) {
			addToCart();
		}
		// The count display is refreshed on every click, ok included.
		input.setText(String.valueOf(number));
	}

	private void addToCart() {
		// Held in a final local so the response listener passes on the same spec id that was sent.
		final String skuId = sku == null ? null : sku.getId();
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100")
				.typeKey("BY_ShoppingCart_add")
				.param("uid", (String) SPUtils.get(getActivity(), null, "user_ID", ""))
				.param("p_id", bean.getId()).param("sku_id", skuId).param("count", "" + number)
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String cartId) {
						// cartId is the response body. The confirm screen gets it along with the
						// spec id, the goods bean and the count, with from set to 0.
						if (buyNow) {
							Intent intent = new Intent(getActivity(), QueRenDingDan.class);
							intent.putExtra("from", 0);
							intent.putExtra("shopcarid", cartId);
							intent.putExtra("id", skuId);
							intent.putExtra("bean", bean);
							intent.putExtra("count", "" + number);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), "已加入购物车", Toast.LENGTH_SHORT).show();
						}
						dismiss();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno, String errText) {
						// The dialog is not dismissed here, so the user can try again.
						Toast.makeText(getActivity(), errText, Toast.LENGTH_SHORT).show();
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}

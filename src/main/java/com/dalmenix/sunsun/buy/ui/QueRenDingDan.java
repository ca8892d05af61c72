/*
 * Builds and submits the order confirmation screen for goods arriving either as one product with a
 * quantity or as a list of cart entries, chosen by the "from" intent extra. It keeps a running
 * total across several asynchronous requests. Item group discounts are applied first, then the
 * best usable red packet, the store promotion and the freight charged for the chosen address. Each
 * response updates a field or a view tag and recomputes the displayed total, so the totals depend
 * on the order in which responses arrive. Submitting sends the cart ids and address id, and the
 * app moves on to payment only if the server's signed response checks out.
 */
package com.dalmenix.sunsun.buy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.DianPuYouHuiBean;
import com.dalmenix.sunsun.beans.GoodsDetailBean;
import com.dalmenix.sunsun.beans.LocationBean;
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.beans.RedPacketBean;
import com.dalmenix.sunsun.beans.ShopCarBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.SelectAddressActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.IntegerParse;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View tags carry state here: shouhuoInfo's tag is the chosen address id, yunfei's tag is the
 * Integer freight that is added to the total, and heji's tag is the price as a String that the
 * store promotion threshold reads.
 */
public class QueRenDingDan extends BaseActivity {
	ViewGroup goodsList;
	TextView heji;
	View daifu;
	View niming;
	TextView shouhuoInfo;
	TextView youhui;
	EditText liuyan;
	TextView yunfeiinfo;
	TextView yunfei;
	ViewGroup addAddress;
	View ok;
	// 商品优惠
	ViewGroup shangPinYouhui;
	// 商品优惠金额
	TextView shangPinyouhui;
	TextView shangPinyouhui2;
	/**
	 * Sum over every group entry of its price times the item count; it is subtracted from the
	 * subtotal.
	 */
	double shangPinYouHuiJia;
	/**
	 * Subtotal before any discount: the cart total, or unit price times count for a single
	 * product.
	 */
	double shuliangAndJiage = 0;
	/**
	 * True when item group discounts apply; red packets are then neither fetched nor selectable.
	 */
	boolean isHotGoods;

	TextView dianPuyouhui;
	double hongBao = 0;// 此红包用于优惠总金额的减法
	double dianPuYouHui = 0;
	/**
	 * Store promotion discount, set only when the order meets the promotion's condition.
	 */
	double dianPuYouHuiJia = 0;
	int yunfeiInt;// 计算邮费
	/**
	 * Price after item discounts, and after the red packet once one is applied; it is also the
	 * threshold that red packet use conditions are checked against.
	 */
	double price = 0;
	int xiabiao;

	String youhuiquanId;// 优惠券id
	String shopcarId;
	double dianpuyouhuiDouble = 0;
	String shifoubaoyou;// 是否包邮
	double youhuiDouble = 0;
	String idCode = null;
	/**
	 * Largest red packet amount found by getData, which becomes hongBao.
	 */
	protected double max;
	/**
	 * Parallel to idCodes: index k holds the amount of the red packet whose id is idCodes[k]; both
	 * lists keep growing across getData calls.
	 */
	ArrayList<Double> qianBaoMoney = new ArrayList<Double>();
	ArrayList<String> idCodes = new ArrayList<String>();

	/**
	 * Addresses from the last full address query, with the default address moved to index 0.
	 */
	private List<LocationBean> list;
	private String defaultid;


	ArrayList<String> condition=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queren_dingdan);
		getAllLocation();
		int from = getIntent().getIntExtra("from", -1);
		if (from == 0) {
			shopcarId = getIntent().getStringExtra("shopcarid");
			initFromGoods();
		} else if (from == 1) {
			initFromShopCar();
		}
		init();
		// Exceptions raised while building or queueing these requests are swallowed, so the screen
		// still opens without the promotion or address.
		try {
			getDianPuYouhui();
		} catch (Exception e) {
		}
		try {
			getDefaultLocation();
		} catch (Exception e) {
		}
		// Shows a first total before any network reply; each response later calls this again.
		jisuanZongjia();
	}

	/**
	 * Total = subtotal − red packet − dianPuYouHui − store discount − item discounts + freight tag
	 * (0 while no freight is known). For example, 100 − 5 − 0 − 10 − 8 + 12 prints "￥89.00".
	 */
	private void jisuanZongjia() {
		heji.setText("￥" + String.format("%.2f", shuliangAndJiage - hongBao - dianPuYouHui - dianPuYouHuiJia - shangPinYouHuiJia
				+ (yunfei.getTag() == null ? 0 : (Integer) yunfei.getTag())));
	}

	/**
	 * Fetches the user's red packets and applies the largest one that is usable at the current
	 * price.
	 */
	private void getData() {
		MyJsonRequest<List<RedPacketBean>> request = new MyJsonRequest.Builder<List<RedPacketBean>>()
				.apiVer("100")
				.typeKey("BY_RedEnvelope_query")
				.param("uid",
						(String) SPUtils.get(getApplicationContext(), null,
								"user_ID", ""))
				.requestListener(new XRequestListener<List<RedPacketBean>>() {

					@Override
					public void onResponse(List<RedPacketBean> response) {
						for (int i = 0; i < response.size(); i++) {
							RedPacketBean bean = response.get(i);

							// The get time and validity period are in seconds, so their sum is
							// multiplied by 1000 to compare with the millisecond clock.
							long time = Long.parseLong(bean.getGetTime())
									* 1000
									+ Long.parseLong(bean.getExpireTime())
									* 1000;
							long nowTime = (new Date()).getTime();
							// A packet qualifies only if it is unexpired, has use status 0, and
							// has a use condition no greater than the discounted price.
							if (time > nowTime
									&& Integer.parseInt(bean.getUseStatus()) == 0) {
								// 剩下未超出使用时间的
								if (price >= Double.parseDouble(bean
										.getUseCondition())) {
									idCodes.add(bean.getId());
									qianBaoMoney.add(Double.parseDouble(bean
											.getMoney()));
								}
							}

						}

						if (qianBaoMoney.isEmpty()) {
							return;
						}
						// 选出金额最大的可用红包
						max = qianBaoMoney.get(0);
						for (int k = 0; k < qianBaoMoney.size(); k++) {
							if (max <= qianBaoMoney.get(k)) {
								max = qianBaoMoney.get(k);
								youhui.setText("红包" + "  -￥" + max);
								youhuiquanId = idCodes.get(k);
							}
						}
						// Folding the packet into price keeps heji's tag consistent once
						// changePrice later copies price into it.
						price -= max;
						hongBao = max;
						jisuanZongjia();
					}

				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception ex, int errorCode,
							String error) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Loads every address of the user stored under "user_ID" and shows the first one as the
	 * delivery address, then asks for its freight.
	 */
	public void getAllLocation() {
		MyJsonRequest<List<LocationBean>> request = new MyJsonRequest.Builder<List<LocationBean>>()
				.apiVer("100")
				.typeKey("BY_Address_queryNoPaging")
				.param("uid",
						(String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<List<LocationBean>>() {
					@Override
					public void onResponse(List<LocationBean> result) {

						// 默认地址放到第一位
						for (int i = 0; i < result.size(); i++) {

							// Moves the entry whose id equals defaultid to the front; while
							// defaultid is still null nothing matches and the order stays as
							// returned.
							if (result.get(i).getId().equals(defaultid)) {
								LocationBean defaultbean = result.get(i);
								result.remove(i);
								result.add(0, defaultbean);
							}
						}
						
						DebugLog.v("result", result.size() + "");
						
						list = result;
						if (list.isEmpty()) {
							return;
						}
						String id = list.get(0).getId();
						String name = list.get(0).getContactname();
						String phone = list.get(0).getMobile();
						String detail = list.get(0).getDetailinfo();
						String wholelocation = list.get(0).getProvince()
								+ list.get(0).getCity()
								+ list.get(0).getArea();
						shouhuoInfo.setText("收货人：" + name + "   " + phone
								+ "\n收货地址：" + wholelocation + detail);
						// The ok button requires this tag, and tijiaoDingdan sends it as
						// address_id.
						shouhuoInfo.setTag(id);//地址id
						getYunFei(id);
					}

				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception ex, int errorCode,
					                            String error) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Fetches the store promotion and applies its discount and free-shipping flag if the current
	 * price reaches its condition.
	 */
	private void getDianPuYouhui() {
		MyJsonRequest<DianPuYouHuiBean> request = new MyJsonRequest.Builder<DianPuYouHuiBean>()
				.apiVer("100")
				.typeKey("BY_StorePromotion_getInfo")
				.param("store_id", "2")
				.requestListener(new XRequestListener<DianPuYouHuiBean>() {

					@Override
					public void onResponse(DianPuYouHuiBean response) {
						// heji's tag is the price after item discounts, set by the init methods
						// that onCreate runs first; an unparsable tag counts as 0.
						double price = DoubleParse.parse(
								(String) heji.getTag(), 0.0);
						// For example, a condition of "99" and a price of 120 qualify, while a
						// price of 80 falls to the else branch.
						if (DoubleParse.parse(response.getCondition(), 0.0) <= price) {
							
							dianPuYouHuiJia = Double.parseDouble(response
									.getDiscountMoney());
							dianPuyouhui.setText("￥"
									+ response.getDiscountMoney());
							dianPuyouhui.setTag(response
									.getDiscountMoney());
							// Free shipping sets the freight tag to 0 and records "1", so later
							// freight replies also show free shipping.
							if ("1".equals(response.getFreeShipping())) {
								yunfei.setText("包邮");
								yunfei.setTag(0);
								shifoubaoyou = response.getFreeShipping();
							}
						} else {
							// Not qualifying leaves dianPuYouHuiJia unchanged and clears the
							// free-shipping flag.
							dianPuyouhui.setText("0");
							dianPuyouhui.setTag("0");
							shifoubaoyou = "0";
						}
						changePrice();
					}

				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception ex, int errorCode,
							String error) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Builds one row per cart entry, plus a thin divider, and collects the entry ids into a
	 * comma-separated list.
	 */
	private void initFromShopCar() {
		ArrayList<ShopCarBean> list = (ArrayList<ShopCarBean>) getIntent()
				.getSerializableExtra("list");
		String price = getIntent().getStringExtra("price");
		int youhuiJia = 0;
		int dividerHeight = DensityUtil.dip2px(0.5f);
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < list.size(); j++) {
			ShopCarBean shopCarBean = list.get(j);
			sb.append(shopCarBean.getId()).append(",");
			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_queren_order, null);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView guige = (TextView) v.findViewById(R.id.guige);
			TextView jiage = (TextView) v.findViewById(R.id.jiage);
			TextView shuliang = (TextView) v.findViewById(R.id.shuliang);
			name.setText(shopCarBean.getName());
			guige.setText(shopCarBean.getSkuDesc());
			jiage.setText(shopCarBean.getPrice());
			shuliang.setText("x" + shopCarBean.getCount());
			XImageLoader.load(shopCarBean.getIconUrl(), img);

			System.out.println(shopCarBean.getGroup() + "group");

			// Each group entry adds a discount row labeled with the group name and the product
			// name.
			if (shopCarBean.getGroup() != null) {
				for (int i = 0; i < shopCarBean.getGroup().size(); i++) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_shangpinyouhui, null);
					shangPinyouhui = (TextView) view
							.findViewById(R.id.shangPinyouhui);
					shangPinyouhui2 = (TextView) view
							.findViewById(R.id.shangPinyouhui2);

					// The discount counts once per unit: a group price of 5 with count 3 adds 15.
					shangPinYouHuiJia += Double.parseDouble(list.get(j).getGroup().get(i).getPrice())
							* Integer.parseInt(shopCarBean.getCount());

					shangPinyouhui2.setText("-￥"
							+ list.get(j).getGroup().get(i).getPrice());

					// youhuiJia is declared outside the item loop, so after one entry has a
					// positive group price, later entries with groups keep isHotGoods true.
					youhuiJia += Double
							.parseDouble(list.get(j).getGroup().get(i)
									.getPrice());
					shangPinyouhui.setText(list.get(j).getGroup().get(i)
							.getName() + "(" + list.get(j).getName() + ")");
					shangPinYouhui.addView(view);
				}
				if (youhuiJia > 0) {
					isHotGoods = true;
				} else {
					isHotGoods = false;
				}
			}
			goodsList.addView(v);

			View divider = new View(getApplicationContext());
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					dividerHeight));
			divider.setBackgroundColor(getResources().getColor(
					R.color.backgroundColor));
			goodsList.addView(divider);
		}
		System.out.println(shangPinYouHuiJia + ":" + Double.parseDouble(price));
		// The "price" extra is the cart total; for example "120" with 20 of item discounts gives a
		// subtotal of 120 and a price of 100.
		shuliangAndJiage = DoubleParse.parse(price, 0.0);
		price = Double.parseDouble(price) - shangPinYouHuiJia + "";
		this.price = DoubleParse.parse(price, 0.0);

		if (!isHotGoods) {
			getData();
		} else {
			youhui.setText("该订单已含有优惠，不能使用红包");
		}
		heji.setText("￥" + this.price);
		heji.setTag(this.price + "");
		String s = sb.toString();
		// Drops the trailing comma: "12,15," becomes "12,15", which both the freight and order
		// requests send as cart_ids.
		if (s.length() > 1) {
			shopcarId = s.substring(0, s.length() - 1);
		}
	}

	/**
	 * Wires the address picker (request 1), the red packet picker (request 2), the two checkbox
	 * toggles, back and submit.
	 */
	private void init() {
		addAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectAddressActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// The selected state flips on every tap, and the background follows it.
		daifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				if (v.isSelected()) {
					v.setBackgroundResource(R.drawable.ic_black_checkbox);
				} else {
					v.setBackgroundResource(R.drawable.ic_orange_checkbox_selected);
				}
			}
		});
		niming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				if (v.isSelected()) {
					v.setBackgroundResource(R.drawable.ic_black_checkbox);
				} else {
					v.setBackgroundResource(R.drawable.ic_orange_checkbox_selected);
				}
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.youhuiContainer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isHotGoods) {
							Intent intent = new Intent(getApplicationContext(),
									RedPacketActivity.class);
							intent.putExtra("price", price + hongBao);// 红包互相替换：按未减红包的价格挑选
							startActivityForResult(intent, 2);
						}
					}
				});
		// An order can only be submitted once an address id is set; the screen closes right after
		// the request is queued.
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shouhuoInfo.getTag() == null) {
					Toast.makeText(getApplicationContext(), "请选择收货地址",
							Toast.LENGTH_LONG).show();
				} else {
					tijiaoDingdan();
					finish();
				}

			}
		});
	}

	/**
	 * Submits the order with the cart ids, note, address id and user id, adding idcode only when a
	 * red packet was chosen.
	 */
	private void tijiaoDingdan() {
		System.out.println("youhuiquanId" + youhuiquanId);

		MyJsonRequest.Builder<OrderQueRenDingDan> builder = new MyJsonRequest.Builder<OrderQueRenDingDan>()
				.apiVer("100")
				.typeKey("BY_Orders_add")
				.param("cart_ids", shopcarId)
				.param("note", liuyan.getText().toString())
				.param("address_id", shouhuoInfo.getTag())
				.param("uid",
						(String) SPUtils.get(getApplicationContext(), null,
								"user_ID", ""))
				.requestListener(new XRequestListener<OrderQueRenDingDan>() {

					@Override
					public void onResponse(OrderQueRenDingDan response) {
						// Name and description arrive URL-encoded and are decoded before being
						// hashed.
						String name = response.getName();
						String desc = response.getDesc();
						name = URLDecoder.decode(name);
						desc = URLDecoder.decode(desc);
						// 校验订单签名后再进入支付
						String str = response.getCode() + name + desc
								+ response.getTotalPrice();
						str = Sha1Md5Util.SHA1(Sha1Md5Util.MD5(URLEncoder
								.encode(str).toLowerCase()));
						str = Sha1Md5Util.MD5(str + QueRenZhiFuActivity.PAY_SIGN_SALT);
						if (response.getKey().equals(str)) {
							Intent intent = new Intent(getApplicationContext(),
									QueRenZhiFuActivity.class);
							intent.putExtra("what", response);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "订单异常",
									Toast.LENGTH_LONG).show();
						}

					}
				})
				.errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception ex, int errorCode,
							String error) {
						Toast.makeText(App.ctx, error, Toast.LENGTH_LONG).show();
					}
				});
		if (youhuiquanId != null) {
			builder.param("idcode", youhuiquanId);
		}
		MyJsonRequest<OrderQueRenDingDan> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Builds the single-product row; the unit price comes from the SKU whose id matches the "id"
	 * extra, or from the product's only SKU.
	 */
	private void initFromGoods() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_queren_order, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView guige = (TextView) v.findViewById(R.id.guige);
		TextView jiage = (TextView) v.findViewById(R.id.jiage);
		TextView shuliang = (TextView) v.findViewById(R.id.shuliang);

		String skuId = getIntent().getStringExtra("id");
		GoodsDetailBean goodsDetailBean = (GoodsDetailBean) getIntent()
				.getSerializableExtra("bean");

		// A missing or unparsable count becomes 0, which makes the subtotal and all group
		// discounts 0.
		int count = IntegerParse.parse(getIntent().getStringExtra("count"), 0);

		name.setText(goodsDetailBean.getName());

		if (goodsDetailBean.getHasSku() == 1) {
			List<GoodsDetailBean.SkuCombinationBean> list = goodsDetailBean.getSkuList();
			for (GoodsDetailBean.SkuCombinationBean bean : list) {
				if (bean.getId().equals(skuId)) {
					price = DoubleParse.parse(bean.getPrice(), 0.0);
					guige.setText(bean.getSkuDesc());
					break;
				}
			}
		} else {
			price = DoubleParse.parse(goodsDetailBean.getSkuInfo().getPrice(),
					0.0);
		}
		List<GoodsDetailBean.Group> group = goodsDetailBean.getGroup();
		if (group != null) {
			for (int i = 0; i < group.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_shangpinyouhui, null);
				shangPinyouhui = (TextView) view
						.findViewById(R.id.shangPinyouhui);
				shangPinyouhui2 = (TextView) view
						.findViewById(R.id.shangPinyouhui2);

				// For example, a unit price of 50, count 2 and one group at 5 give a subtotal of
				// 100, discounts of 10 and a price of 90.
				shangPinYouHuiJia += Double.parseDouble(group.get(i).getPrice()) * count;

				shangPinyouhui.setText(group.get(i).getName());
				shangPinyouhui2.setText("-￥" + Double.parseDouble(group.get(i).getPrice()) * count);
				shangPinYouhui.addView(view);
			}

			if (shangPinYouHuiJia > 0) {

				isHotGoods = true;
			} else {
				isHotGoods = false;
			}
		} else {
			isHotGoods = false;
		}
		jiage.setText("￥" + price);
		jiage.setTag(price);
		shuliang.setText("x" + count);

		shuliangAndJiage = price * count;
		String p = String.format("%.2f", price * count);
		String.valueOf(Double.parseDouble(p) - shangPinYouHuiJia);
		XImageLoader.load(goodsDetailBean.getMainImg(), img);
		goodsList.addView(v);
		// From here on price means the discounted amount, not the unit price.
		price = price * count - shangPinYouHuiJia;
		if (!isHotGoods) {
			getData();
		} else {
			youhui.setText("该订单已含有优惠，不能使用红包");
		}
		heji.setText("￥" + price);
		heji.setTag(price + "");
	}

	/**
	 * Request 1 returns a chosen address and refetches its freight; request 2 returns a chosen red
	 * packet that replaces the current one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String id = data.getStringExtra("id");
				String wholelocation = data.getStringExtra("wholelocation");
				String detail = data.getStringExtra("detail");
				String zipcode = data.getStringExtra("zipcode");
				String name = data.getStringExtra("name");
				String phone = data.getStringExtra("phone");
				shouhuoInfo.setText("收货人：" + name + "   " + phone + "\n收货地址："
						+ wholelocation + detail);
				shouhuoInfo.setTag(id);
				getYunFei(id);
			} else if (requestCode == 2) {
				String p = data.getStringExtra("price");
				youhui.setText("");
				youhui.setText("红包   -￥" + Double.parseDouble(p));
				hongBao = Double.parseDouble(p);
				youhui.setTag(DoubleParse.parse(p, 0.0));
				// Recomputing from the subtotal instead of subtracting from price keeps packets
				// from stacking: 100 − 8 − 5 gives 87, whatever packet was applied before.
				price = shuliangAndJiage - shangPinYouHuiJia - DoubleParse.parse(p, 0.0);
				p = String.format("%.2f",
						price - DoubleParse.parse(p, 0.0));
				heji.setText("￥" + p);
				heji.setTag(p);
				// The chosen packet's id is what tijiaoDingdan sends as idcode.
				youhuiquanId = data.getStringExtra("id");
				changePrice();
				jisuanZongjia();
			}
		}
	}

	/**
	 * Redisplays the total and copies price into heji's tag, which the promotion threshold reads.
	 */
	private void changePrice() {
		System.out.println(">>>>>店铺有机会" + dianPuyouhui.getTag());

		jisuanZongjia();
		heji.setTag(price + "");
	}

	/**
	 * Asks for the freight of the current cart ids to the given address and stores it in yunfei's
	 * tag for jisuanZongjia.
	 */
	private void getYunFei(String id) {
		MyJsonRequest<Integer> request = new MyJsonRequest.Builder<Integer>()
				.apiVer("100")
				.typeKey("BY_Freight_cost")
				.param("cart_ids", shopcarId)
				.param("address_id", id)
				.param("uid",
						(String) SPUtils.get(getApplicationContext(), null,
								"user_ID", ""))
				.requestListener(new XRequestListener<Integer>() {

					@Override
					public void onResponse(Integer response) {
						// Drops replies for an address that has been replaced since the request
						// was sent, so a slow reply cannot overwrite newer freight.
						if (!id.equals(shouhuoInfo.getTag())) {
							return;
						}
						// A freight of 0 shows as free shipping; the store flag "1" also forces a
						// tag of 0, while yunfeiInt still keeps the server value.
						if (response == 0) {
							yunfei.setTag(response);
							yunfei.setText("包邮");
							yunfeiInt = response;
						} else {
							if ("1".equals(shifoubaoyou)) {
								yunfei.setText("包邮");
								yunfeiInt = response;
								yunfei.setTag(0);
							} else {
								yunfei.setText("￥" + response);
								yunfeiInt = response;
								yunfei.setTag(response);
							}
						}
						changePrice();
					}

				})
				.errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception ex, int errorCode,
							String error) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Looks up the default address id: "0" means there is none and the full list is loaded;
	 * otherwise the id is kept in defaultid and that single address is fetched.
	 */
	public void getDefaultLocation() {

		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_Address_getDefaultAddress")
				.param("uid",
						(String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						DebugLog.v("result", response.toString());
						if (!response.toString().equals("0")) {
							defaultid = response.toString();
							getSingleLocation(response.toString());
						} else {
							getAllLocation();
						}
					}

				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception ex, int errorCode,
					                            String error) {
						// Every failure shows its error code, and failures that are not
						// CodeErrorException also show the exception text.
						Toast.makeText(App.ctx, "" + errorCode, Toast.LENGTH_SHORT)
								.show();
						if (!(ex instanceof CodeErrorException)) {

							Toast.makeText(App.ctx, ex.toString(),
									Toast.LENGTH_SHORT).show();

						}

					}

				}).build();

		HttpRequest.getDefaultRequestQueue().add(request);

	}

	/**
	 * Loads one address by id, shows it, sets shouhuoInfo's tag and requests its freight, just as
	 * the full list does for its first entry.
	 */
	public void getSingleLocation(String addressId) {

		MyJsonRequest<LocationBean> request = new MyJsonRequest.Builder<LocationBean>()
				.apiVer("100")
				.typeKey("BY_Address_getInfo")
				.param("uid",
						(String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.param("id", addressId)
				.requestListener(new XRequestListener<LocationBean>() {

					@Override
					public void onResponse(LocationBean response) {

						String id = response.getId();
						String name = response.getContactname();
						String phone = response.getMobile();
						String detail = response.getDetailinfo();
						String wholelocation = response.getProvince()
								+ response.getCity() + response.getArea();
						shouhuoInfo.setText("收货人：" + name + "   " + phone
								+ "\n收货地址：" + wholelocation + detail);
						shouhuoInfo.setTag(id);
						getYunFei(id);
					}

				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception ex, int errorCode,
					                            String error) {
						Toast.makeText(App.ctx, "" + errorCode, Toast.LENGTH_SHORT)
								.show();
						if (!(ex instanceof CodeErrorException)) {

							Toast.makeText(App.ctx, ex.toString(),
									Toast.LENGTH_SHORT).show();

						}

					}

				}).build();

		HttpRequest.getDefaultRequestQueue().add(request);

	}
}

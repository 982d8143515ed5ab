/*
 * Lets the user choose a quantity for one instrument code and place a market-open buy or sell
 * order for it. onCreate reads the code from the arguments and loads its price format.
 * onCreateView wires the step buttons, the quantity watcher and the buy and sell buttons, then
 * registers a broadcast receiver. onResume and code-change broadcasts rerun refreshData, which
 * reloads the config, steps and quotes. The shared fields units, buyPrice, sellPrice and suspended
 * decide through updateButtons whether ordering is enabled. An order is sent as an encoded
 * pipe-delimited string through TradeApi, and the reply is reported by toast or through the host's
 * OrderMessageListener.
 */
package com.ralsafen.finance.trading.positions;

import okhttp3.ResponseBody;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.FormatUtils;
import com.ralsafen.finance.trading.core.NumberParser;
import com.ralsafen.finance.trading.core.PriceListStore;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.trading.util.ErrorMessages;
import com.ralsafen.finance.trading.util.LoadingDialogHelper;
import com.ralsafen.finance.trading.util.TradeConfig;
import com.ralsafen.finance.trading.listener.OrderMessageListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import rx.Subscriber;

public class MarketOpenFragment extends Fragment {
	private Context context;
	private String exCode;
	private String buyPrice;
	private String sellPrice;
	private List<PriceData> prices;
	private List<PriceData> allPrices;
	private TextView buyPriceView;
	private TextView sellPriceView;
	/**
	 * Set by loadStepConfig from the code's minimum units; it is the step of the small buttons,
	 * the floor for both decrement buttons, and at 1 or more it makes sendOrder drop any
	 * fractional part.
	 */
	private double smallStep;// 调整 单位
	/**
	 * Always ten times smallStep, worked out in loadStepConfig.
	 */
	private double bigStep;// 调整 单位
	private String smallStepText = "0.01";// 调整 单位的文字描述
	private String bigStepText = "0.1";// 调整 单位的文字描述
	private Button cutButton;
	private Button cutBigButton;
	private Button addButton;
	private Button addBigButton;
	/**
	 * Upper clamp for the quantity; loadStepConfig replaces it with the configured value per code.
	 */
	private double maxUnits = 100;
	private String maxUnitsText = "100";// 最大单位的文字描述
	/**
	 * Current quantity text, shared by the four step handlers, the text watcher, isOrderReady and
	 * sendOrder.
	 */
	private String units;
	private EditText unitsEdit;
	private Button buyButton;
	private Button sellButton;
	private String orderPrice;
	/**
	 * Set just before submitOrder and read again when the reply arrives, to pick the side word in
	 * the success title.
	 */
	private String orderType;
	/**
	 * -1 means no earlier quote yet, so updatePriceViews leaves the text colour alone until this
	 * turns positive.
	 */
	private Float lastBuyPrice = -1f;
	private Float lastSellPrice = -1f;
	private DecimalFormat priceFormat = DecimalFormats.PRICE;
	private DecimalFormat unitsFormat = DecimalFormats.TWO_DECIMALS;
	private TradeStateReceiver stateReceiver;
	private IntentFilter receiverFilter;
	private ProgressDialog progressDialog;
	private OrderMessageListener callback;
	private boolean suspended;// 登出或强平时为 true，登录或恢复交易后为 false

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context=activity;
		try {
			// The host activity must implement OrderMessageListener; success messages go through
			// it.
			callback = (OrderMessageListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OrderMessageListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments must carry "ExCodeT"; every config lookup, price match and order uses this
		// code.
		exCode = args.getString("ExCodeT");
		// 加载配置
		loadConfig();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here because sendOrder shows it and both reply callbacks dismiss it.
		progressDialog = new ProgressDialog(getActivity());
		View view = inflater.inflate(R.layout.t_marketopen, container, false);

		// 调整步长
		loadStepConfig();

		unitsEdit = view.findViewById(R.id.units_et);

		cutButton = view.findViewById(R.id.units_cut_btn);
		// An empty field resets to smallStepText; otherwise smallStep is subtracted with smallStep
		// as the floor. With step 1, "3" becomes "2" and "1" becomes "1" again, since 0 is below
		// the floor.
		cutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units == null || units.equals("")) {
					units = smallStepText;
				} else {
					double uTmp = NumberParser.parse(units);
					uTmp = uTmp - smallStep;
					if (uTmp < smallStep) {
						units = smallStepText;
					} else {
						units = unitsFormat.format(uTmp);
					}
				}
				unitsEdit.setText(units);
			}
		});

		cutBigButton = view.findViewById(R.id.units_cut_btn_big);
		// Subtracts bigStep but still floors at smallStep: with steps 1 and 10, "15" becomes "5"
		// while "8" gives -2 and resets to "1".
		cutBigButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units == null || units.equals("")) {
					units = smallStepText;
				} else {
					double uTmp = NumberParser.parse(units);
					uTmp = uTmp - bigStep;
					if (uTmp < smallStep) {
						units = smallStepText;
					} else {
						units = unitsFormat.format(uTmp);
					}
				}
				unitsEdit.setText(units);
			}
		});

		addButton = view.findViewById(R.id.units_add_btn);
		// Adds smallStep and caps at maxUnits. The cap text comes from String.valueOf(double), so
		// once config is loaded a capped 100 shows as "100.0".
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units == null || units.equals("")) {
					units = smallStepText;
				} else {
					double uTmp = NumberParser.parse(units);
					uTmp = uTmp + smallStep;
					if (uTmp > maxUnits) {
						units = maxUnitsText;
					} else {
						units = unitsFormat.format(uTmp);
					}
				}
				unitsEdit.setText(units);
			}
		});

		addBigButton = view.findViewById(R.id.units_add_btn_big);
		// Same as the small add button but adds bigStep; with max 100 and step 10, "95" caps to
		// maxUnitsText.
		addBigButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units == null || units.equals("")) {
					units = smallStepText;
				} else {
					double uTmp = NumberParser.parse(units);
					uTmp = uTmp + bigStep;
					if (uTmp > maxUnits) {
						units = maxUnitsText;
					} else {
						units = unitsFormat.format(uTmp);
					}
				}
				unitsEdit.setText(units);
			}
		});

		buyPriceView = view.findViewById(R.id.price_tv_buy);

		sellPriceView = view.findViewById(R.id.price_tv_sell);
		
		// Needs the four step buttons and unitsEdit found first; it writes units into the field
		// before the watcher is attached.
		updateStepLabels();
		

		// Each edit re-checks the range. Calling setText inside this watcher runs it again with
		// the clamped value, which then passes. An empty field stores "0", which isOrderReady
		// rejects.
		unitsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString()))
					units = s.toString();
				else {
					units = "0";
				}
				double uTmp = NumberParser.parse(units);

				if (uTmp < 0) {
					units = smallStepText;
					unitsEdit.setText(units);
				} else if (uTmp > maxUnits) {
					units = maxUnitsText;
					unitsEdit.setText(units);
				}

				updateButtons();
			}
		});
		// 以下为 交易业务 部分

		buyButton = view.findViewById(R.id.submit_buy);
		// Buying uses the current buy quote as the order price, with type "0".
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOrderReady()) {
					orderPrice = buyPrice;
					orderType = "0"; // 0为买,1为卖
					submitOrder();
				} else {
					MyApplication.setToast("请输入有效数字");
				}
			}
		});

		sellButton = view.findViewById(R.id.submit_sell);
		sellButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOrderReady()) {
					orderPrice = sellPrice;
					orderType = "1"; // 0为买,1为卖
					submitOrder();
				} else {
					MyApplication.setToast("请输入有效数字");
				}
			}
		});

		// Ordering starts disabled until a quote arrives and the quantity is valid.
		disableButtons();
		registerStateReceiver();
		return view;
	}

	private void updateButtons() {
		// Enabled only when the order is complete and trading is not suspended by logout or forced
		// close.
		if (isOrderReady() && !suspended) {
			enableButtons();
		} else {
			disableButtons();
		}
	}

	private boolean isOrderReady() {// 是否 能提交
		// buyPrice and sellPrice are set only in updatePriceViews, so this stays false until a
		// quote for exCode has been shown.
		return !TextUtils.isEmpty(units) && NumberParser.parse(units) > 0
				&& !TextUtils.isEmpty(buyPrice) && !TextUtils.isEmpty(sellPrice);
	}

	/**
	 * Swaps the backgrounds to the red and green enabled drawables as well as setting the
	 * clickable flag.
	 */
	private void enableButtons() {
		buyButton.setClickable(true);
		buyButton.setBackground(context.getResources().getDrawable(
				R.drawable.m000btn_bg_red));
		sellButton.setClickable(true);
		sellButton.setBackground(context.getResources().getDrawable(
				R.drawable.m000btn_bg_green));
	}

	private void disableButtons() {
		buyButton.setClickable(false);
		buyButton.setBackground(context.getResources().getDrawable(
				R.drawable.m000btn_bg_onclick));
		sellButton.setClickable(false);
		sellButton.setBackground(context.getResources().getDrawable(
				R.drawable.m000btn_bg_onclick));
	}

	// -------------------------交易处理

	private void submitOrder() {
		sendOrder();
	}

	/**
	 * Does nothing, not even a toast, when no user is stored. The payload is
	 * MarketOpen|code|units|price|type|accountId|user, passed through NumberParser.encode and
	 * trimmed before sending.
	 */
	private synchronized void sendOrder() {
		String user = AccountUtils.getUser(getActivity());
		if (!TextUtils.isEmpty(user)) {
			// 显示 加载动画
			LoadingDialogHelper.getInstance().show(progressDialog, "订单提交中...");
			StringBuilder sb = new StringBuilder();
			sb.append("MarketOpen").append("|");// 类型
			sb.append(exCode).append("|");
			// 根据 调整 单位 是否为整数
			 if (smallStep>=1&&units.indexOf(".")>0) {
			 units=units.substring(0, units.indexOf("."));
			 }
			sb.append(units).append("|");
			sb.append(orderPrice).append("|");// 价格
			sb.append(orderType).append("|");/// 0为买,1为卖
			sb.append(AccountUtils.getAccountId(getActivity())).append("|");
			sb.append(user);
			String dataSource = NumberParser
					.encode(sb.toString())
					.trim();
			// Both callbacks check getActivity() so that a reply arriving after the fragment is
			// detached shows no dialog change or toast.
			TradeApi.submitOrder(getActivity(),dataSource, new Subscriber<ResponseBody>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					if (getActivity() != null) {
						LoadingDialogHelper.getInstance().dismiss(progressDialog);
						MyApplication.setToast("网络错误");
					}
				}

				@Override
				public void onNext(ResponseBody tResponse) {
					if (getActivity() != null) {
						LoadingDialogHelper.getInstance().dismiss(progressDialog);
						try {
							// The body is read once here; a read failure lands in the IOException
							// branch as a network error.
							String respStr = tResponse.string().trim();
							if (TextUtils.isEmpty(respStr)) {
								MyApplication.setToast(
										"未知错误");
								return;
							}
							// Only the reply "-1018" is treated as success. The title is built
							// from the side and quantity, for example "市价建仓\n买 1", and goes to the
							// host's showMsg, or to a toast if no callback is set.
							if ("-1018".equals(respStr)) {
								StringBuilder title = new StringBuilder();
								title.append("市价建仓");
								title.append("\n");
								if ("0".equals(orderType)) {
									title.append("买 ");
								} else {
									title.append("卖 ");
								}
								title.append(units);
								String message =" " + exCode + " \n成功";
								if (callback != null) {
									callback.showMsg(title.toString(),
											message);
								} else {
									MyApplication.setToast(title
											.toString()
											+ message);
								}
							} else {
								// Any other non-empty reply is turned into text by ErrorMessages.
								MyApplication
										.setToast(ErrorMessages.getInstance()
												.getMessage(respStr));
							}
						} catch (IOException e) {
							e.printStackTrace();
							MyApplication.setToast("网络错误");
						}
					}
				}
			});
		}
	}

	/**
	 * Order matters: the steps must load before the labels read their texts, and loadStepConfig
	 * resets units to smallStepText. Resuming or changing code therefore resets the quantity
	 * field.
	 */
	private void refreshData() {
		loadConfig();
		loadStepConfig();
		updateStepLabels();
		loadPrices();
	}
	
	

	// 加载各个汇率的配置信息
	private void loadConfig() {
		// Gives each code its own display precision for the quotes.
		priceFormat = TradeConfig.getInstance().getPriceFormat(context, exCode);

	}

	// 调整 单位
	private void loadStepConfig() {
		smallStep = TradeConfig.getInstance().getMinUnits(context, exCode);
		// Exact double comparisons: only a configured value of exactly 1 or 0.01 takes these two
		// fixed branches.
		if (smallStep == 1) {// 调整的单位为整数
			unitsFormat = DecimalFormats.INTEGER;
			smallStepText = "1";
			bigStep = 10;
			bigStepText = "10";
		} else if (smallStep == 0.01) {
			unitsFormat = DecimalFormats.TWO_DECIMALS;
			smallStepText = "0.01";
			bigStep = 0.1;
			bigStepText = "0.1";
		} else {
			unitsFormat = DecimalFormats.TWO_DECIMALS;
			smallStepText = smallStep + "";
			bigStep = smallStep * 10;
			bigStepText = bigStep + "";
		}

		maxUnits = TradeConfig.getInstance().getMaxUnits(context, exCode);
		maxUnitsText = String.valueOf(maxUnits);
		units = smallStepText;
	}
	// 更新调整 单位 显示
	private void updateStepLabels() {
		cutButton.setText("-" + smallStepText);
		cutBigButton.setText("-" + bigStepText);
		addButton.setText("+" + smallStepText);
		addBigButton.setText("+" + bigStepText);
		unitsEdit.setText(units);
		// Decimal input is allowed unless the step is exactly 1.
		if (smallStep == 1) {
			unitsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			unitsEdit
					.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

	}

	/*
	 * 以下用于处理价格显示
	 */

	private void loadPrices() {
		if (allPrices != null) {
			allPrices.clear();
		}
		// allPrices holds the current quotes and prices holds the previous ones used for the
		// colour comparison.
		allPrices = PriceListStore.getInstance().getPriceList();
		prices = PriceListStore.getInstance().getLastPriceList();
		// The view is updated only when the current list is non-empty; otherwise prices and
		// buttons are left as they were.
		if (allPrices != null && allPrices.size() > 0) {
			handler.sendEmptyMessage(902);
		}
	}

	/**
	 * Message 902 is the only case handled; the handler is created with the fragment, so
	 * updatePriceViews runs on that thread's looper.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 902:
				updatePriceViews();
				break;
			}
		}
	};

	private void updatePriceViews() {
		if (prices != null && prices.size() > 0) {
			for (PriceData quote : prices) {
				// Only the first entry whose code matches exCode is used from each list.
				if (exCode.equals(quote.getPriceExCodeT())) {
					lastBuyPrice = Float.parseFloat(quote.getPriceTTJbuy());
					lastSellPrice = Float.parseFloat(quote.getPriceTTJsell());
					break;
				}
			}
		}

		if (allPrices != null && allPrices.size() > 0) {
			for (PriceData quote : allPrices) {
				if (exCode.equals(quote.getPriceExCodeT())) {
					float buyF = Float.parseFloat(quote.getPriceTTJbuy());
					float sellF = Float.parseFloat(quote.getPriceTTJsell());
					buyPrice = priceFormat.format(buyF);
					sellPrice = priceFormat.format(sellF);
					buyPriceView.setText(FormatUtils.formatPrice(buyPrice));
					sellPriceView.setText(FormatUtils.formatPrice(sellPrice));

					// Red when the quote rose against the previous list, green when it fell,
					// item_title_color2 when unchanged; for example, a previous buy of 1.2000 and
					// a current one of 1.2010 turns the buy text red.
					if (lastBuyPrice > 0) {
						if (buyF > lastBuyPrice) {
							buyPriceView.setTextColor(context
									.getResources()
									.getColor(R.color.red_graph));
						} else if (buyF < lastBuyPrice) {
							buyPriceView.setTextColor(context
									.getResources().getColor(
											R.color.green_graph));
						} else {
							buyPriceView.setTextColor(context
									.getResources().getColor(
											R.color.item_title_color2));
						}
					}

					if (lastSellPrice > 0) {
						if (sellF > lastSellPrice) {
							sellPriceView.setTextColor(context
									.getResources()
									.getColor(R.color.red_graph));
						} else if (sellF < lastSellPrice) {
							sellPriceView.setTextColor(context
									.getResources().getColor(
											R.color.green_graph));
						} else {
							sellPriceView.setTextColor(context
									.getResources().getColor(
											R.color.item_title_color2));
						}
					}
					// Runs after the prices are set so that isOrderReady sees them.
					updateButtons();
					break;
				}
			}

		} else {
			updateButtons();
		}
	}

	class TradeStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// A price-list broadcast reloads both lists from PriceListStore.
			if ("com.ralsafen.finance.trading.priceList".equals(action)) {
				loadPrices();

			} else if ("com.ralsafen.finance.trading.userStateChange".equals(action)) {
				String extra = intent
						.getStringExtra("userStateType");
				// Login and resumed trading lift the suspension but still defer to updateButtons;
				// logout and forced close disable the buttons outright.
				if ("userStateTypeLogin".equals(extra)) {
					suspended = false;
					updateButtons();
				} else if ("userStateTypeLogOut".equals(extra)) {
					suspended = true;
					disableButtons();
				} else if ("userStateTypeAction".equals(extra)) {
					suspended = false;
					updateButtons();
				} else if ("userStateTypeActiveCut".equals(extra)) {
					suspended = true;
					disableButtons();
				}

			} else if ("com.ralsafen.finance.trading.changecode".equals(action)) {
				// Switching code reloads the format, steps, labels and quotes for the new code.
				exCode = intent
						.getStringExtra("changeCode");
				refreshData();
			}
		}
	}
	

	private void registerStateReceiver() {
		// Removing any earlier receiver first keeps a second onCreateView from registering twice
		// on the same context.
		unregisterStateReceiver();
		stateReceiver = new TradeStateReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.ralsafen.finance.trading.userStateChange");
		receiverFilter.addAction("com.ralsafen.finance.trading.priceList");
		receiverFilter.addAction("com.ralsafen.finance.trading.changecode");
		context.registerReceiver(stateReceiver, receiverFilter);
	}

	private void unregisterStateReceiver() {
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver stays registered on the host context until the fragment itself is
		// destroyed.
		unregisterStateReceiver();
	}
}

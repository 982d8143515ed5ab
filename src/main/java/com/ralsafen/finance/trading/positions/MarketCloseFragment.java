/*
 * Provides a screen for closing an open position at market price, identified by an instrument code
 * and ticket id. The units to close are bounded between a minimum step from TradeConfig and the
 * position's own units. Quote broadcasts re-read the lists in PriceListStore, and a Handler
 * message then updates the buy and sell views and picks the price to send. Submitting stays
 * enabled only while units, a quote and the login state allow it. The order goes out through
 * TradeApi as one encoded, pipe-delimited string, and the reply code decides the message shown.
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
import com.ralsafen.finance.trading.core.PositionStore;
import com.ralsafen.finance.trading.core.PriceListStore;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.trading.model.Position;
import com.ralsafen.finance.trading.listener.OrderMessageListener;
import com.ralsafen.finance.trading.util.ErrorMessages;
import com.ralsafen.finance.trading.util.LoadingDialogHelper;
import com.ralsafen.finance.trading.util.TradeConfig;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import rx.Subscriber;

/**
 * 平仓
 */
public class MarketCloseFragment extends Fragment {
	/**
	 * Instrument code from the arguments, used to match quotes, look up the unit step and price
	 * format, and fill the order string.
	 */
	private String exCode;
	/**
	 * Current quotes from PriceListStore.getPriceList; these drive the displayed prices and the
	 * price sent with the order.
	 */
	private List<PriceData> floatPriceList;
	/**
	 * Previous quotes from PriceListStore.getLastPriceList, read only as the baseline for
	 * colouring price changes.
	 */
	private List<PriceData> priceList;
	private EditText unitsEdit;
	private Button cutButton;
	private Button cutBigButton;
	private Button addButton;
	private Button addBigButton;
	private TextView buyPriceView;
	private TextView sellPriceView; 

	/**
	 * Smallest unit step for this instrument, read in onCreateView; it also picks the units format
	 * and the big step.
	 */
	private double minUnits;
	/**
	 * Upper bound for units; it keeps 0.01 only when the "units" argument is empty, otherwise it
	 * becomes the parsed value.
	 */
	private double maxUnits=0.01;
	private String maxUnitsText="0.01";
	private String minUnitsText="0.01";
	private String bigStepText="0.1";
	private double bigStep;
	private String units;
	/**
	 * Formatted quote string sent with the order; it stays null until updatePriceView finds a
	 * quote for exCode, which keeps canSubmit false.
	 */
	private String price;
	private String buyOrSell;
	/**
	 * -1 means no earlier quote has been seen, and colouring is skipped while the value is not
	 * positive.
	 */
	private Float lastBuyPrice = -1f;
	private Float lastSellPrice = -1f;
	private DecimalFormat priceFormat = DecimalFormats.PRICE;
	private DecimalFormat unitsFormat = DecimalFormats.TWO_DECIMALS;
	private String ticketId;
	private Button submitButton;
	private String floatProfitLoss;
	private TradeReceiver receiver;
	private IntentFilter filter;
	private OrderMessageListener listener;
	private Context context;
	private ProgressDialog progressDialog;
	/** Set by the logout and "ActiveCut" states, cleared by login and "Action"; keeps submitting off. */
	private boolean suspended;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		try {
			listener = (OrderMessageListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OrderMessageListener");
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		NumberParser.onPageResume(context);
		updateSubmitButton();
		refreshPrices();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		NumberParser.onPagePause(context);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		exCode = bundle.getString("ExCodeT");
		ticketId = bundle.getString("ticketId");
		units=bundle.getString("units");
		buyOrSell=bundle.getString("buyOrSell");
		floatProfitLoss = FormatUtils.formatProfitLoss(bundle.getString("floatProfitLoss"));
		if(!TextUtils.isEmpty(units)){
			maxUnits=NumberParser.parse(units);
			maxUnitsText=""+maxUnits;
		}
		// Flips the side flag: "0" becomes "1", and any other value, null included, becomes "0";
		// updatePriceView and the close message read the flipped value.
		buyOrSell = "0".equals(buyOrSell)?"1":"0";
		loadPriceFormat();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());

		View view = inflater.inflate(R.layout.t_marketclose, container,false);
		minUnits= TradeConfig.getInstance().getMinUnits(context,exCode);
		// Steps of 1 use whole numbers and a big step of 10, and 0.01 uses a big step of 0.1. Any
		// other step, say 0.05, gets minUnitsText "0.05" and a big step of 0.5 printed by string
		// concatenation, so the button texts follow the double's toString.
		if(minUnits==1){
			unitsFormat= DecimalFormats.INTEGER;
			minUnitsText="1";
			bigStep=10;
			bigStepText="10";
		}else if(minUnits==0.01){
			unitsFormat= DecimalFormats.TWO_DECIMALS;
			minUnitsText="0.01";
			bigStep=0.1;
			bigStepText="0.1";
		}else{
			unitsFormat= DecimalFormats.TWO_DECIMALS;
			minUnitsText=minUnits+"";
			bigStep=minUnits*10;
			bigStepText=bigStep+"";
		}
		unitsEdit = view.findViewById(R.id.units_et);
		unitsEdit.setText(units);
		// Only a step of exactly 1 restricts the keyboard to digits; any other step also allows a
		// decimal point.
		if(minUnits==1.0){
			unitsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else{
			unitsEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		cutButton = view.findViewById(R.id.units_cut_btn);
		cutButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units != null && !units.equals("")) {
					Double tempUnits=NumberParser.parse(units) - minUnits;
					if (tempUnits < minUnits) {
						units = minUnitsText;
					}else{
						units=unitsFormat.format(tempUnits);
					}
				} else {
					units =minUnitsText;
				}
				unitsEdit.setText(units);
			}
		});
		cutBigButton= view.findViewById(R.id.units_cut_btn_big);
		cutBigButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units != null && !units.equals("")) {
					Double tempUnits=  NumberParser.parse(units) - bigStep;
					if (tempUnits < minUnits) {
						units = minUnitsText;
					}else{
						units=unitsFormat.format(tempUnits);
					}
				} else {
					units =minUnitsText;
				}
				unitsEdit.setText(units);
			}
		});
		addButton = view.findViewById(R.id.units_add_btn);
		addButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units != null && !units.equals("")) {
					Double tempUnits= NumberParser.parse(units) + minUnits;
					if (tempUnits > maxUnits) {
						units = maxUnitsText;
						MyApplication.setToast("不能大于持仓中最大手数");
					}else{
						units=unitsFormat.format(tempUnits);
					}
				} else {
					units = minUnitsText;
				}
				unitsEdit.setText(units);
 
			}
		});
		addBigButton= view.findViewById(R.id.units_add_btn_big);
		addBigButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				units = unitsEdit.getText().toString().trim();
				if (units != null && !units.equals("")) {
					Double tempUnits= NumberParser.parse(units) + bigStep;
					if (tempUnits > maxUnits) {
						units = maxUnitsText;
						MyApplication.setToast("不能大于持仓中最大手数");
					}else{
						units=unitsFormat.format(tempUnits);
					}
				} else {
					units = minUnitsText;
				}
				unitsEdit.setText(units);
 
			}
		});

		buyPriceView = view.findViewById(R.id.price_tv_buy);
		sellPriceView= view.findViewById(R.id.price_tv_sell);
		cutButton.setText("-"+minUnitsText);
		cutBigButton.setText("-"+bigStepText);
		addButton.setText("+"+minUnitsText);
		addBigButton.setText("+"+bigStepText);
		unitsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(null!=s&&!"".equals(s.toString())){
					units=s.toString();
				}else{
					units="0";
				}
				Double dUnits=  NumberParser.parse(units);
				if(dUnits<0){
					units = minUnitsText;
					// setText here fires this watcher again, but the new value is inside the
					// range, so it passes straight through to updateSubmitButton.
					unitsEdit.setText(units);
				}else if(dUnits>maxUnits){
					units = maxUnitsText;
					unitsEdit.setText(units);
					MyApplication.setToast("不能大于持仓中最大手数");
				}
				updateSubmitButton();
			}
		});

		submitButton = view.findViewById(R.id.submit);
		submitButton.setText("平仓 盈亏 " + floatProfitLoss);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canSubmit()) {
					submit();
				} else {
					MyApplication.setToast("请输入有效数字");

				}
			}
		});
		
		registerTradeReceiver();
		return view;
	}

	/**
	 * suspended blocks enabling even when the inputs are valid, so a logout cannot be undone by
	 * typing.
	 */
	private void updateSubmitButton() {
		if (canSubmit() && !suspended) {
			enableSubmit();
		} else {
			disableSubmit();
		}
	}

	/**
	 * Units that do not read as a number above zero ("0.00", "0.", ".") count as zero here. Price
	 * comes only from updatePriceView, so submitting stays off until a quote for this code has
	 * arrived.
	 */
	private boolean canSubmit() {
		return !(TextUtils.isEmpty(price) || TextUtils.isEmpty(units)
				|| NumberParser.parse(units) <= 0 || "0".equals(price));
	}

	/**
	 * Clickability is what blocks clicks; the two backgrounds only show which state the button is
	 * in.
	 */
	private void enableSubmit() {
		submitButton.setClickable(true);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg));
	}
 
	private void disableSubmit() {
		submitButton.setClickable(false);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
	}

	private void submit() {
		sendCloseOrder();
	}

	/**
	 * Stops without any message when no user is stored, before the loading dialog appears. Every
	 * path that reaches the Subscriber dismisses that dialog only while the fragment is still
	 * attached.
	 */
	private synchronized void sendCloseOrder() {
		String clientCode = AccountUtils.getUser(getActivity());
		if (TextUtils.isEmpty(clientCode)) {
			return;
		}
		LoadingDialogHelper.getInstance().show(progressDialog,"订单提交中...");

		// For whole-number steps a typed fraction is cut off, so "3.7" is sent as "3"; the field
		// itself keeps "3.7".
		if(minUnits>=1){
			if(units.indexOf(".")>0){
				units = units.substring(0, units.indexOf("."));
			}
		}
		String md5Pass = AccountUtils.getMd5Password(getActivity());
		// Fields in order: action, instrument, units, price, flipped side, ticket, hashed password
		// and user, joined by "|", then passed through NumberParser.encode before sending.
		String str = "MarketClose|"+exCode+"|"+units+"|"+price+"|"+buyOrSell+"|"+ticketId+"|"+md5Pass+"|"+clientCode;
		String encodedStr = NumberParser.encode(str).trim();
		TradeApi.submitOrder(getActivity(), encodedStr,
				new Subscriber() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if(getActivity()==null){return;}
						LoadingDialogHelper.getInstance().dismiss(progressDialog);
						MyApplication.setToast("网络错误");
					}

					@Override
					public void onNext(Object o) {
						onOrderResult((ResponseBody)o);
					}

					// The body is read once as text. A blank reply shows an unknown-error toast,
					// and an IOException while reading shows the network toast.
					public  void onOrderResult(ResponseBody result) {
						if (getActivity() == null) {
							return;
						}
						LoadingDialogHelper.getInstance().dismiss(progressDialog);
						try {
							String statusCode = result.string().trim();
							if (!TextUtils.isEmpty(statusCode)) {
								// Only this code produces the closed-position message; any other
								// non-empty code is looked up in ErrorMessages.
								if ("-1018".equals(statusCode)) {
									StringBuilder sb = new StringBuilder();
									sb.append("市价平仓")
									.append("\n")
									.append("#").append(ticketId)
									.append("1".equals(buyOrSell)?" 买 ":" 卖 ")
									.append(" ").append(maxUnitsText)
									.toString();
									
									// The title built above shows maxUnitsText, the position's
									// full size, while this line shows units, the amount actually
									// sent.
									String message = " " + exCode + " \n被平仓 " + units;
									if(listener!=null){
										listener.showMsg(sb.toString(), message);
									}else{
										MyApplication.setToast(sb.toString() + message);
									}
								} else {
									MyApplication.setToast(ErrorMessages.getInstance()
											.getMessage(statusCode));
								}
							} else {
								MyApplication.setToast("未知错误");
							}
						} catch (IOException e) {
							e.printStackTrace();
							MyApplication.setToast("网络错误");
						}
					}
				});
	}
	
	/**
	 * The Handler is created with the constructing thread's looper, so price updates queued by
	 * refreshPrices run there rather than inside the receiver call.
	 */
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// price list available
			case 902:
				updatePriceView();
				break;
			default:
				break;
			}
		}
	};

	private void loadPriceFormat() {
		priceFormat = TradeConfig.getInstance().getPriceFormat(context,exCode);
	}


	
	/**
	 * Takes fresh references from PriceListStore on each call, and posts the update only when the
	 * current list has entries; an empty list leaves the views and price as they were.
	 */
	private void refreshPrices() {
		if(floatPriceList!=null){
			floatPriceList.clear();
		}
		floatPriceList = PriceListStore.getInstance().getPriceList();
		priceList = PriceListStore.getInstance().getLastPriceList();
		if (floatPriceList != null && floatPriceList.size() > 0) {
			handler.sendEmptyMessage(902);
		}
	}

	/**
	 * Updates the profit text from the first position whose ticket id matches; with no match the
	 * button text stays unchanged.
	 */
	private void refreshFloatProfit() {
		List<Position> positionList = PositionStore.getInstance().getPositions();
		if (positionList != null && positionList.size() > 0) 
			for (Position position : positionList) {
				if(ticketId.equals(position.getTicketId())){
					floatProfitLoss = FormatUtils.formatProfitLoss(position.getFloatProfitLoss());
					submitButton.setText("平仓 盈亏 " + floatProfitLoss);
					return;
				}
			}
	}

	/**
	 * First records this instrument's previous quote as the colour baseline, then formats the
	 * first current quote that matches. With no match, price and the submit state are left
	 * untouched.
	 */
	private void updatePriceView() {
		 
		if (priceList != null && priceList.size() > 0) {
			for (PriceData quote : priceList) {
				if (exCode.equals(quote.getPriceExCodeT())) {
					lastBuyPrice = Float.parseFloat(quote.getPriceTTJbuy());
					lastSellPrice = Float.parseFloat(quote.getPriceTTJsell());
					break;
				}
			}
		}
		if (floatPriceList == null || !(floatPriceList.size() > 0)) {
			updateSubmitButton();
			return;
		}

		for (PriceData quote : floatPriceList) {
			if (exCode.equals(quote.getPriceExCodeT())) {
				float buyPrice = Float.parseFloat(quote.getPriceTTJbuy());
				float sellPrice = Float.parseFloat(quote.getPriceTTJsell());
				String buyPriceStr = priceFormat.format(buyPrice);
				String sellPriceStr = priceFormat.format(sellPrice);
				buyPriceView.setText(FormatUtils.formatPrice(buyPriceStr));
				sellPriceView.setText(FormatUtils.formatPrice(sellPriceStr));

				// Rises show red, falls show green and an unchanged value shows the neutral
				// colour; for example a baseline of 1.2345 and a new buy price of 1.2350 turn the
				// buy view red.
				if (lastBuyPrice > 0) {
					if (buyPrice > lastBuyPrice) {
						buyPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
					} else if (buyPrice < lastBuyPrice) {
						buyPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
					} else {
						buyPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
					}
				}

				if (lastSellPrice > 0) {
					if (sellPrice > lastSellPrice) {
						sellPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
					} else if (sellPrice < lastSellPrice) {
						sellPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
					} else {
						sellPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
					}
				}
				
				// A flipped side of "1" sends the sell quote and any other value sends the buy
				// quote, both in the instrument's price format.
				if ("1".equals(buyOrSell)) {
 					price = sellPriceStr;
				} else {
					price = buyPriceStr;
				}
				updateSubmitButton();
				return;
			}
		}
	}

	class TradeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Price updates re-read the lists. Order updates refresh the profit shown on the
			// button. Logout and the "ActiveCut" state disable submitting until login or "Action",
			// which re-check it.
			if ("com.ralsafen.finance.trading.priceList".equals(intent.getAction())) {//刷新价格
				refreshPrices();
			}else if ("com.ralsafen.finance.trading.userOrder".equals(intent.getAction())) {//刷新浮动盈亏
				refreshFloatProfit();
			} else if ("com.ralsafen.finance.trading.userStateChange".equals(intent.getAction())) {//用户状态变更
				String type = intent.getStringExtra("userStateType");
				if("userStateTypeLogin".equals(type)){
					suspended = false;
					updateSubmitButton();
				}else if("userStateTypeLogOut".equals(type)){
					suspended = true;
					disableSubmit();
				}else if("userStateTypeAction".equals(type)){
					suspended = false;
					updateSubmitButton();
				}else if("userStateTypeActiveCut".equals(type)){
					suspended = true;
					disableSubmit();
				}
			}
		}
	}
	
	
	/**
	 * Unregisters any earlier receiver first so that a repeated onCreateView leaves only one
	 * registered on the stored context.
	 */
	private void registerTradeReceiver(){
		unregisterTradeReceiver();
		receiver = new TradeReceiver();
		filter = new IntentFilter();
		filter.addAction("com.ralsafen.finance.trading.priceList");
		filter.addAction("com.ralsafen.finance.trading.userOrder");
		filter.addAction("com.ralsafen.finance.trading.userStateChange");
		context.registerReceiver(receiver, filter);
	}
	
	private void unregisterTradeReceiver(){
		if(receiver!=null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	
	/**
	 * The receiver is released here, so broadcasts still reach this fragment while it is paused.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTradeReceiver();
	}
	
}

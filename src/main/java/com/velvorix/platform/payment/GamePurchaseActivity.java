/*
 * Runs a game purchase screen that reads the order from the launching intent's extras into a
 * TradeInfo. It then either starts a payment flow directly or shows a pay page with optional card
 * screens. onCreate picks the flow from the trade's flag and the configured store, and
 * handleResultFromHelper takes each order response. Each response is checked, then the purchase
 * handler is told, a browser page opens, or a dialog shows. pageAction and stepAction hold enum
 * ordinals that decide which views changeUI and the two setPayUI4 methods show. Most exits go
 * through handlePurchaseError and closeSelf, which hide the progress indicator first.
 */
package com.velvorix.platform.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.point.components.GamePayment;
import com.velvorix.point.google.GooglePlayHelper;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.signin.GoogleSignInHelper;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内支付界面
 */
public class GamePurchaseActivity extends GameBaseActivity implements View.OnClickListener {

	/**
	 * Root container; onCreate makes its background transparent for the flows that start without
	 * showing the pay page.
	 */
	private LinearLayout llPayRoot;
	/**
	 * Frame holding the pay page, hidden entirely by setPayUI4Base when isEglsPay is false.
	 */
	private ConstraintLayout clPayFrame;
	private ImageButton ibPayClose;
	private TextView tvPayTitle;
	private TextView tvPayMessage;
	private TextView tvPayTip;
	private TextView tvPayAmount;
	private ImageButton ibPayMobile;
	private ImageButton ibPayUnicom;
	private ImageButton ibPayTelecom;
	private ImageButton ibPayJcard;
	private ImageButton ibPayAlipay;
	private ImageButton ibPayWeChat;
	private EditText etPayNumber;
	private EditText etPayPassword;
	private Button btnPaySubmit;
	private TextView tvPayWarning;

	/**
	 * Starts as an empty TradeInfo so it is never null before initData replaces it with one filled
	 * from the intent.
	 */
	private TradeInfo mTradeInfo = new TradeInfo();
	/**
	 * Currency label read from the "payUnit" extra and put before the amount on the base page; it
	 * stays null when the extra is missing.
	 */
	private String payUnit;
	/**
	 * Holds an Action.UI ordinal: PAY_BASE for the method list, PAY_CARD for the card entry page;
	 * onPressCross and changeUI branch on it.
	 */
	private int pageAction;
	/**
	 * Holds the Action.Step ordinal of the chosen card type; setPayUI4Card uses it to pick the
	 * page title, and it is 0 until a card button is accepted.
	 */
	private int stepAction;

	/**
	 * Accepted face values for each card type; isHaveProduct compares the trade amount against
	 * them, so an amount of 25 matches no card while 30 matches all four.
	 */
	private final int[] AGPUnicomCard = {20, 30, 50, 100, 300, 500, };
	private final int[] AGPMobileCard = {10, 20, 30, 50, 100, 300, };
	private final int[] AGPTelecomCard = {20, 30, 50, 100, };
	private final int[] AGPJCard = {1, 10, 30, 50, 100, 300, 500,};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The branches below read mTradeInfo and llPayRoot, so they rely on initData and initViews
		// having run. Without a user record the screen closes at once.
		if (GameNative.isHaveUserRecord()) {
			if (mTradeInfo != null) {
				// Flag 0 defers to the store configured in GameSupport, and only the Google branch
				// starts a flow here. Flags 1, 2 and 3 start the MyCard, Ec and Eb flows, and any
				// other flag closes the screen.
				if (mTradeInfo.getFlag() == 0) {
					if (GameSupport.getInstance().isGooglePay()) {
						llPayRoot.setBackgroundColor(Color.TRANSPARENT);
						SdkPlatform.getInstance().startGooglePay(this, mTradeInfo);
					} else if (GameSupport.getInstance().isMycardPay()) {
						llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					} else if (GameSupport.getInstance().isOneStorePay()) {
						llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					} else if (GameSupport.getInstance().isGashPay()) {
						llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					} else if (GameSupport.getInstance().isAdyenPay()) {
						llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					}
				} else if (mTradeInfo.getFlag() == 1) {
					llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					SdkPlatform.getInstance().startMyCardPay(this, mTradeInfo);
				} else if (mTradeInfo.getFlag() == 2) {
					llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					SdkPlatform.getInstance().startEcPay(this, mTradeInfo);
				} else if (mTradeInfo.getFlag() == 3) {
					llPayRoot.setBackgroundColor(Color.TRANSPARENT);
					SdkPlatform.getInstance().startEbPay(this, mTradeInfo);
				} else {
					closeSelf();
				}
			} else {
				closeSelf();
			}
		} else {
			closeSelf();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTradeInfo.getFlag() == 0 && GameSupport.getInstance().isGooglePay()) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initViews() {
		// Binds every view and registers this activity as the click listener for the close,
		// payment method, card and submit buttons; onClick tells them apart by identity.
		setContentView(R.layout.velvorix_agp_pay_layout);
		llPayRoot = findViewById(R.id.ll_pay_root);
		clPayFrame = findViewById(R.id.cl_pay_frame);
		ibPayClose = findViewById(R.id.ib_pay_close);
		ibPayClose.setOnClickListener(this);
		tvPayTitle= findViewById(R.id.tv_pay_title);
		tvPayMessage = findViewById(R.id.tv_pay_message);
		tvPayTip = findViewById(R.id.tv_pay_tip);
		tvPayAmount = findViewById(R.id.tv_pay_amount);
		ibPayAlipay = findViewById(R.id.ib_pay_alipay);
		ibPayAlipay.setOnClickListener(this);
		ibPayWeChat = findViewById(R.id.ib_pay_wechat);
		ibPayWeChat.setOnClickListener(this);
		ibPayMobile = findViewById(R.id.ib_pay_mobile);
		ibPayMobile.setOnClickListener(this);
		ibPayUnicom = findViewById(R.id.ib_pay_unicom);
		ibPayUnicom.setOnClickListener(this);
		ibPayTelecom = findViewById(R.id.ib_pay_telecom);
		ibPayTelecom.setOnClickListener(this);
		ibPayJcard = findViewById(R.id.ib_pay_jcard);
		ibPayJcard.setOnClickListener(this);
		etPayNumber = findViewById(R.id.et_pay_number);
		etPayPassword = findViewById(R.id.et_pay_password);
		btnPaySubmit = findViewById(R.id.btn_pay_submit);
		btnPaySubmit.setOnClickListener(this);
		tvPayWarning = findViewById(R.id.tv_pay_warning);
	}

	@Override
	protected void initData() {
		// Requires the launching intent to carry extras: getExtras() returns null otherwise and
		// the first read throws. Missing keys fall back to the defaults given, such as serverId
		// "0" and purchaseType "inapp".
		Bundle extras = this.getIntent().getExtras();
		mTradeInfo = new TradeInfo();
		mTradeInfo.setAmount(extras.getString("amount", ""));
		mTradeInfo.setProductId(extras.getString("productId", ""));
		mTradeInfo.setProductName(extras.getString("productName", ""));
		mTradeInfo.setCpOrderInfo(extras.getString("cpOrderInfo", ""));
		mTradeInfo.setSandBox(extras.getBoolean("isSandboxMode", false));
		mTradeInfo.setOtherParam(extras.getString("otherParam", ""));
		mTradeInfo.setFlag(extras.getInt("flag", 0));
		mTradeInfo.setServerId(extras.getString("serverId", "0"));
		mTradeInfo.setRoleId(extras.getString("roleId", "0"));
		mTradeInfo.setRoleLevel(extras.getInt("roleLevel", 0));
		mTradeInfo.setVipLevel(extras.getInt("vipLevel", 0));
		mTradeInfo.setPurchaseType(extras.getString("purchaseType", "inapp"));

		// Shares the same TradeInfo instance with GamePayment, so later setters here, such as the
		// order info set in handleResultFromHelper, are made on that shared object.
		GamePayment.getInstance().setTradeInfo(mTradeInfo);

		GameNative.setUserSubgame(mTradeInfo.getServerId());
		GameNative.setUserRoleId(mTradeInfo.getRoleId());
		// Role and VIP levels are stored as ints but passed to GameNative as strings, e.g. level
		// 12 becomes "12".
		GameNative.setUserLevel(mTradeInfo.getRoleLevel() + "");
		GameNative.setUserVipLevel(mTradeInfo.getVipLevel() + "");

		payUnit = extras.getString("payUnit");

		// The screen always starts on the base page; card pages are reached only through onClick.
		pageAction = Action.UI.PAY_BASE.ordinal();
	}

	@Override
	public void onClick(View v) {
		// Each card button first checks that the trade amount is one of that card's face values.
		// Only then does it switch to the card page, with stepAction recording which card was
		// chosen. A mismatch reports an error through the purchase handler instead.
		if (v.equals(ibPayClose)) {
			onPressCross(false);
		} else if (v.equals(ibPayAlipay)) {

		} else if (v.equals(ibPayWeChat)) {

		} else if (v.equals(ibPayMobile)) {
			if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
				pageAction = Action.UI.PAY_CARD.ordinal();
				stepAction = Action.Step.MOBILE_PAY.ordinal();
				// changeUI ignores its argument and acts only on pageAction, so passing
				// ibPayMobile here works for every card type.
				this.changeUI(ibPayMobile);
			} else {
				handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
			}
		} else if (v.equals(ibPayUnicom)) {
			if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
				pageAction = Action.UI.PAY_CARD.ordinal();
				stepAction = Action.Step.UNICOM_PAY.ordinal();
				this.changeUI(ibPayMobile);
			} else {
				handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
			}
		} else if (v.equals(ibPayTelecom)) {
			if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
				pageAction = Action.UI.PAY_CARD.ordinal();
				stepAction = Action.Step.TELECOM_PAY.ordinal();
				this.changeUI(ibPayMobile);
			} else {
				handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
			}
		} else if (v.equals(ibPayJcard)) {
			if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
				pageAction = Action.UI.PAY_CARD.ordinal();
				stepAction = Action.Step.J_CARD_PAY.ordinal();
				this.changeUI(ibPayMobile);
			} else {
				handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
			}
		}
	}

	@Override
	protected void onPressCross(boolean isPressSystemBack) {
		// Steps back one level: from the card page to the method list, and from the method list
		// the screen closes. Any other pageAction value does nothing.
		if (pageAction == Action.UI.PAY_CARD.ordinal()) {
			pageAction = Action.UI.PAY_BASE.ordinal();
			changeUI(ibPayClose);
		} else if (pageAction == Action.UI.PAY_BASE.ordinal()) {
			closeSelf();
		}
	}

	@Override
	protected void changeUI(View target) {
		// Hides the old group before showing the new one, because tvPayMessage and tvPayAmount
		// belong to both groups and must end up visible.
		if (pageAction == Action.UI.PAY_CARD.ordinal()) {
			setPayUI4Base(View.GONE);
			setPayUI4Card(View.VISIBLE);
		} else if (pageAction == Action.UI.PAY_BASE.ordinal()) {
			setPayUI4Card(View.GONE);
			setPayUI4Base(View.VISIBLE);
		}
	}

	@Override
	protected void handleResultFromHelper(int flag, int messageWhat, int resultCode, String resultMsg) {
		// The flag parameter values 0 and 2 are rejected up front with a generic tip; every other
		// value is dispatched by messageWhat, which names the payment request the response belongs
		// to.
		if (flag != 2 && flag != 0) {
			if (messageWhat == Action.Request.ALI.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// For this branch a successful response only needs a non-empty trade result,
					// after which the purchase handler is told the purchase started.
					if (TextUtils.isEmpty(GameNative.getTradeResult())) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					} else {
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.ALI_WEB.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// The trade result is used as a page address and opened in the in-app browser,
					// and this screen then closes.
					String returnValue = GameNative.getTradeResult();
					if (TextUtils.isEmpty(returnValue)) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					} else {
						Intent open = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
						open.putExtra("url", returnValue);
						startActivity(open);
						unlockButton();
						closeSelf();
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.WX.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String returnValue = GameNative.getTradeResult();
					// The trade result must be a JSON object with non-empty partnerid, prepayid,
					// noncestr, timestamp and sign. The first missing field reports an error and
					// returns. A parse failure reports the error through onError and closes the
					// screen.
					if (!FormatUtil.isEmpty(returnValue)) {
						try {
							JSONObject jObject = new JSONObject(returnValue);
							if (FormatUtil.isEmpty(jObject.optString("partnerid", ""))) {
								handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
								return;
							}
							if (FormatUtil.isEmpty(jObject.optString("prepayid", ""))) {
								handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
								return;
							}
							if (FormatUtil.isEmpty(jObject.optString("noncestr", ""))) {
								handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
								return;
							}
							if (FormatUtil.isEmpty(jObject.optString("timestamp", ""))) {
								handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
								return;
							}
							if (FormatUtil.isEmpty(jObject.optString("sign", ""))) {
								handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
								return;
							}
							if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
								GameSupport.getInstance().getSDKPurchaseHandler().onStart();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
							if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
								GameSupport.getInstance().getSDKPurchaseHandler().onError(GamePurchaseActivity.this, true, getString(R.string.velvorix_agp_sys_tip_45), true);
							}
							closeSelf();
						}
					} else {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.GOOGLE.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// Stores the returned order info and a fresh random request code from
					// getRequestCode, range 101 to 999. The three checks below then need a product
					// id, an order id that FormatUtil accepts, and a positive request code.
					mTradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
					mTradeInfo.setGooglePlayRequestCode(this.getRequestCode());
					if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					if (!FormatUtil.isEGLSOrderId(mTradeInfo.getEglsOrderInfo())) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					if (mTradeInfo.getGooglePlayRequestCode() <= 0) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					// Logs a checkout event with the amount parsed as a double, so an amount like
					// "4.99" is logged as 4.99; a non-numeric amount makes parseDouble throw here.
					FacebookLogger.getInstance().logInitiatedCheckoutEvent(System.currentTimeMillis() + "", "product", 1, true, GameSettings.payCurrency, Double.parseDouble(mTradeInfo.getAmount()));
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					// Subscriptions need a Google sign-in first; either token callback continues
					// to the purchase request, while cancel or failure goes to GooglePlayHelper's
					// error handling. One-time purchases skip sign-in.
					if (mTradeInfo.getPurchaseType().equals("subs")) {
						GoogleSignInHelper.getInstance().requestLogin(GamePurchaseActivity.this, new GoogleSignInHelper.GoogleSignInCallback() {
							@Override
							public void onGetIdToken(String account, String token, String email) {
								requestGooglePurchase();
							}

							@Override
							public void onGetAuthCode(String account, String code, String email) {
								requestGooglePurchase();
							}

							@Override
							public void onCancel() {
								GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this, null, "SUBS_SIGNIN_CANCELED", true, false);
							}

							@Override
							public void onError(String msg) {
								GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this, null, "SUBS_SIGNIN_FAILED", true, false);
							}
						});
					} else {
						requestGooglePurchase();
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.MYCARD.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// The trade result is a page address; with trade flag 1 it opens in the
					// browser tagged MYCARD_WEB_PAY and the screen closes, otherwise only the
					// purchase handler is told the purchase started.
					String url = GameNative.getTradeResult();
					if (FormatUtil.isEmpty(url)) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					if (mTradeInfo.getFlag() == 1) {
						Intent open = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
						open.putExtra("clientAction", Action.Step.MYCARD_WEB_PAY.ordinal());
						open.putExtra("url", url);
						startActivity(open);
						unlockButton();
						closeSelf();
					} else {
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.ONE_STORE.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// Stores the order info and a new random request code, then requires both the
					// order info and the product id to be non-empty before notifying the handler.
					mTradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
					mTradeInfo.setOnestoreRequestCode(this.getRequestCode());
					if (FormatUtil.isEmpty(mTradeInfo.getEglsOrderInfo())) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						return;
					}
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.GASH.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String returnValue = GameNative.getTradeResult();
					if (!FormatUtil.isEmpty(returnValue)) {
						// The trade result is split on the "|" character: "A123|K9" gives order
						// info "A123", and the second part is read but not used. Fewer than two
						// parts reports an error.
						String[] array = returnValue.split("\\|");
						if (array.length > 1) {
							String partnerOrderId = array[0];
							String publicKey = array[1];
							mTradeInfo.setEglsOrderInfo(partnerOrderId);
							if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
								GameSupport.getInstance().getSDKPurchaseHandler().onStart();
							}
						} else {
							handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
						}
					} else {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.ADYEN.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String returnValue = GameNative.getTradeResult();
					// Same split as the branch above, but without an emptiness check first: a
					// non-empty result with no "|" gives one part and reports an error.
					String[] array = returnValue.split("\\|");
					if (array.length > 1) {
						String partnerOrderId = array[0];
						String publicKey = array[1];
						mTradeInfo.setEglsOrderInfo(partnerOrderId);
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
					} else {
						handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					}
				} else {
					handlePurchaseError(resultMsg);
				}
			} else if (messageWhat == Action.Request.EC.ordinal()) {
				// This branch and the next one read the trade result without consulting
				// resultCode. They expect JSON whose "order" field holds a second JSON object as a
				// string, and whose "callbackURL" field holds the page base.
				String jsonString = GameNative.getTradeResult();
				if (FormatUtil.isEmpty(jsonString)) {
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					return;
				}
				try {
					JSONObject object = new JSONObject(jsonString);
					String orderInfo = object.optString("order", "");
					LogUtil.d("order = " + orderInfo);
					String callbackUrl = object.optString("callbackURL", "");
					LogUtil.d("callbackURL = " + callbackUrl);
					JSONObject order = new JSONObject(orderInfo);
					String merchantTradeNo = order.optString("MerchantTradeNo", "");
					// MerchantTradeNo from the inner order becomes the order info; a missing key
					// leaves it as an empty string.
					mTradeInfo.setEglsOrderInfo(merchantTradeNo);
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					Intent open = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
					open.putExtra("clientAction", Action.Step.EC_WEB_PAY.ordinal());

					// 替换URL
					String newurl = callbackUrl + "?";
					// Appends each order field as key=value with the value URL-encoded, then drops
					// the last character. For example, base "cb" with fields a=1 and b="x y" gives
					// "cb?a=1&b=x+y". An empty order drops the "?" and leaves just "cb". Field
					// order follows the JSONObject's key iteration.
					Iterator iterator = order.keys();
					while(iterator.hasNext()){
						String key = (String) iterator.next();
						String value = order.get(key).toString();
						newurl += key + "=" + URLEncoder.encode(value,"UTF-8") + "&";
					}
					newurl = newurl.substring(0, newurl.length() - 1);

					open.putExtra("url", newurl);
					startActivity(open);
					unlockButton();
					closeSelf();
				} catch (JSONException e) {
					e.printStackTrace();
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					closeSelf();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					closeSelf();
				}
			} else if (messageWhat == Action.Request.EB.ordinal()) {
				String jsonString = GameNative.getTradeResult();
				if (FormatUtil.isEmpty(jsonString)) {
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					return;
				}
				try {
					JSONObject object = new JSONObject(jsonString);
					String orderInfo = object.optString("order", "");
					LogUtil.d("order = " + orderInfo);
					String callbackUrl = object.optString("callbackURL", "");
					LogUtil.d("callbackURL = " + callbackUrl);
					JSONObject order = new JSONObject(orderInfo);
					// Uses the inner order's OrderId as the order info, then builds the same query
					// string as the branch above and opens it tagged EB_WEB_PAY.
					String orderId = order.optString("OrderId", "");
					mTradeInfo.setEglsOrderInfo(orderId);
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					Intent open = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
					open.putExtra("clientAction", Action.Step.EB_WEB_PAY.ordinal());

					// 替换URL
					String newurl = callbackUrl + "?";
					Iterator iterator = order.keys();
					while(iterator.hasNext()){
						String key = (String) iterator.next();
						String value = order.get(key).toString();
						newurl += key + "=" + URLEncoder.encode(value,"UTF-8") + "&";
					}
					newurl = newurl.substring(0, newurl.length() - 1);

					open.putExtra("url", newurl);
					startActivity(open);
					unlockButton();
					closeSelf();
				} catch (JSONException e) {
					e.printStackTrace();
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					closeSelf();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
					closeSelf();
				}
			} else if (messageWhat == Action.Request.CARD.ordinal()) {
				// Card results are shown in a dialog that cannot be cancelled. On success the
				// confirm button also closes the screen. On failure it only dismisses the dialog,
				// so the user stays on the card page and can try again.
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					hideProgress();
					String dialogTitle = getString(com.velvorix.support.R.string.egls_support_dialog_text_1);
					String dialogConfirm = getString(com.velvorix.support.R.string.egls_support_dialog_text_2);
					GameDialog.Builder builder = new GameDialog.Builder(GamePurchaseActivity.this);
					builder.setTitle(dialogTitle);
					builder.setMessage(resultMsg);
					builder.setCancelable(false);
					builder.setPositiveButton(dialogConfirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							closeSelf();
						}
					});
					builder.create().show();
				} else {
					hideProgress();
					String dialogTitle = getString(com.velvorix.support.R.string.egls_support_dialog_text_1);
					String dialogConfirm = getString(com.velvorix.support.R.string.egls_support_dialog_text_2);
					GameDialog.Builder builder = new GameDialog.Builder(GamePurchaseActivity.this);
					builder.setTitle(dialogTitle);
					builder.setMessage(resultMsg);
					builder.setCancelable(false);
					builder.setPositiveButton(dialogConfirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		} else {
			// Reached for flag 0 or 2, whatever messageWhat is.
			handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_5));
		}
	}

	/**
	 * Hides the progress indicator before telling the purchase handler the purchase finished;
	 * without a registered handler only the progress is hidden.
	 */
	private void handlePurchaseFinished() {
		hideProgress();
		if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
			GameSupport.getInstance().getSDKPurchaseHandler().onFinish(GamePurchaseActivity.this, true);
		}
	}

	/**
	 * Hides the progress indicator before telling the purchase handler the user cancelled.
	 */
	private void handlePurchaseCancel() {
		hideProgress();
		if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
			GameSupport.getInstance().getSDKPurchaseHandler().onCancel(GamePurchaseActivity.this, true);
		}
	}

	/**
	 * Reports the error to the purchase handler after hiding progress; it does not close the
	 * screen, so callers that must leave call closeSelf as well.
	 */
	private void handlePurchaseError(String error) {
		hideProgress();
		if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
			GameSupport.getInstance().getSDKPurchaseHandler().onError(GamePurchaseActivity.this, true, error, true);
		}
	}

	/**
	 * Hides the progress indicator before finishing so it does not outlive the activity.
	 */
	private void closeSelf() {
		hideProgress();
		finish();
	}

	/**
	 * Shows or hides the card entry group and sets the title from stepAction; an unknown
	 * stepAction leaves the previous title.
	 */
	private void setPayUI4Card(int visibility) {
		tvPayMessage.setVisibility(visibility);
		etPayNumber.setVisibility(visibility);
		etPayPassword.setVisibility(visibility);
		btnPaySubmit.setVisibility(visibility);
		tvPayAmount.setVisibility(visibility);
		tvPayWarning.setVisibility(visibility);
		if (stepAction == Action.Step.MOBILE_PAY.ordinal()) {
			tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinamobile));
		} else if (stepAction == Action.Step.UNICOM_PAY.ordinal()) {
			tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinaunicom));
		} else if (stepAction == Action.Step.TELECOM_PAY.ordinal()) {
			tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinatelecom));
		} else if (stepAction == Action.Step.J_CARD_PAY.ordinal()) {
			tvPayTitle.setText(getString(R.string.velvorix_agp_text_jcard));
		}
	}

	private void setPayUI4Base(int visibility) {
		// Only isEglsPay builds the method list; otherwise the whole frame is hidden. Alipay and
		// WeChat buttons follow the LoginConfig switches, and the four card buttons are always
		// hidden here. Each card button's image is still set to one of two drawables by whether
		// the amount matches that card.
		if (GameSupport.getInstance().isEglsPay()) {
			tvPayTitle.setText(getString(R.string.velvorix_agp_payment_text_1));
			tvPayMessage.setVisibility(visibility);
			tvPayTip.setVisibility(visibility);
			// Shows the unit and amount joined by a space, e.g. payUnit "CNY" and amount "30" give
			// "CNY 30".
			tvPayAmount.setText(payUnit + " " + mTradeInfo.getAmount());
			tvPayAmount.setVisibility(visibility);
			if (LoginConfig.isEnableAliPay) {
				ibPayAlipay.setVisibility(visibility);
			} else {
				ibPayAlipay.setVisibility(View.GONE);
			}
			if (LoginConfig.isEnableWeChatPay) {
				ibPayWeChat.setVisibility(visibility);
			} else {
				ibPayWeChat.setVisibility(View.GONE);
			}
			ibPayMobile.setVisibility(View.GONE);
			ibPayUnicom.setVisibility(View.GONE);
			ibPayTelecom.setVisibility(View.GONE);
			ibPayJcard.setVisibility(View.GONE);
			if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
				ibPayMobile.setImageResource(R.drawable.ts_09);
			} else {
				ibPayMobile.setImageResource(R.drawable.ts_14);
			}
			if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
				ibPayUnicom.setImageResource(R.drawable.ts_10);
			} else {
				ibPayUnicom.setImageResource(R.drawable.ts_15);
			}
			if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
				ibPayTelecom.setImageResource(R.drawable.ts_07);
			} else {
				ibPayTelecom.setImageResource(R.drawable.ts_12);
			}
			if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
				ibPayJcard.setImageResource(R.drawable.ts_06);
			} else {
				ibPayJcard.setImageResource(R.drawable.ts_11);
			}
		} else {
			clPayFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否存在商品
	 */
	private boolean isHaveProduct(String target, int[] targets) {
		// Parses target as a float on every pass and compares it with each int, so "30" and "30.0"
		// both match 30. An empty or non-numeric amount, such as the "" default from initData,
		// makes parseFloat throw.
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] == Float.parseFloat(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 生成101~999之间的随机数
	 */
	private int getRequestCode() {
		// Math.random() * 999 lies in [0, 999), the cast gives 0 to 998, and +1 gives 1 to 999.
		// Draws of 100 or less repeat, so 0.05 gives 50 and is redrawn, while 0.5 gives 500 and is
		// returned.
		int num = -1;
		while (num <= 100) {
			num = (int) (Math.random() * 999) + 1;
		}
		return num;
	}

	/**
	 * 锁定按钮
	 */
	private void lockButton() {
		// Only the four card buttons are affected, and only when isEglsPay is true.
		if (GameSupport.getInstance().isEglsPay()) {
			ibPayMobile.setClickable(false);
			ibPayUnicom.setClickable(false);
			ibPayTelecom.setClickable(false);
			ibPayJcard.setClickable(false);
		}
	}

	/**
	 * 解锁按钮
	 */
	private void unlockButton() {
		// Re-enables the same four card buttons, under the same isEglsPay condition as lockButton.
		if (GameSupport.getInstance().isEglsPay()) {
			ibPayMobile.setClickable(true);
			ibPayUnicom.setClickable(true);
			ibPayTelecom.setClickable(true);
			ibPayJcard.setClickable(true);
		}
	}

	private void requestGooglePurchase() {
		if (mTradeInfo != null) {
			// Sends the product id, order info, request code and amount to GooglePlayHelper. The
			// billing flow is launched only from the product detail callback, so it starts after
			// that query responds. A null trade info does nothing.
			GooglePlayHelper.getInstance().requestPurchase(GamePurchaseActivity.this, mTradeInfo.getPurchaseType(), mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), mTradeInfo.getGooglePlayRequestCode(), mTradeInfo.getAmount(), new GooglePlayHelper.OnQuerySkuDetailCallback() {
				@Override
				public void onResponse() {
					GooglePlayHelper.getInstance().launchBillingFlow(GamePurchaseActivity.this);
				}
			});
		}
	}
}

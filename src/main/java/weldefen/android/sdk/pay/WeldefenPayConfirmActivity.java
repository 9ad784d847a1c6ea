/*
 * Confirms the purchase of one game product and carries out its payment. The pay info from the
 * starting intent picks a price entry, which supplies the product and award item rows, the
 * quantity rules and the amount due after any discount and wallet balance. resetViewPrice and the
 * balance checkbox keep the displayed amounts, payInfo's price and quantity, and the
 * shouldGoRecharge flag in step. The confirm button runs a worker thread that either requests a
 * charge order and starts the payment flow or pays from the wallet. Worker threads report back
 * only through eventHandler messages, which update the views.
 */
package weldefen.android.sdk.pay;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.R;
import weldefen.android.sdk.activity.HActivity;
import weldefen.android.sdk.game.HGamePrice;
import weldefen.android.sdk.game.HGamePriceType;
import weldefen.android.sdk.game.HGameProxy;
import weldefen.android.sdk.game.HPrizeItem;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.NumberUtils;
import weldefen.android.sdk.utils.StringUtils;
import weldefen.android.sdk.view.HActivityBase;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HThread;

import java.util.List;

public class WeldefenPayConfirmActivity extends HActivityBase {
    
    private static final String TAG = "WeldefenPayConfirmActivity";
    /**
     * The order passed in under the "payInfo" extra; its product price and quantity are
     * overwritten each time the amount is recomputed, and it is the object sent to the
     * charge-order or wallet-pay request.
     */
    private HPayInfo payInfo; 
    private Button btnReturn, btnConfirm;
    private CheckBox cbUseBalance;
    private TextView tvPrice, tvBalance, tvNeedAmount, tvActivity;
    private LinearLayout productListLayout, awardListLayout;
    /**
     * Price entry for the product; the base amount, discount, quantity bounds, price type and item
     * lists all come from it, so every view setup step needs it non-null.
     */
    private HGamePrice gamePrice;
    private EditText etQuantity;
    /**
     * Multiplier for the base amount; 0 means the quantity field is empty, and pricing then treats
     * it as 1.
     */
    private int currentQuantity = 1;
    /**
     * Chooses the confirm path: true requests a charge order, false pays from the wallet balance.
     */
    private boolean shouldGoRecharge = true;
    private LinearLayout llActivity;
    
    /**
     * Message codes for eventHandler; codes 0 (failure) and 1 (wallet success) are used as
     * literals.
     */
    private static final int UPDATE_ACTIVITIES = 3;
    private static final int HIDE_ACTIVITIES_LAYOUT = 4;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry an HPayInfo under "payInfo", because the next lines
        // dereference it.
        payInfo = (HPayInfo)this.getIntent().getSerializableExtra("payInfo");
        this.setRequestedOrientation(Weldefen.screenOrientation);
        String productId = payInfo.getProductId();
        // The product id must be present in the price map, since initView dereferences the result.
        this.gamePrice = HGameProxy.getGamePriceMap().get(productId);
        this.setContentView(R.layout.hl_pay_confirm);
        // Loading the promotions text starts here, in a background thread that runs alongside the
        // rest of the setup.
        this.initActivities();
    }
    
    @Override
    public void initView() {
        this.btnReturn = (Button)this.findViewById(R.id.hl_pay_close_btn);
        this.tvPrice = (TextView)this.findViewById(R.id.hl_pay_confirm_price);
        this.tvBalance = (TextView)this.findViewById(R.id.hl_pay_confirm_balance_view);
        this.tvNeedAmount = (TextView)this.findViewById(R.id.hl_pay_confirm_need_price_view);
        this.cbUseBalance = (CheckBox)this.findViewById(R.id.hl_pay_comfirm_use_balance_cb);
        this.btnConfirm = (Button)this.findViewById(R.id.hl_pay_comfirm_commit_btn);
        this.productListLayout = (LinearLayout)this.findViewById(R.id.hl_pay_comfirm_product_list_layout);
        this.awardListLayout = (LinearLayout)this.findViewById(R.id.hl_pay_comfirm_award_list_layout);
        // One HProductView row per package item; resetProductAmount later scales their amounts by
        // the quantity.
        List<HPrizeItem> productList = this.gamePrice.getItemsPackage().getItems();
        for (HPrizeItem item : productList) {
            HProductView view = new HProductView(this, item);
            productListLayout.addView(view);
        }
        // The award section stays hidden unless the price is flagged as awarding prizes and its
        // award package has at least one item.
        if(this.gamePrice.isAwardPrize() && this.gamePrice.getAwardPackage().getItems().size() > 0) {
            List<HPrizeItem> awardList = this.gamePrice.getAwardPackage().getItems();
            for(HPrizeItem item : awardList) {
                HProductView view = new HProductView(this, item);
                awardListLayout.addView(view);
            }
            LinearLayout awardLayout = (LinearLayout)this.findViewById(R.id.hl_pay_comfirm_award_layout);
            awardLayout.setVisibility(View.VISIBLE);
        }
        HGamePriceType priceType = this.gamePrice.getPriceType();
        // Only the FREE price type gets the editable quantity field.
        if(HGamePriceType.FREE.equals(priceType)) {
            this.initFreeRechargeView();
        }
        
        // Without balance support the checkbox and both the balance and amount-due rows are
        // hidden.
        if(! HSiteConfig.isSupportBalance()){
            this.cbUseBalance.setVisibility(View.GONE);
            LinearLayout balanceInfoLayout = (LinearLayout)this.findViewById(R.id.hl_pay_confirm_info_balance);
            LinearLayout needInfoLayout = (LinearLayout)this.findViewById(R.id.hl_pay_confirm_info_need);
            balanceInfoLayout.setVisibility(View.GONE);
            needInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        this.btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checked means the wallet covers everything, so the amount due shows 0; unchecked
        // restores the full amount with no balance deducted. Example: amount 6, quantity 2,
        // discount 0.25 gives 12 × 0.75 = 9 in payInfo's currency.
        this.cbUseBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    double balance = HPayProxy.instance().getBalance();
                    double hidouPrice = 0.0d;
                    resetMoneyInfo(balance, hidouPrice);
                    shouldGoRecharge = false;
                } else {
                    Currency currency = payInfo.getCurrency();
                    // A quantity below 1, such as 0 from an empty field, is priced as 1.
                    double price = gamePrice.getAmount() * (currentQuantity < 1 ? 1 : currentQuantity);
                    double discount = gamePrice.getDiscount();
                    // A discount in (0, 1] is the fraction taken off, so 1 makes the price 0;
                    // values outside that range are ignored.
                    if(discount <= 1D && discount > 0D) {
                        price = price * (1 - discount);
                    }
                    price = NumberUtils.toLegalDouble(price);
                    // The stored price is Currency.CNY's exchange amount of the full price, not
                    // reduced by the balance as resetViewPrice's value is.
                    payInfo.setProductPrice(NumberUtils.toLegalDouble(Currency.CNY.calculateExchangeAmount(currency, price)));
                    payInfo.setQuantitiy(currentQuantity);
                    double balance = HPayProxy.instance().getBalance();
                    double hidouPrice = Currency.HIDOU.calculateExchangeAmount(currency, price);
                    resetMoneyInfo(balance, hidouPrice);
                    shouldGoRecharge = true;
                }
            }
        });
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network calls run off the UI thread; isCancelled is checked after each request
                // so that a cancelled progress dialog produces no follow-up.
                HThread progressThread = new HThread() {
                    @Override
                    public void run() {
                        // When the quantity is outside the allowed bounds nothing is sent; the
                        // check shows its own message.
                        if(checkQuantityLegality()) {
                            if(shouldGoRecharge) {
                                try {
                                    AndroidUtils.showProgress(WeldefenPayConfirmActivity.this, "", getResources().getText(R.string.hl_bankunion_request), false, true, this);
                                    // The returned order, not payInfo itself, is handed to
                                    // HPayEvent.onPayBegin.
                                    HPayInfo info = HPayProxy.instance().getChargeOrderForPay(payInfo);
                                    AndroidUtils.closeProgress(WeldefenPayConfirmActivity.this);
                                    if(!this.isCancelled()){
                                        HPayEvent.onPayBegin(info, WeldefenPayConfirmActivity.this, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AndroidUtils.closeProgress(WeldefenPayConfirmActivity.this);
                                    if(!this.isCancelled()){
                                    	Message msg = new Message();
			    		                msg.what = 0;
			    		                msg.obj = e;
		    		                	eventHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                try {
                                    AndroidUtils.showProgress(WeldefenPayConfirmActivity.this, "", getResources().getText(R.string.hl_billing_paying_now), false, false, this);
                                    // Only HServiceException is caught on this path; success is
                                    // posted as message 1, which closes the screen.
                                    HPayProxy.instance().walletPay(payInfo);
                                    AndroidUtils.closeProgress(WeldefenPayConfirmActivity.this);
                                    if(!this.isCancelled()){
                                        Message msg = new Message();
			    		                msg.what = 1;
		    		                	eventHandler.sendMessage(msg);
                                    }
                                } catch (HServiceException e) {
                                	e.printStackTrace();
                                    AndroidUtils.closeProgress(WeldefenPayConfirmActivity.this);
                                    if(!this.isCancelled()){
                                        Message msg = new Message();
			    		                msg.what = 0;
			    		                msg.obj = e;
		    		                	eventHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                };
                progressThread.start();
            }
        });
    }

    @Override
    public void initData() {
        // The first pricing pass also sets the item rows to the starting quantity.
        this.resetViewPrice(true);
    }

    @Override
    public void release() { }
    
    /**
     * Shows the quantity editor and links it to pricing; every edit recomputes the amounts and
     * item counts.
     */
    private void initFreeRechargeView() {
        LinearLayout amountChooseLayout = (LinearLayout)this.findViewById(R.id.hl_pay_amount_choose_layout);
        etQuantity = (EditText)this.findViewById(R.id.hl_pay_amount_edit);
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String text = s.toString();
                // Empty text sets the quantity to 0. resetViewPrice stores that 0 in payInfo
                // before resetProductAmount raises currentQuantity to 1, so a positive minimum
                // then fails the quantity check.
                if(text != null && text.trim().length() > 0) {
                    currentQuantity = Integer.parseInt(text.trim());
                } else {
                    currentQuantity = 0;
                }
                resetViewPrice(true);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        amountChooseLayout.setVisibility(View.VISIBLE);
        // Only the field value is preset to the minimum; the text shown in the edit box is not
        // changed here.
        if(gamePrice.getMinQuantity() > 0){
            this.currentQuantity = gamePrice.getMinQuantity();
        }
    }
    
    /**
     * Computes the discounted total, converts it to HIDOU and subtracts the balance when possible.
     * Example: amount 10, quantity 3, discount 0.1 gives 27; if that is 270 HIDOU and the balance
     * is 100, the checkbox hides, 170 is due and the order goes to recharge; with a balance of 300
     * nothing is due and the wallet pays.
     */
    private void resetViewPrice(boolean resetProductAmount) {
        double balance = HPayProxy.instance().getBalance();
        Currency currency = payInfo.getCurrency();
        double price = gamePrice.getAmount() * (currentQuantity < 1 ? 1 : currentQuantity);
        double discount = gamePrice.getDiscount();
        if(discount <= 1D && discount > 0D) {
            price = price * (1 - discount);
        }
        double hidouPrice = Currency.HIDOU.calculateExchangeAmount(currency, price);
        double payHidouPrice = 0.0d;
        // An empty balance, or a site without balance support, means the whole amount is due.
        if(balance <= 0d || !HSiteConfig.isSupportBalance()) {
            this.cbUseBalance.setVisibility(View.GONE);
            payHidouPrice = hidouPrice;
            this.shouldGoRecharge = true;
        } else {
            // A balance that is too small is only deducted; the rest must be recharged, so the
            // wallet option is hidden.
            if(hidouPrice > balance) {
                this.cbUseBalance.setVisibility(View.GONE);
                payHidouPrice = hidouPrice - balance;
                this.shouldGoRecharge = true;
            } else {
                // The balance covers the total, so payHidouPrice stays 0 and the checkbox appears;
                // its checked state is left as it was.
                this.cbUseBalance.setVisibility(View.VISIBLE);
                this.shouldGoRecharge = false;
            }
        }
        // payInfo's price is the remaining HIDOU amount exchanged into CNY, so it is 0 when the
        // wallet covers the whole amount.
        double payPrice = Currency.CNY.calculateExchangeAmount(Currency.HIDOU, payHidouPrice);
        payPrice = NumberUtils.toLegalDouble(payPrice);
        this.payInfo.setProductPrice(payPrice);
        this.payInfo.setQuantitiy(currentQuantity);
        // The price label shows the discounted total before any balance is deducted, in payInfo's
        // currency unit.
        this.tvPrice.setText(NumberUtils.toDoubleView(price) + " " + currency.getUnitName());

        this.resetMoneyInfo(balance, payHidouPrice);
        
        if(resetProductAmount) {
            this.resetProductAmount();
        }
    }
    
    /**
     * Both amounts are measured with tvBalance's paint, and both views take the wider width so the
     * two values line up.
     */
    private void resetMoneyInfo(double balance, double payHidouPrice) {
        String balanceText = NumberUtils.toDoubleView(balance) + " " + Currency.HIDOU.getUnitName();
        String needPriceText = NumberUtils.toDoubleView(payHidouPrice) + " " + Currency.HIDOU.getUnitName();
        this.tvBalance.setText(balanceText);
        this.tvNeedAmount.setText(needPriceText);
        Paint paint = this.tvBalance.getPaint();
        int balanceLength = StringUtils.getTextWidth(paint, balanceText);
        int needPriceLength = StringUtils.getTextWidth(paint, needPriceText);
        int length = Math.max(balanceLength, needPriceLength);
        this.tvBalance.setWidth(length);
        this.tvNeedAmount.setWidth(length);
    }
    
    private void resetProductAmount() {
        // The quantity shown on item rows is never below 1, and this also raises currentQuantity
        // for later pricing.
        this.currentQuantity = this.currentQuantity >= 1?this.currentQuantity:1;
        // Every child is cast to HProductView; initView adds only that type to both layouts.
        for (int i = 0; i < productListLayout.getChildCount(); i++) {
            HProductView view = (HProductView)productListLayout.getChildAt(i);
            view.updateAmount(currentQuantity);
        }
        for(int i = 0; i < awardListLayout.getChildCount(); i++){
            HProductView view = (HProductView)awardListLayout.getChildAt(i);
            view.updateAmount(currentQuantity);
        }
    }
    
    @Override
    public void onBackPressed() {
        // The back key reports a cancelled payment after the screen closes; the close button only
        // finishes the screen.
        super.onBackPressed();
        HPayEvent.onPayCancle();
    }
    
    /**
     * STEP prices skip the check. The quantity comes from payInfo, as stored by the last pricing
     * pass; the minimum is tested before the maximum, and a bound of 0 or less means no limit.
     */
    private boolean checkQuantityLegality() {
        boolean result = true;
        HGamePriceType priceType = gamePrice.getPriceType();
        if(!HGamePriceType.STEP.equals(priceType)) {
            int buyQuantity = payInfo.getQuantitiy();
            if (gamePrice.getMinQuantity() > 0 
                    && buyQuantity < gamePrice.getMinQuantity()){
                String text = this.getResources().getString(R.string.hl_pay_quantity_too_small);
                Log.e(TAG, text);
                text = String.format(text, String.valueOf(gamePrice.getMinQuantity()));
                Log.e(TAG, text);
                AndroidUtils.showToast(this, text, Toast.LENGTH_LONG);
                if(etQuantity != null) {
                    etQuantity.requestFocus();
                }
                result = false;
            } else if (gamePrice.getMaxQuantity() > 0 
                    && buyQuantity > gamePrice.getMaxQuantity()){
                String text = this.getResources().getString(R.string.hl_pay_quantity_too_big);
                text = String.format(text, String.valueOf(gamePrice.getMaxQuantity()));
                AndroidUtils.showToast(this, text, Toast.LENGTH_LONG);
                if(etQuantity != null) {
                    etQuantity.requestFocus();
                }
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Loads the promotions on a worker thread and posts the result: code 4 hides the section when
     * there are none, code 3 carries the text. Several entries are numbered, e.g. "1.A 2.B ",
     * while a single entry has no number.
     */
    private void initActivities() {
        new Thread(){
            @Override
            public void run() {
                llActivity = (LinearLayout)findViewById(R.id.hl_activities_layout);
                tvActivity = (TextView)WeldefenPayConfirmActivity.this.findViewById(R.id.hl_activities_view);
                final List<HActivity> activityList = HPayProxy.instance().getPayActivities();
                final int size = activityList.size();
                if(size == 0){
                    Message msg = new Message();
                    msg.what = HIDE_ACTIVITIES_LAYOUT;
                    eventHandler.sendMessage(msg);
                }else{
                    final StringBuffer sbStr = new StringBuffer();
                    boolean useOrderNum = false;
                    if(size > 1){
                        useOrderNum = true;
                    }
                    for(int index=0; index<size; index++){
                        final HActivity act = activityList.get(index);
                        if(useOrderNum){
                            sbStr.append(index + 1).append(".");
                        }
                        sbStr.append(act.getDesc()).append(" ");
                    }
                    Message msg = new Message();
                    msg.what = UPDATE_ACTIVITIES;
                    msg.obj = sbStr.toString();
                    eventHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * 流程事件
     */
    private Handler eventHandler = new Handler() {
    	// Runs each posted message on the handler's thread and closes any progress dialog first,
    	// even for promotions updates.
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			AndroidUtils.closeProgress(WeldefenPayConfirmActivity.this);
    			switch (msg.what) {
	    			case 1:
	    				AndroidUtils.showToast(WeldefenPayConfirmActivity.this, "支付成功", Toast.LENGTH_LONG);
	    				finish();
	    				break;
	    			case 0:
	    					// Code 0 shows the exception's message, or the generic hl_error text
	    					// when that message is empty.
	    					Exception e = (Exception)msg.obj;
		    				String s = e.getMessage();
		    				if(StringUtils.isEmpty(s)){
		    					s = WeldefenPayConfirmActivity.this.getResources().getString(R.string.hl_error);
		    				}
	    				AndroidUtils.showToast(WeldefenPayConfirmActivity.this, s, Toast.LENGTH_LONG);
	    				break;
	    			case HIDE_ACTIVITIES_LAYOUT:
	    			    llActivity.setVisibility(View.GONE);
    			        break;
	    			case UPDATE_ACTIVITIES:
	    			    String avcStr = (String)msg.obj;
	    			    tvActivity.setText(avcStr);
	    			    break;
	    			default:
	    				break;
    			}
    			// Exceptions while handling a message are only printed, so one failed update does
    			// not end the screen.
    			super.handleMessage(msg);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    };
}

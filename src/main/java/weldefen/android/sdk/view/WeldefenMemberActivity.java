/*
 * Member-center screen: it shows the signed-in user's nickname, an optional balance and action
 * buttons, and switches between an index page, a change-password page and a bind-account page
 * inside one layout. onCreate sets the orientation and inflates the layout. initView reads the
 * views and the site config, and initEvent wires the buttons, so it relies on the views initView
 * found. Password, bind and nickname requests run on HThread workers, which post a message code
 * plus a result or an HServiceException to mHandler; mHandler then updates the views and the
 * session. The shared returnListener field decides what Back and cancel do for whichever page is
 * showing.
 */
package weldefen.android.sdk.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.R;
import weldefen.android.sdk.pay.Currency;
import weldefen.android.sdk.pay.HPayProxy;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.NumberUtils;
import weldefen.android.sdk.utils.StringUtils;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HThread;
import weldefen.android.sdk.web.HWebApiImpl;

import org.json.JSONObject;

/**
 * 会员中心
 * 
 */
public class WeldefenMemberActivity extends HActivityBase{
	public static final String TAG = "WeldefenMemberActivity";
	/**
	 * Message codes the worker threads send to mHandler. Each request has a SUCCESS and a FAIL
	 * value, and all of them must stay distinct because handleMessage switches on them.
	 */
	public static final int MODIFY_PWD_SUCCESS = 3;
	public static final int BIND_ACCOUNT_SUCCESS = 4;
	public static final int MODIFY_PWD_FAIL = 5;
	public static final int BIND_ACCOUNT_FAIL = 6;
	public static final int MODIFY_NICKNAME_SUCCESS = 7;
	public static final int MODIFY_NICKNAME_FAIL = 8;
	
	/**
	 * The three page containers. The button listeners and the return listeners toggle them so that
	 * one of the index, modify-password and bind-account pages is shown at a time.
	 */
	private View indexView;
	private View modifyPwdView;
	private View bindAccountView;
	private View nicknameTipView;
	private EditText nicknameEdit;
	/**
	 * Secondary field that takes focus only so that nicknameEdit loses it when the edit module
	 * closes; see hideNicknameModifyModule.
	 */
	private EditText nicknameViceEdit;
	private Button nicknameCommitBtn;
	private Button nicknameCancelBtn;
	private Button logoutBtn;
	private Button modifyPwdBtn;
	private Button bindAccountBtn;
	private Button rechargeBtn;
	private Button giftBtn;
	
	//设置密码
	private EditText prePwdEdit;
	private EditText newPwdEdit;
	private Button modifyPwdCommitBtn;
	private Button modifyPwdCancelBtn;
	
	//绑定帐号
	private EditText usnEdit;
	private EditText pwdEdit;
	private Button bindAccountCommitBtn;
	private Button bindAccountCancelBtn;
	
	/**
	 * Checked before the sub-page views are looked up and their listeners attached.
	 */
	private boolean bindAccountInited = false; //是否初始化过绑定界面逻辑
	private boolean modifyPwdInited = false; //是否初始化过设置密码界面逻辑
	/**
	 * Current Back/cancel action. It starts as indexReturnListener, which finishes the activity,
	 * and is swapped to a sub-page listener when a sub-page opens; each sub-page listener swaps it
	 * back.
	 */
	private OnClickListener returnListener;
	private OnClickListener indexReturnListener;
	/**
	 * Created inside initModifyPwdPage and initBindAccountPage, so each stays null until its page
	 * has been opened once.
	 */
	private OnClickListener modifyPwdReturnListener;
	private OnClickListener bindAccountReturnListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientation comes from the SDK-wide setting, which the nickname module also checks to
		// choose between the cancel button and the tip view.
		setRequestedOrientation(Weldefen.screenOrientation);

		indexReturnListener = new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		// Since the screen starts on the index page, Back closes the activity at first.
		returnListener = indexReturnListener;
		
		setContentView(R.layout.hl_member_center);
	}
	
	public void initView(){
		indexView = this.findViewById(R.id.hl_member_index_sv);
		modifyPwdView =  this.findViewById(R.id.hl_member_modify_pwd_sv);
		bindAccountView = this.findViewById(R.id.hl_bind_account_sv);
		nicknameTipView = this.findViewById(R.id.hl_member_nickname_tip_layout);
		nicknameEdit = (EditText)this.findViewById(R.id.hl_member_nickname_edit);
		nicknameViceEdit = (EditText)this.findViewById(R.id.hl_member_nickname_vice_edit);
		nicknameCommitBtn = (Button)this.findViewById(R.id.hl_member_nickname_commit_btn);
		nicknameCancelBtn = (Button)this.findViewById(R.id.hl_member_nickname_cancel_btn);
		logoutBtn = (Button)this.findViewById(R.id.hl_member_switch_btn);
		modifyPwdBtn = (Button)this.findViewById(R.id.hl_member_modify_pwd_btn);
		bindAccountBtn = (Button)this.findViewById(R.id.hl_member_bind_account_btn);
		rechargeBtn = (Button)this.findViewById(R.id.hl_member_recharge_btn);
		giftBtn = (Button)this.findViewById(R.id.hl_member_gift_btn);
		
		// Fills the nickname field from the session user; showNickname falls back to the guest
		// label when the nickname is empty.
		HUserInfo hUserInfo = HUserSession.instance().getUserInfo();
		this.showNickname(hUserInfo);
		
		// The modify-password and bind-account buttons are made visible only when the site config
		// enables them, while recharge and balance are hidden when unsupported.
		if(HSiteConfig.isShowModifyPwd()){
			modifyPwdBtn.setVisibility(View.VISIBLE);
		}
		
		if(HSiteConfig.isShowBindAccount()){
			bindAccountBtn.setVisibility(View.VISIBLE);
		}
		
		if(!HSiteConfig.isSupportHidouRecharge()){ //不支持嗨豆充值
			rechargeBtn.setVisibility(View.GONE);
		}
		TextView balanceView = (TextView)this.findViewById(R.id.hl_member_balance_view);
		if(!HSiteConfig.isSupportBalance()){
			balanceView.setVisibility(View.GONE);
		}else{
			double gold = HPayProxy.instance().getBalance();
			// The balance is appended to the label text already set in the layout, followed by the
			// HIDOU currency name, so the layout string acts as the prefix.
			String content = balanceView.getText()+NumberUtils.toDoubleView(gold)+Currency.HIDOU.getName();
			balanceView.setText(content);
		}
	}
	
	public void initEvent(){
		logoutBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Logout is handed to the host's registered callback; without one, the click only
				// logs an error.
				if(Weldefen.logoutCallback != null){
					Weldefen.logoutCallback.onLogout(WeldefenMemberActivity.this);
				}else{
					Log.e(TAG, "please register Weldefen.logoutCallback first");
				}
			}
		});
		
		//设置密码
		modifyPwdBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The page is set up before it is shown so that modifyPwdReturnListener exists
				// before it is stored in returnListener; Back then returns to the index page.
				initModifyPwdPage();
				modifyPwdView.setVisibility(View.VISIBLE);
				indexView.setVisibility(View.INVISIBLE);
				// The logout button is hidden on sub-pages and restored by the page's return
				// listener.
				logoutBtn.setVisibility(View.INVISIBLE);
				returnListener = modifyPwdReturnListener;
			}
		});
		
		//绑定帐号
		bindAccountBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Same order as for the password page: setup creates bindAccountReturnListener
				// before returnListener takes it.
				initBindAccountPage();
				bindAccountView.setVisibility(View.VISIBLE);
				indexView.setVisibility(View.INVISIBLE);
				logoutBtn.setVisibility(View.INVISIBLE);
				returnListener = bindAccountReturnListener;
			}
		});
		
		//充值
		rechargeBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				AndroidUtils.showToast(WeldefenMemberActivity.this, "not support", Toast.LENGTH_LONG);
			}
		});
		
		//礼包
		giftBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Weldefen.promoteCode(WeldefenMemberActivity.this);
			}
		});
		
		//昵称焦点点击
		nicknameEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the nickname field reveals the commit control. hideNicknameModifyModule
				// moves focus away, so a later tap fires this event again.
				if(v.equals(nicknameEdit) && hasFocus){
					showNicknameModifyModule();
				}
			}
		});
		
		//昵称提交
		nicknameCommitBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				doModifyNickname();
			}
		});
		
		//昵称取消
		nicknameCancelBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Cancel discards the typed text by reloading the nickname from the session.
				hideNicknameModifyModule();
				showNickname(HUserSession.instance().getUserInfo());
			}
		});
	}
	
	//初始化修改密码页面
	private void initModifyPwdPage(){
		if(!modifyPwdInited){
			prePwdEdit = (EditText)this.findViewById(R.id.hl_modify_pwd_pre_pwd_edit);
			
			newPwdEdit = (EditText)this.findViewById(R.id.hl_modify_pwd_new_pwd_edit);
			// The keyboard action key on the new-password field hides the soft keyboard and
			// submits, the same as the commit button. Returning false leaves the event to the
			// default handling as well.
			newPwdEdit.setOnEditorActionListener(new OnEditorActionListener(){
                @Override  
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(newPwdEdit.getWindowToken(),0);
                	doModifyPwd();
                	return false;  
                }  
            });
			
			modifyPwdCommitBtn = (Button)this.findViewById(R.id.hl_modify_pwd_commit_btn);
			modifyPwdCommitBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					doModifyPwd();
				}
			});
			
			// Returns to the index page, clears both password fields so they do not carry over to
			// the next visit, restores the logout button and resets Back to closing the activity.
			modifyPwdReturnListener = new OnClickListener(){
				public void onClick(View v){
					modifyPwdView.setVisibility(View.INVISIBLE);
					indexView.setVisibility(View.VISIBLE);
					prePwdEdit.setText("");
					newPwdEdit.setText("");
					logoutBtn.setVisibility(View.VISIBLE);
					returnListener = indexReturnListener;
				}
			};
			
			modifyPwdCancelBtn = (Button)this.findViewById(R.id.hl_modify_pwd_cancel_btn);
			// Cancel and Back share this listener, so both leave the page the same way.
			modifyPwdCancelBtn.setOnClickListener(modifyPwdReturnListener);
		}
	}
	
	//初始化绑定帐号
	private void initBindAccountPage(){
		if(!bindAccountInited){
			usnEdit = (EditText)this.findViewById(R.id.hl_bind_account_usn_edit);
			pwdEdit = (EditText)this.findViewById(R.id.hl_bind_account_pwd_edit);
			// The action key on the password field hides the keyboard, using the username field's
			// window token from the same window, and submits.
			pwdEdit.setOnEditorActionListener(new OnEditorActionListener(){
                @Override  
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(usnEdit.getWindowToken(),0);
                	doBindAccount();
                	return false;  
                }  
            });
			
			bindAccountCommitBtn = (Button)this.findViewById(R.id.hl_bind_account_commit_btn);
			bindAccountCommitBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					doBindAccount();
				}
			});
			
			// Mirrors the password page's return: shows the index page, clears username and
			// password, restores logout and resets returnListener.
			bindAccountReturnListener = new OnClickListener(){
				public void onClick(View v){
					bindAccountView.setVisibility(View.INVISIBLE);
					indexView.setVisibility(View.VISIBLE);
					usnEdit.setText("");
					pwdEdit.setText("");
					logoutBtn.setVisibility(View.VISIBLE);
					returnListener = indexReturnListener;
				}
			};
			
			bindAccountCancelBtn = (Button)this.findViewById(R.id.hl_bind_account_cancel_btn);
			bindAccountCancelBtn.setOnClickListener(bindAccountReturnListener);
		}
	}
	
	public void release() {
		
	}
	
	public void onBackPressed(){
		// Back runs whichever returnListener the current page installed; none of the listeners
		// shown read the view argument.
		returnListener.onClick(logoutBtn);
	}
	
	/**
	 * Built while the activity object is created on the main thread, so worker results are applied
	 * to views on the UI thread. Each message first closes the progress dialog, and any exception
	 * during dispatch only prints a stack trace.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			try{
				AndroidUtils.closeProgress(WeldefenMemberActivity.this);
				
				switch(msg.what){
					case BIND_ACCOUNT_SUCCESS:{
						AndroidUtils.showToast(WeldefenMemberActivity.this, 
								WeldefenMemberActivity.this.getResources().getString(R.string.hl_bind_account_success_tip), Toast.LENGTH_LONG);
						
						// After a successful bind, the config switches from offering bind to
						// offering password change, and the two buttons follow.
						HSiteConfig.setShowBindAccount(false);
						HSiteConfig.setShowModifyPwd(true);
						bindAccountBtn.setVisibility(View.GONE);
						modifyPwdBtn.setVisibility(View.VISIBLE);
						
						//解除绑定帐号页面，返回首页
						returnListener.onClick(bindAccountCancelBtn);
						break;
					}
					case MODIFY_PWD_SUCCESS:{
						AndroidUtils.showToast(WeldefenMemberActivity.this, 
								WeldefenMemberActivity.this.getResources().getString(R.string.hl_modify_pwd_success_tip), Toast.LENGTH_LONG);
						
						// The password page stays open after success; only its fields are cleared.
						prePwdEdit.setText("");
						newPwdEdit.setText("");
						break;
					}
					case BIND_ACCOUNT_FAIL:{
						HServiceException ex = (HServiceException)msg.obj;
						// Service codes 211, 224 and 218 appear as an error on the username field,
						// and 215 on the password field. Any other code becomes a toast with the
						// exception name, or the generic system-error text when that name is
						// empty.
						if( (ex.getValue() == 211) || (ex.getValue() == 224) || 
								(ex.getValue() == 218)){ //用户名相关错误
							usnEdit.setError(ex.getName());
							usnEdit.requestFocus();
						}else if(ex.getValue() == 215){ 
							pwdEdit.setError(ex.getName());
							pwdEdit.requestFocus();
						}else{
							String msgContent = "";
							if(StringUtils.isEmpty(ex.getName())){
								msgContent = WeldefenMemberActivity.this.getResources().getString(R.string.hl_system_error);
							}else{
								msgContent = ex.getName();
							}
							
							AndroidUtils.showToast(WeldefenMemberActivity.this, msgContent, Toast.LENGTH_LONG);
						}
						break;
					}
					case MODIFY_PWD_FAIL:{
						HServiceException ex = (HServiceException)msg.obj;
						
						// Code 217 goes to the old-password field, and 215 and 291 go to the
						// new-password field. Any other code shows only the generic system-error
						// toast, not the exception name.
						if(ex.getValue() == 217){ //旧密码相关错误
							prePwdEdit.setError(ex.getName());
							prePwdEdit.requestFocus();
						}else if(ex.getValue() == 215 || (ex.getValue() == 291)){ //新密码相关错误
							newPwdEdit.setError(ex.getName());
							newPwdEdit.requestFocus();
						}else{
							AndroidUtils.showToast(WeldefenMemberActivity.this, 
									WeldefenMemberActivity.this.getResources().getString(R.string.hl_system_error), Toast.LENGTH_LONG);
						}
						
						break;
					}
					case MODIFY_NICKNAME_SUCCESS:{
						// The worker sends the submitted nickname, which is stored in the session
						// user and saved through saveToPreference; then the edit controls close
						// and the field is refreshed.
						String nickname = (String)msg.obj;
						
						HUserInfo hUserInfo = HUserSession.instance().getUserInfo();
						hUserInfo.setNickName(nickname);
						HUserSession.instance().saveToPreference(hUserInfo);
						
						hideNicknameModifyModule();
						showNickname(hUserInfo);
						break;
					}
					case MODIFY_NICKNAME_FAIL:{
						HServiceException ex = (HServiceException)msg.obj;
						// Nickname failures show the exception name on the field, with no fallback
						// text.
						nicknameEdit.setError(ex.getName());
						nicknameEdit.requestFocus();
						break;
					}
				}
			
				super.handleMessage(msg);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	//执行绑定帐号
	private void doBindAccount(){
		// Input is trimmed before the checks, so surrounding spaces neither count toward the
		// length nor reach the request.
		final String screenName = usnEdit.getEditableText().toString().trim();
		final String password = pwdEdit.getEditableText().toString().trim();
		
		if(StringUtils.isEmpty(screenName)){
			usnEdit.setError(getResources().getString(R.string.hl_login_username_empty));
			usnEdit.requestFocus();
		}else if(StringUtils.isEmpty(password)){ 
			pwdEdit.setError(getResources().getString(R.string.hl_login_password_empty));
			pwdEdit.requestFocus();
		}else if( (screenName.length()<2) || (screenName.length()>12) ){
			usnEdit.setError(getResources().getString(R.string.hl_register_usn_check));
			usnEdit.requestFocus();
		}else if( (password.length()<6) || (password.length()>16) ){
			pwdEdit.setError(getResources().getString(R.string.hl_register_pwd_check));
			pwdEdit.requestFocus();
		}else{
			// The network call runs off the UI thread. It posts BIND_ACCOUNT_SUCCESS with the JSON
			// or BIND_ACCOUNT_FAIL with the HServiceException, and posts nothing when
			// isCancelled() returns true.
			HThread progressThread = new HThread(){
				public void run() {
					try {
						AndroidUtils.showProgress(WeldefenMemberActivity.this, "", WeldefenMemberActivity.this.getResources().getString(R.string.hl_register_loading_tip), false, true, this);
						// The request uses the session's access token, so a session user must
						// exist when the worker runs.
						JSONObject json = HWebApiImpl.instance().bindAccount(HUserSession.instance().getUserInfo().getAccessToken(), screenName, password);
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = BIND_ACCOUNT_SUCCESS;
							msg.obj = json;
							mHandler.sendMessage(msg);
						}
					}catch (HServiceException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = BIND_ACCOUNT_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg);
						}
					}
				}
			};

			progressThread.start();
		}
	}
	
	//执行修改密码
	private void doModifyPwd(){
		// Only the new password is length-checked, at 6 to 16 characters after trimming; the old
		// one only has to be non-empty. A 5-character new password is therefore rejected before
		// any request.
		final String pwd = prePwdEdit.getText().toString().trim();
		final String newPwd = newPwdEdit.getText().toString().trim();
		
		if(StringUtils.isEmpty(pwd)){
			prePwdEdit.setError(getResources().getString(R.string.hl_modify_pwd_pre_empty));
			prePwdEdit.requestFocus();
		}else if(StringUtils.isEmpty(newPwd)){ 
			newPwdEdit.setError(getResources().getString(R.string.hl_modify_pwd_new_empty));
			newPwdEdit.requestFocus();
		}else if( (newPwd.length()<6) || (newPwd.length()>16) ){
			newPwdEdit.setError(getResources().getString(R.string.hl_modify_pwd_length_wrong));
			newPwdEdit.requestFocus();
		}else{
			// Same worker pattern as binding, posting MODIFY_PWD_SUCCESS or MODIFY_PWD_FAIL.
			HThread progressThread = new HThread(){
				public void run() {
					try {
						AndroidUtils.showProgress(WeldefenMemberActivity.this, "", WeldefenMemberActivity.this.getResources().getString(R.string.hl_modify_pwd_loading_tip), false, true, this);
						JSONObject json = HWebApiImpl.instance().modifyPassword(HUserSession.instance().getUserInfo().getAccessToken(), pwd, newPwd);
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = MODIFY_PWD_SUCCESS;
							msg.obj = json;
							mHandler.sendMessage(msg);
						}
					}catch (HServiceException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = MODIFY_PWD_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg);
						}
					}
				}
			};

			progressThread.start();
		}
	}
	
	private void doModifyNickname(){
		final String nickname = nicknameEdit.getText().toString().trim();
		if(StringUtils.isEmpty(nickname)){
			nicknameEdit.setError(getResources().getString(R.string.hl_modify_nickname_empty));
			nicknameEdit.requestFocus();
		}else if( (nickname.length()<1) || (nickname.length()>10) ){
			nicknameEdit.setError(getResources().getString(R.string.hl_modify_nickname_length_wrong));
			nicknameEdit.requestFocus();
		}else{
			HThread progressThread = new HThread(){
				public void run() {
					try {
						AndroidUtils.showProgress(WeldefenMemberActivity.this, "", WeldefenMemberActivity.this.getResources().getString(R.string.hl_modify_nickname_loading_tip), false, true, this);
						// The response is not read; on success the handler receives the submitted
						// nickname itself so it can update the session.
						HWebApiImpl.instance().modifyNickname(HUserSession.instance().getUserInfo().getAccessToken(), nickname);
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = MODIFY_NICKNAME_SUCCESS;
							msg.obj = nickname;
							mHandler.sendMessage(msg);
						}
					}catch (HServiceException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(WeldefenMemberActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = MODIFY_NICKNAME_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg);
						}
					}
				}
			};

			progressThread.start();
		}
	}

	/**
	 * show the nickname modify view 
	*/
	private void showNicknameModifyModule(){
		nicknameCommitBtn.setVisibility(View.VISIBLE);
		
		// In landscape the module offers a cancel button, and in other orientations it shows the
		// tip view instead; hideNicknameModifyModule mirrors this choice.
		if(Weldefen.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			nicknameCancelBtn.setVisibility(View.VISIBLE);
		}else{
			nicknameTipView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * hide the nickname modify view 
	*/
	private void hideNicknameModifyModule(){
		// Focus moves to the secondary field first so nicknameEdit loses it, which lets a later
		// tap refocus it and reopen the module. The keyboard is then hidden using that field's
		// window token.
		nicknameViceEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(nicknameViceEdit.getWindowToken(),0);
    	
		nicknameCommitBtn.setVisibility(View.GONE);
		
		if(Weldefen.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){ 
			nicknameCancelBtn.setVisibility(View.GONE);
		}else{
			nicknameTipView.setVisibility(View.GONE);
		}
		
	}

	private void showNickname(HUserInfo hUserInfo){
		// An empty nickname shows the guest string instead.
		if(!StringUtils.isEmpty(hUserInfo.getNickName())){
			nicknameEdit.setText(hUserInfo.getNickName());
		}else{
			nicknameEdit.setText(R.string.hl_guest);
		}
	}
}

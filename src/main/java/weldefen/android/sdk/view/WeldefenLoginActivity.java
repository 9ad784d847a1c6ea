/*
 * Runs the SDK sign-in screen, which offers a login keyed on the device identifier, account login
 * and account registration, moving between them with two ViewSwitchers. Each request runs inside
 * an HThread that shows a progress dialog, calls HWebApiImpl and, unless cancelled, posts either
 * the JSON result (what 1) or the HServiceException (LOGIN_FAIL or REGISTER_FAIL) to mHandler. On
 * success mHandler stores the user in HUserSession, applies the site settings, finishes the
 * activity and fires HLoginEvent.onLoginSuccess. On failure it maps server error codes onto the
 * matching input field. initView must fill the view fields before initEvent attaches listeners to
 * them.
 */
package weldefen.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HLoginEvent;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.utils.StringUtils;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HThread;
import weldefen.android.sdk.web.HWebApiImpl;

import org.json.JSONObject;

public class WeldefenLoginActivity extends HActivityBase {
	
	private static final String TAG = "WeldeFenLoginActivity";
	
	private Button btnLoginLocal;
	private Button btnGoAccountLogin;
	private Button btnGoLocalLogin;	
	private ViewSwitcher mainSwitcher;
	private ViewSwitcher loginSwitcher;
	
	private EditText loginAccount;
	private EditText loginPassword;
	private Button btnLogin;
	private TextView btnGoRegister;
	private TextView btnFindPwd;

	private EditText regAccount;
	private EditText regPassword;
	private Button btnRegister;
	private TextView btnGoLogin;
	
	/**
	 * Message codes for mHandler. The value 1 is the success code shared by all three request
	 * paths, and these two decide which form's fields receive a server error.
	 */
	private final static int LOGIN_FAIL = 3;
	private final static int REGISTER_FAIL = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs there rather than on the worker that sent the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				// Closing the dialog here as well means it is gone before any field error, toast
				// or finish happens, whichever message arrives.
				AndroidUtils.closeProgress(WeldefenLoginActivity.this);
				switch (msg.what) {
					case 1:{
							// msg.obj is the JSONObject returned by autoLogin, login or
							// createAccount. The login and register paths have already added
							// "authValue" to it.
							JSONObject props = (JSONObject)msg.obj;
							HUserInfo userInfo = new HUserInfo(props);
							// The user is saved and set on the session before onLoginSuccess is
							// called, so the session already holds this user when the callback
							// runs.
							HUserSession.instance().saveToPreference(userInfo);
							HUserSession.instance().setUserInfo(userInfo);
							//弹出式界面
							HUserSession.instance().setLoginShowWeb(JSONUtils.getBoolean(props, "popup"));
							//设置内置界面参数
							HSiteConfig.build(props);
							//关闭登录界面并调用回调接口
							finish();
							// finish() only schedules the activity's teardown, so the callback
							// below still runs with the same props.
							HLoginEvent.onLoginSuccess(new HLoginInfo(props));
						}
						break;
						
					case LOGIN_FAIL: {
							HServiceException ex = (HServiceException)msg.obj;
							// Code 201 marks the account field and 206 the password field. Any
							// other code becomes a long toast showing the exception name, or the
							// generic system-error string when that name is empty.
							if(ex.getValue()==201){
								loginAccount.setError(ex.getName());
								loginAccount.requestFocus();
							}else if(ex.getValue()==206){
								loginPassword.setError(ex.getName());
								loginPassword.requestFocus();
							}else {
								String err = StringUtils.isEmpty(ex.getName())?getResources().getString(R.string.hl_system_error):ex.getName();
								AndroidUtils.showToast(WeldefenLoginActivity.this, err, Toast.LENGTH_LONG);
							}
						}
						break;
						
					case REGISTER_FAIL: {
							HServiceException ex = (HServiceException)msg.obj;
							// For registration, 211 or 224 mark the account field and 215 the
							// password field. Other codes follow the same toast fallback as login.
							if(ex.getValue()==211||
									ex.getValue()==224){
								regAccount.setError(ex.getName());
								regAccount.requestFocus();
							}else if(ex.getValue()==215){
								regPassword.setError(ex.getName());
								regPassword.requestFocus();
							}else {
								String err = StringUtils.isEmpty(ex.getName())?getResources().getString(R.string.hl_system_error):ex.getName();
								AndroidUtils.showToast(WeldefenLoginActivity.this, err, Toast.LENGTH_LONG);
							}
						}
						break;		
				}
				// A message whose what matches no case skips the switch and reaches only the base
				// handler.
				super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
			
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same global orientation value later chooses between horizontal and vertical slide
		// animations.
		setRequestedOrientation(Weldefen.screenOrientation);
		// The layout must contain every id that initView and initEvent look up, or those casts and
		// listener calls fail.
		setContentView(R.layout.hl_login);
	}


	@Override
	public void initView() {
		// initEvent dereferences every field assigned here, so this must run after setContentView
		// and before initEvent.
		this.btnLoginLocal = (Button)findViewById(R.id.hl_login_local_btn);
		this.btnGoAccountLogin = (Button)findViewById(R.id.hl_go_account_login_btn);
		this.btnGoLocalLogin = (Button)findViewById(R.id.hl_go_local_login_btn);
		
		this.mainSwitcher = (ViewSwitcher)findViewById(R.id.hl_main_switcher);
		this.loginSwitcher = (ViewSwitcher)findViewById(R.id.hl_login_switcher);
		//login
		this.loginAccount = (EditText)findViewById(R.id.hl_login_usn_edit);
		this.loginPassword = (EditText)findViewById(R.id.hl_login_pwd_edit);
		this.regAccount = (EditText)findViewById(R.id.hl_register_usn_edit);
		this.regPassword = (EditText)findViewById(R.id.hl_register_pwd_edit);
		
		this.btnLogin = (Button)findViewById(R.id.hl_login_btn);
		this.btnGoRegister = (TextView)findViewById(R.id.hl_login_reg_btn);
		this.btnFindPwd = (TextView)findViewById(R.id.hl_find_pwd_btn);
		
		//register
		this.btnRegister = (Button)findViewById(R.id.hl_register_btn);
		this.btnGoLogin = (TextView)findViewById(R.id.hl_register_return_btn);
	}


	@Override
	public void initEvent() {
		// Device login sends the device identifier with the DEVICE_SERIAL_KEY auth type, so no
		// typed credentials are needed.
		this.btnLoginLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HThread progressThread = new HThread(){
					@Override
					public void run() {
						try{
							// The thread itself is passed to showProgress, and the isCancelled()
							// checks below decide whether a result is still delivered.
							AndroidUtils.showProgress(WeldefenLoginActivity.this, "", 
									WeldefenLoginActivity.this.getResources().getString(R.string.hl_login_loading_tip),false,false,this);
							//1、获取设备唯一标识
							String udid = AndroidUtils.instance().fetchUdid(WeldefenLoginActivity.this);
							JSONObject props = HWebApiImpl.instance().autoLogin(
									udid,HAuthValueType.DEVICE_SERIAL_KEY.getId());
							AndroidUtils.closeProgress(WeldefenLoginActivity.this);
							if(!isCancelled()){
								Message msg = new Message();
								msg.what = 1;
								msg.obj = props;
								mHandler.sendMessage(msg);
							}
						}catch(HServiceException e){
							e.printStackTrace();
							AndroidUtils.closeProgress(WeldefenLoginActivity.this);
							if(!isCancelled()){
								String err = getResources().getString(R.string.hl_system_error);
								AndroidUtils.showToast(WeldefenLoginActivity.this, err, Toast.LENGTH_LONG);
							} 
						}
					}
				};
				progressThread.start();
			}
		});
		this.btnGoAccountLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mainSwitcher has two children, so showPrevious toggles between them. The
				// animations are set after the switch, so they apply to the next transition, which
				// goes the other way.
				mainSwitcher.showPrevious();
				mainSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_top);
				mainSwitcher.setOutAnimation(WeldefenLoginActivity.this, R.anim.slide_out_bottom);
			}
		});
		this.btnGoLocalLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields are cleared, so neither form keeps stale input or errors when it
				// is shown again.
				loginAccount.setText("");
				loginPassword.setText("");
				regAccount.setText("");
				regPassword.setText("");
				mainSwitcher.showPrevious();
				mainSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_bottom);
				mainSwitcher.setOutAnimation(WeldefenLoginActivity.this, R.anim.slide_out_top);
			}
		});
		
		//登录界面初始化
		loginAccount.addTextChangedListener(new MyETListener(loginAccount,(Button)findViewById(R.id.hl_login_usn_del_btn),(LinearLayout)findViewById(R.id.hl_login_usn_layout)));
		loginPassword.addTextChangedListener(new MyETListener(loginPassword,(Button)findViewById(R.id.hl_login_pwd_del_btn),(LinearLayout)findViewById(R.id.hl_login_pwd_layout)));
		// Any editor action on the password field, whatever its actionId, hides the keyboard and
		// submits. Returning false leaves the default action handling in place.
		loginPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginPassword.getWindowToken(), 0);
				doLogin();
				return false;
			}
		});
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		
		
		
		// TextViews are not clickable by default, so this is set explicitly for the text links.
		btnGoRegister.setClickable(true);
		btnGoRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAccount.setText("");
				loginPassword.setText("");
				// showNext moves to the register page, and the login fields are cleared first. In
				// portrait the pages slide horizontally, otherwise vertically.
				loginSwitcher.showNext();
				if(Weldefen.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				loginSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_right);
				loginSwitcher.setOutAnimation(WeldefenLoginActivity.this, R.anim.slide_out_left);
				}else{
				loginSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_top);
				loginSwitcher.setOutAnimation(WeldefenLoginActivity.this, R.anim.slide_out_bottom);
				}
			}
		});
		btnFindPwd.setClickable(true);
		btnFindPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens WeldefenWebActivity with a fixed address passed in the "url" extra.
				showFindPwdPage();
			}
		});
		
		//注册界面初始化
		regAccount.addTextChangedListener(new MyETListener(regAccount,(Button)findViewById(R.id.hl_register_usn_del_btn),(LinearLayout)findViewById(R.id.hl_register_usn_layout)));
		regPassword.addTextChangedListener(new MyETListener(regPassword,(Button)findViewById(R.id.hl_register_pwd_del_btn),(LinearLayout)findViewById(R.id.hl_register_pwd_layout)));
		regPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(regPassword.getWindowToken(), 0);
				doRegister();
				return false;
			}
		});
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRegister();
			}
		});
		btnGoLogin.setClickable(true);
		btnGoLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				regAccount.setText("");
				regPassword.setText("");
				loginSwitcher.showPrevious();
				// This mirrors the go-register handler with the slide directions reversed. The
				// portrait out-animation comes from the framework's android.R.anim, not the app's
				// resources.
				if(Weldefen.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					loginSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_left);
					loginSwitcher.setOutAnimation(WeldefenLoginActivity.this, android.R.anim.slide_out_right);
				}else{
					loginSwitcher.setInAnimation(WeldefenLoginActivity.this, R.anim.slide_in_bottom);
					loginSwitcher.setOutAnimation(WeldefenLoginActivity.this, R.anim.slide_out_top);
				}
			}
		});
	}


	@Override
	public void initData() {
	}


    /**
     * Both inputs are trimmed, so "  bob " is sent as "bob". The account is checked first, so at
     * most one field error is shown per attempt.
     */
    private void doLogin(){
		final String screenName = loginAccount.getEditableText().toString().trim();
		final String password = loginPassword.getEditableText().toString().trim();
		if(StringUtils.isEmpty(screenName)){
			loginAccount.setError(getResources().getString(R.string.hl_login_username_empty));
			loginAccount.requestFocus();
			return;
		}
		if(StringUtils.isEmpty(password)){
			loginPassword.setError(getResources().getString(R.string.hl_login_password_empty));
			loginPassword.requestFocus();
			return;
		}
		
		HThread progressThread = new HThread(){
			@Override
			public void run() {
				try{
					AndroidUtils.showProgress(WeldefenLoginActivity.this, "", 
							WeldefenLoginActivity.this.getResources().getString(R.string.hl_login_loading_tip),false,false,this);
					//1、验证帐号
					JSONObject props = HWebApiImpl.instance().login(screenName, password);
					AndroidUtils.closeProgress(WeldefenLoginActivity.this);
					if(!isCancelled()){
						// The typed account name is stored as "authValue" in the response before
						// it reaches the success handler.
						JSONUtils.put(props, "authValue", screenName);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = props;
						mHandler.sendMessage(msg);
					}
				}catch(HServiceException e){
					e.printStackTrace();
					AndroidUtils.closeProgress(WeldefenLoginActivity.this);
					if(!isCancelled()){
						// The exception itself travels in msg.obj, so mHandler can read its code
						// and name to pick the field.
						Message msg = new Message();
						msg.what = LOGIN_FAIL;
						msg.obj = e;
						mHandler.sendMessage(msg);
					} 
				}
			}
		};
		progressThread.start();
	}
	

	/**
	 * Checks run in order and only the first failure is shown. Lengths are measured after
	 * trimming: the account must be 2–12 characters and the password 6–16. For example, account
	 * "a" fails the account range, and password "12345" (5 characters) fails the password range.
	 */
	private void doRegister(){
		final String screenName = regAccount.getEditableText().toString().trim();
		final String password = regPassword.getEditableText().toString().trim();
		if(StringUtils.isEmpty(screenName)){
			regAccount.setError(getResources().getString(R.string.hl_login_username_empty));
			regAccount.requestFocus();
		}else if(StringUtils.isEmpty(password)){
			regPassword.setError(getResources().getString(R.string.hl_login_password_empty));
			regPassword.requestFocus();
		}else if(screenName.length()<2 || screenName.length()>12){
			regAccount.setError(getResources().getString(R.string.hl_register_usn_check));
			regAccount.requestFocus();
		}else if(password.length()<6 || password.length()>16){
			regPassword.setError(getResources().getString(R.string.hl_register_pwd_check));
			regPassword.requestFocus();
		}else{
			HThread progressThread = new HThread(){
				@Override
				public void run() {
					try{
						AndroidUtils.showProgress(WeldefenLoginActivity.this, "", 
								WeldefenLoginActivity.this.getResources().getString(R.string.hl_register_loading_tip),false,false,this);
						//1、注册帐号
						JSONObject props = HWebApiImpl.instance().createAccount(screenName, password);
						AndroidUtils.closeProgress(WeldefenLoginActivity.this);
						if(!isCancelled()){
							// As in doLogin, the new account name is recorded as "authValue" so
							// the success handler sees it.
							JSONUtils.put(props, "authValue", screenName);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = props;
							mHandler.sendMessage(msg);
						}
					}catch(HServiceException e){
						e.printStackTrace();
						AndroidUtils.closeProgress(WeldefenLoginActivity.this);
						if(!isCancelled()){
							Message msg = new Message();
							msg.what = REGISTER_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg);
						} 
					}
				}
			};
			progressThread.start();
		}
	}
	private void showFindPwdPage(){
		final String url = "http://www.baidu.com/";
		Intent intent = new Intent(WeldefenLoginActivity.this,WeldefenWebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void release() {

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HLoginEvent.onLoginCancle();
	}

}

/*
 * Holds one eagerly created shared instance behind a private constructor and has no other
 * behaviour.
 */
package weldefen.android.billing;

/**
 * 支付代理类
 * 
 */
public class PayProxy {
	private static PayProxy instance = new PayProxy();
	
	private PayProxy() {
		
	}
	
	public static PayProxy getInstance() {
		return instance;
	}
}

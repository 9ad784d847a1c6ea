/*
 * Looks up the currency symbol a locale uses; any exception during the lookup yields an empty
 * string instead.
 */
package weldefen.android.bean.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtils {
	public static String getSymbol(Locale locale) {  
		String symbolStr = "";  
		try {  
			NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);  
			symbolStr = formatter.getCurrency().getSymbol();  
		}catch(Exception e) {  
		}  
		return symbolStr;  
		}  
}

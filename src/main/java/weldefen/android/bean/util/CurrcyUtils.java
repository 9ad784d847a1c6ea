package weldefen.android.bean.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrcyUtils {
	public static String getSymbol(Locale locale) {  
		String symbolStr = "";  
		try {  
			NumberFormat formater = NumberFormat.getCurrencyInstance(locale);  
			symbolStr = formater.getCurrency().getSymbol();  
		}catch(Exception e) {  
		}  
		return symbolStr;  
		}  
}

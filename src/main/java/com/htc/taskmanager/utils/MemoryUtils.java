package com.htc.taskmanager.utils;

import com.htc.lib1.upm.uploader.WrapSystemProperties;

/**
 * This object is provide some utility methods, like <b>formatMemoryInKB</b>
 * 
 */
public class MemoryUtils {
	
	/**
	 * Return the string for showing memory information, The default unit is KB.<br>
	 * If the memory is less than 1024KB, The unit is KB.<br>
	 * If the memory is at least 1024KB and less than 1048576KB, The unit is MB.<br>
	 * If the memory is at least 1048576KB, The unit is GB.<br>
	 * 
	 * @param memoryInKB The number which will be showd within memory format.
	 * @return The string for showing memory format string.
	 */
	public static String formatMemoryInKB(long memoryInKB){
		StringBuilder builder = new StringBuilder();
		// 512 gives "512.0KB", 1536 gives "1.5MB" and 3145728 gives "3.0GB"; negative values fall
		// in the KB branch. String.format uses the default locale, so the decimal mark may differ.
		if(memoryInKB < 1024){
				builder.append(String.format("%.1f" , (float)memoryInKB));
				builder.append("KB");
		}else if( (memoryInKB >= 1024) && (memoryInKB < (1024*1024)) ){
			builder.append(String.format("%.1f", (float)memoryInKB / 1024));
			builder.append("MB");
		}else if(memoryInKB >= (1024*1024)){
			builder.append(String.format("%.1f",(float)memoryInKB / (1024*1024)));
			builder.append("GB");
		}
		return builder.toString();
	}
	
	public static String getProductRam(){
		// The result is empty when the property is unset, and getProductRamInKB turns that into
		// -1.
		return WrapSystemProperties.get("ro.product.ram", "");
	}
	
	public static long getProductRamInKB(){
		String productRam = getProductRam();
		long productRamInKB = -1;

		// Only the KB, MB and GB suffixes are read. "2GB" gives 2097152 and "1.5GB" gives 1572864;
		// any other text gives -1.
		if(productRam != null){
			if(productRam.endsWith("KB")){
				productRamInKB = parse(productRam.replace("KB", ""), 1);
			}else if(productRam.endsWith("MB")){
				productRamInKB = parse(productRam.replace("MB", ""), 1024);
			}else if(productRam.endsWith("GB")){
				productRamInKB = parse(productRam.replace("GB", ""), 1024*1024);
			}		
		}		
		return productRamInKB;
	}
	
	private static long parse(String value, long unit){
		long parsed = -1;		
		double parsedDouble = toDouble(value);		
		// Zero, negative and unparsable values all give -1.
		if(parsedDouble > 0){
			parsed = (long)(parsedDouble * unit);
		}		
		return parsed;
	}

	private static double toDouble(String value){
		double parsedDouble = -1;		
		try{
			parsedDouble = Double.parseDouble(value);
		}catch(Exception ex){
			
		}		
		return parsedDouble;
	}
	
}

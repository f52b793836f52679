/*
 * True when a name equals "system" ignoring case; null is false.
 */
package com.htc.taskmanager.utils;

public class ProcessUtils {
	static public boolean isSystemServer(String name){
		return "system".equalsIgnoreCase(name); 
	}
}

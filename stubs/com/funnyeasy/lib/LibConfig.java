package com.funnyeasy.lib;

/**
 * Stand-in for the ad helper library's settings: plain fields, read by no server.
 */
public final class LibConfig {
	public static String fileSuffix;
	public static String appId;
	public static String unitId;
	public static String developerName;
	public static boolean debug;
	public static String adUnitPrefix = "ca-app-pub-0000000000000000";
}

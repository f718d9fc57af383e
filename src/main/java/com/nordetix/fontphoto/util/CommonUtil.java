/*
 * Holds process-wide static flags that gate prompt toasts, the location dialog and a save hint,
 * plus a Celsius-to-Fahrenheit conversion.
 */
package com.nordetix.fontphoto.util;

public class CommonUtil {

	public enum LocationType{
		none,location,weather
	}

	public static double C2F(double C){
		// Celsius to Fahrenheit: 100 gives 100*9/5+32 = 212, and -40 stays -40.
		return C * 9 / 5 + 32;
	}

	private static boolean isShowGetDataPromptToast = false;
	public static void setShowGetDataPromptToastFlag(boolean flag) {
		isShowGetDataPromptToast = flag;
		// Clearing the prompt flag also re-arms the location dialog flag and resets the location
		// type to none.
		if(!flag){
			canShowLocationDialog = true;
			locationType = LocationType.none;
		}
	}
	public static boolean getShowGetDataPromptToastFlag(){
		return isShowGetDataPromptToast;
	}

	/**
	 * Starts as none and returns to none whenever the prompt flag is cleared.
	 */
	private static LocationType locationType = LocationType.none;
	public static void setLocationType(LocationType type){
		locationType = type;
	}
	public static LocationType getLocationType(){
		return locationType;
	}

	private static boolean canShowLocationDialog = false;
	public static void setCanShowLocationDialog(boolean flag) {
		canShowLocationDialog = flag;
	}
	public static boolean canShowLocationDialog(){
		// True only while both the dialog flag and the prompt-toast flag are set.
		return canShowLocationDialog && isShowGetDataPromptToast;
	}

	private static boolean canShowNetworkHintToast = true;
	public static void setCanShowNetworkToast(boolean canShowNetworkToast){
		canShowNetworkHintToast = canShowNetworkToast;
	}
	public static boolean getCanShowNetworkToast(){
		return canShowNetworkHintToast;
	}

	public static void showToast(String content){
	}

	private static boolean customSaveHintFlag = false;

	public static boolean getCustomSaveHintFlag() {
		return customSaveHintFlag;
	}

	public static void setCustomSaveHintFlag(boolean customSaveHintFlag) {
		CommonUtil.customSaveHintFlag = customSaveHintFlag;
	}

}

package com.quicksdk.apiadapter.xiangguohudong;

/**
 * 
 * @ClassName:SdkAdapter$AdapterHolder
 * @Annotation:单例模式
 */
class SdkAdapter$AdapterHolder {
	/**
	 * Built once, when getInstance first loads this class; class initialisation needs no extra
	 * locking.
	 */
	static SdkAdapter instance = new SdkAdapter();

	private SdkAdapter$AdapterHolder() {
	}
}

package com.quicksdk.apiadapter.xiangguohudong;

/**
 * 
 * @ClassName:PayAdapter$AdapterHolder
 * @Annotation:单例模式
 */
class PayAdapter$AdapterHolder {
	/**
	 * Built once, when getInstance first loads this class; class initialisation needs no extra
	 * locking.
	 */
	static PayAdapter instance = new PayAdapter();

	private PayAdapter$AdapterHolder() {
	}
}

package com.quicksdk.apiadapter.xiangguohudong;

/**
 * 
 * @ClassName:UserAdapter$AdapterHolder
 * @Annotation:单例模式
 */
class UserAdapter$AdapterHolder {
	/**
	 * Built once, when getInstance first loads this class; class initialisation needs no extra
	 * locking.
	 */
	static UserAdapter instance = new UserAdapter();

	private UserAdapter$AdapterHolder() {
	}
}

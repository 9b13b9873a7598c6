/*
 * One listener may get many answers; for example, the login listener also hears logout and account
 * switches.
 */
package com.telvato.callback;

/**
 * 各接口回调给游戏的结果：code 为结果码，data 为结果数据
 */
public interface CallbackListener<T> {
	void callback(int code, T data);
}

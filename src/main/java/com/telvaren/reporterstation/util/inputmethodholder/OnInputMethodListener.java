package com.telvaren.reporterstation.util.inputmethodholder;

/**
 * 输入法监听回调接口
 */
public interface OnInputMethodListener {
	/**
	 * 显示输入法时回调
	 */
	void onShow(boolean finish);
	/**
	 * 隐藏输入法时回调
	 */
	void onHide(boolean finish);
}

/*
 * Callback for a font request: success and cancel each receive a list of FontBean, while failure
 * receives nothing.
 */
package com.nordetix.text.interfaces;

import com.nordetix.text.bean.FontBean;

import java.util.ArrayList;

public interface ReqFontInterface {

	public void reqFontSuccess(ArrayList<FontBean> reqFontBeans);
	
	public void reqFontFail();
	
	public void reqFontCancel(ArrayList<FontBean> reqFontBeans);
}

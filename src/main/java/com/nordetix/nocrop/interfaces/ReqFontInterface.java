/*
 * Callbacks for a font request: success and cancel carry a FontBean list, and failure carries
 * nothing.
 */
package com.nordetix.nocrop.interfaces;

import com.nordetix.text.bean.FontBean;

import java.util.ArrayList;

public interface ReqFontInterface {

	public void reqFontSuccess(ArrayList<FontBean> fontList);

	public void reqFontFail();

	public void reqFontCancel(ArrayList<FontBean> fontList);

}

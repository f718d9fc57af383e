/*
 * Holds a template as one shape layer and a list of text layers, each given as public fields.
 */
package com.nordetix.fontphoto.bean;

import java.util.List;

public class TemplateBean {
	public ShapeBean shape;
	public List<TextBean> textlists;
	
	/**
	 * ShapeBean and TextBean are non-static inner classes, so each instance needs an enclosing
	 * TemplateBean.
	 */
	public class ShapeBean{
		public String url;
		public int color;
		public int alpha;
		public boolean reverse;
		public int index;
	}
	
	public class TextBean{
		public String content;
		public String typeface;
		public int color;
		/**
		 * Alpha is a float here but an int in ShapeBean.
		 */
		public float alpha;
		public int transX;
		public int transY;
		public float scale;
		public float degree;
		public int shadowColor;
		public int gravity;
	}
}

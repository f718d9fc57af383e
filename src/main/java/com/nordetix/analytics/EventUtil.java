/*
 * Reports Umeng analytics events through static nested classes, one per screen or feature. Each
 * nested class keeps its first-level category in EVENT_NAME and has a private onEvent that passes
 * that category with a second-level label to MobclickAgent.onEvent. The public methods only choose
 * the label, either as a fixed string or built from an id, a name or a list position. Nothing here
 * reports to Google Analytics, unlike Event.event. No state is kept beyond constants, so calls
 * need no order.
 */
package com.nordetix.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Callers reach the reporters through the nested classes, as in EventUtil.Home.gallery(context);
 * the outer class has no members of its own.
 */
public class EventUtil {

	/**
	 * 第一级分类：Home2；<br>
	 * 取值：
	 * home_gallery
	 * ...
	 */
	public static class Home{

		/**
		 * First-level category reported by every method in Home; each public method supplies only
		 * the second-level label.
		 */
		private static final String EVENT_NAME = "Home2";
		/**
		 * Shared sender for this class; each nested class repeats this helper with its own
		 * EVENT_NAME, so a label always goes out under the category of the class it is written in.
		 */
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}


		public static void gallery(Context context) {
			onEvent(context, "home_gallery");
		}


		public static void camera(Context context) {
			onEvent(context, "home_camera");
		}


		public static void menu(Context context) {
			onEvent(context, "home_menu");
		}


		public static void menu_update(Context context) {
			onEvent(context, "home_menu_update");
		}


		public static void menu_score(Context context) {
			onEvent(context, "home_menu_rateus");
		}


		public static void menu_feedback(Context context) {
			onEvent(context, "home_menu_feedback");
		}


		public static void menu_share(Context context) {
			onEvent(context, "home_menu_share");
		}


		public static void menu_follow(Context context) {
			onEvent(context, "home_followus");
		}
		/**
		 * Sends the same label as home_moreapps below, so the dashboard counts the two calls under
		 * one label.
		 */
		public static void menu_more_app(Context context) {
			onEvent(context, "home_moreapps");
		}

		public static void jigsaw(Context context) {
			onEvent(context, "home_collage");
		}

		public static void googleplay(Context context) {
			onEvent(context, "home_rcplatformgoogleplay");
		}

		public static void home_moreapps(Context context) {
			onEvent(context, "home_moreapps");
		}

		public static void home_more(Context context) {
			onEvent(context, "home_more");
		}
		
	}

	
	public static class ChooseTemplate{
		/**
		 * Category for the template picker; both methods build labels starting with
		 * choosetemplate_.
		 */
		private static final String EVENT_NAME = "ChooseTemplate";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void freeJigsaw(Context context){
			onEvent(context, "choosetemplate_free");
		}

		/**
		 * 拼图模板
		 * @param context
		 * @param templateId
		 */
		public static void templateJigsaw(Context context, int templateId){
			// The id is appended as a plain decimal with no padding, so template 7 is reported as
			// choosetemplate_7 and template 12 as choosetemplate_12.
			onEvent(context, "choosetemplate_" + templateId);
		}
	}


	public static class TemplateEdit{
		/**
		 * Category for editing a template collage; labels start with templateedit_.
		 */
		private static final String EVENT_NAME = "TemplateEdit";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void tabBoarder(Context context){
			onEvent(context, "templateedit_border");
		}

		public static void imageCorner(Context context){
			onEvent(context, "templateedit_border_roundcorner");
		}

		public static void blockScale(Context context){
			onEvent(context, "templateedit_border_innerwidth");
		}

		public static void tabFilterAll(Context context){
			onEvent(context, "templateedit_filter");
		}

		public static void filterAllFilterSelected(Context context, int filterId){
			// The filter id is appended unpadded, so filter 3 becomes templateedit_filter_3.
			onEvent(context, "templateedit_filter_" + filterId);
		}

		public static void menuCamera(Context context){
			onEvent(context, "templateedit_pic_camera");
		}

		public static void menuAlbum(Context context){
			onEvent(context, "templateedit_pic_gallery");
		}

		public static void menuFilter(Context context){
			onEvent(context, "templateedit_pic_filter");
		}

		public static void menuSwitch(Context context){
			onEvent(context, "templateedit_pic_switch");
		}

		public static void menuRemove(Context context){
			onEvent(context, "templateedit_pic_remove");
		}

		public static void share(Context context){
			onEvent(context, "templateedit_share");
		}

	}

	public static class FreecollageEdit{
		/**
		 * Category for editing a free collage; these labels are sent exactly as written in each
		 * method.
		 */
		private static final String EVENT_NAME = "FreecollageEdit";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void tabAjust(Context context){
			onEvent(context, "freecollageedit_border");
		}

		public static void ajustBoarder(Context context){
			onEvent(context, "freecollageedit_border_outterline");
		}

		public static void ajustCorner(Context context){
			onEvent(context, "freecollageedit_border_roundcorner");
		}

		public static void ajustBoarderColor(Context context){
			onEvent(context, "freecollageedit_border_color");
		}

		public static void tabFilterAll(Context context){
			onEvent(context, "freecollageedit_filter");
		}

		/**
		 * Builds the label by appending filterId as a plain decimal to the fixed prefix.
		 */
		public static void filterAllFilter(Context context, int filterId){
			onEvent(context, "freecollageedit _filter_" + filterId);
		}

		public static void addImage(Context context){
			onEvent(context, "freecollageedit_add");
		}

		public static void menuCamera(Context context){
			onEvent(context, "freecollageedit _pic_camera");
		}

		public static void menuAlbum(Context context){
			onEvent(context, "freecollageedit _pic_gallery");
		}

		public static void menuFilter(Context context){
			onEvent(context, "freecollageedit _pic_filter");
		}

		public static void menuRemove(Context context){
			onEvent(context, "freecollageedit _pic_remove");
		}

		public static void share(Context context){
			onEvent(context, "freecollageedit _share");
		}

	}


	public static class Share{
		/**
		 * Category for the share screen; each one-line method below sends one fixed label.
		 */
		private static final String EVENT_NAME = "Share";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		public static void instagram(Context context){onEvent(context, "share_instagram");}
		public static void save(Context context){onEvent(context, "share_save");}
		public static void home(Context context){onEvent(context, "share_home");}
		public static void more(Context context){onEvent(context, "share_instagram");}
		public static void instamark(Context context){onEvent(context, "share_instamark");}
		public static void shape(Context context){onEvent(context, "share_shape");}
		public static void hideWatermark(Context context){onEvent(context, "share_hidewatermark");}
		public static void showWatermark(Context context){onEvent(context, "share_showwatermark");}
		public static void moreapp(Context context){onEvent(context, "share_moreapps");}

	}

	public static class Edit{
		/**
		 * Category for the single-photo editor, covering layout, filter, background, text and
		 * sticker actions.
		 */
		private static final String EVENT_NAME = "Edit";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void edit(Context context){
			onEvent(context, "edit_layout");
		}

		public static void edit_nocrop(Context context){
			onEvent(context, "edit_layout_nocrop");
		}

		public static void edit_instagram(Context context){
			onEvent(context, "edit_layout_instagram");
		}

		public static void edit_rotate(Context context){
			onEvent(context, "edit_layout_rotate");
		}

		public static void edit_hor(Context context){
			onEvent(context, "edit_layout_horizontal");
		}

		public static void edit_ver(Context context){
			onEvent(context, "edit_layout_vertical");
		}

		public static void edit_crop(Context context){
			onEvent(context, "edit_layout_crop");
		}

		public static void filter(Context context){
			onEvent(context, "edit_filter");
		}

		public static void filter_selected(Context context, String filterName){
			// The filter name is appended as given; if filterName is null, StringBuilder.append
			// writes the text null, giving edit_filter_null.
			StringBuilder sb =  new StringBuilder();
			sb.append("edit_filter_").append(filterName);
			onEvent(context, sb.toString());
		}

		public static void background(Context context){
			onEvent(context, " edit_background");
		}

		public static void background_default(Context context){
			onEvent(context, " edit_background_none");
		}

		public static void background_color(Context context){
			onEvent(context, " edit_background_color");
		}

		/**
		 * The category id follows the prefix directly with no separator, so cateId 2 gives
		 * edit_background_category2.
		 */
		public static void background_category(Context context, int cateId){
			StringBuilder sb =  new StringBuilder();
			sb.append("edit_background_category").append(cateId);
			onEvent(context, sb.toString());
		}

		/**
		 * Extends the category label with an underscore and the background index: cateId 2 and
		 * background 5 give edit_background_category2_5, so it nests under the label from
		 * background_category.
		 */
		public static void background_selected(Context context, int cateId, int background){
			StringBuilder sb =  new StringBuilder();
			sb.append("edit_background_category").append(cateId).append("_").append(background);
			onEvent(context, sb.toString());
		}

		public static void text(Context context){
			onEvent(context, "edit_text");
		}

		/**
		 * Reported under Edit; Text.text_done sends text_done under Text2, so the two land in
		 * different categories.
		 */
		public static void text_done(Context context){
			onEvent(context, "edit_text_done");
		}

		public static void text_font(Context context){
			onEvent(context, "edit_text_font");
		}

		public static void text_color(Context context){
			onEvent(context, "edit_text_color");
		}

		public static void text_background(Context context){
			onEvent(context, "edit_text_background");
		}

		public static void sticker(Context context){
			onEvent(context, "edit_sticker");
		}

		/**
		 * The category name is appended verbatim after edit_sticker_, so any characters in it
		 * reach the label unchanged.
		 */
		public static void sticker_category(Context context, String stickerCateName){
			StringBuilder sb =  new StringBuilder();
			sb.append("edit_sticker_").append(stickerCateName);
			onEvent(context, sb.toString());
		}

	}
	
	/**
	 * Sticker1 to Sticker5 are alike except for the category and the label prefix; each reports
	 * which item was picked from one sticker set.
	 */
	public static class Sticker1 {
		
		private static final String EVENT_NAME = "Sticker1";
		private static void onEvent(Context ctx, String flag) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		
		/**
		 * 第二级以后，必须是两位数，并且以0开头,不能带"."
		 * @param context
		 */
		public static void sticker_selected(Context context, int position){
			// Positions 0 to 9 get a leading 0, so 3 becomes sticker1_03; 12 stays sticker1_12 and
			// 100 gives three digits, sticker1_100. A negative value such as -5 also takes the
			// zero branch and yields sticker1_0-5.
			String sP = "" + position;
			if(position < 10){
				sP = "0" + position;
			}
			onEvent(context, "sticker1_" + sP);
		}
		
	}	
	
	public static class Sticker2 {
		
		/**
		 * Category for the second sticker set; the label prefix is sticker2_.
		 */
		private static final String EVENT_NAME = "Sticker2";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		
		/**
		 * 第二级以后，必须是两位数，并且以0开头,不能带"."
		 * @param context
		 */
		public static void sticker_selected(Context context, int position){
			// Same padding as Sticker1: position 4 gives sticker2_04, position 15 gives
			// sticker2_15.
			String sP = "" + position;
			if(position < 10){
				sP = "0" + position;
			}
			onEvent(context, "sticker2_" + sP);
		}
		
	}	
	
	public static class Sticker3 {
		
		/**
		 * Category for the third sticker set; the label prefix is sticker3_.
		 */
		private static final String EVENT_NAME = "Sticker3";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		
		/**
		 * 第二级以后，必须是两位数，并且以0开头,不能带"."
		 * @param context
		 */
		public static void sticker_selected(Context context, int position){
			// Pads positions below 10 to two digits, so 9 gives sticker3_09.
			String sP = "" + position;
			if(position < 10){
				sP = "0" + position;
			}
			onEvent(context, "sticker3_" + sP);
		}		
	}
	
	public static class Sticker4 {
		
		/**
		 * Category for the fourth sticker set; the label prefix is sticker4_.
		 */
		private static final String EVENT_NAME = "Sticker4";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		
		/**
		 * 第二级以后，必须是两位数，并且以0开头,不能带"."
		 * @param context
		 */
		public static void sticker_selected(Context context, int position){
			// Pads positions below 10 to two digits, so 0 gives sticker4_00.
			String sP = "" + position;
			if(position < 10){
				sP = "0" + position;
			}
			onEvent(context, "sticker4_" + sP);
		}
		
	}	
	
	public static class Sticker5 {
		
		/**
		 * Category for the fifth sticker set; the label prefix is sticker5_.
		 */
		private static final String EVENT_NAME = "Sticker5";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}
		
		/**
		 * 第二级以后，必须是两位数，并且以0开头,不能带"."
		 * @param context
		 */
		public static void sticker_selected(Context context, int position){
			// Pads positions below 10 to two digits, so 6 gives sticker5_06 and 10 gives
			// sticker5_10.
			String sP = "" + position;
			if(position < 10){
				sP = "0" + position;
			}
			onEvent(context, "sticker5_" + sP);
		}
		
	}	
	

	/**
	 * 第一级分类：Filter2；<br>
	 * 取值：
	 * filter_序号
	 * 
	 */
	public static class Filter{

		/**
		 * Category Filter2, separate from the filter labels sent under Edit, TemplateEdit and
		 * FreecollageEdit.
		 */
		private static final String EVENT_NAME = "Filter2";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void filter_selected(Context context, int position) {
			// Unlike the sticker classes, the position is not zero-padded, so position 3 gives
			// filter_3 and position 10 gives filter_10.
			onEvent(context, "filter_"+position);
		}
	}


	/**
	 * 效果。第一级分类：Effect2；<br>
	 * 取值：
	 * effect_brightness
	 * ...
	 */
	public static class Effect{
		/**
		 * Category Effect2 for adjustment tools; each method sends one fixed label.
		 */
		private static final String EVENT_NAME = "Effect2";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void effect_brightness(Context context) {
			onEvent(context, "effect_brightness");
		}


		public static void effect_saturation(Context context) {
			onEvent(context, "effect_saturation");
		}


		/**
		 * The label keeps the capital letter as written, effect_Color, as does effect_Sharpness
		 * below.
		 */
		public static void effect_Color(Context context) {
			onEvent(context, "effect_Color");
		}


		public static void effect_Sharpness(Context context) {
			onEvent(context, "effect_Sharpness");
		}


		public static void effect_contrast(Context context) {
			onEvent(context, "effect_contrast");
		}
	}




	/**
	 * 第一级分类：Text2；<br>
	 * 取值：
	 * text_add
	 * ...
	 */
	public static class Text{

		/**
		 * Category Text2 for the text tool; its labels start with text_ and are distinct from the
		 * edit_text labels under Edit.
		 */
		private static final String EVENT_NAME = "Text2";
		private static void onEvent(Context ctx, String flag){
			MobclickAgent.onEvent(ctx, EVENT_NAME, flag);
		}

		public static void text_add(Context context) {
			onEvent(context, "text_add");
		}

		public static void text_color(Context context) {
			onEvent(context, "text_color");
		}


		public static void text_distance(Context context) {
			onEvent(context, "text_distance");
		}


		public static void text_opacity(Context context) {
			onEvent(context, "text_opacity");
		}


		public static void text_keyboard(Context context) {
			onEvent(context, "text_keyboard");
		}


		public static void text_font(Context context) {
			onEvent(context, "text_font");
		}


		public static void text_font_download(Context context) {
			onEvent(context, "text_font_download");
		}

		/**
		 * The font index is appended unpadded, so index 0 gives text_font_0 and index 11 gives
		 * text_font_11.
		 */
		public static void text_font_selected(Context context,int index) {
			onEvent(context, "text_font_"+index);
		}


		public static void text_shadow(Context context) {
			onEvent(context, "text_shadow");
		}


		public static void text_shadow_close(Context context) {
			onEvent(context, "text_shadow_close");
		}

		public static void text_done(Context context) {
			onEvent(context, "text_done");
		}
	}

}

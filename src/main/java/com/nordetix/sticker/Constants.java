/*
 * Shared constants for the sticker store: the storage folder where downloads are kept, the server
 * endpoints built from URL_BASE, the asset folder, the ids of the built-in categories, and the id
 * and display count of the recently-used category.
 */
package com.nordetix.sticker;

public class Constants {

	/** 默认的存储路径 */
	public static final String STICKER_DIR = ".nordetix/store";

	/** 服务基本地址 */
	public static final String URL_BASE = "http://api.sticker-store.example/InkpicWeb/stickNew/";

	/** 测试服务器 */
	public static final String DEBUG_URL_BASE = "http://192.168.0.86:8076/inkpicweb/stickNew/";

	/** 获取贴图分类列表的URL */
	public static final String URL_STICKER_CATE_LIST = URL_BASE + "getStickList.do";

	/** 获取贴图预览的URL */
	public static final String URL_STICKER_PREVIEW = URL_BASE + "getStickThumb.do";

	/** 贴图分类的预览图的保存的名字 */
	public static final String STICKER_CATE_PREVIEW_FILE_NAME = "preview.png";

	/** 打包到asset中的贴图的文件路径的父目录 */
	public static final String ASSETS_STICKER_DIR = "sticker_type/";

	/** 打包在asset中的贴图的分类id */
	public static final int PACKAGED_STICKER_CATE_ID_1 = -1;
	/**
	 * The five packaged ids run from -1 to -5 and match the five cases in
	 * PackagedStickers.getPackagedStickerPathsById.
	 */
	public static final int PACKAGED_STICKER_CATE_ID_2 = -2;
	public static final int PACKAGED_STICKER_CATE_ID_3 = -3;
	public static final int PACKAGED_STICKER_CATE_ID_4 = -4;
	public static final int PACKAGED_STICKER_CATE_ID_5 = -5;

	/** 最近使用的贴图的分类的id */
	public static final int STICKER_CATE_RECENTLY = Integer.MAX_VALUE;

	/**
	 * 显示在最上面的“最近使用”的贴图分类显示的贴图数量
	 */
	public static final int RECENTLY_STICKER_COUNT = 20;

}

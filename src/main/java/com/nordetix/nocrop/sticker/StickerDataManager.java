/*
 * Loads sticker metadata for one type id from the server with a protocol-buffer request and passes
 * the result to a StickerUpdateCallback; it also forwards direct sticker reads and writes to the
 * local database. Each updateSticker call starts a new background thread, so the callback methods
 * run on that thread and not on the main thread. Only the most recently started thread is kept,
 * and onStop interrupts only that one.
 */
package com.nordetix.nocrop.sticker;

import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.util.MetaHelper;
import com.nordetix.moreapp.util.SendProtocolBuffer;
import com.nordetix.nocrop.bean.StickerBean;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo.SType;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo.Sticker;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo.StickerReq;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo.StickerRes;

import java.util.ArrayList;
import java.util.List;

public class StickerDataManager {
	private final String STICKER_URL = "http://app.api.example/NoCropWeb/external/getStickerInfos.do";
	private static StickerDataManager instance = null;
	/** 当前线程 */
	private Thread thread = null;

	private StickerDataManager() {

	}

	public static StickerDataManager getInstance() {
		if (instance == null) {
			instance = new StickerDataManager();
		}
		return instance;
	}

	public void updateSitcker(StickerBean bean) {
		DatabaseHelper.getInstance(FontApplication.getApplication())
				.updateSticker(bean);
	}

	public List<StickerBean> getDbStickerList(int typeId) {
		return DatabaseHelper.getInstance(FontApplication.getApplication())
				.getStickerList(typeId);
	}

	/**
	 * The thread keeps only the SType whose tid equals typeId, calls stickerUpdate once for the
	 * first match and returns; if no type matches, it reports "Type Not Found" instead.
	 */
	public void updateSticker(final int typeId,
			final StickerUpdateCallback callBack) {

		thread = new Thread() {
			@Override
			public void run() {
				StickerReq req = StickerReq.newBuilder().setAid(1)
						.setPlat(10)
						.setVer(MetaHelper.getVersionCode(FontApplication.getApplication()))
						.setTid(typeId)
						.setLang(MetaHelper.getLanguage(FontApplication.getApplication()))
						.setState(1).build();

				try {
					byte[] resultData = SendProtocolBuffer.httpSend(STICKER_URL, req.toByteArray());
					StickerRes res = StickerRes.parseFrom(resultData);
					// Only stat 10000 is accepted; any other stat is reported as "Status Error".
					if (res.getStat() == 10000) {
						List<SType> listSType = res.getListList();
						if (listSType != null) {
							for (int i = 0; i < listSType.size(); i++) {
								SType sType = listSType.get(i);
								if (sType.getTid() == typeId) {
									List<StickerBean> stickerList = new ArrayList<StickerBean>();
									List<Sticker> wlist = sType
											.getWlistList();
									for (int j = 0; j < wlist.size(); j++) {
										Sticker w = wlist.get(j);
										StickerBean item = new StickerBean();
										item.setTypeId(typeId);
										item.setId(w.getSid());
										item.setMd5(w.getMd5());
										item.setSize(w.getSize());
										item.setUrl(w.getUrl());
										// New items start at status 0; StickerDownloadManager sets
										// status 2 after a download completes.
										item.setStatus(0);
										stickerList.add(item);
									}
									callBack.stickerUpdate(typeId, stickerList);
									return;
								}
							}
						}
						callBack.stickerUpdateError(typeId, "Type Not Found");
					} else {
						callBack.stickerUpdateError(typeId, "Status Error");
					}
				} catch (Exception e) {
					// Any exception from the send or the parse is reported through
					// stickerUpdateError with its text.
					System.out.print(e.toString());
					callBack.stickerUpdateError(typeId, e.toString());
				}
			}
		};
		thread.start();
	}
	public void onStop(){
		if (thread != null) {
			// interrupt only sets the thread's interrupt flag, and run never checks that flag, so
			// a callback may still arrive after onStop.
			thread.interrupt();
		}
	}
}

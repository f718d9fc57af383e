/*
 * Shows the available fonts in a two-column grid and reports the tapped font's Typeface to the
 * host activity. onCreate takes the font list from FontCacheManager, or loads it from
 * LocalFontManager on a background thread when the cache has none. initData fills the grid once
 * both the list and the grid view exist. Row 0 is a built-in default backed by Typeface.DEFAULT,
 * followed by the loaded fonts. Each row's typeface is loaded lazily into the map from
 * FontCacheManager.getFontCache, which onItemClick also reads. The row whose name matches the
 * selected text sticker's typeface is drawn in the highlight color. The download hint opens
 * FontActivity, and a successful return drops the cached list and reloads it.
 */
package com.nordetix.nocrop.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.EventUtil;
import com.nordetix.fontphoto.constant.TypefaceResource;
import com.nordetix.fontphoto.fragment.FragmentBase;
import com.nordetix.nocrop.activity.FontActivity;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;
import com.nordetix.nocrop.manager.CustomPrefManager;
import com.nordetix.nocrop.manager.FontCacheManager;
import com.nordetix.nocrop.manager.LocalFontManager;
import com.nordetix.nocrop.sticker.bean.Sticker;
import com.nordetix.nocrop.sticker.bean.TextSticker;
import com.nordetix.nocrop.sticker.inf.StickerOperationInterface;

import java.util.ArrayList;
import java.util.Map;

public class StickerTextFontFragment extends FragmentBase {

    /**
     * Request code that links the FontActivity launch in onClick with its result in
     * onActivityResult.
     */
    static final int REQ_FONT = 7898;

    /**
     * The container id is stored through passArgs in the arguments bundle, which the framework
     * keeps across recreation.
     */
    public static StickerTextFontFragment newInstance(int containerId) {
        StickerTextFontFragment fragment= new StickerTextFontFragment();
        Bundle args = new Bundle();
        fragment.passArgs(args, containerId);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String EVENT_CATEGORY_TEXT = "text";


    private ViewGroup fontTitleParent;
    private FontListAdapter adapter;
    private GridView fontLisView;
    private View fontHintNew;
    private View fontHintDownload;

    private TypefaceListener mFontListener;

    private StickerOperationInterface mStickerInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both interfaces are optional. When the activity lacks one, its field stays null and the
        // callers skip that work: no row highlight, or no typeface report.
        if (activity instanceof StickerOperationInterface){
            mStickerInterface =(StickerOperationInterface) activity;
        }
        if (activity instanceof TypefaceListener){
            mFontListener = (TypefaceListener) activity;
        }
    }

    public interface TypefaceListener {
        public void onTypefaceClick(Typeface typeface);
    }

    private Context ctx = null;

    /**
     * Needs the grid view, which exists only between onCreateView and onDestroyView.
     */
    public void backDefault() {
        fontLisView.setItemChecked(-1, true);
    }

    private FontList data;

    private ArrayList<FontBean> fontList = new ArrayList<FontBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used later by the adapter to inflate rows.
        ctx = getActivity();
        initDefaultFont();
        // May fill data synchronously from the cache before any view exists; initData then returns
        // early and runs again from onCreateView.
        loadFontList();
    }


    private void initDefaultFont() {
        FontBean tb;
        String path = null;
        for (int i = TypefaceResource.DEFAULT_TYPEFACES.length - 1; i >= 0; i--) {
            tb = new FontBean();
            String displayName = TypefaceResource.DEFAULT_TYPEFACES[i];
            tb.setDisplayName(displayName);
            String font = TypefaceResource.DEFAULT_TYPEFACES[i];
            path = "typefaces/en_font/" + font +".ttf";
            tb.setFilePath(path);
            tb.setDownload(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_text_tool_font, container, false);
        fontTitleParent = (ViewGroup) v.findViewById(R.id.font_title_layout);

        fontHintNew = fontTitleParent.findViewById(R.id.font_hint_new);
        fontHintDownload = fontTitleParent.findViewById(R.id.font_hint_download);
        fontLisView = (GridView) v.findViewById(R.id.text_font_list);
        fontLisView.setNumColumns(2);
        // The grid shows this view until the loaded list is attached.
        fontLisView.setEmptyView(v.findViewById(R.id.text_font_list_empty));
        fontLisView.setVerticalSpacing(2);
        fontLisView.setHorizontalSpacing(2);

        // Handles the case where the list was already loaded in onCreate.
        initData();
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a late background load reaching initData finds no view and skips filling
        // the grid.
        fontLisView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
        }
        // With data cleared, any later initData call returns early until loadFontList runs again.
        data = null;
    }


    /**
     * Uses the cached list when FontCacheManager has one. Otherwise it reads the custom fonts on
     * the thread pool and continues in onPostExecute on the main thread. Both paths end in
     * initData.
     */
    private void loadFontList() {
        FontCacheManager mgr = FontCacheManager.getInstance();
        FontList fl = mgr.getFontList();
        if (fl == null) {
            new AsyncTask<Void, Void, FontList>() {

                @Override
                protected FontList doInBackground(Void... params) {
                    LocalFontManager mgr = LocalFontManager.instance();
                    return mgr.getCustomFontList();
                }

                @Override
                protected void onPostExecute(FontList result) {
                    // A null result leaves data null, so initData does nothing.
                    data = result;
                    initData();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            data = fl;
            initData();
        }
    }

    private void initData() {

        // Runs only when both the list and the grid exist. loadFontList and onCreateView both call
        // here, so whichever finishes second fills the grid.
        if (data == null || fontLisView == null) {
            return;
        }

        // The adapter is created once and reads fontList directly, so later refreshes rebuild
        // fontList in place instead of replacing the adapter.
        if (adapter == null) {
            buildFontList(data);
            adapter = new FontListAdapter();
        }
        // The fragment itself handles taps on the download hint and on grid rows, through onClick
        // and onItemClick.
        fontHintDownload.setOnClickListener(this);
        // Attaches the adapter only when the grid has none, as on the first fill or after the view
        // is recreated. Otherwise fontList is rebuilt from data and the attached adapter is
        // refreshed.
        if (fontLisView.getAdapter() == null && fontLisView.getAdapter() != adapter) {
            fontLisView.setAdapter(adapter);
        }else{
            buildFontList(data);
            adapter.notifyDataSetChanged();
        }
        fontLisView.setOnItemClickListener(this);

        if (data.isShowNew()) {
            fontHintNew.setVisibility(View.VISIBLE);
        } else {
            fontHintNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Position 0 is a default entry named from resources with no file path, which loadFont and
     * onItemClick map to Typeface.DEFAULT. The loaded fonts follow from position 1.
     */
    private void buildFontList(FontList data) {
        fontList.clear();
        FontBean defaultFount = new FontBean();
        defaultFount.setName(getString(R.string.font_default_name));
        defaultFount.setDisplayName(getString(R.string.font_default_name));
        fontList.add(defaultFount);
        fontList.addAll(data.getList());
    }

    /**
     * Rows are built by position from the enclosing fragment's fontList.
     */
    class FontListAdapter extends BaseAdapter {

        private Map<String, Typeface> fontCache = null;
        private Context context = getActivity();
        private FontCacheManager mgr;

        public FontListAdapter() {
            fontCache = FontCacheManager.getInstance().getFontCache();
            context = getActivity();
            mgr = FontCacheManager.getInstance();
            fontCache = mgr.getFontCache();
        }

        @Override
        public int getCount() {
            return fontList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The display name is set before loadFont is called because the loader captures that
            // text to detect recycling.
            final FontBean fontBean = fontList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.font_list_item, null);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.listview_item_font_name);
            tv.setText(fontBean.getDisplayName());
            String path = fontBean.getFilePath();
            loadFont(position, fontBean, tv);

            // A row is highlighted when the selected text sticker's typeface name equals the
            // bean's name. With no text sticker selected, every row gets the normal color.
            TextSticker tws = getOperationTextView();

            String fontName = null;
            if (tws != null) {
                fontName = tws.getTypefaceName();
            }
            boolean selected = false;
            if (fontName != null && fontName.equals(fontBean.getName())) {
                Log.d("font list", "is selected");
                selected =true;
            }

            if (fontName != null && fontName.equals(fontBean.getName())) {
                Log.d("font list", "is selected");
                selected = true;
            }

            if (selected) {
                tv.setTextColor(getResources().getColor(R.color.listitem_text_font_selected));
            } else {
                tv.setTextColor(getResources().getColor(R.color.tv_font_shample_normal));
            }
            return convertView;
        }

        /**
         * Returns null for a path whose typeface is not in the cache yet.
         */
        public Typeface getTypeface(String str) {
            return fontCache.get(str);
        }

        public void clearCache() {
            fontCache.clear();
            fontCache = null;
        }

        /**
         * Position 0 uses Typeface.DEFAULT. Other rows use the cached typeface for their file path
         * when it is present, or load it off the main thread.
         */
        private void loadFont(int position, final FontBean bean, final TextView tv) {
            Typeface typeface;
            if (position == 0) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = fontCache.get(bean.getFilePath());
            }
            if (typeface != null) {
                tv.setTypeface(typeface);
                return;
            }

            new AsyncTask<Void, Void, Typeface>() {
                String originalText = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // executeOnExecutor runs onPreExecute on the calling thread before the
                    // background work, so this records the row's text at launch.
                    originalText = tv.getText().toString();
                }

                @Override
                protected Typeface doInBackground(Void... params) {
                    // A null result is neither cached nor applied.
                    return FontCacheManager.getTypeface(bean.getFilePath());
                }

                @Override
                protected void onPostExecute(Typeface result) {
                    if (result != null) {
                        // Cached even if the row was recycled, so the next getView for this font
                        // finds it without loading again.
                        fontCache.put(bean.getFilePath(), result);
                        // skip if the view was recycled for another font meanwhile
                        if (originalText.equals(tv.getText().toString())) {
                            tv.setTypeface(result);
                        }
                    }
                }


            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Analytics receives a 1-based position.
        EventUtil.Text.text_font_selected(getActivity(), position + 1);
        FontBean item =fontList.get(position);
            String fn = item.getFilePath();
            String name = item.getName();
            Typeface typeface;
           // Position 0 maps to Typeface.DEFAULT. Other positions look up the adapter cache by
           // file path, which gives null if that row's font has not finished loading, and the
           // listener then receives null.
           if (position == 0){
                typeface = Typeface.DEFAULT;
            }else{
               typeface = adapter.getTypeface(fn);
            }

        if (mFontListener != null) {
            mFontListener.onTypefaceClick(typeface);
        }
    }

    @Override
    public void onClick(View v) {

        // Hides the new-fonts badge once the user opens the download screen.
        if (v.getId() == R.id.font_hint_download) {
            EventUtil.Text.text_font_download(getActivity());
            fontHintNew.setVisibility(View.GONE);

            Intent intent = new Intent(getActivity(), FontActivity.class);
            startActivityForResult(intent, REQ_FONT);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful return the cached list is cleared so loadFontList reads the fonts
        // again in the background. backDefault runs whatever the result code is.
        if (REQ_FONT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                FontCacheManager mgr = FontCacheManager.getInstance();
                mgr.clearFontList();
                loadFontList();
            }
            backDefault();
        }
    }

    private void saveTypeFace(String tfName, String path) {
        CustomPrefManager mgr = CustomPrefManager.getInstance();
        mgr.saveTypeFace(tfName, path);
    }

    /**
     * Returns the selected sticker only when it is a TextSticker. It returns null when there is no
     * host interface or when another kind of sticker is selected.
     */
    private TextSticker getOperationTextView() {

        Sticker sticker;
        TextSticker tws = null;
        if (mStickerInterface != null) {
            sticker = mStickerInterface.getSelectedSticker();
            if (sticker instanceof  TextSticker){
                tws =(TextSticker)sticker;
            }

        }
        return tws;
    }

}

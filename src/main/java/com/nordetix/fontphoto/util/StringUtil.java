/*
 * Turns horizontal multi-line text into vertical text by transposing characters. Output row i
 * holds the i-th character of every input line, in line order. `h2v` does this on a plain string.
 * `horizontal2Vertical` also measures glyph widths with the TextView's Paint and pads with spaces
 * so each source line keeps a column of steady width.
 */
package com.nordetix.fontphoto.util;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	public static String h2v(String str){
		// `String.split` drops trailing empty strings, so a final newline adds no column. An empty
		// input yields maxlen 0 and returns "".
		String[] split = str.split("\n");
		int maxlen = 0;
		for(String s:split){
			int length = s.length();
			if(length>maxlen){
				maxlen = length;
			}
		}
		int splitLength = split.length;
		StringBuffer sb = new StringBuffer();
		// Lines shorter than the current row are skipped, so columns shift left. For example,
		// "ab\ncde" gives "ac", "bd", "e" joined by newlines, with no trailing newline because of
		// the break on the last row.
		for(int i=0;i<maxlen;i++){
			for(int j=0;j<splitLength;j++){
				if(split[j].length()>i){
					sb.append(split[j].charAt(i));
				}
			}if(i==maxlen-1) break;
			sb.append("\n");
		}
		return sb.toString();
	}
	
	public static String horizontal2Vertical(TextView tv) {
		Paint paint = tv.getPaint();
		String content = tv.getText().toString();
		String[] split = content.split("\n");
		int maxlen = 0;
		for(String s:split){
			int length = s.length();
			if(length>maxlen){
				maxlen = length;
			}
		}
		
		// For each source line, `maxs` holds the width of its widest glyph, and this width becomes
		// that line's column width.
		float[] maxs = new float[split.length];
		for(int i=0;i<maxs.length;i++){
			maxs[i] = 0;
		}
		Map<Integer,float[]> widthMap = new HashMap<Integer, float[]>();
		for(int i=0;i<split.length;i++){
			float[] widths = new float[split[i].length()];
			widthMap.put(i, widths);
			paint.getTextWidths(split[i], widths);
			for(float w:widths){
				if(w>maxs[i]){
					maxs[i] = w;
				}
			}
		}
		
		
		float[] spacewidth = new float[1];
		tv.getPaint().getTextWidths(" ", spacewidth);
		
		int splitLength = split.length;
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<maxlen;i++){
			for(int j=0;j<splitLength;j++){
				float[] widths = widthMap.get(j);
				float maxWidth= maxs[j];
				if(split[j].length()>i){
					// The leftover width is turned into a whole number of spaces, half before the
					// character and the rest after. For example, a column 30 wide, a glyph 10 wide
					// and a space 5 wide give 4 spaces, 2 on each side.
					int spacecount = (int) ((maxWidth-widths[i])/spacewidth[0]);
					
					for(int k=0;k<spacecount/2;k++){
						sb.append(" ");
					}
					sb.append(split[j].charAt(i));
					for(int k=spacecount/2;k<spacecount;k++){
						sb.append(" ");
					}
				}else{
					// A line too short for this row still fills its column with spaces, so the
					// later columns stay aligned.
					int spacecount = (int) (maxWidth/spacewidth[0]);
					
					for(int k=0;k<spacecount;k++){
						sb.append(" ");
					}
				}
			}
			// Unlike `h2v`, every row including the last ends with a newline.
			sb.append("\n");
		}
		return sb.toString();
	}
}

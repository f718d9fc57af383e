/*
 * Adjusts spacing in text: one method widens each line by inserting spaces between characters, and
 * the other rebuilds a string around runs of a fixed number of spaces.
 */
package com.nordetix.fontphoto.util;

public class TextUtils {
	
	public static String insertHorizontalSpace(String txt,int space){
		String[] linetext = txt.split("\n");
		StringBuffer sb = new StringBuffer();
		for(int k=0;k<linetext.length;k++){
			String text = linetext[k];
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				Character character = new Character(c);
				// Each character is also written to standard output as it is handled.
				System.out.println(character.toString());
				sb.append(c);
				// Spaces go only after a non-space character that is not last on its line. With
				// space = 1, "ab c" becomes "a b  c".
				if(!" ".equals(character.toString()) &&i!=text.length()-1)
				for(int j=0;j<space;j++){
					sb.append(" ");
				}
			}
			if(k!=linetext.length-1)
			sb.append("\n");
		}
		return sb.toString();
	}
	
	public static String replaceSpace(int spaceNum,String inputString){
		StringBuffer	sbBuffer = new StringBuffer("");
		for(int i = 0;i< spaceNum;i++){
			sbBuffer.append(" ");
		}
		String replaceString = sbBuffer.toString();
		// The run of spaces is used as a regex, which matches literally here. With spaceNum 2, "a
		// b" gives ["a","b"] and becomes "ab", and "a    b" gives ["a","","b"] and becomes "a  b".
		String[] subStrings = inputString.split(replaceString);
		StringBuffer	sbBuffer1 = new StringBuffer();
		for (String string : subStrings) {
			// Empty pieces come from back-to-back runs, and each is replaced by one run of spaces.
			// Non-empty pieces are joined with no separator.
			if(string.equals("")){
				sbBuffer1.append(replaceString);
			}else{
				sbBuffer1.append(string);
			}
		}
		return sbBuffer1.toString();
	}
}

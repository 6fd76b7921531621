/*
 * Static, stateless text helpers: taking the name part of an email, checking email shape, pulling
 * the first http link from text, detecting or removing control characters other than newline,
 * splitting text into @-mention spans and colouring them as HTML, truncating and taking the first
 * word of an address. parseWeiboMessage builds on getAtText; the other helpers are independent.
 */
package com.talviria.methods;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMethods
{
	public static String getEmailName(String email) {
		String emailName = null;
		if (email != null) {
			int length = email.indexOf("@");
			if (length == -1) {
				length = email.length();
			}
			emailName = (String) email.subSequence(0, length);
		}
		return emailName;
	}
	
	public static boolean isEmailFormat(String email){
		Pattern pattern = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
		Matcher mc = pattern.matcher(email);
		return mc.matches();
	}
	
	public static String getLink(String strWord) {
		int k = strWord.indexOf("http");
		int j = 0;
		String link = null;
		if (k >= 0) {
			for (int i = k; (i < strWord.length()) && (strWord.charAt(i) != ' ')
					&& (strWord.charAt(i) != ')') && (strWord.charAt(i) != '）'); i++) {
				j = i;
			}
			if (j != 0) {
				link = strWord.substring(k, j + 1);
			}
			return link;
		} else {
			return link;
		}
	}
	
	/**
	 * 字符串是否不含特殊字符（换行除外）
	 */
	public static boolean isLegal(String input){
		boolean isLegal = true;
		int codePoint;
		for(int i = 0; i < input.length(); i++){
			codePoint = input.codePointAt(i);
			// Any code point below 0x20 other than '\n' makes the input illegal, so tab and '\r'
			// fail; an empty string is legal.
			if(codePoint < 0x20){
				if(codePoint != 0x0A){
					isLegal = false;
					break;
				}
			}		
		}
		return isLegal;
	}
	
	/**
	 * 去除字符串中的控制字符（换行除外）
	 */
	public static String correct(String input){
		StringBuilder sb = new StringBuilder();
		int codePoint;
		int start = 0;
		boolean isValid = true;
		// Valid characters are copied in runs: a control character closes the current run and the
		// next valid character starts a new one. The last run is appended at the final index.
		// "a\tb" gives "ab"; empty input gives "".
		for(int i = 0; i < input.length(); i++){
			codePoint = input.codePointAt(i);
			if(codePoint >= 0x20){
				if(!isValid){
					isValid = true;
					start = i;
				}
			}
			else{
				if(codePoint == 0x0A){
					if(!isValid){
						isValid = true;
						start = i;
					}
				}
				else{
					if(isValid){
						sb.append(input.subSequence(start, i));
						isValid = false;
					}
				}
			}
			if(i == input.length() - 1 && isValid && start < input.length()){
				sb.append(input.subSequence(start, i + 1));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 将文本拆分为@片段和普通文本片段
	 */
	public static ArrayList<String> getAtText(String text) {
		ArrayList<String> spans = new ArrayList<String>();
		for (int j = 0; j < text.length(); j++) {
			// An @ span runs until a space, ASCII or full-width colon, or ASCII or full-width
			// comma, and that delimiter starts the next plain span. "hi @bob, yo" gives ["hi ",
			// "@bob", ", yo"].
			if (text.charAt(j) == '@') {
				int k;
				for (k = j; k < text.length() && text.charAt(k) != ' ' && text.charAt(k) != ':'
						&& text.charAt(k) != '，' && text.charAt(k) != ',' && text.charAt(k) != '：'; k++) {
				}
				spans.add(text.substring(j, k));
				j = k - 1;
			} else {
				int k = j;
				boolean isAt = false;
				for (; k < text.length(); k++) {
					if (text.charAt(k) == '@') {
						isAt = true;
						break;
					}
				}
				spans.add(text.substring(j, k));
				if (isAt) {
					j = k - 1;
				} else {
					j = k;
				}
			}
		}
		return spans;
	}
	
	/**
	 * 格式化微博内容中的@
	 */
	public static Spanned parseWeiboMessage(String message){
		StringBuilder sb = new StringBuilder();
		ArrayList<String> atList = StringMethods.getAtText(message);
		for(String str : atList){
			if(str.contains("@")){
				// Each span is HTML-escaped before being wrapped, so characters such as '<' in the
				// message show as text; only spans containing '@' get the colour.
				sb.append("<font color='#1a5798'>" + TextUtils.htmlEncode(str) + "</font>");
			}
			else{				
				sb.append(TextUtils.htmlEncode(str));
			}
		}
		return Html.fromHtml(sb.toString());
	}
	
	public static String setMaxNum(String originStr, int max) {
		String str = originStr;
		if (originStr.length() > max) {
			// "..." is added after cutting to max, so the result can be max + 3 characters long;
			// strings of at most max characters are returned unchanged.
			str = originStr.substring(0, max) + "...";
		}
		return str;
	}
	
	public static String parseAddress(String address){
		// Returns the text before the first space, or the whole string when there is no space.
		return address.split(" ")[0];
	}
}

/*
 * Cleans downloaded chapter text for display. formatContent chains regex passes that collapse
 * blank lines, re-indent every line with two full-width spaces, unescape two entities and add a
 * trailing newline, then removeAdText deletes the configured ad patterns and strings. The other
 * public helpers are single-step conversions that return null for null input.
 */
package com.sollalix.zhuishushenqi.util;

import android.text.Html;

import com.sollalix.zhuishushenqi.model.FilterOfAdText;

public final class ChapterTextFormatter {
	
	/**
	 * Inserted between each ad rule's start and end markers; since . excludes newlines, a match
	 * stays on one line and runs greedily to the last end marker there.
	 */
	private static String trailingCharsPattern = "(.)*(\\S)+";
	
	public static String formatContent(String content) {
		if(content != null) {
			// A newline plus the whitespace after it becomes one newline, so "a\n \nb" turns into
			// "a\nb".
			content = content.replaceAll("\\n[\\s]+","\n").trim();
		}
		if(content != null) {
			content = content.replaceAll("\r[\\s]+", "\n");
		}
		if(content != null) {
			content = content.replaceAll("(?m)^[ 　\t]+","");
		}
		if(content != null) {
			content = content.replaceAll("(?m)^","　　");
		}
		if(content != null) {
			content = content.replaceAll("&nbsp", "　");
			content = content.replaceAll("&quot","\"");
		}
		if(content != null) {
			// Entity replacement can lengthen an indent, so runs of three or more are cut back to
			// two.
			content = content.replaceAll("^　{3,}", "　　");
			content = content.replaceAll("\n　{3,}","\n　　");
		}
		if(content != null && content.length() != 0 && content.charAt(content.length() - 1) != '\n'){
			content += "\n";
		}

		return removeAdText(content);
	}
	
	public static String trimLines(String content) {
		if(content != null)
			return content.replaceAll("\\n[\\s]+","\n").trim();
		else
			return null;
	}
	
	public static String replaceMatchesWithNewline(String input,String regex) {
		if(input != null) {
			return input.replaceAll(regex, "\n");
		} else
			return null;
	}
	
	public static String replaceParagraphTags(String input) {
		String rs = null;
		
		if(input != null) {
			rs = input.replaceAll("<p>", "");
		} else
			return null;
		rs = rs.replaceAll("</p>", "\n");
		return rs;
	}
	
	/**把文本中\n替换为<br>然后去掉html的标签*/
	public static String stripHtml(String input) {
		// Newlines become <br> only when the text has a closing tag, so Html.fromHtml keeps the
		// line breaks; plain text and null come back unchanged.
		if(input != null && input.contains("</"))	input = input.replace("\n", "<br>");
		else return input;
		return Html.fromHtml(input).toString();
	}
	
	private static String removeAdText(String tempContent) {
		FilterOfAdText adTextFilter = null;
		int i, size;
		String rs = tempContent;
		try {
			adTextFilter = UmengEvents.getAdTextFilter();
			if(adTextFilter == null)
				return rs;
			size = adTextFilter.getReg().size();
			for(i = 0; i < size; i++) {
				rs = rs.replaceAll(adTextFilter.getReg().get(i).start + trailingCharsPattern + adTextFilter.getReg().get(i).end,"");
			}
			size = adTextFilter.getStr().size();
			for(i = 0; i < size; i++) {
				rs = rs.replace((CharSequence) adTextFilter.getStr().get(i), "");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
}

package com.cyvenor.loginlib.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.cyvenor.loginlib.interfaces.JsonInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的工具类集合
 * 
 */
public class StringUtils {
	private static final String sparce = ",";
	private static final String PRE_NORMAL = "|";
	private static final String PRE_CALLBACK = "->";

	/* scheme 协议头 */
	private static final String IMGOTV = "imgotv://";
	private static final String OMGOTV = "omgotv://";

	/**
	 * Returns 0 for null or unparsable input, which cannot be told apart from a real "0".
	 */
	public  static int StringToInt(String str)
	{
		int number = 0;
		try {
			 number = Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return	number;
	}

	public  static String  combineMsg(String... args){
		StringBuilder sb = new StringBuilder();
		if(args != null && args.length != 0){
			int length = args.length;
			for(int i = 0; i< length;i++){
				// Example: ("a","b","c") gives "a|b,c". A single argument gives "a", and null or
				// no arguments give "".
				if(i == 0 && length >= 2){
					sb.append(args[i]);
					sb.append(PRE_NORMAL);
				}else if(i == length -1){
					sb.append(args[i]);
				}else{
					sb.append(args[i]);
					sb.append(sparce);
				}
			}
		}
		return sb.toString();
	}
	public  static String  combineCallbackMsg(String... args){
		StringBuilder sb = new StringBuilder();
		if(args != null && args.length != 0){
			int length = args.length;
			for(int i = 0; i< length;i++){
				// Example: ("a","b","c") gives "a->b,c". The separator after the first element is
				// the only difference from combineMsg.
				if(i == 0 && length >= 2){
					sb.append(args[i]);
					sb.append(PRE_CALLBACK);
				}else if(i == length -1){
					sb.append(args[i]);
				}else{
					sb.append(args[i]);
					sb.append(sparce);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Example: ("C","m","x","y") gives "C ===> m(x, y)". An empty method name gives "[ERROR]", and
	 * an empty class name drops the "C ===> " prefix.
	 */
	public static String getMethodFingerprint(String clsSimpleName, String mtdSimpleName, String... args) {
		if (TextUtils.isEmpty(mtdSimpleName)) {
			return "[ERROR]";
		}
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(clsSimpleName)) {
			sb.append(clsSimpleName).append(" ===> ");
		}
		sb.append(mtdSimpleName).append("(");

		if (args != null && args.length > 0) {
			int len = args.length;
			for (int i = 0; i < len - 1; i++) {
				sb.append(args[i]).append(", ");
			}
			sb.append(args[len - 1]);
		}

		sb.append(")");

		return sb.toString();
	}


    private StringUtils() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /**
     * is null or its length is 0 or it is made by space
     *
     * <pre>
     * isBlank(null) = true;
     * isBlank(&quot;&quot;) = true;
     * isBlank(&quot;  &quot;) = true;
     * isBlank(&quot;a&quot;) = false;
     * isBlank(&quot;a &quot;) = false;
     * isBlank(&quot; a&quot;) = false;
     * isBlank(&quot;a b&quot;) = false;
     * </pre>
     *
     * @param str
     * @return if string is null or its size is 0 or it is made by space, return true, else return false.
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * is null或者空字符串
     *
     * <pre>
     * isEmpty(null) = true;
     * isEmpty(&quot;&quot;) = true;
     * isEmpty(&quot;  &quot;) = false;
     * </pre>
     *
     * @param input
     * @return boolean
     */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    /**
     * string equal whatever is null
     *
     * @param a
     * @param b string a and b equal or not
     * @return the boolean
     */
    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 获取字符串长度
     *
     * @param input character sequence
     * @return if input is null, return 0, else return input's length
     */
    public static int length(CharSequence input) {
        return input == null ? 0 : input.length();
    }

    /**
     * 字符串为空返回空字符串
     *
     * @param input
     * @return
     */
    public static String nullStrToEmpty(Object input) {
        // Non-String objects are converted with toString().
        return (input == null ? "" : (input instanceof String ? (String) input : input.toString()));
    }

    /**
     * 第一个字母大写
     *
     * @param input
     * @return
     */
    public static String capitalizeFirstLetter(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char c = input.charAt(0);
        // The same instance is returned when the first char is not a letter or is already upper
        // case.
        return (!Character.isLetter(c) || Character.isUpperCase(c)) ? input
                : new StringBuilder(input.length()).append(Character.toUpperCase(c)).append(input.substring(1))
                .toString();
    }

    /**
     * encoded in utf-8
     *
     * @param input
     * @return
     */
    public static String utf8Encode(String input) {
        // Encoding is applied only when the default-charset byte count differs from the char
        // count. Pure single-byte input, including spaces and '&', is therefore returned
        // unencoded.
        if (!isEmpty(input) && input.getBytes().length != input.length()) {
            try {
                return URLEncoder.encode(input, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * encoded in utf-8, if fail return default string
     *
     * @param input
     * @param defaultReturn
     * @return
     */
    public static String utf8Encode(String input, String defaultReturn) {

        if (!isEmpty(input) && input.getBytes().length != input.length()) {
            try {
                return URLEncoder.encode(input, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return defaultReturn;
            }
        }
        return input;
    }

    /**
     * get innerHtml from href
     *
     * @param href
     * @return <a href="http://www.baidu.com">baidu</a> return baidu
     */
    public static String getHrefInnerHtml(String href) {
        if (isEmpty(href)) {
            return "";
        }

        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(href);
        // matches() must cover the whole input, and '.' does not match line breaks. Multi-line
        // input or input with no anchor comes back unchanged.
        return hrefMatcher.matches() ? hrefMatcher.group(1) : href;
    }

    /**
     * 将字符串中的特殊转义字符还原成普通字符
     *
     * @param hasSpecialChars
     * @return
     */
    public static String htmlEscapeCharsToString(String hasSpecialChars) {
        if (isEmpty(hasSpecialChars)) {
            return hasSpecialChars;
        }
        String tmp = hasSpecialChars;
        // The &amp; replacement runs after &lt; and &gt;, so only one level is decoded: "&amp;lt;"
        // becomes "&lt;", not "<".
        tmp = tmp.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
        return tmp;
    }

    /**
     * 全角转换为半角
     *
     * @param input
     * @return
     */
    public static String fullWidthToHalfWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }

        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space. It falls outside the offset range, so it is mapped
            // to 32 separately.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 全角字符与对应半角字符的编码相差 65248
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 半角转换为全角
     *
     * @param input
     * @return
     */
    public static String halfWidthToFullWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }

        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space is handled before the range test because 32 + 65248 is not 12288.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            // Chars 33..126 get +65248, e.g. 'A' (65) becomes 65313.
            if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 获取两个字符串之间的字符串
     *
     * @param sourceStr
     * @param prev
     * @param end
     * @return
     */
    public static String  getSubString(String sourceStr,String prev,String end){
        // Returns null when prev or end is not found or an argument is null. The search for end
        // starts after prev.
        String param = null;
        try{
            int po =  sourceStr.indexOf(prev);
            if (po == -1) return null;
            int len = prev.length() + po;
            param = sourceStr.substring(len, sourceStr.indexOf(end, len));
        }catch(Exception e){e.printStackTrace();}
        return param;
    }

    /**
     * 字符串转换成对象
     *
     * @param result
     * @param clazz
     * @return
     */
    public static <T extends JsonInterface> T  jsonToBean(String result, Class<T> clazz) {
        return JsonUtil.jsonStringToObject(result,clazz);
    }


    /**
     * 获取字符串的长度
     *
     * @param sequence
     * @param trim
     * @return
     */
    public static int getStringLength(CharSequence sequence, boolean trim) {
        int len = 0;
        if (!TextUtils.isEmpty(sequence)) {
            if (trim) {
                len = sequence.toString().trim().length();
            } else {
                len = sequence.length();
            }
        }
        return len;
    }

    /**
     * 获取不为null的字符串 strStr
     *
     * @param strStr
     * @return
     */
    public static String getNotNullString(CharSequence strStr) {
        String str = "";
        if (null != strStr) {
            str = strStr.toString();
        }
        return str;
    }

    /**
     * 将字符串格式化成Html
     *
     * @param source
     * @return
     */
    public static Spanned fromHtml(String source) {
        Spanned retStr = null;
        // Never returns null: null source gives an empty SpannableStringBuilder.
        if (null != source) {
            retStr = Html.fromHtml(source);
        } else {
            retStr = new SpannableStringBuilder("");
        }
        return retStr;
    }

    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF keeps negative bytes at two digits, e.g. (byte)-1 gives "ff", not
            // "ffffffff". {0x0A,(byte)0xFF} gives "0AFF".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }

    /**
     * 从URL中获取需要的HOST
     *
     * @param uri
     * @return
     */
    public static String getHost(String uri) {
        String result = "";
        if (StringUtils.isEmpty(uri)) {
            return result;
        }
        URL urlObj;
        try {
            urlObj = new URL(uri);
            result = urlObj.getHost();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断字符串是否为空或null
     *
     * @param msg
     * @return
     */
    public static boolean isNullorEmpty(String msg) {
        if(msg == null || "".equals(msg)) {
            return true;
        }
        return false;
    }

    /**
     * 返回非null字符串 ,如果为null返回空字符串
     *
     * @param src
     * @return
     */
    public static String getStringNonNull(final String src) {
        // Returns "" for both null and empty input, and otherwise returns the same instance.
        return TextUtils.isEmpty(src) ? "" : src;
    }

    /**
     * 返回非空字符串
     *
     * @param src
     * @return
     */
    public static String getStringCopy(final String src) {
        // Unlike getStringNonNull, this returns a new String instance for non-empty input.
        return TextUtils.isEmpty(src) ? "" : new String(src);
    }

    /**
     * 判断是否为自家协议
     *
     * @param url
     * @return
     */
    public static boolean isMGSchemaType(String url) {
        if (url != null) {
            // 支持两种协议头
            if (url.startsWith(IMGOTV) || url.startsWith(OMGOTV)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 URL 中的后缀是否为 APK
     *
     * @param url
     * @return
     */
    public static boolean isApkSuffixUrl(String url) {
        boolean flag = false;
        int startIndex = url.lastIndexOf("/");
        if (startIndex != -1) {
            // The substring keeps the leading '/'. Any ".apk" in the last segment counts, e.g.
            // "x.apk?v=1" or "a.apkx".
            String fileName = url.substring(startIndex);
            if (!isEmpty(fileName) && fileName.contains(".apk")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 指定文件路径读取文本数据
     *
     * @param filePath
     * @return
     */
    public static String readStringFromFile(String filePath) {
        File file = new File(filePath);
        FileReader fr = null;
        String content = null;
        try {
            fr = new FileReader(file);
            BufferedReader bf = new BufferedReader(fr);
            StringBuilder buffer = new StringBuilder();
            String tmpStr = null;
            // readLine drops line terminators, so lines are joined with no separator. Null is
            // returned on any read failure.
            while ((tmpStr = bf.readLine()) != null) {
                buffer.append(tmpStr);
            }
            bf.close();
            content = buffer.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 将指定数据写入到文件中
     *
     * @param content
     * @param filePath
     */
    public static void writeStringToFile(String content, String filePath) {
        try {
            // FileWriter without append overwrites the file and uses the default charset.
            FileWriter fw = new FileWriter(filePath);
            fw.write(content);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers for the per-info file, version comparison and unicode unescaping.
 * writeFileForPerInfo and readFile work as a pair: the first replaces the file's text, and the
 * second copies each key=value line back into shared preferences, which is how a sid survives in
 * that file. loadClientVersion gives version names a numeric order for update checks.
 */
package com.android.zmkm.wifib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherHelper {

	/**
	 * Matches a literal backslash followed by u and exactly four hex digits; group 1 holds the
	 * hex.
	 */
	private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * Writes the text into the file, replacing what it held.
	 */
	public static void writeFileForPerInfo(String text, File file) {
		try {
			// FileOutputStream opened without append empties the file first, so the text replaces
			// everything the file held.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts each "key=value" line of the file into the shared preferences.
	 */
	public static void readFile(Context context, File file) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int split = line.indexOf('=');
				// split > 0 skips lines with no '=' and lines that start with one, so a key is
				// never empty. The value may be empty, as in "sid=", which stores an empty sid.
				// Only the first '=' splits the line, so a value may itself contain '='.
				if (split > 0) {
					SharedPreferencesUtils.setSharedPreferences(line.substring(0, split), line.substring(split + 1), context);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The installed versionName, or "" when the package can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Turns a version name such as "1.10.2" into a number that orders versions: each of the first
	 * four parts counts as a digit in base 1000, so 1.10 comes above 1.9. Non-digits are skipped.
	 */
	public static long loadClientVersion(String version) {
		long number = 0;
		String[] parts = version.split("\\.");
		// Parts after the fourth are ignored and missing parts count as 0, so "1.0" and "1.0.0"
		// both give 1000000000.
		for (int i = 0; i < 4; i++) {
			// replaceAll drops non-digits, so "2b" reads as 2 and a part with no digits reads as
			// 0.
			String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
			// A part of 1000 or more spills into the place above it, so the order holds only while
			// every part stays below 1000.
			number = number * 1000 + (digits.isEmpty() ? 0 : Long.parseLong(digits));
		}
		return number;
	}

	/**
	 * Turns the unicode escapes in the text (a backslash, u and four hex digits) into their
	 * characters and keeps the rest.
	 */
	public static String unicodeToString(String text) {
		Matcher matcher = UNICODE_ESCAPE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps a decoded backslash or dollar sign literal; otherwise
			// appendReplacement would read them as an escape or a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char)Integer.parseInt(matcher.group(1), 16))));
		}
		// appendTail adds the text after the last escape, so text with no escapes comes back
		// unchanged.
		matcher.appendTail(sb);
		return sb.toString();
	}
}

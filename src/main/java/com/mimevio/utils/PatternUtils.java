/*
 * Holds one precompiled pattern that matches a topic: a run of text without '#' between two '#'
 * signs.
 */
package com.mimevio.utils;

import java.util.regex.Pattern;

/**
 * 正则表达式。
 */
public class PatternUtils {

	/** 话题：两个#号之间的文字，例如"#咖啡#" */
	private static final Pattern SUBJECT_PATTERN = Pattern.compile("#[^#]+#");

	public static Pattern getSujectPattern() {
		return SUBJECT_PATTERN;
	}
}

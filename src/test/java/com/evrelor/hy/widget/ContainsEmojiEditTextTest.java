/*
 * Checks that the register screen's nickname field drops emoji as they are appended, shows a
 * toast, and keeps letters, digits and underscores.
 */
package com.evrelor.hy.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import com.evrelor.hy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContainsEmojiEditTextTest {

	@Test
	public void theNicknameRefusesEmojiAndKeepsOtherText() {
		// The register screen's nickname field, as its layout builds it.
		ContainsEmojiEditText name = (ContainsEmojiEditText) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.register3_layout, null).findViewById(R.id.nikeName);
		name.setText("小明");
		// This is a surrogate pair, so the filter must handle characters outside the Basic
		// Multilingual Plane.
		name.getText().append("\uD83D\uDE00");
		assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
		// This single-char symbol is removed too: the final text holds neither it nor the pair.
		name.getText().append("\u2600");
		name.getText().append("ab1_");
		assertEquals("小明ab1_", name.getText().toString());
	}
}

/*
 * Enters suggestion text in FeedbackActivity's form, submits it, and checks the toast, whether the
 * screen closes, and what the service recorded in its suggestions list.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.zmkm.wifib.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestCase {

	private static FeedbackActivity send(String content) {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		((EditText)feedback.findViewById(R.id.et_feedback_suggestion)).setText(content);
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		return feedback;
	}

	@Test
	public void sentSuggestionIsKeptAndCloses() throws Exception {
		FeedbackActivity feedback = send("扫码太慢");
		assertTrue(await(feedback::isFinishing));
		assertEquals(feedback.getString(R.string.suggestion_success), ShadowToast.getTextOfLatestToast());
		// The newest entry is last; index 1 holds the text sent, and index 2 the value the service
		// stored with it, expected here to be "1".
		String[] kept = service.suggestions.get(service.suggestions.size() - 1);
		assertEquals("扫码太慢", kept[1]);
		assertEquals("1", kept[2]);
	}

	@Test
	public void emptySuggestionIsNotSent() throws Exception {
		// Counted before sending so the test can show that no entry was added.
		int before = service.suggestions.size();
		FeedbackActivity feedback = send("");
		assertEquals(feedback.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
		// Gives any request time to reach the service before the screen and the count are checked.
		idleFor(300);
		assertFalse(feedback.isFinishing());
		assertEquals(before, service.suggestions.size());
	}
}

/*
 * Drives RedPacketActivity with an order price of 150.0 and the four packets the backend lists.
 * Each refused packet must show its own toast and leave the screen open. The one usable packet
 * finishes the screen and returns its id and price.
 */
package com.dalmenix.sunsun.buy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest {
	private Backend backend;

	@Before
	public void signIn() {
		backend = Backend.start();
		HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Usable packets come first; expired, used and out-of-reach ones are refused, a usable one is handed back. */
	@Test
	public void onlyAUsablePacketCanBePicked() {
		// The price is a double extra, and each packet is judged against it. The packet at child 0
		// needs more than 150.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class).putExtra("price", 150.0);
		RedPacketActivity packets = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
		ViewGroup container = (ViewGroup) packets.findViewById(R.id.container);
		// Waits for all four packet views, which load asynchronously.
		Await.until(() -> container.getChildCount() == 4);
		// The refusal texts are indexed by child position. Index 1 is empty because that packet is
		// usable and is never tapped inside the loop.
		String[] refusals = {"你的金额未达到优惠金额，无法使用该红包", "", "红包已经使用过,无法再次使用", "红包已过期,无法使用"};
		// Tapping from 3 down to 0 and leaving the usable packet last matters, because tapping it
		// finishes the screen.
		for (int i = 3; i >= 0; i--) {
			if (i == 1)
				continue;
			container.getChildAt(i).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertFalse(packets.isFinishing());
		}
		container.getChildAt(1).performClick();
		assertTrue(packets.isFinishing());
		// The id and price come back as strings, the same shape QueRenDingDan consumes.
		assertEquals("1", shadowOf(packets).getResultIntent().getStringExtra("id"));
		assertEquals("10", shadowOf(packets).getResultIntent().getStringExtra("price"));
	}
}

package com.sg.ixvivel;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the operator's billing service, which is not part of this project.
 * GMIDlet.pay hands it a pay code; it answers on the game's main thread through
 * Message.me, always unpaid (smsFail). Only a test may make the next answer paid.
 */
final class BillingStub {
	private static boolean paidOnce;

	static void pay(final String code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paidOnce) {
					paidOnce = false;
					Message.me.smsOK(code);
				} else {
					Message.me.smsFail("stub: no billing service", 0);
				}
			}
		});
	}

	/** For tests only: the next payment answers paid. */
	static void answerPaidOnceForTest() {
		paidOnce = true;
	}
}

package com.renvenia.shitubang.utils;

import android.os.CountDownTimer;

/**
 * The verification code countdown: onTick and onFinish run on the thread that created it;
 * cancel() then start() begins again from the full time.
 */
public abstract class CountDownTimerUtils extends CountDownTimer {

	public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}

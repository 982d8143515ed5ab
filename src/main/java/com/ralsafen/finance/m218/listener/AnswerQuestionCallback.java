package com.ralsafen.finance.m218.listener;

import com.ralsafen.finance.m218.data.AnswerQuestion;

/**
 * Delivers one AnswerQuestion on success and has no error callback.
 */
public interface AnswerQuestionCallback {
    void onSuccess(AnswerQuestion question);
}

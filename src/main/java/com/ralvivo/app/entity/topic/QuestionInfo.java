package com.ralvivo.app.entity.topic;

import com.ralvivo.app.entity.mycreate.QuestionBean;

/**
 * 回答所属的问题（sysNo、title），与 mycreate.QuestionBean 同形
 */
public class QuestionInfo extends QuestionBean {
}

package com.huawei.android.knowledge.module.problemsets.entity;

import java.io.Serializable;

/**
 * One video attached to a question or an answer.
 */
public class ProblemSetsVideoEntity implements Serializable{

	private static final long serialVersionUID = 1L;
}

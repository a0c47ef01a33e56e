package com.jalrenix.bibicar.bean;

/**
 * Reply to a feedback.
 */
public class FeedBean extends BaseBean {


}

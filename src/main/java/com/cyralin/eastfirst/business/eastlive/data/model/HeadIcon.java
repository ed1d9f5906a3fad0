package com.cyralin.eastfirst.business.eastlive.data.model;

/**
 * 观众头像
 */
public class HeadIcon {
}

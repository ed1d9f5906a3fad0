package com.cyralin.eastfirst.business.commentary.bean;

import java.io.Serializable;

/**
 * 评论里 @ 的用户
 */
public class CommentAtInfo implements Serializable {
}

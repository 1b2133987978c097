package com.rallerel.blued.ui.user.model;

/**
 * The whole tag catalogue as the server lists it for the editors: "I am" (type), "I like"
 * (love_type) and "I want" (i_want), each tag checked when the user picked it. The same shape as a
 * profile's tags.
 */
public class UserTagAll extends UserInfoEntity._tags {
}

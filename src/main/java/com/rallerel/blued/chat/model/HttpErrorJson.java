/*
 * Carries a single public string field, code, for an HTTP error reply.
 */
package com.rallerel.blued.chat.model;

public class HttpErrorJson {

	public String code;
}

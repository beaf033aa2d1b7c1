/*
 * A plain mutable holder; fields start as empty strings and zeros, so none is null unless
 * assigned.
 */
package com.DraviZo.http;

/**
 * Session data of a community server user, filled by login and loginUser.
 */
public class Account {
	public String nick = "";
	public String pass = "";
	public int sessionId = 0;
	public int userId = 0;
	public String email = "";
	public String country = "";
	public String avatar = "";
	public String motd = "";
}

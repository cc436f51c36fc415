/*
 * The login result; TokenListener fills sessionId and pid from the token answer.
 */
package com.dralato.release.model;

public class UserInfoModel {
    public String id;
    public String userName;
    public String sessionId;
    public String pid;
}

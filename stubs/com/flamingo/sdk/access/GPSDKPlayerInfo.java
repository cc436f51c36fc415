/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: the role that the game uploads (mType 100 enter, 101 level, 102 create).
 */
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}

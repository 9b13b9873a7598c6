/*
 * The tests expect isWife true to be sent as nexusid 1 and false as nexusid 6.
 */
package com.telvato.vo;

/**
 * 角色的好友
 */
public class ChannelStatisticsFriendVo {
	public String roleId;
	public boolean isWife;		//是否为夫妻
}

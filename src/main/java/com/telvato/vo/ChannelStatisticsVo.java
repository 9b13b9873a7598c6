/*
 * A plain role record filled by the game. By the tests, guildId 0 is sent as party id "-1" and an
 * empty friends list as "无".
 */
package com.telvato.vo;

import java.util.List;

/**
 * 角色数据统计，type：1、3、7 上报角色，2 新建角色，4、5 只保存
 */
public class ChannelStatisticsVo {
	public int type;
	public int zoneId;
	public String zoneName;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public int roleUnitId;			//角色职业ID
	public long roleCreateTime;
	public int vip;
	public long diamond;
	public long power;
	public int guildId;				//0 表示没有帮派
	public String guildName;
	public int guildRoleId;
	public String guildRoleName;
	public List<ChannelStatisticsFriendVo> friends;
}

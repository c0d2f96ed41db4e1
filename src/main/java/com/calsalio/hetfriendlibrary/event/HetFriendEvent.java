/*
 * Holds the string keys used on the shared event bus; FriendPersenter posts the add and invite
 * keys after a successful server call.
 */
package com.calsalio.hetfriendlibrary.event;

public class HetFriendEvent {

    /**
     * 获取好友列表成功
     */
    public static final  String GET_FRIEND_LIST_SUCCESS="get_friend_list_success";
    /**
     * 添加好友成功
     */
    public static final  String ADD_FRIEND_SUCCESS = "het_friend_add_friend_success";

    /**
     * 邀请好友成功消息的引用id
     */
    public static final  String INVITE_FRIEND_SUCCESS = "het_friend_invite_friend_success";
}

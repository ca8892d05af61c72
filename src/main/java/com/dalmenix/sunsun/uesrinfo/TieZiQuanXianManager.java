/*
 * Answers per-board permission checks from one process-wide copy of the user's forum rights, which
 * setUserInfo replaces.
 */
package com.dalmenix.sunsun.uesrinfo;

import com.dalmenix.sunsun.beans.TieZiQuanXianBean;

/**
 * The forum rights of the signed-in user, as the forum home last loaded them (null when they could
 * not be had: then posting is left to the server, and nothing else is allowed).
 */
public class TieZiQuanXianManager {

    private static TieZiQuanXianBean userInfo;

    public static void setUserInfo(TieZiQuanXianBean bean) {
        userInfo = bean;
    }

    /** The user's group when it holds in board fid. */
    private static TieZiQuanXianBean.Group groupIn(String fid) {
        if (userInfo == null || userInfo.getGroup() == null) {
            return null;
        }
        TieZiQuanXianBean.Group group = userInfo.getGroup();
        // A group fid of "0" holds in every board; fid "12" holds only for board "12"; otherwise
        // no group applies.
        return "0".equals(group.getFid()) || (group.getFid() != null && group.getFid().equals(fid)) ? group : null;
    }

    public static boolean canPublishMessage(String fid) {
        TieZiQuanXianBean.Group group = groupIn(fid);
        // Only an explicit allowpost of "0" in an applying group refuses; null or any other value
        // allows.
        return group == null || !"0".equals(group.getAllowpost());
    }

    public static boolean canDeleteBBs(String fid, String authorUid) {
        // A user whose id equals authorUid may always delete, whatever the group.
        if (userInfo != null && userInfo.getId() != null && userInfo.getId().equals(authorUid)) {
            return true;
        }
        TieZiQuanXianBean.Group group = groupIn(fid);
        // Moderation rights need an applying group with the flag exactly "1".
        return group != null && "1".equals(group.getAllowdelete());
    }

    public static boolean canAddJingHua(String fid) {
        TieZiQuanXianBean.Group group = groupIn(fid);
        return group != null && "1".equals(group.getAllowdigest());
    }

    public static boolean canTopBBs(String fid) {
        TieZiQuanXianBean.Group group = groupIn(fid);
        return group != null && "1".equals(group.getAllowstick());
    }
}

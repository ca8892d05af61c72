/*
 * Checks the static rights held by TieZiQuanXianManager, which each test loads by parsing a JSON
 * user into TieZiQuanXianBean. The rights are cleared after every test so that one test's user
 * never leaks into the next. With no user loaded, only canPublishMessage answers true. A group's
 * allowpost applies to its own fid, or to every board when fid is '0'. The per-board moderator
 * flags decide the other actions, and canDeleteBBs also allows a second argument equal to the
 * user's id.
 */
package com.dalmenix.sunsun.uesrinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmenix.sunsun.beans.TieZiQuanXianBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

public class TieZiQuanXianManagerTest {

    /**
     * Gson's fromJson reads leniently, which is why the unquoted keys and single-quoted values in
     * these strings parse.
     */
    static void user(String json) {
        TieZiQuanXianManager.setUserInfo(new Gson().fromJson(json, TieZiQuanXianBean.class));
    }

    @After
    public void tearDown() {
        TieZiQuanXianManager.setUserInfo(null);
    }

    @Test
    public void withoutRightsLoadedPostingIsLeftToTheServerAndNothingElseIsAllowed() {
        TieZiQuanXianManager.setUserInfo(null);
        assertTrue(TieZiQuanXianManager.canPublishMessage("7"));
        assertFalse(TieZiQuanXianManager.canDeleteBBs("7", "2"));
        assertFalse(TieZiQuanXianManager.canAddJingHua("7"));
        assertFalse(TieZiQuanXianManager.canTopBBs("7"));
    }

    @Test
    public void aGroupHoldsInItsOwnBoardOrInAllWhenItsBoardIsZero() {
        user("{id:'3',group:{fid:'7',allowpost:'0'}}");
        assertFalse(TieZiQuanXianManager.canPublishMessage("7"));
        // Board 8 is outside the group's fid 7, so the allowpost of 0 does not hold there and
        // posting stays allowed.
        assertTrue(TieZiQuanXianManager.canPublishMessage("8"));
        user("{id:'3',group:{fid:'0',allowpost:'0'}}");
        assertFalse(TieZiQuanXianManager.canPublishMessage("8"));
    }

    @Test
    public void moderatorsActInTheirBoardAndAuthorsDeleteTheirOwn() {
        user("{id:'1',group:{fid:'11',allowpost:'1',allowdigest:'1',allowstick:'1',allowdelete:'1'}}");
        assertTrue(TieZiQuanXianManager.canAddJingHua("11"));
        assertTrue(TieZiQuanXianManager.canTopBBs("11"));
        assertTrue(TieZiQuanXianManager.canDeleteBBs("11", "2"));
        assertFalse(TieZiQuanXianManager.canAddJingHua("7"));
        assertFalse(TieZiQuanXianManager.canDeleteBBs("7", "2"));
        assertTrue(TieZiQuanXianManager.canDeleteBBs("7", "1"));
    }
}

/*
 * Builds the endpoint URLs for the request classes in this package by appending fixed service
 * paths to the base URL inherited from UrlFactory. The two help pages are the exception and hang
 * off the file upload domain instead. The base URL is read again on every call, not cached here.
 * Callers append their own query strings or set body parameters on the returned string. The path
 * segments mix Game, game, GameForest and gameForest, and URL paths can be case-sensitive, so copy
 * each spelling exactly as it appears.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.commonlibrary.director.UrlFactory;

public class UrlFactoryAt extends UrlFactory {

    /**
     * 使用生命值
     *
     * @return
     */
    static String getUserHealth() {
        // Called by UseHealthHttp, which posts userid and a blood delta to this path.
        return getBaseUrl() + "jcservice/Game/useBlood";
    }

    /**
     * 获取单词学习模块，学习完成的关卡数
     *
     * @return
     */
    static String getUserUnlockLevel() {
        // Used by MapInfoHttp, and the Game segment is capitalised here while several paths below
        // use lowercase game.
        return getBaseUrl() + "jcservice/Game/getUserUnlockLevel";
    }

    static String getUserUnlockLevelForest() {
        // Forest counterpart of getUserUnlockLevel, under the GameForest segment.
        return getBaseUrl() + "jcservice/GameForest/getMapInfo";
    }

    /**
     * 获取关卡题目
     *
     * @return
     */
    static String getCheckpointQuestion() {
        // Used by StageInfoHttp, which posts module, level and gametype to this path.
        return getBaseUrl() + "jcservice/Game/getCheckpointQuestion";
    }

    static String getCheckpointQuestionForest() {
        return getBaseUrl() + "jcservice/GameForest/getCheckpointQuestion";
    }

    static String getTestpointQuestionForest() {
        return getBaseUrl() + "jcservice/GameForest/getTestpointQuestion";
    }

    /**
     * 更新用户答题关卡信息
     *
     * @return
     */
    static String updateUserCheckpointInfo() {
        // The segment is lowercase game here, unlike the capitalised Game paths around it.
        return getBaseUrl() + "jcservice/game/updateUserCheckpointInfo";
    }

    /**
     * 获取单个的关卡星球信息
     *
     * @return
     */
    static String getCheckpointWater() {
        return getBaseUrl() + "jcservice/Game/getCheckpointWater";
    }

    /**
     * 森林正常结算
     */
    static String forestNormalSettlement() {
        return getBaseUrl() + "jcservice/GameForest/updateCheckPoint";
    }

    /**
     * 森林挑战强者结算
     */
    static String forestStrongHolderSettlement() {
        return getBaseUrl() + "jcservice/GameForest/updateTestPoint";
    }

    /**
     * 沧笔结算
     */
    static String forestMyLightSettlement() {
        // Used by MyLightSettlementHttp, which posts userId, passCount and allCount.
        return getBaseUrl() + "jcservice/GameForest/practiceArticle";
    }

    /**
     * 获取篇章信息
     */
    static String forestGetChapterInfo() {
        // Used by MyLightChapterInfoHttp with userId and bookCode in the body.
        return getBaseUrl() + "jcservice/GameForest/getChapterInfo";
    }

    /**
     * 获取沧笔列表
     */
    static String forestGetForestLight() {
        // Used by MyLightForestLightHttp, which adds chapterCode to the user and book codes.
        return getBaseUrl() + "jcservice/GameForest/getForestLight";
    }

    /**
     * 获取轮询对战题目
     *
     * @return
     */
    static String getForestPkQuestion() {
        return getBaseUrl() + "jcservice/GameForest/getPkQuestion";
    }

    /**
     * 结束对战逻辑
     *
     * @return
     */
    static String doPkLogout() {
        // Used by PKDoLogoutHttp, and it lives under Game, not under GameForest.
        return getBaseUrl() + "jcservice/Game/userOffline";
    }

    /**
     * 获取森林答题帮助信息接口
     */
    public static String getWebViewForestNormalPrepare() {
        // On the file domain, not on getBaseUrl(). It is public, unlike the others.
        return getFileUploadDomain() + "aliba/appbanner/html/forestQuestion/html/myForest.html";
    }

    /**
     * 获取沧笔帮助信息接口
     */
    public static String getWebViewForestMyLight() {
        // This is also on the file domain and public.
        return getFileUploadDomain() + "aliba/appbanner/html/forestQuestion/html/checkPoint.html";
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    static String getUserInfo() {
        return getBaseUrl() + "jcservice/game/getUserInfo";
    }

    /**
     * 获取用户基本信息
     *
     * @return
     */
    static String getBasicUserInfo() {
        // Used by UserInfoHttp, whose getUserInfo method calls this one rather than getUserInfo
        // above.
        return getBaseUrl() + "jcservice/game/getBasicUserInfo";
    }

    /**
     * 个人成长页面切换
     *
     * @return
     */
    static String getSpecificUserInfo() {
        // Used by SpecificUserInfoHttp with userId and gameType in the query string.
        return getBaseUrl() + "jcservice/game/getSpecificUserInfo";
    }

    /**
     * 获取词典
     *
     * @return
     */
    static String getHandBook() {
        return getBaseUrl() + "jcservice/game/getHandBook";
    }

    /**
     * 是否可PK
     *
     * @return
     */
    static String canPk() {
        return getBaseUrl() + "jcservice/game/canPk";
    }

    /**
     * PK结果
     *
     * @return
     */
    static String challengeRank() {
        return getBaseUrl() + "jcservice/game/challengeRank";
    }

    /**
     * 选书
     *
     * @return
     */
    static String chooseBook() {
        return getBaseUrl() + "jcservice/game/chooseBook";
    }

    /**
     * 选书
     *
     * @return
     */
    static String chooseBookForForest() {
        // Uses a lowercase gameForest segment, the same as getMyWordBookForForest.
        return getBaseUrl() + "jcservice/gameForest/chooseBook";
    }

    /**
     * 当前书籍全部词条
     *
     * @return
     */
    static String getHandBookAll() {
        return getBaseUrl() + "jcservice/game/getHandBookAll";
    }

    /**
     * 获取沧笔对战题库
     *
     * @return
     */
    static String getPkQuestion() {
        // Used by GetPkQuestionHttp, which appends both players' ids, modules and levels as query
        // parameters.
        return getBaseUrl() + "jcservice/game/getPkQuestion";
    }

    /**
     * 获取单词库
     *
     * @return
     */
    static String getMyWordBook() {
        // MyWordHttp picks this one or the forest variant below, depending on the game type.
        return getBaseUrl() + "jcservice/game/getMyWordBook";
    }

    /**
     * 获取森林单词库
     *
     * @return
     */
    static String getMyWordBookForForest() {
        return getBaseUrl() + "jcservice/gameForest/getMyBook";
    }

    /**
     * 获取本关卡排行榜
     *
     * @return
     */
    static String passRank() {
        // Used by PassRankHttp, which appends userid, type, gametype and safeid itself.
        return getBaseUrl() + "jcservice/game/passRank";
    }

    /**
     * 获取书本列表
     *
     * @return
     */
    static String getBookListForGame() {
        // SelectBookHttp switches between this one and getBookListForForest when the game type is
        // 2.
        return getBaseUrl() + "jcservice/game/getBookListForGame";
    }

    /**
     * 获取书本列表
     *
     * @return
     */
    static String getBookListForForest() {
        return getBaseUrl() + "jcservice/GameForest/getBookListForForest";
    }

    /**
     * 获取用户开通的水域信息
     *
     * @return
     */
    static String getUserWaterInfo() {
        // Used by WaterElementHttp with bookcode and userid as query parameters.
        return getBaseUrl() + "jcservice/game/getUserWaterInfo";
    }

    /**
     * 首次访问之前获取socket地址
     *
     * @return
     */
    static String getSocketAddress() {
        // Used by GetSocketAddressHttp, which fetches this once in its constructor.
        return getBaseUrl() + "jcservice/game/getSocketAddress";
    }

}

/*
 * Hands out fixed event-id strings, each equal to the name of the method that returns it. The
 * class holds no state, so any instance returns the same ids as any other.
 */
package com.iflytek.commonlibrary.models;

/**
 * The ids of the usage events reported by CommonUtils.prepareBigData; each id is its event's name.
 */
public class BigDataEventID {

    /**
     * Creates a new object on every call; callers need not keep one.
     */
    public static BigDataEventID newInstance() {
        return new BigDataEventID();
    }

    /**
     * Every id method below returns a literal equal to its own name. The literal, not the method
     * name, is the value callers receive, so a rename must change both to keep them matching.
     */
    public String clickCheckTheErrorDetailsOfTheInterface() {
        return "clickCheckTheErrorDetailsOfTheInterface";
    }

    public String clickChooseCarelessCauseOfError() {
        return "clickChooseCarelessCauseOfError";
    }

    public String clickChooseNotToDoWrong() {
        return "clickChooseNotToDoWrong";
    }

    public String clickChooseOtherCauses() {
        return "clickChooseOtherCauses";
    }

    public String clickChooseTheWrongTopicFor() {
        return "clickChooseTheWrongTopicFor";
    }

    public String clickEditChapters() {
        return "clickEditChapters";
    }

    public String clickEditDifficulty() {
        return "clickEditDifficulty";
    }

    public String clickEditKnowledgePoints() {
        return "clickEditKnowledgePoints";
    }

    public String clickEnterEditInterfaceError() {
        return "clickEnterEditInterfaceError";
    }

    /**
     * This id begins with the full text of the one above, so the two are told apart only by exact
     * comparison of the whole string.
     */
    public String clickEnterEditInterfaceErrorGetBeansAndExperienceValues() {
        return "clickEnterEditInterfaceErrorGetBeansAndExperienceValues";
    }

    public String clickEnterTheDetailsOfErrorAnalysis() {
        return "clickEnterTheDetailsOfErrorAnalysis";
    }

    public String clickEnterTheWrongTextbook() {
        return "clickEnterTheWrongTextbook";
    }

    /**
     * These seven per-subject ids differ only in the subject word inside the string, from Biology
     * through Politics.
     */
    public String clickEnterTheWrongTitleOfThisBiologySubject() {
        return "clickEnterTheWrongTitleOfThisBiologySubject";
    }

    public String clickEnterTheWrongTitleOfThisChemistrySubject() {
        return "clickEnterTheWrongTitleOfThisChemistrySubject";
    }

    public String clickEnterTheWrongTitleOfThisChineseSubject() {
        return "clickEnterTheWrongTitleOfThisChineseSubject";
    }

    public String clickEnterTheWrongTitleOfThisEnglishSubject() {
        return "clickEnterTheWrongTitleOfThisEnglishSubject";
    }

    public String clickEnterTheWrongTitleOfThisGeographySubject() {
        return "clickEnterTheWrongTitleOfThisGeographySubject";
    }

    public String clickEnterTheWrongTitleOfThisHistorySubject() {
        return "clickEnterTheWrongTitleOfThisHistorySubject";
    }

    public String clickEnterTheWrongTitleOfThisMathSubject() {
        return "clickEnterTheWrongTitleOfThisMathSubject";
    }

    public String clickEnterTheWrongTitleOfThisPhysicsSubject() {
        return "clickEnterTheWrongTitleOfThisPhysicsSubject";
    }

    public String clickEnterTheWrongTitleOfThisPoliticsSubject() {
        return "clickEnterTheWrongTitleOfThisPoliticsSubject";
    }

    /**
     * Shares its opening words with the per-subject ids above but names no subject.
     */
    public String clickEnterTheWrongTitleSet() {
        return "clickEnterTheWrongTitleSet";
    }

    public String clickErrorDueToEditor() {
        return "clickErrorDueToEditor";
    }

    public String clickExcellentWorkModule() {
        return "clickExcellentWorkModule";
    }

    public String clickExperienceRanking() {
        return "clickExperienceRanking";
    }

    public String clickGradeRanking() {
        return "clickGradeRanking";
    }

    public String clickLessonRest() {
        return "clickLessonRest";
    }

    public String clickMedalWall() {
        return "clickMedalWall";
    }

    public String clickPrint() {
        return "clickPrint";
    }

    public String clickRemoveTheWrong() {
        return "clickRemoveTheWrong";
    }

    public String clickSetAsMastered() {
        return "clickSetAsMastered";
    }

    public String clickStuMcvModule() {
        return "clickStuMcvModule";
    }

    /**
     * Like the edit-interface id above, it ends in GetBeansAndExperienceValues inside the string
     * itself.
     */
    public String clickTakePhotoGetBeansAndExperienceValues() {
        return "clickTakePhotoGetBeansAndExperienceValues";
    }

    public String clickTeaCommentWall() {
        return "clickTeaCommentWall";
    }

    public String clickTheWrongWayOfThinking() {
        return "clickTheWrongWayOfThinking";
    }

    public String clickToAddTheWrongInterface() {
        return "clickToAddTheWrongInterface";
    }

    public String clickToBeFinishingTheWrongTopic() {
        return "clickToBeFinishingTheWrongTopic";
    }

    public String clickToViewTheSubjectErrorAnalysisDetails() {
        return "clickToViewTheSubjectErrorAnalysisDetails";
    }

    /**
     * The enter-prefixed ids carry "enter" in the returned string, not "click".
     */
    public String enterAIForest() {
        return "enterAIForest";
    }

    public String enterAILearn() {
        return "enterAILearn";
    }

    public String enterAIRiver() {
        return "enterAIRiver";
    }

    public String enterArticleCorrect() {
        return "enterArticleCorrect";
    }

    public String enterCoursewareModule() {
        return "enterCoursewareModule";
    }

    public String enterStuTeaComment() {
        return "enterStuTeaComment";
    }

    public String enterWorkHelpModule() {
        return "enterWorkHelpModule";
    }

    /**
     * The last three keep the "get" prefix inside the returned string as well.
     */
    public String getDoHomeWork() {
        return "getDoHomeWork";
    }

    public String getExitLogin() {
        return "getExitLogin";
    }

    public String getStuMainPage() {
        return "getStuMainPage";
    }
}

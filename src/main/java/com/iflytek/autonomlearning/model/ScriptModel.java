/*
 * Describes one script step: a type taken from the three TYPE_ constants, a character tag,
 * dialogue text and a list of untyped arguments. The argument list is created lazily, so
 * getArgumentList and setArgument never return or write into a null list. getArgument reads by
 * index and returns null instead of failing when the list is missing or too short. isTypeDialogue
 * and isTypeRes compare the stored type against the constants.
 */
package com.iflytek.autonomlearning.model;

import android.support.annotation.IntDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScriptModel {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIALOGUE = 1;
    public static final int TYPE_RES = 2;
    @ScriptType
    private int type;
    /**
     * 脚本标记
     */
    private String characterTag;

    /**
     * 对话内容
     */
    private String dialogueContent;

    /**
     * 所有的动作
     */
    private List<Object> argumentList;

    /**
     * Lint annotation that limits annotated int parameters and fields to TYPE_NONE, TYPE_DIALOGUE
     * or TYPE_RES.
     */
    @IntDef({TYPE_NONE, TYPE_DIALOGUE, TYPE_RES})
    public @interface ScriptType {
    }

    public ScriptModel(@ScriptType int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCharacterTag() {
        return characterTag;
    }

    public void setCharacterTag(String characterTag) {
        this.characterTag = characterTag;
    }

    public String getDialogueContent() {
        return dialogueContent;
    }

    public void setDialogueContent(String dialogueContent) {
        this.dialogueContent = dialogueContent;
    }

    public List<Object> getArgumentList() {
        if (argumentList == null) {
            argumentList = new ArrayList<>();
        }
        return argumentList;
    }

    /**
     * Replaces the list outright, possibly with null; the lazy getters then rebuild an empty list
     * on next use.
     */
    public void setArgumentList(List<Object> argumentList) {
        this.argumentList = argumentList;
    }

    /**
     * Appends all given arguments in order after any existing ones: calling setArgument(a) and
     * then setArgument(b, c) leaves [a, b, c].
     */
    public void setArgument(Object... arguments) {
        if (argumentList == null) {
            argumentList = new ArrayList<>();
        }
        Collections.addAll(argumentList, arguments);
    }

    /**
     * Returns null both when no list exists and when index is at or past the size, e.g. index 2 on
     * a two-element list; a negative index passes the size check and reaches get, which throws
     * IndexOutOfBoundsException.
     */
    public Object getArgument(int index) {
        return argumentList != null && argumentList.size() > index ? argumentList.get(index) : null;
    }

    public boolean isTypeDialogue() {
        return type == TYPE_DIALOGUE;
    }

    public boolean isTypeRes(){
        return type == TYPE_RES;
    }
}

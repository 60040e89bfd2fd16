/*
 * Public-field record for a challenge player: names, class, school, photo and win and loss counts;
 * no logic.
 */
package com.iflytek.autonomlearning.model;

public class ChallengeModel {

    public String id;

    public String displayname;

    public String classname;

    public String schoolname;

    public int wingames;

    public int losegames;

    public String photo;

}

/*
 * Public-field entry for a game list: name, id, description, two resource ids and an enabled flag.
 */
package com.iflytek.autonomlearning.model;

public class GameListModel {

    public String name;

    public int id;

    public int fgResId;

    public String desc;

    public int bgResId;

    public boolean enable;

    /**
     * The parameter order differs from the field order: desc comes before fgResId and bgResId.
     */
    public GameListModel(String name, int id, String desc, int fgResId, int bgResId, boolean enable) {
        this.name = name;
        this.id = id;
        this.desc = desc;
        this.fgResId = fgResId;
        this.bgResId = bgResId;
        this.enable = enable;
    }
}

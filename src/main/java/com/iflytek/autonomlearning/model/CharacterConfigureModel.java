package com.iflytek.autonomlearning.model;

import java.util.List;

/**
 * The characters of a map's story scripts (script/character.txt): tag used in the scripts, name,
 * avatar image in pic/, background drawable name and text colour.
 */
public class CharacterConfigureModel {

    private List<CharacterBean> character;

    public List<CharacterBean> getCharacter() {
        return character;
    }

    public static class CharacterBean {
        private String tag;
        private String name;
        private String avatarRes;
        private String bgRes;
        private int textColor;

        public String getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }

        public String getAvatarRes() {
            return avatarRes;
        }

        public String getBgRes() {
            return bgRes;
        }

        public int getTextColor() {
            return textColor;
        }
    }
}

/*
 * Configuration model for the map screens. It holds reference entries that describe named visuals,
 * plus two lists of region maps, map and map_mini, with the same shape. Each region map holds the
 * resource names of its background and masks, plus positioned stage and other entries. Stage
 * entries carry a type string that is compared with the three TYPE_ constants. RiverMapView calls
 * those type checks to decide which button to draw.
 */
package com.iflytek.autonomlearning.model;

import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.util.List;

public class MapConfigureModel {

    /**
     * A StageBean's stageType must equal one of these strings exactly, case included, to count as
     * a battle, stage or stronghold.
     */
    public static final String TYPE_BATTLE = "battle";
    public static final String TYPE_STAGE = "stage";
    public static final String TYPE_STRONGHOLD = "stronghold";

    private List<ReferenceBean> reference;
    private List<MapBean> map;
    /**
     * A second region list with the same MapBean shape as map; this class does not relate the two.
     */
    private List<MapBean> map_mini;

    public List<ReferenceBean> getReference() {
        return reference;
    }

    public void setReference(List<ReferenceBean> reference) {
        this.reference = reference;
    }

    public List<MapBean> getMap() {
        return map;
    }

    public void setMap(List<MapBean> map) {
        this.map = map;
    }

    public List<MapBean> getMap_mini() {
        return map_mini;
    }

    public void setMap_mini(List<MapBean> map_mini) {
        this.map_mini = map_mini;
    }

    /**
     * Styling for one named reference: a resource name, a text colour and size, a width and
     * height, and four paddings, with the sizes stored as doubles.
     */
    public static class ReferenceBean {

        private String name;
        private String resName;
        private int textColor;
        private double textSize;
        private double width;
        private double height;
        private double paddingL;
        private double paddingT;
        private double paddingR;
        private double paddingB;

        public String getName() {
            // A null or empty name comes back as an empty string, so getName never returns null.
            // The other getters return their fields as stored.
            return StringUtil.isEmpty(name) ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public double getTextSize() {
            return textSize;
        }

        public void setTextSize(double textSize) {
            this.textSize = textSize;
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getPaddingL() {
            return paddingL;
        }

        public void setPaddingL(double paddingL) {
            this.paddingL = paddingL;
        }

        public double getPaddingT() {
            return paddingT;
        }

        public void setPaddingT(double paddingT) {
            this.paddingT = paddingT;
        }

        public double getPaddingR() {
            return paddingR;
        }

        public void setPaddingR(double paddingR) {
            this.paddingR = paddingR;
        }

        public double getPaddingB() {
            return paddingB;
        }

        public void setPaddingB(double paddingB) {
            this.paddingB = paddingB;
        }
    }

    public static class MapBean {

        /**
         * The region number stored in the entry. RiverMapView tags its view with it and compares
         * it with the unlocked region, so it need not match the entry's list position.
         */
        private int regionIndex;
        private String resName;
        /**
         * Read by RiverMapView for regions beyond the unlocked one, drawn as a full-size mask.
         */
        private String maskName;
        /**
         * Read by RiverMapView only for the currently unlocked region, drawn at a height scaled to
         * the reference width.
         */
        private String maskEdge;
        private List<StageBean> stage;
        private List<OtherBean> other;

        public int getRegionIndex() {
            return regionIndex;
        }

        public void setRegionIndex(int regionIndex) {
            this.regionIndex = regionIndex;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getMaskName() {
            return maskName;
        }

        public void setMaskName(String maskName) {
            this.maskName = maskName;
        }

        public String getMaskEdge() {
            return maskEdge;
        }

        /**
         * The parameter is named maskEdgeName but it is stored into maskEdge, which getMaskEdge
         * returns.
         */
        public void setMaskEdge(String maskEdgeName) {
            maskEdge = maskEdgeName;
        }

        public List<StageBean> getStage() {
            return stage;
        }

        public void setStage(List<StageBean> stage) {
            this.stage = stage;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        /**
         * The parameter is named stage, but it sets the other list, not the stage list.
         */
        public void setOther(List<OtherBean> stage) {
            other = stage;
        }

        /**
         * One map point: its index, its type string, and x and y as doubles. RiverConfigureData's
         * LocationView positions the button from these values.
         */
        public static class StageBean {

            private int stageIndex;
            private String stageType;
            private double stageX;
            private double stageY;

            public int getStageIndex() {
                return stageIndex;
            }

            public void setStageIndex(int stageIndex) {
                this.stageIndex = stageIndex;
            }

            public String getStageType() {
                return stageType;
            }

            public void setStageType(String stageType) {
                this.stageType = stageType;
            }

            public double getStageX() {
                return stageX;
            }

            public void setStageX(double stageX) {
                this.stageX = stageX;
            }

            public double getStageY() {
                return stageY;
            }

            public void setStageY(double stageY) {
                this.stageY = stageY;
            }

            public boolean isStage() {
                // Calling equals on the constant makes a null stageType return false instead of
                // throwing. An unknown type matches none of the three checks, and RiverMapView
                // then skips the entry.
                return TYPE_STAGE.equals(stageType);
            }

            public boolean isStronghold() {
                return TYPE_STRONGHOLD.equals(stageType);
            }

            public boolean isBattle() {
                return TYPE_BATTLE.equals(stageType);
            }
        }

        /**
         * Extra positioned entry with an index, a style string and coordinates; RiverMapView does
         * not read this list.
         */
        public static class OtherBean {

            private int otherIndex;
            private String otherStyle;
            private double otherX;
            private double otherY;

            public int getOtherIndex() {
                return otherIndex;
            }

            public void setOtherIndex(int otherIndex) {
                this.otherIndex = otherIndex;
            }

            public String getOtherStyle() {
                return otherStyle;
            }

            public void setOtherStyle(String otherStyle) {
                this.otherStyle = otherStyle;
            }

            public double getOtherX() {
                return otherX;
            }

            public void setOtherX(double otherX) {
                this.otherX = otherX;
            }

            public double getOtherY() {
                return otherY;
            }

            public void setOtherY(double otherY) {
                this.otherY = otherY;
            }

        }
    }
}

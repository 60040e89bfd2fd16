/*
 * Describes one node of a title tree: its id, parent id, node path, sort order and has-child
 * marker, plus title, description, metadata id, visibility and table name. Every field is a String
 * with no default, so a node that was never filled returns null from each getter. Sort order and
 * date compare as text unless callers parse them; for example "10" orders before "9".
 */
package com.iflytek.studenthomework.model;

public class GrammarTitleInfo {
    private String mId;
    private String mTitle;
    private String mDescription;
    /**
     * Holds only the parent's id, not a reference to the parent object, so walking up the tree
     * means looking that id up among other nodes.
     */
    private String mParentId;
    private String mSortOrder;
    private String mNodePath;
    private String mDateCreated;
    private String mMetaDataId;
    private String mPerPublic;
    /**
     * Kept as raw text; nothing here turns it into a boolean, so the reader of the value decides
     * what counts as having children.
     */
    private String mHasChild;
    private String mTableName;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;
    }

    public String getNodePath() {
        return mNodePath;
    }

    public void setNodePath(String mNodePath) {
        this.mNodePath = mNodePath;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public String getMetaDataId() {
        return mMetaDataId;
    }

    public void setMetaDataId(String mMetaDataId) {
        this.mMetaDataId = mMetaDataId;
    }

    public String getPerPublic() {
        return mPerPublic;
    }

    public void setPerPublic(String mPerPublic) {
        this.mPerPublic = mPerPublic;
    }

    public String getHasChild() {
        return mHasChild;
    }

    public void setHasChild(String mHasChild) {
        this.mHasChild = mHasChild;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String mTableName) {
        this.mTableName = mTableName;
    }
}

/*
 * Persisted record of a downloaded document, mapped by the ahibernate annotations. Each annotated
 * field is a column of t_downloaddocinfolocal, and mId is the key. The getters and setters only
 * read and write those fields; selection state and category name are stored columns like the rest.
 */
package com.iflytek.studenthomework.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 已下载的文档信息
 */
@Table(name="t_downloaddocinfolocal")
public class DownLoadDOCInfoLocal {

	@Column(name="id")
	@Id
	private int mId;
	
	// docid
	@Column(name="docid")
	private String mDocid;
	
	//标题
	@Column(name="doctitle")
	private String mDocTitle;
	
	//创建时间
	@Column(name="datecreated")
	private long mDateCreated;
	
	//文件大小
	@Column(name="docsize")
	private String mDocSize;
	
	//作者
	@Column(name="creatorname")
	private String mCreatorName;
	
	//分类
	@Column(name="doctype")
	private String mDocType;
	// 所属学科
	@Column(name="subject")
	private  String mSubject;
	// 所属分类名称
	@Column(name="categoryname")
	public String mCategoryname;

	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return this.mId;
	}

	public String getDocid() {
		return mDocid;
	}

	public void setDocid(String docid) {
		this.mDocid = docid;
	}

	public String getDocTitle() {
		return mDocTitle;
	}

	public void setDocTitle(String docTitle) {
		this.mDocTitle = docTitle;
	}

	public long getDateCreated() {
		return mDateCreated;
	}

	/**
	 * Stored as a long, as given, with no conversion.
	 */
	public void setDateCreated(long dateCreated) {
		this.mDateCreated = dateCreated;
	}
	
	

	public String getDocSize() {
		return mDocSize;
	}

	public void setDocSize(String docSize) {
		this.mDocSize = docSize;
	}

	public String getCreatorName() {
		return mCreatorName;
	}

	public void setCreatorName(String creatorName) {
		this.mCreatorName = creatorName;
	}

	public String getDocType() {
		return mDocType;
	}

	public void setDocType(String docType) {
		this.mDocType = docType;
	}
	//是否选中
	@Column(name="isselect")
	private boolean isSelect = false;

	/**
	 * Also a mapped column (isselect), so the selection state is saved along with the document
	 * data and defaults to false.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getSubject() {
		return this.mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}
	/**
	 * The backing field is public, so code can also read or write it directly without going
	 * through this accessor.
	 */
	public String getCategoryname() {
		return mCategoryname;
	}

	public void setCategoryname(String categoryname) {
		this.mCategoryname = categoryname;
	}

}
